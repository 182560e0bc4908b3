/*
 * Lets the user edit a nickname and a birth date, prefilled from the name, gender and birth intent
 * extras, and save them to the server. init reads the extras and the user record from db_user,
 * wires the back, save, birth and help controls, fills the fields and highlights the gender.
 * Picking a date rewrites the shared birth field, which the picker, the empty check and the save
 * request all read. Save checks nickname and birth, asks for confirmation, then posts email,
 * nickname and birth on a worker thread; a main-thread Handler then returns a reload result or
 * shows the server message.
 */
package activity.profile.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lib.db.db_user;
import lib.etc.lib_dialog;
import lib.etc.lib_email_gender_q;
import lib.http.json.lib_http_json_api_user_modify_info;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.util.lib_util;

@SuppressLint("SimpleDateFormat")
public class Activity_Profile_Me_Modify_Info extends Activity{
	private Activity activity = null;
	private EditText edittext_nickname = null;
	/**
	 * Shows the current birth value; init_text fills it from the extra and onDateSet rewrites it
	 * after each pick.
	 */
	private TextView textview_birth = null;
	
	/**
	 * Replaced by the extra in f_get_parm; only F selects female in f_sex, any other value selects
	 * male.
	 */
	private String gender = "F";
	/**
	 * Birth date as yyyy-MM-dd, or empty for none; written by f_get_parm and onDateSet, read by
	 * f_birth, f_check and the save thread.
	 */
	private String birth = "";
	private String name = "";
	/**
	 * Local user record whose email the save request sends; loaded in init before any save can
	 * run.
	 */
	private item_user user_info = null;
	/*****************************************************************************
	 * INIT
	 ******************************************************************************/
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_profile_me_modify_info);
			
			activity = this;
			
			// If any step of init throws, the later steps do not run and the error is discarded
			// here, so onCreate still returns normally.
			init();
		}catch(Exception e){
		}catch (Throwable e) {
		} 
	}
	/*****************************************************************************
	 * Initialization
	 ******************************************************************************/
	private void init() throws Exception, Throwable{
		// Extras come first because init_text, f_sex and f_birth read the fields they set, and the
		// user record must exist before a save posts its email.
		f_get_parm();
		f_get_user_info();
		
		btn_left();
		btn_save();
		init_text();
		layout_birth();
		// f_sex reads gender, so a missing gender extra makes it throw and textview_email_q is
		// then never wired.
		f_sex();
		textview_email_q();
	}
	private void f_get_user_info() throws Exception, Throwable{
		user_info = (new db_user(activity)).f_select_item();
	}	
	/*****************************************************************************
	 * Parameters
	 ******************************************************************************/
	private void f_get_parm() throws Exception, Throwable{
		// The caller must pass all three extras; any that is missing leaves its field null, which
		// f_sex, f_birth and f_check then dereference.
		final Intent intent = this.getIntent();
		this.name = intent.getStringExtra("name");
		this.gender = intent.getStringExtra("gender");
		this.birth = intent.getStringExtra("birth");
	}
	/******************************************************************************
	 * 
	 * VIEW EVENT
	 * 
	 *****************************************************************************/
	
	/*****************************************************************************
	 * btn_left
	 ******************************************************************************/
	private void btn_left() throws Exception, Throwable{
		
		ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_left);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		
	}
	/*****************************************************************************
	 * btn_save
	 ******************************************************************************/
	private void btn_save() throws Exception, Throwable{
		
		Button btn = (Button) activity.findViewById(R.id.btn_save);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					f_check();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/*****************************************************************************
	 * init_text
	 * 
	 * @throws Throwable 
	 * @throws Exception 
	 ******************************************************************************/
	private void init_text() throws Exception, Throwable{
		edittext_nickname = (EditText)activity.findViewById(R.id.edittext_nickname);
		textview_birth = (TextView)activity.findViewById(R.id.textview_birth);
		// Copies the extras into the views; the nickname is read back from the view at save time,
		// the birth from the field.
		edittext_nickname.setText(name);
		textview_birth.setText(birth);
	}
	
	/*****************************************************************************
	 * Birth
	 ******************************************************************************/
	private void layout_birth() throws Exception, Throwable{
		
		LinearLayout btn = (LinearLayout) activity.findViewById(R.id.layout_birth);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					f_birth();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
				}
			}
		});
		
	}
	private void f_birth() throws Exception, Throwable{
		// Reads the field rather than the view, so after a pick the picker reopens on the last
		// chosen date.
		String						laststr = birth;
		
		// With no date yet, the picker opens on today.
		if( laststr.equals("") ){
			Calendar c = Calendar.getInstance();
	        new DatePickerDialog(this, mDateSetListener, 
	        		c.get(Calendar.YEAR), 
	        		c.get(Calendar.MONTH), 
	        		c.get(Calendar.DATE)).show();
		}else{
			// Same pattern onDateSet writes, so a stored 1990-03-05 parses back; a value in
			// another format makes parse throw, the birth listener catches it and no picker opens.
			SimpleDateFormat 	oDateFormat 				= new SimpleDateFormat();
	    	oDateFormat.applyPattern("yyyy-MM-dd");
	        Date                last             			= oDateFormat.parse(laststr);
	        
	        final Calendar c 								= Calendar.getInstance();
	        c.setTime(last);
	        
	        // Calendar.MONTH is zero-based like the picker's month argument, so it is passed
	        // through unchanged.
	        new DatePickerDialog(this, mDateSetListener, 
	        		c.get(Calendar.YEAR), 
	        		c.get(Calendar.MONTH), 
	        		c.get(Calendar.DATE)).show();
			
		}
	}
	/**
	 * Runs on the main thread when the user confirms a date; it is the only place after init that
	 * changes birth.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
	new DatePickerDialog.OnDateSetListener() {
	public void onDateSet(DatePicker view, int year, int monthOfYear,
	        int dayOfMonth) {
		
		DecimalFormat	df					=	new DecimalFormat("00");
		StringBuffer 	sb 					= 	new StringBuffer();
		String			s_year				=	Integer.toString(year);
		// Picker months are zero-based, hence the +1, and the 00 pattern pads to two digits: year
		// 1990, monthOfYear 2, day 5 gives 1990-03-05.
		String			s_monthOfYear		=	df.format(monthOfYear+1);
		String			s_dayOfMonth		=	df.format(dayOfMonth);
		
		sb.append(s_year)
		.append("-")
		.append(s_monthOfYear)
		.append("-")
		.append(s_dayOfMonth);
		
		birth = sb.toString();
		
		textview_birth.setText(birth);
	}};
	
	/*****************************************************************************
	 * Gender
	 ******************************************************************************/
	private void f_sex() throws Exception, Throwable{
		LinearLayout layout_sex_female 		= 	(LinearLayout)activity.findViewById(R.id.layout_sex_female);
		LinearLayout layout_sex_male 		= 	(LinearLayout)activity.findViewById(R.id.layout_sex_male);
		TextView textview_sex_female 		= 	(TextView)activity.findViewById(R.id.textview_sex_female);
		TextView textview_sex_male 			= 	(TextView)activity.findViewById(R.id.textview_sex_male);
		ImageView	imageview_sex_female	=	(ImageView)activity.findViewById(R.id.imageview_sex_female);
		ImageView	imageview_sex_male		=	(ImageView)activity.findViewById(R.id.imageview_sex_male);
		
		// Both options are first reset to the plain look so that exactly one ends up highlighted.
		layout_sex_female.setBackgroundResource(R.drawable.select2bt_normal);
		layout_sex_male.setBackgroundResource(R.drawable.select2bt_normal);
		
		textview_sex_female.setTextColor(Color.parseColor(lib_util.color_text4));
		textview_sex_male.setTextColor(Color.parseColor(lib_util.color_text4));
		
		imageview_sex_female.setVisibility(View.INVISIBLE);
		imageview_sex_male.setVisibility(View.INVISIBLE);
		
		// Only the exact value F selects female; any other value, lowercase f included, selects
		// male. Nothing in this class changes gender after init.
		if( gender.equals("F") ){
			layout_sex_female.setBackgroundResource(R.drawable.select2bt_pocus);
			textview_sex_female.setTextColor(Color.parseColor(lib_util.color_pink));
			imageview_sex_female.setVisibility(View.VISIBLE);
		}else{
			layout_sex_male.setBackgroundResource(R.drawable.select2bt_pocus);
			textview_sex_male.setTextColor(Color.parseColor(lib_util.color_pink));
			imageview_sex_male.setVisibility(View.VISIBLE);
		}
	}
	/*****************************************************************************
	 * f_check
	 * 
	 * @throws Throwable 
	 * @throws Exception 
	 ******************************************************************************/
	private void f_check() throws Exception, Throwable{
		
		// Checks run in order, so with both fields empty only the nickname message shows.
		if( edittext_nickname.getText().toString().equals("") ){
			(new lib_dialog()).f_dialog_msg(activity, R.string.join_nickname);	
		}else if( birth.equals("") ){
			(new lib_dialog()).f_dialog_msg(activity, R.string.join_birth);	
		}else{
			new AlertDialog.Builder(activity)
				.setMessage(R.string.join_11)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							init_thread_reg();
						} catch (Exception e) {
							e.printStackTrace();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
			.show();	
		}
	}	
	/*****************************************************************************
	 * init_thread_reg
	 * 
	 * @throws Throwable 
	 * @throws Exception 
	 ******************************************************************************/
	@SuppressLint("HandlerLeak")
	private void init_thread_reg() throws Exception, Throwable{
		
		final ProgressDialog	progressDialog = lib_loading.f_init(activity);
		final lib_http_json_api_user_modify_info 	lib_http = new lib_http_json_api_user_modify_info();
		// Nickname is read from the view on the main thread before the worker starts; birth is
		// read from the field when the worker runs.
		final String	nickname=	edittext_nickname.getText().toString();

		
		// Created on the main thread with no explicit Looper, so handleMessage runs there and may
		// dismiss dialogs and finish the activity.
		final Handler mHandler = new Handler() {
	        public void handleMessage(Message msg) {	
	           try{
	        	   	progressDialog.dismiss();  
		
					// return_flag and return_message are set by post on the worker; the message is
					// sent only after post returns, so they are final here.
					if( lib_http.return_flag.equals("Y") ){
						// saved: return to the caller and ask it to reload
						final Intent mIntent = getIntent();
						mIntent.putExtra("act", "reload");
						setResult(RESULT_OK, mIntent);		
						finish();		
					}else{
						// failed: show the server message
						(new lib_dialog()).f_dialog_msg(activity, lib_http.return_message);
					}
		           } catch (Exception e) {
				} catch (Throwable e) {
				}
	        }
	    };
	    
	    final Thread thread = new Thread(new Runnable(){public void run() {
	    	// Gender is not part of this request; only email, nickname and birth are sent.
	    	lib_http.post(
	    		user_info.email,nickname,birth
				);
            // The message carries no data; it only signals that post has returned.
            mHandler.sendEmptyMessage(0);
        }});
        thread.start();
	
	}
	private void textview_email_q() throws Exception, Throwable{
		
		TextView btn = (TextView) activity.findViewById(R.id.textview_email_q);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new lib_email_gender_q gets this activity; this class keeps no reference to
				// it.
				new lib_email_gender_q(activity);
			}
		});
		
	}
}
