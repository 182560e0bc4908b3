/*
 * Runs a match search screen. The start button first asks the server for a friend item count and
 * may let the user choose through a dialog; matchSearch then swaps in the progress layout and
 * init_thread requests matches on a worker thread. init_thread_progress drives the wheel from a
 * second thread, stepping to 358, waiting on http_flag for the request, then finishing at 361. At
 * the end it either shows a no-result dialog or opens Activity_Match_Now_Result with arItem. The
 * fields progress, running, http_flag and arItem are shared by the UI thread and both worker
 * threads.
 */
package activity.match.now;

import activity.chatting.lib_popup_chat_request_check;
import activity.navigation.Activity_Navigation_Main;
import activity.sidemenu.Activity_Side_Menu_Base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.db.db_user;
import lib.etc.image.volly.ImageCacheManager;
import lib.etc.lib_dialog;
import lib.etc.lib_sharePreferences;
import lib.gcm.init.lib_receive_gcm_registration_from_main;
import lib.http.json.lib_http_json_api_event_popup;
import lib.http.json.lib_http_json_api_friend_s_item_check;
import lib.http.json.lib_http_json_api_leftmenu;
import lib.http.json.lib_http_json_api_match_now;
import lib.item.item_chatting_match_now;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.progressbar.wheel.ProgressWheel;
import lib.socket.lib_socket;

public class Activity_Match_Now extends Activity_Side_Menu_Base {
	
	/**
	 * Stepped once per progress increment; progress counts its steps, with 360 treated as a full
	 * circle.
	 */
	ProgressWheel pw_two;
	/**
	 * True while a progress thread is running; the center-image tap and the request handler both
	 * check it, so only one such thread starts from them.
	 */
	boolean running;		
	
	TextView textview_cnt;
	TextView textview_match;
	
	private Activity activity = null;
	
	/**
	 * Match results, assigned by the request thread and replaced with a new empty list, not
	 * cleared, whenever the screen resets.
	 */
	private ArrayList<item_chatting_match_now> arItem = new ArrayList<item_chatting_match_now>();
	
	/**
	 * Set true by the request thread once arItem is assigned; the progress thread spins at 358
	 * until it is true, and every reset sets it back to false.
	 */
	private boolean http_flag = false;
	
	/**
	 * Copied from the item-check response by the worker; return_message is parsed as an integer
	 * count.
	 */
	String return_flag = "";
	String return_message = "";
	
	private item_user user_info = null;
	
	/**
	 * Chosen from the item-check outcome and sent with the match request; it is true only when the
	 * user picks the match_ok button.
	 */
	Boolean flag = false;
	
	RelativeLayout layout_middle     	= null;
	
	/**
	 * Step count from 0 to 361, advanced by the progress thread and set back to 0 on the UI
	 * thread.
	 */
	int progress = 0;
	int i_pic = 0;
	/**
	 * Counts progress messages and wraps to 0 after passing 10000; the thumbnail changes on every
	 * 50th message.
	 */
	int ran_key = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_match_now);
			activity = this;				
			init();	
			// These objects are constructed only if init succeeds, since an exception there jumps
			// past them to the empty catch.
			new lib_socket				 		(activity); 
	 		new lib_http_json_api_event_popup(activity); 
	 		new lib_popup_chat_request_check	(activity);	//신청하면 나타남. 
	 		new lib_receive_gcm_registration_from_main	(activity);
		} catch (Exception e) {	
		} catch (Throwable e) {
		}
	}	  
 	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request code 100 is shared by the info, setting and result screens, so returning from
    	// any of them resets the wheel, the search state and the idle layout.
    	if ( requestCode == 100 ) {
    		try {      	
    			http_flag = false;				
    			progress = 0;
    			pw_two.resetCount();
    			f_reset();
    			arItem = new ArrayList<item_chatting_match_now>();
    	        // A result carrying act=finish is passed up: the launching intent gets the same
    	        // extra, is returned with RESULT_OK to this screen's caller, and the screen
    	        // closes.
    	        if (data != null) {    	        	
    	        	String act = data.getStringExtra("act");  
    	        	if(act != null){
	    	        	if(act.equals("finish")){    		        		 	        		
	    					Intent mIntent = getIntent();
	    				    mIntent.putExtra("act", "finish"); 
	    				    setResult(RESULT_OK, mIntent);		
	    				    finish();      			
	    	        	}    	        	
    	        	}
    	        }	
    		} catch (Exception e) {	
			} catch (Throwable e) {
			}
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
			// Puts the label back to "Match", since the progress handler leaves it at "Matching",
			// and refreshes the heart count each time the screen resumes.
			textview_match.setText("Match");
			textview_heart();
		}catch (Exception e) {	
		} catch (Throwable e) {
		}
	}
    
    /**
     * An exception in any step skips the remaining ones, including the start-button animation, and
     * the catch in onCreate swallows it.
     */
    private void init() throws Exception, Throwable{
    	f_get_user_info();   
    	init_view();
    	btn_left();
    	btn_info();
    	textview_start();    	
    	imageview_center();
    	layout_match_now_setting();   
    	f_check_view_info();    
    	imageview_heart();  
    	textview_match();  
    	
    	init_ani();//로딩 애니메이션 넣기.
	}
    private void textview_match(){
    	textview_match = (TextView) findViewById(R.id.textview_matching);
    }
    private void f_get_user_info() throws Exception, Throwable{ 
    	// Loads the stored user whose email is sent with both requests; the item check also sends
    	// the password.
    	user_info = new db_user(activity).f_select_item();  		    
	}
       
    private void btn_left() throws Exception, Throwable{ 
		ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_left);		
		btn.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {					
				showMenu();				
			}
		});							
	}	
    
    private void btn_info() throws Exception, Throwable{ 
		ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_info);
		
		btn.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {					
				Intent intent = new Intent(activity, Activity_Match_Now_Info.class);
				activity.startActivityForResult(intent, 100);
			}
		});							
	}	
    
    private void textview_heart() throws Exception, Throwable{ 
		TextView textview_heart = (TextView) findViewById(R.id.textview_heart);
		textview_heart.setText(lib_http_json_api_leftmenu.heart);
	}
    
    private void imageview_heart() throws Exception, Throwable{ 
		ImageView btn = (ImageView)activity.findViewById(R.id.imageview_heart);		
		btn.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {		
				try {
					// Switches the enclosing navigation to the store tab through a static call.
					Activity_Navigation_Main.f_change_tab(Activity_Navigation_Main.tab_store);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}					
			}
		});							
	}

    
    private void textview_start() throws Exception, Throwable{ 
		TextView btn = (TextView)activity.findViewById(R.id.textview_start);		
		btn.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {		
				try {
					doItemChek();
				} catch (Exception e) {	
				} catch (Throwable e) {
				}					
			}
		});							
	}
    
    /**
     * Resets the wheel, swaps the idle layout for the searching one (the reverse of f_reset), then
     * starts the match request; the wheel itself starts from the request's handler or from a tap
     * on the center image.
     */
    public void matchSearch(){
    	progress = 0;
    	pw_two.resetCount();
	    	//버튼 없애고
	    	TextView textview_start = (TextView) activity.findViewById(R.id.textview_start);
	    	textview_start.setVisibility(View.INVISIBLE);
	    	
	    	//백그라운드 띄어주고
	    	layout_middle.setVisibility(View.VISIBLE);
	    	
	    	//이미지 켜주고
	    	ImageView imageview_center = (ImageView) activity.findViewById(R.id.imageview_center);
	    	imageview_center.setVisibility(View.VISIBLE);
	    	// Clears any thumbnail left from a previous search so the image stays blank until the
	    	// first one loads.
	    	imageview_center.setImageBitmap(null);
	    	
	    	//라인 끄고
	    	LinearLayout layout_match_now_setting = (LinearLayout) activity.findViewById(R.id.layout_match_now_setting);
	    	layout_match_now_setting.setVisibility(View.INVISIBLE);
	    	
	    	//퍼센트 켜주고
	    	RelativeLayout layout_percent = (RelativeLayout) activity.findViewById(R.id.layout_percent);
	    	layout_percent.setVisibility(View.VISIBLE);
	    	
	    	//버튼 없애주고
	    	ImageButton btn_info = (ImageButton)activity.findViewById(R.id.btn_info);
	    	btn_info.setVisibility(View.INVISIBLE);
	    	
	    	//초기값 세팅해주고
	    	textview_cnt.setText("0");
	    	textview_match.setText("Match");
			
	    	//시작 시켜주고
			try {
				init_thread();
	    	} catch (Exception e) {	
	    		e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
    }
    
    
    /**
     * Checks the user's friend item count before searching; the loading dialog is dismissed in the
     * main-thread handler, where the choice is made and matchSearch runs.
     */
    @SuppressLint("HandlerLeak") 
    public void doItemChek() throws Exception, Throwable {
    	final ProgressDialog progressDialog = lib_loading.f_init(activity);    	
    	final lib_http_json_api_friend_s_item_check lib_http = new lib_http_json_api_friend_s_item_check();

		final Handler mHandler = new Handler() {
	   		public void handleMessage(Message msg) {
	   			try{
	   				progressDialog.dismiss(); 	   							
		   			// Worked cases: flag "Y" with message "3" shows the dialog; "Y" with "0", or
		   			// any other flag, searches at once with flag false. A non-numeric message
		   			// throws NumberFormatException, which the catch prints, so no search starts.
		   			if(return_flag.toString().equals("Y")){
		   				if(Integer.parseInt(return_message) > 0){ 
		   					AlertDialog.Builder al = new AlertDialog.Builder(activity);
		   					al.setMessage(R.string.find_friend_item);
		   					// The negative button carries the match_ok label, so choosing it is
		   					// what sets flag true.
		   					al.setNegativeButton(R.string.match_ok, new DialogInterface.OnClickListener() {			
								@Override
								public void onClick(DialogInterface dialog, int which) {			
									flag = true;
									matchSearch();
								}
							});								
		   					al.setPositiveButton(R.string.match_no, new DialogInterface.OnClickListener() {			
								@Override
								public void onClick(DialogInterface dialog, int which) {			
									flag = false;
									matchSearch();
								}
							});
		   					al.show();
		   				}else{
		   					flag = false;
		   					matchSearch();
		   				}		   				
		   			}else{
		   				flag = false;
		   				matchSearch();
		   			}	   			
	   			}catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
				}
	   		}   
	   	};
	   	
	   	Thread thread = new Thread(new Runnable() {
	   		public void run() {
	   			try {
	   				new lib_http_json_api_leftmenu(activity);
					// If post throws, return_flag and return_message keep their previous values,
					// which start empty, and the message below is still sent.
					lib_http.post(user_info.email,user_info.password);
					return_flag = lib_http.return_flag;
					return_message = lib_http.return_message;	   			
	   			}catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
				}
			
				// Sent outside the try so the loading dialog is dismissed even when the request
				// fails.
				mHandler.sendEmptyMessage(0);
			}
	   	});
	   	thread.start();	
	}
    
    
    private void imageview_center() throws Exception, Throwable{ 
		ImageView btn = (ImageView)activity.findViewById(R.id.imageview_center);		
		btn.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {		
				// Ignored while a progress thread runs; otherwise it restarts the wheel from zero,
				// and if the request is still pending the new thread waits at 358 for it.
				if(running == false){
					progress = 0;				
					pw_two.resetCount();
					init_thread_progress();
				}
			}
		});							
	}
    private void layout_match_now_setting() throws Exception, Throwable{ 
		LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_match_now_setting);		
		btn.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {		
				Intent intent = new Intent(activity, Activity_Match_Now_Setting.class);
				activity.startActivityForResult(intent, 100);
			}
		});							
	}

    /**
     * Binds the views used by matchSearch, f_reset and the progress handler; they stay null if
     * init stops before this step.
     */
    private void init_view() throws Exception, Throwable{   
    	pw_two			= (ProgressWheel) findViewById(R.id.progressBarTwo);
    	textview_cnt	= (TextView) findViewById(R.id.textview_cnt);    	
    	layout_middle     = (RelativeLayout) findViewById(R.id.layout_middle);      	
	}

    /**
     * Animates the wheel on a worker thread and reports to a main-thread handler through arg1: 1
     * after each step, 0 once the run is complete.
     */
    @SuppressLint("HandlerLeak") 
	private void init_thread_progress() {         
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					// Counted on every message, so thumbnails change with the number of messages
					// rather than with elapsed time.
					ran_key ++;
					if(ran_key > 10000){
						ran_key = 0;
					}
					
					if (msg.arg1 == 1) {
						// Worked: progress 180 shows 50, 358 shows round(99.44) = 99, and 361
						// shows round(100.28) = 100; progress is read when the message is handled,
						// so it may already be past the step that sent it.
						textview_cnt.setText(Math.round((float)progress/360*100) + "" );
						textview_match.setText("Matching");
						if(arItem.size() > 0){
							if(arItem.size() > 0){
								if(ran_key % 50 == 0){
									// Wraps i_pic to the first thumbnail once it passes the end;
									// with 3 results the images go 0, 1, 2, 0.
									if(i_pic >= arItem.size()){
										i_pic=0;
									}									
									ImageView imageview_center = (ImageView) activity.findViewById(R.id.imageview_center);
									ImageLoader imageLoader = ImageCacheManager.getInstance().getImageLoader();
									// Volley loads the thumbnail into the center image; the two
									// zeros mean no default and no error drawable.
									imageLoader.get(arItem.get(i_pic++).pic1_thumb, ImageLoader.getImageListener(imageview_center, 0, 0));							
								}
							}
						}						
					}else if(msg.arg1 == 0){		
						// No matches: shows the Chat_22 dialog and performs the same reset as
						// onActivityResult, returning to the idle layout.
						if(arItem.size() == 0){
							new lib_dialog().f_dialog_msg(activity,R.string.Chat_22);							
						
							http_flag = false;				
			    			progress = 0;
			    			pw_two.resetCount();
			    			f_reset();
			    			arItem = new ArrayList<item_chatting_match_now>();
							
						}else{					
							// The result screen uses request code 100, so onActivityResult does
							// the full reset when it closes; only progress is cleared here.
							Intent intent = new Intent(activity, Activity_Match_Now_Result.class);
							intent.putParcelableArrayListExtra("arItem", arItem);
							activity.startActivityForResult(intent, 100);	
							progress = 0;
						}
					}
				} catch (Exception e) {	
				} catch (Throwable e) {
				}
			}
			};

			Thread thread = new Thread(new Runnable() {
				public void run() {
					running = true;

					try {
						Thread.sleep(400);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					// Fast phase: 358 steps at 5 ms each after the 400 ms pause, at least about
					// 1.8 s, stopping short of 360 until the request has finished.
					while (progress < 358) {						
						pw_two.incrementProgress();
						progress++;
						try {
							Thread.sleep(5);
							Message msg = mHandler.obtainMessage();
							msg.arg1 = 1;
							mHandler.sendMessage(msg);
						} catch (InterruptedException e) {
							e.printStackTrace();													
						} 
					}
					// Polls every 15 ms until the request thread sets http_flag; a run started by
					// a tap on the center image waits here.
					while(http_flag == false){//아직 끝나지 않았다면.
						try{
							Thread.sleep(15);										
		 				} catch (Exception e) {
		 					
		 				}		 				
					}
					// Final three steps, 358 to 361, at 15 ms each, followed by the completion
					// message with arg1 0.
					while (progress < 361) {						
						pw_two.incrementProgress();
						progress++;
						try {
							Thread.sleep(15);
							Message msg = mHandler.obtainMessage();
							msg.arg1 = 1;
							mHandler.sendMessage(msg);
						} catch (InterruptedException e) {
							e.printStackTrace();													
						} 
					}
					Message msg = mHandler.obtainMessage();
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
					// Cleared only after the completion message is queued, so any check of running
					// during the run still sees true.
					running = false;
				}
			});
			// Set here too, on the UI thread, so a tap or the request's handler right after this
			// sees the wheel as running before its thread starts.
			running = true;
			thread.start();
	}
    /**
     * Restores the idle layout by undoing each visibility change made in matchSearch; textview_cnt
     * and textview_match are left as they are.
     */
    private void f_reset() throws Exception, Throwable{ 
    	layout_middle.setVisibility(View.INVISIBLE);    	
    	
    	TextView textview_start = (TextView) activity.findViewById(R.id.textview_start);
    	textview_start.setVisibility(View.VISIBLE);
    	    	
    	ImageView imageview_center = (ImageView) activity.findViewById(R.id.imageview_center);
    	imageview_center.setVisibility(View.INVISIBLE);
    	
    	LinearLayout layout_match_now_setting = (LinearLayout) activity.findViewById(R.id.layout_match_now_setting);
    	layout_match_now_setting.setVisibility(View.VISIBLE);
    	
    	RelativeLayout layout_percent = (RelativeLayout)activity.findViewById(R.id.layout_percent);
    	layout_percent.setVisibility(View.INVISIBLE);
    	    	
    	ImageButton btn_info = (ImageButton)activity.findViewById(R.id.btn_info);
    	btn_info.setVisibility(View.VISIBLE);
}

	
	/**
	 * Posts the match request on a worker thread; the third argument is "0" when the saved
	 * key_today_match_setting_complete preference is true and "1" otherwise, including when it was
	 * never saved.
	 */
	@SuppressLint("HandlerLeak")
    private void init_thread() throws Exception, Throwable {
		
    	final lib_http_json_api_match_now lib_http = new lib_http_json_api_match_now();    			 
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {						
					if(running == false){
						init_thread_progress();	
					}
					textview_heart();
				} catch (Exception e) {	
				} catch (Throwable e) {
				}
			}
			};
		 
		Thread thread = new Thread(new Runnable() {
			public void run() {				
				boolean key_today_match_setting_complete = new lib_sharePreferences().getAppPreferences_boolean(activity, lib_sharePreferences.key_today_match_setting_complete, false);
				if(key_today_match_setting_complete == true){
					lib_http.post(user_info.email, flag, "0");					
				}else{
					lib_http.post(user_info.email, flag, "1");					
				}
				arItem = lib_http.arItem; //얼팅 데이터 받음	
				http_flag = true;//얼팅이 끝나면..끝날수있게끔 한다..			
				// The handler starts the wheel only after the results are in, unless a tap on the
				// center image has already started it, and then refreshes the heart count.
				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();	
    }
	
	private void f_check_view_info() throws Exception, Throwable{
		new lib_sharePreferences().getAppPreferences_str(activity, lib_sharePreferences.key_match_now_info, "N").equals("N");
	}
	
	private void init_ani() throws Exception, Throwable{
		TextView textview_start = (TextView)activity.findViewById(R.id.textview_start);
		// The frame_matchnow resource must inflate to an animation list, since the background is
		// cast to AnimationDrawable and started.
		textview_start.setBackgroundResource(R.anim.frame_matchnow);
		AnimationDrawable animation = (AnimationDrawable)textview_start.getBackground() ;
        animation.start();
	}
}
