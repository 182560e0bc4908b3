/*
 * Stand-in for the push service (Google Cloud Messaging, GCM) as the device side of it meets the
 * app. Not that service: a plain stand-in that talks to no server.
 *
 * register hands the app a registration id as the service would, through a REGISTRATION broadcast
 * to the app's receiver lib.gcm.init.GCMReceiver; deliver hands it a push message, through a
 * RECEIVE broadcast whose extras are the message's data. The id is made up once per app install
 * on a device and kept by the stand-in.
 */
package push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class Push_Service {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";

	private static final String RECEIVER = "lib.gcm.init.GCMReceiver";
	private static final String PREFS = "push_service";

	/** Registers the app: its receiver gets the registration id in a REGISTRATION broadcast. */
	public static void register(Context context) {
		Intent intent = f_intent(context, ACTION_REGISTRATION);
		intent.putExtra(EXTRA_REGISTRATION_ID, registration_id(context));
		context.sendOrderedBroadcast(intent, null);
	}

	/** Delivers a push message: its receiver gets the extras in a RECEIVE broadcast. */
	public static void deliver(Context context, Bundle extras) {
		Intent intent = f_intent(context, ACTION_RECEIVE);
		intent.putExtras(extras);
		context.sendOrderedBroadcast(intent, null);
	}

	/** The id this app is registered under on this device, made on first use. */
	public static synchronized String registration_id(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = pref.getString(EXTRA_REGISTRATION_ID, null);
		if (id == null) {
			// Real GCM registration ids are issued by Google's servers; this stub makes one from a
			// random UUID with its dashes removed and keeps it in the app's own preferences.
			id = UUID.randomUUID().toString().replace("-", "");
			pref.edit().putString(EXTRA_REGISTRATION_ID, id).commit();
		}
		return id;
	}

	private static Intent f_intent(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setClassName(context.getPackageName(), RECEIVER);
		intent.addCategory(context.getPackageName());
		return intent;
	}
}
