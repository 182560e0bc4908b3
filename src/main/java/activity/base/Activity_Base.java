/*
 * Splash-layout screen that sets a placeholder title, blocks the back key and shows a loading
 * dialog until a background thread signals the main thread to close it. onCreate runs init, which
 * reads the "act" extra, wires the title and buttons, then starts the thread; an exception at any
 * step skips the rest. When a child opened with request code 100 replies act=finish, this screen
 * passes the same reply to its own caller and closes, so a chain of screens can unwind together.
 */
package activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import lib.db.db_user;
import lib.item.item_user;
import lib.loading.lib_loading;

public class Activity_Base extends Activity {
		
	private Activity activity 				= null;
	private item_user user_info 			= null;
	
	/**
	 * Reacts only to an "act" extra; a null act is skipped before equals is called.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	try {
		    	String act = intent.getStringExtra("act");
		    	if(act != null) {
		    		if(act.equals("reload") == true) {
		    			
		    		} else {}
		    	} else {}

	    	} catch (Exception e) { 
			} catch (Throwable e) {
			} finally {}
	    }
	};
	
	private String act = "";
		
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		try { 

			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_splash);			
			
			activity = Activity_Base.this;
			
			init();
			
		} catch (Exception e) { 
		} catch (Throwable e) {
		} finally {}
	}	
												
	private void init() throws Exception, Throwable { try {
		f_get_parm();
		init_title();
		btn_left();
		btn_right();
		init_thread();

	} catch (Exception e) { throw e; } finally {}}
	
	private void f_get_user_info () throws Exception, Throwable { try {
		
		user_info = new db_user(activity).f_select_item();
										
	} catch (Exception e) { throw e; } finally {}}
	
	@Override
	protected void onResume() { 
	    super.onResume(); 
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 	
		// Only request code 100 is handled, and only when the reply intent carries act equal to
		// "finish"; other replies leave this screen open.
		if(requestCode == 100) {
			if(data != null) {
				try {
					String act = data.getStringExtra("act");
					if(act != null && act.equals("finish") == true) {
						
						Intent mIntent = getIntent();
						mIntent.putExtra("act", "finish");
						setResult(RESULT_OK, mIntent);
						
						finish();
					
					} else {}
				} catch (Exception e) {
				} catch (Throwable e) {
				} finally {}
			} else {}
		} else {}
	}

	@Override
	public void onBackPressed() {
		// Returning without calling super keeps the back key from finishing the activity.
		return;
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();        
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was never registered
        }
   }
	
	/*
	 *  파라매터 가져오기
	 */
	private void f_get_parm() throws Exception, Throwable { try {		
		act = getIntent().getStringExtra("act");
	} catch (Exception e) { throw e; } finally {}}

	/*
	 * title
	 */
	private void init_title() throws Exception, Throwable { try {
		TextView textview_navi = (TextView) findViewById(R.id.textview_navi);
		textview_navi.setText("title");
		textview_navi.setSelected(true);
		
	} catch (Exception e) { throw e; } finally {}}
		
	/*
	 * left_btn
	 */
	private void btn_left() throws Exception, Throwable {
		
		ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_left);
		btn.setOnClickListener(new View.OnClickListener() { 
						
			@Override
			public void onClick(View v) {
				// Goes through the overridden onBackPressed, which returns at once, so this tap
				// does not close the screen.
				onBackPressed();
			}
		});
	}
		
	/*
	 * right btn
	 */
	private void btn_right() throws Exception, Throwable {
		
			ImageButton btn = (ImageButton) activity.findViewById(R.id.action_settings);
			btn.setOnClickListener(new View.OnClickListener() {	
				
				@Override
				public void onClick(View v) {

				}
			});
	}
	
	/*
	 * thread
	 */
	@SuppressLint("HandlerLeak")
	private void init_thread() throws Exception, Throwable { try {
			
		final ProgressDialog progressDialog	= lib_loading.f_init(activity); 
		
		// Created on the thread running onCreate, so the Handler is bound to the main looper and
		// handleMessage, including the dismiss, runs on the UI thread.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					progressDialog.dismiss();

				} catch (Exception e) {
				} catch (Throwable e) {
				} finally {}
			}
		};
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Posts the signal at once, so the dialog closes as soon as the main thread
				// processes the message.
				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
		
	} catch (Exception e) { throw e; } finally {	}}
}
