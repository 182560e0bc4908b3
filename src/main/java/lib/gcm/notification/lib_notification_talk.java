/*
 * Builds the notification for a chat message. The title is the "name" extra and the text is the
 * "message" extra. The ticker reads "name : message", and the badge number is the total of unread
 * messages from db_talk_message. Sound and a vibration pattern are added only when the
 * message-push preference is on. After existing notifications are cleared, the notification is
 * posted with the room index as tag and NOTIFICATION_ID_TALK as id. Tapping it opens
 * Activity_Gcm_Notification with the push's extras.
 */
package lib.gcm.notification;

import activity.gcm.notification.Activity_Gcm_Notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.jalvetix.bringchat.R;

import lib.db.db_talk_message;
import lib.etc.lib_sharePreferences;
import lib.gcm.util.util_notification;

public class lib_notification_talk{

			
			
		public lib_notification_talk(Context c, Intent intent){
					try {
							f_add_notification_statusbar(c, intent);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Throwable th) {
						th.printStackTrace();
					}
		}

	
		private void f_add_notification_statusbar(Context c, Intent intent) throws Exception, Throwable{
					// This inner catch swallows every Exception without logging, so the
					// constructor's handlers see only Throwables that are not Exceptions.
					try{
								String name 			= intent.getStringExtra("name");
								String message 		= intent.getStringExtra("message");
									
								NotificationManager notificationmanager;
								notificationmanager	= (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
						
								// Intent
								// Activity_Gcm_Notification.class
								Intent intent_start = new Intent(c, Activity_Gcm_Notification.class);
								intent_start.putExtras(intent);
								// Request code 0 and the same target mean all calls share one
								// PendingIntent. Extras are not part of intent matching; the update
								// flag puts this push's extras in it. The launch flag belongs to
								// the intent.
								PendingIntent intent_pending = PendingIntent.getActivity(c, 0, intent_start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);
						
								
								Notification notification = new Notification();
								notification.icon					= R.drawable.ic_launcher;
								// For example, name "A" and message "hi" give the ticker "A : hi".
								// A missing extra shows as "null".
								notification.tickerText 			= name + " : " + message;
								notification.when             		= System.currentTimeMillis();
								// Yellow sets chat messages apart from the green light used by the
								// other push notifications.
								notification.ledARGB				= Color.YELLOW;
								notification.ledOnMS				= 300;
								notification.ledOffMS				= 2000; 
								notification.flags					|= Notification.FLAG_SHOW_LIGHTS; 
								db_talk_message db_message 	        = new db_talk_message(c);
								// Counts unread messages across all rooms, not just the room of
								// this push.
								notification.number					= db_message.f_select_message_not_read_count_all();		//읽지 않은 총 메시지 수
								
								
								//--------------------
								// 환결설정 알림 여부
								//--------------------
								lib_sharePreferences pf = new lib_sharePreferences();
								// Defaults to true, so sound and vibration are on until the user
								// turns the preference off.
								boolean flag_push	= pf.getAppPreferences_boolean(c, lib_sharePreferences.key_msg_push_yn, true);
								if(flag_push){
										// Timings in milliseconds: wait 200, vibrate 200, pause
										// 200, vibrate 200. Default vibration is not added, so
										// this pattern is the only one used.
										notification.vibrate 				= new long[]{ 200, 200, 200, 200};
										notification.defaults				|= Notification.DEFAULT_SOUND;	//sound
								}
								
								
								// Clearing first means that, despite the per-room tag, a new
								// message replaces other rooms' notifications that the helper
								// removes.
								util_notification.f_notification_remove_all(c);
								notification.extras.putCharSequence(Notification.EXTRA_TITLE, name);
								notification.extras.putCharSequence(Notification.EXTRA_TEXT, message);
								notification.contentIntent = intent_pending;
								// The tag and id together identify the notification, so a later
								// message for the same room_idx updates this one in place.
								notificationmanager.notify(intent.getStringExtra("room_idx"), util_notification.NOTIFICATION_ID_TALK, notification);
					}catch(Exception e){}
			}	
			
		

}
