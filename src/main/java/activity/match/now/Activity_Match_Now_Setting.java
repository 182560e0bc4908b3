/*
 * Lets the user view and edit match filter settings: gender, minimum and maximum age, a condition
 * and a country code. On start it loads the user record from the local database, fills the age and
 * condition lists, and fetches the current settings on a worker thread; a Handler shows them once
 * the request returns. Each picker dialog writes the chosen key into a field and its label into
 * the view, and the country comes back from a separate chooser screen through onActivityResult.
 * Saving posts all five fields with the user's email on another worker thread, then closes the
 * screen on success or shows the server's message.
 */
package activity.match.now;

import activity.join.ActivityChooseContry;
import activity.join.ContryCode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.db.db_user;
import lib.etc.lib_check_language;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_matchsetting_get;
import lib.http.json.lib_http_json_api_matchsetting_set;
import lib.item.item_user;
import lib.item.key_value.item_key_value;
import lib.item.key_value.lib_item_key_value;
import lib.loading.lib_loading;
import lib.util.lib_util;

@SuppressLint("ResourceAsColor")
public class Activity_Match_Now_Setting extends Activity{

	private Activity activity = null;
	/**
	 * These key/value lists build the picker dialogs and also turn stored keys back into labels;
	 * init_item fills them.
	 */
	private ArrayList<item_key_value> arItem_age = new ArrayList<item_key_value>();
	private ArrayList<item_key_value> arItem_condition = new ArrayList<item_key_value>();
	
	/**
	 * The current selections are held as keys, not display text. The fetched settings and each
	 * picker overwrite them, and save sends them as they are. An empty areaCode is shown as all
	 * countries.
	 */
	private String gender 				= "";
	private String min 					= "";
	private String max 					= "";	
	private String condition 			= "";
	private String areaCode 			= "";
	private item_user user_info = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.activity_match_now_setting);
			activity = this;
			
			init();
			
		} catch (Exception e) {
		} catch (Throwable e) {
		}
	}	

	
	/**
	 * f_get_user_info must run before init_thread because the worker reads user_info.email.
	 * init_item must also run before it, because the Handler maps the fetched keys to labels
	 * through arItem_age and arItem_condition.
	 */
	private void init() throws Exception, Throwable{
		f_get_user_info();
		
		btn_left();
		btn_save();
		init_item();
		layout_sex();
		layout_min();
		layout_max();
		layout_kind();
		layout_location();
		init_thread();
	}		
	
	
	private void f_get_user_info() throws Exception, Throwable{
		db_user db_user = new db_user(activity);
		user_info = db_user.f_select_item();
	}	
	
	
	private void btn_left() throws Exception, Throwable{
		final ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_left);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}	
	
	
	private void btn_save() throws Exception, Throwable{
		final Button btn = (Button) activity.findViewById(R.id.btn_save);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					init_thread_reg();	
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				} 
			}
		});
	}	

	
	/**
	 * Both lists are built once here, so the dialogs and the label lookups use the same entries in
	 * the same order.
	 */
	private void init_item() throws Exception, Throwable{
		lib_item_age         lib_item_age         = new lib_item_age();
		lib_item_condition   lib_item_condition   = new lib_item_condition();
		
		arItem_age       = lib_item_age.f_get_arr_age(activity);
		arItem_condition = lib_item_condition.f_get_arr_condition(activity);
	}
	
	
	@SuppressLint("HandlerLeak")
	private void init_thread() throws Exception, Throwable {
		// 로딩 다이얼로그 객체 생성
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		final lib_http_json_api_matchsetting_get lib_http = new lib_http_json_api_matchsetting_get();

		// The Handler is created on the main thread during onCreate, so handleMessage runs there
		// and may touch views; the worker only sends an empty message.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// 로딩 다이얼로그 종료
					progressDialog.dismiss();
					
					// Each textview_ helper below turns a fetched key into its label, and f_sex
					// shows male for any gender other than "F", including an empty value.
					f_sex();
					textview_min(min);
					textview_max(max);
					textview_condition(condition);
					textview_Location(areaCode);
				} catch (Exception e) {
				} catch (Throwable e) {
				}
			}
		};

		// The network call runs off the main thread. Results are copied into the fields before the
		// message is sent, so the Handler reads the fetched values.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// user_info comes from f_get_user_info, and the settings are fetched by the user's
				// email.
				lib_http.post(user_info.email);
				
				gender = lib_http.sex;
				min = lib_http.min_age;
				max = lib_http.max_age;
				condition = lib_http.cond;
				areaCode = lib_http.location;

				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	

	private void layout_sex() throws Exception, Throwable{
		final LinearLayout linearLayoutSex = (LinearLayout)activity.findViewById(R.id.linearLayoutSex);
		linearLayoutSex.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					String[] item = {
						activity.getResources().getString(R.string.female),
						activity.getResources().getString(R.string.male)
					};
					
					// The item index decides the key: 0 gives "F" and 1 gives "M", which matches
					// the order of the item array above.
					new AlertDialog.Builder(activity).setItems( item, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							switch(which) {
				        	case 0:
				        		gender = "F";
								try {
									f_sex();
								} catch (Exception e) {
									e.printStackTrace();
								} catch (Throwable e) {
									e.printStackTrace();
								}
				        		break;
				        	case 1:
				        		gender = "M";
								try {
									f_sex();
								} catch (Exception e) {
									e.printStackTrace();
								} catch (Throwable e) {
									e.printStackTrace();
								}
				        		break;
				        	}
						}
					}).show();
				} catch (Exception e) {
				}
			}
		});
	}	
	
	
	/**
	 * "F" is shown as female and every other value as male.
	 */
	private void f_sex() throws Exception, Throwable{
		final TextView textViewSex = (TextView)activity.findViewById(R.id.textViewSex);
		if(gender.equals("F")){
			textViewSex.setText(activity.getResources().getString(R.string.female));
		}else{
			textViewSex.setText(activity.getResources().getString(R.string.male));
		}
	}	
	
	
	private void layout_min() throws Exception, Throwable{		
		final LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_min);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String[] item = new lib_item_key_value().f_get_arr_value(arItem_age);
					
				new AlertDialog.Builder(activity).setItems( item, mClickEdit_min).show();		
			}
		});
	}	
	
	
	/**
	 * Shows the label whose key matches; this is used for server values, while the picker
	 * listeners set the label directly.
	 */
	private void textview_min(String key) throws Exception, Throwable{
		TextView textview_min             = (TextView)activity.findViewById(R.id.textview_min);
		
		String value = new lib_item_key_value().f_get_value(arItem_age, key);
		
		textview_min.setText(value);
	}
	
	
	private void layout_max() throws Exception, Throwable{		
		final LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_max);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String[] item = new lib_item_key_value().f_get_arr_value(arItem_age);
					
				new AlertDialog.Builder(activity).setItems(item, mClickEdit_max).show();		
			}
		});
	}	
	
	
	private void textview_max(String key) throws Exception, Throwable{
		TextView textview_max             = (TextView)activity.findViewById(R.id.textview_max);
		
		String value = new lib_item_key_value().f_get_value(arItem_age, key);
		
		textview_max.setText(value);
	}
	
	
	private void layout_kind() throws Exception, Throwable{		
		final LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_kind);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String[] item = new lib_item_key_value().f_get_arr_value(arItem_condition);
					
				new AlertDialog.Builder(activity).setItems( item, mClickEdit_condition).show();		
			}
		});
	}	
	
	
	private void textview_condition(String key) throws Exception, Throwable{
		TextView textview_condition             = (TextView)activity.findViewById(R.id.textview_condition);
		
		String value = new lib_item_key_value().f_get_value(arItem_condition, key);
		
		textview_condition.setText(value);
	}	
	
	
	/**
	 * which is used directly as an index into arItem_age, so the dialog entries must come from
	 * f_get_arr_value in list order. For example, picking the third entry stores
	 * arItem_age.get(2).key in min and shows its value.
	 */
	DialogInterface.OnClickListener mClickEdit_min=new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {
			min=arItem_age.get(which).key;
			
			TextView textview_min = (TextView)activity.findViewById(R.id.textview_min);
			textview_min.setText(arItem_age.get(which).value);
			
			dialog.dismiss();
		}
	};	
	
	
	/**
	 * Same index rule as mClickEdit_min, writing the chosen key into max.
	 */
	DialogInterface.OnClickListener mClickEdit_max=new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {
			max=arItem_age.get(which).key;
			
			TextView textview_max = (TextView)activity.findViewById(R.id.textview_max);
			textview_max.setText(arItem_age.get(which).value);
			
			dialog.dismiss();
		}
	};	
	
	
	/**
	 * Same index rule, applied to arItem_condition and writing condition.
	 */
	DialogInterface.OnClickListener mClickEdit_condition=new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {
			condition=arItem_condition.get(which).key;
			
			TextView textview_condition = (TextView)activity.findViewById(R.id.textview_condition);
			textview_condition.setText(arItem_condition.get(which).value);
			
			dialog.dismiss();
		}
	};	
	
	
	/**
	 * Posts the fields as they are at the moment of the tap, so a save made before the initial
	 * load finishes sends the empty strings the fields start with.
	 */
	@SuppressLint("HandlerLeak")
	private void init_thread_reg() throws Exception, Throwable {
		// 로딩 다이얼로그 객체 생성
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		final lib_http_json_api_matchsetting_set lib_http = new lib_http_json_api_matchsetting_set();

		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// 로딩 다이얼로그 종료
					progressDialog.dismiss();
					
					// A return_flag of "Y" closes the screen; any other value shows return_message
					// in a dialog whose OK button only dismisses it.
					if(lib_http.return_flag.equals("Y")){
						finish();
					}else{
						new AlertDialog.Builder(activity)
							.setMessage(lib_http.return_message)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
						.show();
					}
				} catch (Exception e) {
				} catch (Throwable e) {
				}
			}
		};

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				lib_http.post(user_info.email, gender, min, max, condition, areaCode);
				
				// The completion flag is set after the request, only when it succeeded and a
				// country is chosen.
				if(!"".equals(areaCode) && lib_http.return_flag.equals("Y")){
					// This is written on the worker before the message is sent, so the flag is
					// stored before the screen closes.
					new lib_sharePreferences().setAppPreferences_boolean(activity, lib_sharePreferences.key_today_match_setting_complete, true);
				}
				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	
	
	/**
	 * Opens the country chooser with the current code preselected and AllowAll set; its answer
	 * arrives in onActivityResult under lib_util.REQUEST_CONTRY_CODE_ACT.
	 */
	private void layout_location() throws Exception, Throwable{
		final LinearLayout btn = (LinearLayout)activity.findViewById(R.id.linearLayoutLocation);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(activity, ActivityChooseContry.class);
				i.putExtra("ACode", areaCode);
				i.putExtra("AllowAll", true);
				activity.startActivityForResult(i, lib_util.REQUEST_CONTRY_CODE_ACT);
			}
		});
	}	
	
	
	/**
	 * Only a RESULT_OK reply to the country request that carries a non-null ACode changes
	 * areaCode; a cancel or a missing extra keeps the previous choice.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case lib_util.REQUEST_CONTRY_CODE_ACT:
				if (data != null) {
					final String ACode = data.getStringExtra("ACode");
					if (ACode != null) {
						try {
							areaCode=ACode;
							textview_Location(areaCode);
						} catch (Exception e) {
							e.printStackTrace();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
		}
	}
	
	
	/**
	 * Reads the areaCode field: a non-empty code is shown as its country name, and an empty one as
	 * the all-countries name. Each is in Korean when lib_check_language reports Korean and in
	 * English otherwise.
	 */
	private void textview_Location(String key) throws Exception, Throwable{
		String locationName="";
		if(!"".equals(areaCode)){
			if(new lib_check_language().f_check_language_ko()){
				locationName = ContryCode.getContryNameKr(areaCode);
			}else{
				locationName = ContryCode.getContryNameEng(areaCode);
			}
			final TextView textViewLocation = (TextView)activity.findViewById(R.id.textViewLocation);
			textViewLocation.setText(locationName);
		}else{
			if(new lib_check_language().f_check_language_ko()){
				locationName = ContryCode.getAllContryNameKr();
			}else{
				locationName = ContryCode.getAllContryNameEng();
			}
			final TextView textViewLocation = (TextView)activity.findViewById(R.id.textViewLocation);
			textViewLocation.setText(locationName);
		}
	}	
	
}
