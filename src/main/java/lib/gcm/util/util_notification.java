/*
 * Holds the notification ids shared across the app and wraps NotificationManager to cancel all
 * notifications or one.
 */
package lib.gcm.util;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Ids of the app's status-bar notifications, and their removal.
 */
public class util_notification {

	// Chat messages, tagged by room_idx.
	public static final Integer NOTIFICATION_ID_TALK = 1;
	// Chat requests, accepts and notices share one id, so the newest replaces the last.
	public static final Integer NOTIFICATION_ID_ETC = 2;

	public static void f_notification_remove_all(Context context) {
		NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// This also removes notifications posted under any other id or tag.
		notificationmanager.cancelAll();
	}

	public static void f_notification_remove(Context context, String tag, int id) {
		NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Matches only a notification posted with this same tag and id; for example, the talk
		// notification of room 15 needs tag "15" with NOTIFICATION_ID_TALK.
		notificationmanager.cancel(tag, id);
	}
}
