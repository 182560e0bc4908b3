/*
 * Builds the notification for an accepted chat request. The text is the "name" extra, a space, and
 * the push_acc string, so a name "A" gives "A " followed by that string. A missing name becomes
 * "null". The ticker and title are the app name. Tapping the notification opens
 * Activity_Gcm_Notification with the push's extras. Existing notifications are cleared first, then
 * this one is posted under NOTIFICATION_ID_ETC with a green light, the default sound and the
 * default vibration. Errors are swallowed silently in the constructor.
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

import lib.gcm.util.util_notification;

public class lib_notification_chat_acc{

			
			
		public lib_notification_chat_acc(Context c, Intent intent){
					try {
							f_add_notification_statusbar(c, intent);
					} catch (Exception e) {
					} catch (Throwable th) {
					}
		}
		
		
	
		private void f_add_notification_statusbar(Context c, Intent intent) throws Exception, Throwable{
					String noti_title 			= c.getResources().getString(R.string.app_name);
					String noti_message 		= intent.getStringExtra("name") + " " + c.getResources().getString(R.string.push_acc);
								
					
					NotificationManager notificationmanager;
					notificationmanager	= (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
			
					// Intent
					// Activity_Gcm_Notification.class
					Intent intent_start = new Intent(c, Activity_Gcm_Notification.class);
					// Passes the whole push along, so the opened activity sees the same "name" and
					// any other keys.
					intent_start.putExtras(intent);
					// Request code 0 and the same target mean all calls share one PendingIntent.
					// Extras are not part of intent matching; the update flag puts this push's
					// extras in it. The launch flag belongs to the intent.
					PendingIntent intent_pending = PendingIntent.getActivity(c, 0, intent_start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);
			
		

					Notification notification = new Notification();
					notification.icon					= R.drawable.ic_launcher;
					// The ticker shows only the app name; the sender's name appears in the
					// expanded text.
					notification.tickerText 			= noti_title;
					notification.when             		= System.currentTimeMillis();
					notification.ledARGB				= Color.GREEN;
					notification.ledOnMS				= 300;
					notification.ledOffMS				= 2000; 
					notification.flags					|= Notification.FLAG_SHOW_LIGHTS; 
					notification.defaults				|= Notification.DEFAULT_SOUND;	//sound
					notification.defaults				|= Notification.DEFAULT_VIBRATE;  //진동
		
					
					// Clearing first means a new push replaces the previous one instead of
					// stacking beside it.
					util_notification.f_notification_remove_all(c);
					notification.extras.putCharSequence(Notification.EXTRA_TITLE, noti_title);
					notification.extras.putCharSequence(Notification.EXTRA_TEXT, noti_message);
					notification.contentIntent = intent_pending;
					// Shares its id with lib_notification and lib_notification_chat_req, so each
					// of them replaces the others' untagged notification.
					notificationmanager.notify(util_notification.NOTIFICATION_ID_ETC, notification);
					
					
			}	
		
		

}
