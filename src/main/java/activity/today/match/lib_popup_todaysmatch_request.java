/*
 * Shows a full-screen popup in which the user writes a message and submits a match request.
 * Constructing the object shows the dialog at once, reads the current user from the local database
 * and wires the send and cancel buttons. Send hides the keyboard, rejects an empty message, and
 * otherwise posts the user's email and message on a worker thread, then a Handler on the UI thread
 * reports the result. On success the popup closes, and closing the completion alert sends a
 * "reload" broadcast, which Activity_Today_Match_New listens for to refresh its list.
 */
package activity.today.match;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalvetix.bringchat.R;

import lib.db.db_user;
import lib.etc.lib_dialog;
import lib.etc.lib_edittext;
import lib.http.json.lib_http_json_api_leftmenu;
import lib.http.json.lib_http_json_api_todaysmatch_set;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.util.lib_util;

public class lib_popup_todaysmatch_request {

    private Activity activity =null;  

    
    
    private EditText edittext_message = null;
    
    // - Popup __//    
    private View      ContentView  = null; 
    private Dialog    mDialog      = null;
    
    private item_user user_info = null;
    
    public lib_popup_todaysmatch_request(Activity activity) 
    {
        this.activity = activity;
        // Any failure during setup is swallowed, so the caller gets an object even if the popup
        // could not be built.
        try {  init();   } catch (Exception e) { } catch (Throwable e) { }
    }
 
    private void init() throws Exception, Throwable
    {
 
        init_popup();     
        
        f_get_user_info();
          
        init_text();
         
        btn_send();
        btn_cancel();			        
    } 
    
     
    private void init_popup()  throws Exception, Throwable
    {        
        ContentView = View.inflate(activity, R.layout.activity_popup_todaysmatch_request, null);

        mDialog = new Dialog(activity);
	    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   	    	    
	    // Touching outside does not close the popup; only the cancel button, back or a finished
	    // request does.
	    mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(ContentView);
	 
	    // A transparent, full-screen window lets the layout draw its own frame and dimmed area.
	    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
	    mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);  
	   
	    // Pans the window so the message field stays visible when the keyboard opens.
	    mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);     
	    mDialog.show();  
	    
    }
    
    private void f_get_user_info() throws Exception, Throwable
    {
    	db_user db = new db_user(activity);
    	// Read once when the popup opens; its email is sent with the request.
    	user_info = db.f_select_item();
    }
    
    private void init_text() throws Exception, Throwable
    {    
        edittext_message = (EditText) ContentView.findViewById(R.id.edittext_message);
    }
   
        
    private void btn_send()  throws Exception, Throwable
    {
        Button btn = (Button) ContentView.findViewById(R.id.btn_send); 
        btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				try {
					f_check();
				} catch (Exception e)
				{
					e.printStackTrace();
				} catch (Throwable e)
				{
					e.printStackTrace();
				}
				
			}
		});
    }
    
    private void btn_cancel()  throws Exception, Throwable
    {
        Button btn = (Button) ContentView.findViewById(R.id.btn_cancel); 
        btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				mDialog.dismiss();
				
				
			}
		});
    }
    
    private void f_check() throws Exception, Throwable
    {
     
		
		lib_edittext lib_edittext = new lib_edittext();
		lib_edittext.f_hide_keyboard(activity, edittext_message);				
	
		// Only an exactly empty text is rejected; a message of spaces passes and is sent.
		if(edittext_message.getText().toString().equals(""))
		{
			lib_dialog lib_dialog = new lib_dialog();
			lib_dialog.f_dialog_msg(activity, R.string.Chat_01);
		}
		
		else
		{
			init_thread_reg();
		}
	}
    
    
    // - Thread Reg - //
 	@SuppressLint("HandlerLeak")
 	private void init_thread_reg() throws Exception, Throwable
 	{
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		
		// Read on the UI thread before the worker starts, since the worker must not touch the
		// view.
		final String message = edittext_message.getText().toString();

		final lib_http_json_api_todaysmatch_set lib_http = new lib_http_json_api_todaysmatch_set();
		
		Handler mHandler = new Handler() {

 			public void handleMessage(Message msg)
 			{
 				try
 				{
 					progressDialog.dismiss();

 					// "Y" means success; any other value shows the server's return_message, and
 					// its OK button closes the popup.
 					if (lib_http.return_flag.equals("Y"))
 					{
 					    mDialog.dismiss();
 					    
 						new AlertDialog.Builder(activity)
 						.setMessage(R.string.reg_complete )
 						.setOnCancelListener(new DialogInterface.OnCancelListener() {
   		        			@Override
   		        			public void onCancel(DialogInterface dialog)
   		        			{
   		        				try {
									f_sendBroadcast();
								} catch (Exception e) {
									e.printStackTrace();
								} catch (Throwable e) {
									e.printStackTrace();
								}
   		    	            }
   		        		})
 						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
 							public void onClick(DialogInterface dialog, int which) {

 								try { 
									f_sendBroadcast();
								} catch (Exception e) {
									e.printStackTrace();
								} catch (Throwable e) {
									e.printStackTrace();
								}
 							}
 						}).show();
 					} else {						
 						new AlertDialog.Builder(activity)
 						.setMessage(lib_http.return_message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
 							public void onClick(DialogInterface dialog, int which) {
 								
 								mDialog.dismiss();

 							}
 						}).show();
 					}
 				} catch (Exception e) {
 				} catch (Throwable e) {
 				}
 			}
 		};
 		Thread thread = new Thread(new Runnable() {
 			public void run() {
 				
 				// Both calls run on the worker thread before the Handler is told; the leftmenu
 				// object is constructed with the activity and not kept.
 				lib_http.post(user_info.email ,message);
 				
 				new lib_http_json_api_leftmenu(activity);
 				
 				mHandler.sendEmptyMessage(0);
 			}
 		});

 		thread.start();

 	}
 	
 	private void f_sendBroadcast() throws Exception, Throwable
 	{
 		Intent intent = new Intent();
 		// Uses the action and "reload" value that the receiver in Activity_Today_Match_New checks
 		// before calling init_thread.
 		intent.setAction(lib_util.RECEIVER_FLAG_TODAYSMATCH);
 		intent.putExtra("act", "reload");
	    activity.sendBroadcast(intent);
		
 	} 
}
