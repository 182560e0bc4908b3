/*
 * Handles one incoming chat message, given either as an Intent or as a JSON string copied into the
 * same extras. It decides whether to update a pending local copy, store the message, broadcast to
 * the chat room screen, refresh the lists, or post a notification. When random_message_idx matches
 * exactly one local row, that row is overwritten and an update broadcast is sent. Otherwise a
 * message whose message_idx is already stored is ignored. A new message is stored, and the rest
 * depends on whether the app is on top and on the saved chat room state. Notifications are raised
 * only for text messages.
 */
package activity.chatting.talk;

import android.content.Context;
import android.content.Intent;

import lib.db.db_talk_message;
import lib.etc.lib_App_State;
import lib.etc.lib_sharePreferences;
import lib.gcm.notification.lib_notification_talk;
import lib.item.item_talk;
import lib.util.lib_util;

import org.json.JSONObject;

public class lib_talk_receive_message {
	private Context context = null;
	private Intent	intent_server = null;
	
	
	/*
	 *  1. 메세지의 고유 번호를 이용할수 있음
	 *  2. 백그라운드 인지, 무슨 탭인지 항상 생각할것
	 */
	public lib_talk_receive_message (Context context, Intent intent) {
		
		try {
			this.context = context;
			this.intent_server = intent;
			
			init();
		} catch (Exception e) {
		} catch (Throwable e) {
		}
	}
	
	
	
	/*
	 *  Server 
	 */
	public lib_talk_receive_message (Context context, String json_msg) {
		
		try {
			this.context = context;
			
			// getString throws JSONException when any key is missing, random_message_idx included.
			// The constructor's catch then drops the whole message without storing or broadcasting
			// anything.
			JSONObject object = new JSONObject(json_msg);
			
			intent_server = new Intent();
			intent_server.putExtra("act", 				object.getString("act"));
			intent_server.putExtra("msg_type", 			object.getString("msg_type"));
			intent_server.putExtra("room_idx", 			object.getString("room_idx"));
			intent_server.putExtra("from_email", 		object.getString("from_email"));
			intent_server.putExtra("name", 				object.getString("name"));
			intent_server.putExtra("message_idx", 		object.getString("message_idx"));
			intent_server.putExtra("message", 			object.getString("message"));
			intent_server.putExtra("regdt", 			object.getString("regdt"));
			
			intent_server.putExtra("random_message_idx", object.getString("random_message_idx"));
			
			init();
		} catch (Exception e) {
		} catch (Throwable e) {
		}
	}
	
	
	
	private void init () throws Exception, Throwable {
		f_check();
	}
	
	
	
	
	/*
	 *  0. 실수로 두번 받는 경우는 막아주세요 
	 *  ~~> 수신 메세지의 random_message_idx 가 있는지 확인하고 있으면 덮어씀
	 *  
	 *  1. 백그라운드 인지, 무슨 탭인지 항상 생각할것
	 */
	private void f_check () throws Exception, Throwable {
		

		// When false, the background branch below stores the message unread and notifies.
		boolean flag_app_running		= new lib_App_State().isTopApp(context);
		
		
		
		// 1-1. 현재 이 루프가 작업 중인 서버 고유 번호

		String message_idx = intent_server.getStringExtra("message_idx");
				
		
		
		/* 
		 * 2. 랜덤 고유번호 있는지 체크
		 * 채팅방에 들어왔다면
		 * 채팅창 구성 - 채팅 리스트 갱신, 채팅방 갱신
		 */
		String random_message_idx = intent_server.getStringExtra("random_message_idx");
		
		// Requires exactly one local row with the random id. That row is rewritten with the
		// server's fields and marked read.
		if( random_message_idx != null && !random_message_idx.equals("") && new db_talk_message(context).f_check_message_idx(random_message_idx) == 1 ){
			
			item_talk item = f_make_message_item("Y");
			new db_talk_message(context).f_update_message(item, random_message_idx);
			
			// The broadcast carries the new item and the random id, so the receiver can locate the
			// entry to replace.
			f_sendBroadcast_talk_deetail_update(f_make_message_item("Y"), random_message_idx);
			
			
		} else{
									
			// 2-2. 로컬 DB 고유번호 확인 - 중복입력 방지
			int message_idx_cnt = new db_talk_message(context).f_check_message_idx(message_idx);
			

			
			// With any nonzero count nothing happens: no insert, broadcast or notification.
			if( message_idx_cnt == 0 ){
				
				// 2-3. 백그라운드 -> DB 갱신 O , 노티피케이션 추가	
				if(!flag_app_running){
					f_insert_message_db(f_make_message_item("N")); 
					f_notification();
				} else {
					/*
					App 실행		 : O   
					at_talk_detail 상태 : P 또는 현재 열린 채팅방의 room_idx
					 */
					String flag_talk_detail_activity_running = new lib_sharePreferences().getAppPreferences_str(context, lib_sharePreferences.key_talk_detail_activity_running, "N");
					
					// With "P", the message is stored unread, sent as an add broadcast and
					// notified.
					if( flag_talk_detail_activity_running.equals("P")){
						f_insert_message_db(f_make_message_item("N")); 
						f_sendBroadcast_talk_deetail_add(f_make_message_item("N"));
						f_notification();
					} else{
						// If room_idx is null this throws, and the constructor's catch ends the
						// handling. On a match the message is stored as read and no notification
						// is raised.
						if( intent_server.getStringExtra("room_idx").equals(flag_talk_detail_activity_running) ){
							// 2-5. 방 같은거 -> 채팅내역 O , DB 갱신 O
							
							f_insert_message_db(f_make_message_item("Y")); 
							f_sendBroadcast_talk_deetail_add(f_make_message_item("Y"));
							
						} else{
							// 2-6. 방 다른거 -> DB 갱신 O , 방 리스트 갱신 , 노티피케이션 추가
							f_insert_message_db(f_make_message_item("N")); 
							// Other room: stored unread, add broadcast, list and side menu
							// refreshed, and a notification raised.
							f_sendBroadcast_talk_deetail_add(f_make_message_item("N"));
							
							f_sendBroadcast_chatting_list();
							f_sendBroadcast_side_menu();
							
							f_notification();
						}
					}
				}
			}
		}
	}
	
	
	
	
	// 노티피케이션 보내기
	private void f_notification () throws Exception, Throwable{
		// Only text messages notify; other types are stored without a notification. A null
		// msg_type throws here.
		if(intent_server.getStringExtra("msg_type").equals(lib_util.msg_type_text)){
			new lib_notification_talk(context, intent_server);
		}
	}
	
	
	
	
	private item_talk f_make_message_item (String read_flag) throws Exception, Throwable {

		String msg_type = intent_server.getStringExtra("msg_type");
		String message_idx = intent_server.getStringExtra("message_idx");

		String room_idx = intent_server.getStringExtra("room_idx");
		String from_email = intent_server.getStringExtra("from_email");
		String message = intent_server.getStringExtra("message");
		String regdt = intent_server.getStringExtra("regdt");
		
		
		// Every item built here gets send_flag "Y"; only read_flag differs between callers.
		String send_flag = "Y";
		// Y : 상대방, N: 내가
		
		item_talk item = new item_talk(msg_type, 
									   message_idx, 
										 
									   room_idx, 
									   from_email, 
									   message, 
									   
									   regdt, 
									   read_flag, // 읽음 확인
									   send_flag);
		
		return item;
	}



	
	/*
	 *  본 DB 입력
	 */
	private void f_insert_message_db (item_talk item) throws Exception, Throwable {
		
		new db_talk_message(context).f_insert_message(item);
	}
	
	

	
	/*
	 *  채팅방에 메세지 추가
	 */
	private void f_sendBroadcast_talk_deetail_add (item_talk item) throws Exception, Throwable {
		Intent	intent = new Intent();
		intent.setPackage(context.getPackageName());
		
		
		intent.setAction(lib_util.RECEIVER_FLAG_TALK_DETAIL);	
		
		intent.putExtra("item", item);
		intent.putExtra("act", "add");
		
		context.sendBroadcast(intent);
	}
	
	
	
	/*
	 *  채팅방 메세지 갱신
	 */
	private void f_sendBroadcast_talk_deetail_update (item_talk item, String random_message_idx) throws Exception, Throwable {
		Intent	intent = new Intent();
		intent.setPackage(context.getPackageName());
	
	
		intent.setAction(lib_util.RECEIVER_FLAG_TALK_DETAIL);	
		
		intent.putExtra("item", item);
		intent.putExtra("act", "update");
		intent.putExtra("random_message_idx", random_message_idx);
		
		context.sendBroadcast(intent);
	}
	
	
	
	/*
	 *  채팅방 리스트 새로고침
	 */
	private void f_sendBroadcast_chatting_list () throws Exception, Throwable {
		Intent	intent = new Intent();
		intent.setPackage(context.getPackageName());
	
	
		intent.setAction(lib_util.RECEIVER_FLAG_Chatting_List);	
		intent.putExtra("act", 		"reload_db");
		intent.putExtra("type", 	"ing");
		
		// The room index is copied from the incoming message's extras.
		intent.putExtra("room_idx", intent_server.getStringExtra("room_idx"));
		
		context.sendBroadcast(intent);
	}
		
	
	
	/*
	 *  좌측 메뉴 새로고침
	 */
	private void f_sendBroadcast_side_menu () throws Exception, Throwable {
		Intent	intent = new Intent();
		intent.setPackage(context.getPackageName());
		
		intent.setAction(lib_util.RECEIVER_FLAG_SIDE_MENU);
		intent.putExtra("act", "talk_check");
		
		context.sendBroadcast(intent);
	}

}
