/*
 * Checks in the background for pending chat requests and opens the receive popup with the fetched
 * list when any exist and the chat request pop-up setting is Y, which is the default when the
 * setting is unset. The constructor starts the work at once: a worker thread loads the signed-in
 * user and posts the fetch, and then a handler on the main thread reads the result and launches
 * the activity.
 */
package activity.chatting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import lib.db.db_user;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_chat_list_popup;
import lib.item.item_user;

public class lib_popup_chat_request_check {

	private Activity activity;

	public lib_popup_chat_request_check(Activity activity){
		this.activity = activity;
		try{
			init();
		}catch(Exception e){}catch(Throwable e){}
	}

	private void init() throws Exception, Throwable {
		init_thread();
	}

	@SuppressLint("HandlerLeak")
	private void init_thread() throws Exception, Throwable {
		final lib_http_json_api_chat_list_popup lib_http = new lib_http_json_api_chat_list_popup();
		@SuppressWarnings("HandlerLeak") final Handler mHandler = new Handler() { @Override public void handleMessage(Message msg) { try{
			// The setting is read when the reply arrives, not when the check starts.
			if(new lib_sharePreferences().getAppPreferences_str(activity, lib_sharePreferences.key_setting_chat_request_pop_up,"Y").equals("Y")){
				if(lib_http.arItem.size()>0){
					Intent intent = new Intent(activity, Activity_Popup_Chatting_Receive.class);
					intent.putParcelableArrayListExtra("arItem", lib_http.arItem);
					activity.startActivity(intent);
				}
			}
		}catch(Exception e){}catch(Throwable e){}}};
		Thread thread = new Thread(new Runnable(){@Override public void run(){
			try{
				item_user user_info = new db_user(activity).f_select_item();
				// If loading the user or the request throws, the error is dropped and the handler
				// still runs with whatever list the request object holds.
				lib_http.post(user_info.email);
			}catch(Exception e){}catch(Throwable e){}
			mHandler.sendEmptyMessage(0);
		}});thread.start();
	}

}
