/*
 * Deletes one of the user's profile pictures on the server as soon as the object is constructed.
 * The constructor stores the activity, callback and picture number, then reads the current user
 * from the local user table. It then starts a worker thread that posts the user's email and the
 * picture number. When the post returns, a Handler dismisses the loading dialog. On success it
 * sends a JSON object with act=reload to the callback; otherwise it shows the server's message.
 */
package activity.profile.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.etc.lib_dialog;
import lib.http.json.lib_http_json_api_user_modify_pic_del;
import lib.item.item_user;
import lib.loading.lib_loading;

import org.json.JSONObject;

public class lib_pic_del {

	private Activity activity = null;
	
	private Callback_Method callback = null;
	
	/**
	 * Passed unchanged to the server as the picture to delete.
	 */
	private String pic_num = "";
	
	private item_user user_info = null;
	
	//=============================================================================================
	// 초기 셋팅
	public lib_pic_del(Activity mactivity, Callback_Method mcallback, String mpic_num) {
		
		try {
			
			activity = mactivity;
			callback = mcallback;
			pic_num = mpic_num;
			
			// The user must be loaded before the thread starts, because run() reads
			// user_info.email.
			init();
			
		} catch (Exception e) {
			
		} catch (Throwable e) {
			
		}
	}
	
	//=============================================================================================

	private void init() throws Exception, Throwable {
		
		f_get_user_info();
		
		init_thread();
	}
	
	private void f_get_user_info() throws Exception, Throwable {
		
		user_info = new db_user(activity).f_select_item();
	}
	
	
	//=============================================================================================
	// 사진 삭제 요청
	@SuppressLint("HandlerLeak")
	private void init_thread() throws Exception, Throwable {
		
		// Shown before the request starts and dismissed only inside handleMessage, so it stays up
		// for the whole round trip.
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		
		final lib_http_json_api_user_modify_pic_del lib_http = new lib_http_json_api_user_modify_pic_del();
		
		// A Handler built with no Looper argument binds to the creating thread's looper.
		// handleMessage therefore runs on that thread, not the worker, so it may dismiss the
		// dialog and show dialogs.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				try {
					
					progressDialog.dismiss();
					
					// Only the exact string "Y" counts as success; any other flag shows
					// return_message instead.
					if ( lib_http.return_flag.equals("Y") == true ) {
						
						JSONObject jsonObject = new JSONObject();
						// The callback gets no picture data, only the request to reload.
						jsonObject.put("act", "reload");				// 재로딩 요청
						callback.messageReceived(jsonObject);
						
					} else {
						
						new lib_dialog().f_dialog_msg(activity, lib_http.return_message);
					}
					
				} catch (Exception e) {
					
				} catch (Throwable e) {
					
				}
			}
		};
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				lib_http.post(user_info.email, pic_num);
				
				// Sent after post returns, so the handler reads return_flag only once the request
				// has finished.
				mHandler.sendEmptyMessage(0);
			}
		});
		
		thread.start();
	}
}
