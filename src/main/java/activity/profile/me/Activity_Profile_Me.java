/*
 * Shows the signed-in user's own profile screen. It reads the stored user from the local database,
 * fetches that user's profile from the server on a worker thread, and then fills the name,
 * ratings, intro, area, interests, photos, personality bars and country on the UI thread. Most
 * sections open an editor with request code 100; when an editor returns with act "reload" or
 * "complete", the whole fetch-and-render cycle runs again. All fetched fields live in the one
 * shared lib_http object, so the render methods only make sense after the handler message arrives.
 * Heart and item counts come from static fields of lib_http_json_api_leftmenu and are redrawn on
 * every onResume.
 */
package activity.profile.me;

import activity.analysis.Activity_Analysis_01;
import activity.analysis.Activity_Analysis_Help;
import activity.join.ActivityChooseContry;
import activity.join.ContryCode;
import activity.navigation.Activity_Navigation_Main;
import activity.sidemenu.Activity_Side_Menu_Base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetix.bringchat.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.etc.image.lib_image_save_original;
import lib.etc.image.lib_image_save_thumb;
import lib.etc.lib_check_language;
import lib.etc.lib_gender;
import lib.http.json.lib_http_json_api_leftmenu;
import lib.http.json.lib_http_json_api_user_info;
import lib.http.json.lib_http_json_api_user_modify_location;
import lib.item.item_user;
import lib.util.lib_util;

import org.json.JSONObject;

public class Activity_Profile_Me extends Activity_Side_Menu_Base{
	/**
	 * Holds this activity so the anonymous listeners and handlers can reach it, since a plain this
	 * inside them means the listener. It is assigned in onCreate before init, so it is set before
	 * any listener can fire.
	 */
	private Activity activity_2 = null;
	
	/**
	 * Country code shown in the location row, where empty means none is set. Each fetch sets it
	 * from the server's area field, and the country chooser result overwrites it.
	 */
	String areaCode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// Must come before setContentView, because Android rejects window feature requests
			// once content has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_profile_me);
			activity_2  = this;

			// Runs after activity_2 is set, because every helper that init calls looks views up
			// through it.
			init();
			
		}catch(Exception e){
		}catch (Throwable e) {
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result under code 100 without an act extra makes act null, so equals throws, the catch
		// swallows it and nothing reloads.
		try{
			if(requestCode==100)
			{
				if(data!=null)
				{
					String act = data.getStringExtra("act");
					if(act.equals("reload"))
					{
						// Both results lead to the same refetch, which redraws every section from
						// the server's current data.
						init_thread();
					}
					else if(act.equals("complete"))
					{
						init_thread();
					}
				}
			}
			else if(requestCode==lib_util.REQUEST_CONTRY_CODE_ACT) //Returned from country selection
			{
				if (null != data) //A specific item was chosen
				{
					String ACode = data.getStringExtra("ACode");
					if (null != ACode && !ACode.equals(""))
					{
						// The label is updated locally before the server post, so it shows the new
						// country even if the post later fails.
						areaCode = ACode;
						setAreaLayout();
						init_thread_location_reg();
					}
				}
			}

		} catch (Exception e) {
		} catch (Throwable e) {
		}
	}
	@SuppressLint("HandlerLeak")
	private void init_thread_location_reg() throws Exception, Throwable {
		final lib_http_json_api_user_modify_location lib_http = new lib_http_json_api_user_modify_location();
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try{
					if(lib_http.return_flag.equals("Y"))
					{
						Toast.makeText(activity_2, getString(R.string.area11), Toast.LENGTH_SHORT).show();  
					}
				}catch(Exception e){
				}catch (Throwable e) {
				}
			}
		};

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Reads user_info.email, which init loaded, and reads areaCode at the moment the
				// worker runs.
				lib_http.post(user_info.email,areaCode); //sends the chosen area code to the server
				// Sent whether or not the post succeeded; the handler decides by reading
				// return_flag.
				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		try{
			textview_heart();
			layoutMyItem();
		}catch(Exception e){
		}catch (Throwable e) {
		}
	}
	
	/**
	 * f_get_user_info has to run before init_thread because the fetch sends user_info.email; the
	 * listeners set here do not depend on the fetched data.
	 */
	private void init()throws Exception, Throwable {
		
		f_get_user_info();
		btn_left();
		init_thread();
		imageview_heart();
	}
	
	/**
	 * The local user row, which stays null until f_get_user_info loads it.
	 */
	private item_user user_info = null;
	private void f_get_user_info()throws Exception, Throwable {
		
		user_info = new db_user(activity_2).f_select_item();
		
	}


	/**
	 * Opens the side menu supplied by the base class.
	 */
	private void btn_left()throws Exception, Throwable {
		ImageButton btn = (ImageButton)activity_2.findViewById(R.id.btn_left);

		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showMenu();
			}
		});
	}
	
	private void textview_heart()throws Exception, Throwable {
		TextView textview_heart = (TextView)findViewById(R.id.textview_heart);
		// Shows the heart count kept in a static field of the menu API class, so it reflects
		// whatever that class last loaded.
		textview_heart.setText(lib_http_json_api_leftmenu.heart);
		
	}
	/**
	 * A tap switches the main navigation to its store tab.
	 */
	private void imageview_heart()throws Exception, Throwable {
		ImageView btn = (ImageView)activity_2.findViewById(R.id.imageview_heart);

		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				try{
					Activity_Navigation_Main.f_change_tab(Activity_Navigation_Main.tab_store);
				}catch(Exception e){
					e.printStackTrace();
				}catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}	
	
	/**
	 * One shared instance. Each init_thread call reposts into the same object, and the click
	 * listeners read its fields at tap time, so they always see the latest fetch.
	 */
	private lib_http_json_api_user_info lib_http = new lib_http_json_api_user_info();

	/**
	 * Only one try wraps all the render steps, so a throw in one step, such as a non-numeric
	 * tendency value, skips every step after it, layout_Location included.
	 */
	@SuppressLint("HandlerLeak")
	private void init_thread()throws Exception, Throwable {
		//Loads the user info in the background, then builds the views on the UI thread
		
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try{
					
					layout_info();
					layout_jisu();
					layout_About_me();
					layout_Location_Activity_Area();
					layout_Interests();
					imageview_thumb();
					
					layout_test_again();
					init_tendency();
					layout_Location();
					
				}catch(Exception e){
				}catch (Throwable e) {
				}
			}
		};

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The email goes in both arguments, so the profile requested is the user's own.
				lib_http.post(user_info.email , user_info.email);
				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}	

	/**
	 * Slot 1 always loads the full picture through f_imageview_thumb_1 and never shows a delete
	 * icon. Slots 2 to 5 prefer the thumbnail URL and fall back to the full one when it is empty;
	 * for example, an empty pic2_thumb with pic2 set to "a.jpg" loads "a.jpg".
	 */
	private void imageview_thumb()throws Exception, Throwable {
		
		f_imageview_thumb_1("pic1" , lib_http.pic1 , (ImageView)activity_2.findViewById(R.id.imageview_1) , (ImageView)activity_2.findViewById(R.id.imageview_1_del) );
		
		if(lib_http.pic2_thumb.equals(""))
			f_imageview_thumb("pic2" , lib_http.pic2 , (ImageView)activity_2.findViewById(R.id.imageview_2) , (ImageView)activity_2.findViewById(R.id.imageview_2_del) );
		else
			f_imageview_thumb("pic2" , lib_http.pic2_thumb , (ImageView)activity_2.findViewById(R.id.imageview_2) , (ImageView)activity_2.findViewById(R.id.imageview_2_del) );
		
		if(lib_http.pic3_thumb.equals(""))
			f_imageview_thumb("pic3" , lib_http.pic3 , (ImageView)activity_2.findViewById(R.id.imageview_3) , (ImageView)activity_2.findViewById(R.id.imageview_3_del) );
		else
			f_imageview_thumb("pic3" , lib_http.pic3_thumb , (ImageView)activity_2.findViewById(R.id.imageview_3) , (ImageView)activity_2.findViewById(R.id.imageview_3_del) );
		
		if(lib_http.pic4_thumb.equals(""))
			f_imageview_thumb("pic4" , lib_http.pic4 , (ImageView)activity_2.findViewById(R.id.imageview_4) , (ImageView)activity_2.findViewById(R.id.imageview_4_del) );
		else
			f_imageview_thumb("pic4" , lib_http.pic4_thumb , (ImageView)activity_2.findViewById(R.id.imageview_4) , (ImageView)activity_2.findViewById(R.id.imageview_4_del) );
		
		if(lib_http.pic5_thumb.equals(""))
			f_imageview_thumb("pic5" , lib_http.pic5 , (ImageView)activity_2.findViewById(R.id.imageview_5) , (ImageView)activity_2.findViewById(R.id.imageview_5_del) );
		else
			f_imageview_thumb("pic5" , lib_http.pic5_thumb , (ImageView)activity_2.findViewById(R.id.imageview_5) , (ImageView)activity_2.findViewById(R.id.imageview_5_del) );
		
	}
	/**
	 * A tap always opens image registration for this slot, so the main photo can be replaced but
	 * not removed. The placeholder is set before the loader runs so that a stale picture is not
	 * shown while it loads.
	 */
	private void f_imageview_thumb_1(final String pic_num , final String pic , ImageView imageview_thumb , ImageView imageview_del)throws Exception, Throwable {
		imageview_thumb.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(activity_2, Activity_Profile_Image_Reg.class);
				intent.putExtra("pic_num", pic_num);
				activity_2.startActivityForResult(intent, 100);  
			}
		});
		imageview_del.setVisibility(View.INVISIBLE);
		imageview_thumb.setImageResource(R.drawable.drawable_background_null);
		
		new lib_image_save_original(activity_2, pic, imageview_thumb);
		
	}
	/**
	 * Here a tap opens registration only when the slot's URL is empty, and the delete icon appears
	 * only when it is not. Confirming deletion calls lib_pic_del with callback, which refetches
	 * the profile when the reply's act is "reload".
	 */
	private void f_imageview_thumb(final String pic_num , final String pic , ImageView imageview_thumb , ImageView imageview_del)throws Exception, Throwable {
		imageview_thumb.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(pic.equals(""))
				{
					Intent intent = new Intent(activity_2, Activity_Profile_Image_Reg.class);
					intent.putExtra("pic_num", pic_num);
					activity_2.startActivityForResult(intent, 100);
				}
			}
		});
		imageview_del.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				new AlertDialog.Builder(activity_2)
				.setMessage(R.string.profile_01)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						new lib_pic_del(activity_2,callback,pic_num);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
			}
		});
		if(pic.equals(""))
			imageview_del.setVisibility(View.INVISIBLE);
		else
			imageview_del.setVisibility(View.VISIBLE);
			
		imageview_thumb.setImageResource(R.drawable.drawable_background_null);
		new lib_image_save_thumb(activity_2, pic, imageview_thumb);
		
	}
	
	/**
	 * Hands the current name, sex and birthdate to the editor. The second label is the gender text
	 * from lib_gender, a comma, then the age, with no space between them.
	 */
	private void layout_info()throws Exception, Throwable {
		LinearLayout btn = (LinearLayout)activity_2.findViewById(R.id.layout_info);

		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(activity_2, Activity_Profile_Me_Modify_Info.class);
				intent.putExtra("name", lib_http.name);
				intent.putExtra("gender", lib_http.sex);
				intent.putExtra("birth", lib_http.birthdate);
				activity_2.startActivityForResult(intent, 100);  
			}
		});
		TextView textview_name = (TextView)activity_2.findViewById(R.id.textview_name);
		TextView textview_sex_age = (TextView)activity_2.findViewById(R.id.textview_sex_age);
		
		textview_name.setText(lib_http.name);
		textview_sex_age.setText(lib_gender.f_get_gender(activity_2 , lib_http.sex) + "," +lib_http.age);
		
	}
	
	/**
	 * A score of 85 gives 85/20 = 4.25, which rounds up to 5 stars, while 60 gives exactly 3. An
	 * empty score leaves that bar at its previous rating, and a non-numeric one throws and skips
	 * the bars after it.
	 */
	private void layout_jisu()throws Exception, Throwable {
		RatingBar ratingBar_Response = (RatingBar)activity_2.findViewById(R.id.ratingBar_Response);
		RatingBar ratingBar_Etiquette = (RatingBar)activity_2.findViewById(R.id.ratingBar_Etiquette);
		RatingBar ratingBar_Charm = (RatingBar)activity_2.findViewById(R.id.ratingBar_Charm);
		RatingBar ratingBar_Porpularity = (RatingBar)activity_2.findViewById(R.id.ratingBar_Porpularity);
		
		//each score is divided by 20 and rounded up to get the star rating
		if(!lib_http.jisu1.equals(""))
			ratingBar_Response.setRating((float) Math.ceil(Float.valueOf(lib_http.jisu1)/20));
		if(!lib_http.jisu2.equals(""))
			ratingBar_Etiquette.setRating((float) Math.ceil(Float.valueOf(lib_http.jisu2)/20));
		if(!lib_http.jisu3.equals(""))
			ratingBar_Charm.setRating((float) Math.ceil(Float.valueOf(lib_http.jisu3)/20));
		if(!lib_http.jisu4.equals(""))
			ratingBar_Porpularity.setRating((float) Math.ceil(Float.valueOf(lib_http.jisu4)/20));
	}
	
	/**
	 * Passes the current introduction so the editor opens prefilled.
	 */
	private void layout_About_me()throws Exception, Throwable {
		LinearLayout btn = (LinearLayout)activity_2.findViewById(R.id.layout_About_me);

		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(activity_2, Activity_Profile_Me_Modify_Intro.class);
				intent.putExtra("introduction", lib_http.introduction);
				activity_2.startActivityForResult(intent, 100);  
			}
		});
		TextView textview_About_me = (TextView)activity_2.findViewById(R.id.textview_About_me);
		
		textview_About_me.setText(lib_http.introduction);
	}
	
	/**
	 * Passes the current activity area text so the editor opens prefilled.
	 */
	private void layout_Location_Activity_Area()throws Exception, Throwable {
		LinearLayout btn = (LinearLayout)activity_2.findViewById(R.id.layout_Location_Activity_Area);

		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(activity_2, Activity_Profile_Me_Modify_Area.class);
				intent.putExtra("activity_area", lib_http.activity_area);
				activity_2.startActivityForResult(intent, 100);  
			}
		});
		TextView textview_Location_Activity_Area = (TextView)activity_2.findViewById(R.id.textview_Location_Activity_Area);
		
		textview_Location_Activity_Area.setText(lib_http.activity_area);
	}
	/**
	 * The editor gets no extras. The label shows hobby after lib_item_interest.f_change_value
	 * converts it for display.
	 */
	private void layout_Interests()throws Exception, Throwable {
		LinearLayout btn = (LinearLayout)activity_2.findViewById(R.id.layout_Interests);

		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(activity_2, Activity_Profile_Interest.class);
				activity_2.startActivityForResult(intent, 100);  
			}
		});
		TextView textview_Interests = (TextView)activity_2.findViewById(R.id.textview_Interests);
		
		textview_Interests.setText(new lib_item_interest().f_change_value(activity_2 , lib_http.hobby));
	}
	
	/**
	 * Each bar and its label share one value: tendency5 feeds Stability and tendency4 feeds
	 * Openness. parseInt throws on an empty or non-numeric value, which stops the step image and
	 * help button setup as well. A step of "1", "2" or "3" picks the matching image, and any other
	 * value shows step 0.
	 */
	private void init_tendency()throws Exception, Throwable {
		
		ProgressBar progress_Extraversion = (ProgressBar)activity_2.findViewById(R.id.progress_Extraversion);
		ProgressBar progress_Agreeableness = (ProgressBar)activity_2.findViewById(R.id.progress_Agreeableness);
		ProgressBar progress_Conscientiousness = (ProgressBar)activity_2.findViewById(R.id.progress_Conscientiousness);
		ProgressBar progress_Stablity = (ProgressBar)activity_2.findViewById(R.id.progress_Stablity);
		ProgressBar progress_Openness = (ProgressBar)activity_2.findViewById(R.id.progress_Openness);
		
		progress_Extraversion.setProgress(Integer.parseInt(lib_http.tendency1));
		progress_Agreeableness.setProgress(Integer.parseInt(lib_http.tendency2));
		progress_Conscientiousness.setProgress(Integer.parseInt(lib_http.tendency3));
		progress_Stablity.setProgress(Integer.parseInt(lib_http.tendency5));
		progress_Openness.setProgress(Integer.parseInt(lib_http.tendency4));
		
		TextView textview_Extraversion = (TextView)activity_2.findViewById(R.id.textview_Extraversion);
		TextView textview_Agreeableness = (TextView)activity_2.findViewById(R.id.textview_Agreeableness);
		TextView textview_Conscientiousness = (TextView)activity_2.findViewById(R.id.textview_Conscientiousness);
		TextView textview_Stablity = (TextView)activity_2.findViewById(R.id.textview_Stablity);
		TextView textview_Openness = (TextView)activity_2.findViewById(R.id.textview_Openness);
		
		textview_Extraversion.setText(lib_http.tendency1);
		textview_Agreeableness.setText(lib_http.tendency2);
		textview_Conscientiousness.setText(lib_http.tendency3);
		textview_Stablity.setText(lib_http.tendency5);
		textview_Openness.setText(lib_http.tendency4);
		
		ImageView imageview_step = (ImageView)activity_2.findViewById(R.id.imageview_step);
		if(lib_http.step.equals("1"))
			imageview_step.setBackgroundResource(R.drawable.profile_step_1);
		else if(lib_http.step.equals("2"))
			imageview_step.setBackgroundResource(R.drawable.profile_step_2);
		else if(lib_http.step.equals("3"))
			imageview_step.setBackgroundResource(R.drawable.profile_step_3);
		else
			imageview_step.setBackgroundResource(R.drawable.profile_step_0);
			
		ImageButton btn_help = (ImageButton)activity_2.findViewById(R.id.btn_help);

		btn_help.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(activity_2, Activity_Analysis_Help.class);
				activity_2.startActivityForResult(intent, 100);  
			}
		});
	}
	
	/**
	 * After confirmation this starts the analysis flow with code 100, so returning with "reload"
	 * or "complete" refetches the updated results.
	 */
	private void layout_test_again()throws Exception, Throwable {
		LinearLayout btn = (LinearLayout)activity_2.findViewById(R.id.layout_test_again);

		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				new AlertDialog.Builder(activity_2)
				.setMessage(R.string.analysis_re)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity_2, Activity_Analysis_01.class);
						activity_2.startActivityForResult(intent, 100);  
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
			}
		});
	}
	/**
	 * Receives the reply from lib_pic_del. Only act "reload" triggers a refetch; other acts, or a
	 * missing act, are ignored.
	 */
	private Callback_Method callback = new Callback_Method()
	{
		public void messageReceived(JSONObject json_msg)
		{
			try {
				if(json_msg.getString("act").equals("reload"))
				{
					init_thread();
				}
			} catch (Exception e) {
			}catch (Throwable e) {
			}
		}
	}; 
	
	/**
	 * Reads only the static menu fields. A valid flag of "0" shows "-"; otherwise the end date is
	 * parsed as yyyy-MM-dd and shown one day earlier, so an end on the first of a month displays
	 * the last day of the previous month. A parse failure jumps to the catch and leaves the later
	 * labels unset.
	 */
	void layoutMyItem()
	{
		try
		{
			TextView textViewItemHeart = (TextView)findViewById(R.id.textViewItemHeart);
			TextView textViewItemFriend = (TextView)findViewById(R.id.textViewItemFriend);
			TextView textViewItemShow = (TextView)findViewById(R.id.textViewItemShow);
			TextView textViewItemSpecial = (TextView)findViewById(R.id.textViewItemSpecial);

			if (lib_http_json_api_leftmenu.valid.equals("0"))
				textViewItemFriend.setText("-");
			else 
			{
				String p_friend_enddt_sub = lib_http_json_api_leftmenu.p_friend_enddt;
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date date = format.parse(p_friend_enddt_sub);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DAY_OF_MONTH, -1);
				p_friend_enddt_sub = format.format(cal.getTime());
				textViewItemFriend.setText(p_friend_enddt_sub);
			}

			if (lib_http_json_api_leftmenu.show_valid.equals("0"))
				textViewItemShow.setText("-");
			else 
			{
				String p_show_enddt = lib_http_json_api_leftmenu.p_show_enddt;
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date date = format.parse(p_show_enddt);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DAY_OF_MONTH, -1);
				p_show_enddt = format.format(cal.getTime());
				textViewItemShow.setText(p_show_enddt);
			}

			// Each count gets the style_count string appended as a suffix.
			textViewItemHeart.setText(lib_http_json_api_leftmenu.heart + getString(R.string.style_count));
			textViewItemSpecial.setText(lib_http_json_api_leftmenu.p_search + getString(R.string.style_count));
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * The chooser receives the current code with AllowAll false. areaCode is then reset from the
	 * server's area, so a fetch replaces any locally chosen value.
	 */
	private void layout_Location()throws Exception, Throwable {
		LinearLayout btn = (LinearLayout)activity_2.findViewById(R.id.linearLayoutLocationSelect);

		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				try
				{
					Intent intent = new Intent(activity_2, ActivityChooseContry.class);
					intent.putExtra("ACode", areaCode);
					intent.putExtra("AllowAll", false);
					activity_2.startActivityForResult(intent, lib_util.REQUEST_CONTRY_CODE_ACT);
				}catch(Exception e) {}
			}
		});	
		areaCode = lib_http.area;
		setAreaLayout();
	}
	/**
	 * The country name is looked up in Korean when the language check reports Korean, and in
	 * English otherwise. An empty code clears the label instead.
	 */
	void setAreaLayout()
	{
		if (!"".equals(areaCode))
		{
			String locationName ;
			if (new lib_check_language().f_check_language_ko())
				locationName = ContryCode.getContryNameKr(areaCode);
			else
				locationName = ContryCode.getContryNameEng(areaCode);


			TextView textViewLocationName = (TextView) activity_2.findViewById(R.id.textViewLocationName);

			textViewLocationName.setText(locationName);
		}
		else
			((TextView)activity_2.findViewById(R.id.textViewLocationName)).setText("");
	}
}
