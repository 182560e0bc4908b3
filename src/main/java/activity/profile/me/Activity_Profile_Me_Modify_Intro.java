/*
 * Lets the user edit an introduction text, prefilled from the introduction intent extra, and save
 * it to the server. onCreate runs init, which reads the extra and the user record from db_user,
 * wires the back and save buttons, then fills the field. Save rejects an empty field, asks for
 * confirmation, and init_thread_reg posts the user's email with the text on a worker thread. A
 * Handler bound to the main thread then closes the progress dialog and either returns a reload
 * result or shows the server's message.
 */
package activity.profile.me;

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
import android.widget.EditText;
import android.widget.ImageButton;

import com.jalvetix.bringchat.R;

import lib.db.db_user;
import lib.etc.lib_dialog;
import lib.http.json.lib_http_json_api_user_modify_intro;
import lib.item.item_user;
import lib.loading.lib_loading;

@SuppressLint("SimpleDateFormat")
public class Activity_Profile_Me_Modify_Intro extends Activity{
	private Activity activity = null;
	private EditText edittext = null;

	
	/**
	 * Replaced by f_get_parm with the intent extra, so this default never reaches the field; a
	 * missing extra leaves it null.
	 */
	private String introduction = "";
	/**
	 * Local user record; the save request sends its email, so it must be loaded before any save
	 * runs.
	 */
	private item_user user_info = null;
	/*****************************************************************************
	 * INIT
	 ******************************************************************************/
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_profile_me_modify_intro);
			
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
		// The extra is read before init_text copies it into the field, and the user record before
		// the save button can post its email.
		f_get_parm();
		f_get_user_info();
		
		btn_left();
		btn_save();
		init_text();
	}
	private void f_get_user_info() throws Exception, Throwable{
		user_info = (new db_user(activity)).f_select_item();
	}	
	/*****************************************************************************
	 * Parameters
	 ******************************************************************************/
	private void f_get_parm() throws Exception, Throwable{
		introduction = this.getIntent().getStringExtra("introduction");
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
		edittext = (EditText)activity.findViewById(R.id.edittext);
		edittext.setText(introduction);
	}
	
	/*****************************************************************************
	 * f_check
	 * 
	 * @throws Throwable 
	 * @throws Exception 
	 ******************************************************************************/
	private void f_check() throws Exception, Throwable{
		
		// Only an exactly empty string is rejected; text made only of spaces or line breaks goes
		// on to the confirmation dialog.
		if( edittext.getText().toString().equals("") ){
			(new lib_dialog()).f_dialog_msg(activity, R.string.join_12);	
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
		
		// Kept in a final local so the Handler can dismiss it once the request has finished.
		final ProgressDialog	progressDialog = lib_loading.f_init(activity);
		final lib_http_json_api_user_modify_intro 	lib_http = new lib_http_json_api_user_modify_intro();
		// The text is read here on the main thread before the worker starts, so the worker never
		// touches the view.
		final String content = edittext.getText().toString();

		
		// Created on the main thread with no explicit Looper, so handleMessage runs there and may
		// dismiss dialogs and finish the activity.
		final Handler mHandler = new Handler() {
	        public void handleMessage(Message msg) {	
	           try{
	        	   	progressDialog.dismiss();  
		
					// return_flag and return_message are set by post on the worker; the message is
					// sent only after post returns, so they are final by the time this reads them.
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
	    	lib_http.post(
	    		user_info.email,content
				);
            // The message carries no data; it only signals that post has returned.
            mHandler.sendEmptyMessage(0);
        }});
        thread.start();
	
	}
}
