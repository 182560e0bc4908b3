/*
 * Receives push intents forwarded by runIntentInService and routes them. A registration result is
 * saved in preferences. A received message is dispatched on its act extra to chat storage, a popup
 * or one of the notification classes, each gated by its own push switch. Each start is handled in
 * one pass, after which the service stops itself for that start id.
 */
package lib.gcm.init;

import activity.chatting.Activity_Popup_Chatting_Accept;
import activity.chatting.talk.lib_talk_receive_message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import lib.etc.lib_App_State;
import lib.etc.lib_sharePreferences;
import lib.gcm.notification.lib_notification;
import lib.gcm.notification.lib_notification_chat_acc;
import lib.gcm.notification.lib_notification_chat_req;
import lib.util.lib_util;

/**
 * Handles what GCMReceiver gets from the push service: a registration id is stored under
 * GCM_KEY, a push message is handed on by its "act" extra. The work runs in onStartCommand, on
 * the main thread, where the classes it calls may create Handlers.
 */
public class GCMIntentService extends Service {

	private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/**
	 * Starts this service with a copy of the receiver's intent.
	 */
	public static void runIntentInService(Context context, Intent intent) {
		// Copying keeps the action and extras, and setClass then points the copy at this service
		// instead of the receiver.
		Intent service = new Intent(intent);
		service.setClass(context, GCMIntentService.class);
		context.startService(service);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only: binding is not supported.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent != null) f_handle(intent);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// stopSelf(startId) stops the service only if no later start has arrived, so overlapping
		// pushes are each handled.
		stopSelf(startId);
		// If the process is killed, the system does not restart the service to deliver this intent
		// again.
		return START_NOT_STICKY;
	}

	private void f_handle(Intent intent) throws Exception, Throwable {
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String registration_id = intent.getStringExtra("registration_id");
			// A registration result without registration_id leaves the stored key unchanged.
			if (registration_id != null) {
				new lib_sharePreferences().setAppPreferences_str(this, lib_sharePreferences.GCM_KEY, registration_id);
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			f_receive(intent);
		}
	}

	/**
	 * C1: lib_talk_receive_message stores the message and raises the talk notification, which
	 * reads key_msg_push_yn itself. The other kinds are dropped when their push switch is off.
	 */
	private void f_receive(Intent intent) throws Exception, Throwable {
		String act = intent.getStringExtra("act");
		lib_sharePreferences pf = new lib_sharePreferences();

		// An act that matches none of the branches is ignored.
		if (lib_util.act_chat.equals(act)) {
			new lib_talk_receive_message(this, intent);
		} else if (lib_util.act_chatting_request.equals(act)) {
			// The switch defaults to true, so a member who never changed it gets the push.
			if (pf.getAppPreferences_boolean(this, lib_sharePreferences.key_req_push_yn, true)) {
				new lib_notification_chat_req(this, intent);
			}
		} else if (lib_util.act_chatting_accept.equals(act)) {
			if (pf.getAppPreferences_boolean(this, lib_sharePreferences.key_accept_push_yn, true)) {
				// On top: a popup in the app instead of a notification.
				if (new lib_App_State().isTopApp(this)) {
					Intent popup = new Intent(this, Activity_Popup_Chatting_Accept.class);
					// putExtras copies every extra of the push to the popup.
					popup.putExtras(intent);
					// Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK.
					popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(popup);
				} else {
					new lib_notification_chat_acc(this, intent);
				}
			}
		} else if (lib_util.act_app.equals(act) || lib_util.act_url.equals(act)) {
			if (pf.getAppPreferences_boolean(this, lib_sharePreferences.key_noti_push_yn, true)) {
				new lib_notification(this, intent);
			}
		}
	}
}
