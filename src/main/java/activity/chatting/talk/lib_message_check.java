/*
 * Fetches chat messages from the server for the locally stored user and saves any that are not yet
 * in the local message table. It then asks the chat list and the side menu to refresh. The
 * constructor loads the user row and starts a worker thread. That thread posts the user's email,
 * walks the list the request object filled, and inserts each item whose message_idx is not stored
 * yet. Afterwards it signals a Handler, which sends two broadcasts limited to this app's package.
 * Every exception is swallowed, and the refresh signal is sent whether or not the fetch succeeded.
 */
package activity.chatting.talk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import lib.db.db_talk_message;
import lib.db.db_user;
import lib.http.json.lib_http_json_api_chat_check_message;
import lib.item.item_talk;
import lib.item.item_user;
import lib.util.lib_util;

/**
 *  채팅방 단체 갱신 API 작업
*/

public class lib_message_check {
	
///////////////////////////////////////////////////////////////////////////////////////////////
	
//  초기화 부분
	
///////////////////////////////////////////////////////////////////////////////////////////////
	
	private Activity activity = null;
	private ArrayList<item_talk>  arItem = new ArrayList<item_talk>();
	
	private item_user user_info = null;
	
	
	public lib_message_check (Activity activity) {

		this.activity = activity;
		
		try {
			init();
		} catch (Exception e) {
		} catch (Throwable e) {
		}
	}
	

	private void init () throws Exception, Throwable {
		f_get_user_info();
		
		init_thread();
	}


	

///////////////////////////////////////////////////////////////////////////////////////////////

//로컬 DB 가져오기

///////////////////////////////////////////////////////////////////////////////////////////////


	private void f_get_user_info () throws Exception, Throwable {
		// user_info is read later by the worker thread. If it is null, the post line throws inside
		// that thread's try, and the refresh broadcasts still go out.
		user_info = new db_user(activity).f_select_item();
	}
	

	

///////////////////////////////////////////////////////////////////////////////////////////////

//쓰레드 -> 채팅방 업데이트 관련

///////////////////////////////////////////////////////////////////////////////////////////////


	@SuppressLint("HandlerLeak")
	private void init_thread () throws Exception, Throwable {
		
		// Final, so the worker's run method can use it; post fills arItem on this same object.
		final lib_http_json_api_chat_check_message  lib_http = new lib_http_json_api_chat_check_message();
		
		
		/******** 결과 받기 부분 Handler *********/
		Handler mHandler = new Handler() {

			// A Handler built with no arguments uses the looper of the thread that created it, so
			// the broadcasts go out from the constructor's thread, not from the worker.
			public void handleMessage(Message msg) {
				try {

					f_sendBroadcast_chatting_list();
					
					f_sendBroadcast_side_menu();
					
				} catch (Exception e) {
				} catch (Throwable e) {

				}

			}

		};
		/******** 결과 받기 부분 Handler *********/
		
		
		/*** 출력 부분***/
		Thread thread = new Thread (new Runnable() {

			@Override
			public void run() {
				try {
					
					// 출력 부분
					
					lib_http.post(user_info.email);	// 이메일 주소 입력
					// Replaces this object's list with the one post filled, which the loop below
					// then walks.
					arItem = lib_http.arItem;	
					
					for(item_talk item : arItem){
						
						//고유번호 중복체크
						int message_idx_cnt = new db_talk_message(activity).f_check_message_idx(item.message_idx);
						
						// A count of 0 means the message is not stored yet. Any other count is
						// skipped, so fetching the same messages again adds no duplicate rows.
						if( message_idx_cnt == 0 ){
							// DB 입력
							new db_talk_message(activity).f_insert_message(item);
						}
					}
					
				} catch (Exception e) {
				} catch (Throwable e) {
				}


				// This sits outside the try, so the refresh is requested even when the request or
				// an insert failed.
				mHandler.sendEmptyMessage(0);
			}
		});

		thread.start();
		/*** 출력 부분***/

	}
	

	
	
	
	
	

///////////////////////////////////////////////////////////////////////////////////////////////

//과거 인텐트

///////////////////////////////////////////////////////////////////////////////////////////////
	
    /*
     *  Intent<채팅방 리스트 새로고침> 
     */
	private void f_sendBroadcast_chatting_list () throws Exception, Throwable {
		Intent	intent = new Intent();
		// Restricting the intent to this package keeps other apps from receiving it.
		intent.setPackage(activity.getPackageName());
	
	
		intent.setAction(lib_util.RECEIVER_FLAG_Chatting_List);	
		intent.putExtra("act", 		"reload_db");
		intent.putExtra("type", 	"ing");
		
		intent.putExtra("room_idx", intent.getStringExtra("room_idx"));
		
		activity.sendBroadcast(intent);
	}
	
	
    /*
     *  Intent<좌측 메뉴 새로고침> 
     */
	private void f_sendBroadcast_side_menu () throws Exception, Throwable {
		Intent	intent = new Intent();
		intent.setPackage(activity.getPackageName());
		
		intent.setAction(lib_util.RECEIVER_FLAG_SIDE_MENU);
		intent.putExtra("act", "talk_check");
		
		activity.sendBroadcast(intent);
	}
	
}
