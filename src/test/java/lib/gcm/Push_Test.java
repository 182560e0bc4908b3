/*
 * Feeds push bundles to Push_Service.deliver and checks the notifications recorded by the
 * NotificationManager shadow, together with the activities they start. The "act" value picks the
 * handling: c_req, c_acc, C1, app or url. Switches come from shared preferences: key_req_push_yn
 * turns request notifications off, and key_app_running decides whether a notice tap starts the app
 * from the splash. push() runs the app for 200 ms after delivery so that any asynchronous work has
 * finished.
 */
package lib.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.chatting.Activity_Popup_Chatting_Accept;
import activity.chatting.talk.Activity_Chatting_Talk;
import activity.gcm.notification.Activity_Gcm_Notification;
import activity.splash.Activity_Splash;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import host.App_Host;

import java.util.Collections;
import java.util.List;

import lib.etc.lib_sharePreferences;
import lib.socket.lib_socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import push.Push_Service;
import support.Members;

@RunWith(RobolectricTestRunner.class)
public class Push_Test {

	private static final String ANN = "ann@example.com";
	private Application app;

	@Before
	public void boot() throws Exception {
		App_Host.boot();
		Members.sign_up_here(ANN, "ann", "1990-01-01", "F", "1");
		Members.keep_on_phone(ANN);
		app = RuntimeEnvironment.getApplication();
	}

	private void push(String... pairs) {
		Bundle b = new Bundle();
		// Arguments alternate as key, value, key, value, and each pair becomes one string extra.
		for (int i = 0; i < pairs.length; i += 2) b.putString(pairs[i], pairs[i + 1]);
		Push_Service.deliver(app, b);
		App_Host.run_for(200);
	}

	private List<Notification> shown() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	private Activity tap(Notification n) {
		// Opens the activity that the notification's PendingIntent would start, using the intent
		// it saved.
		return App_Host.open(shadowOf(n.contentIntent).getSavedIntent());
	}

	@Test
	public void chat_request_push_shows_its_notification_only_while_its_switch_is_on() {
		push("act", "c_req", "name", "ben");
		assertEquals(1, shown().size());
		Notification n = shown().get(0);
		assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals("ben " + app.getString(R.string.push_req), n.extras.getCharSequence(Notification.EXTRA_TEXT));
		// Request notifications use the app name as title, the sender name plus push_req as text,
		// and the launcher icon.
		assertEquals(R.drawable.ic_launcher, n.icon);

		tap(n);
		// Opening a notification removes it.
		assertTrue(shown().isEmpty());
		// With key_req_push_yn off, a second request shows nothing.
		new lib_sharePreferences().setAppPreferences_boolean(app, lib_sharePreferences.key_req_push_yn, false);
		push("act", "c_req", "name", "ben");
		assertTrue(shown().isEmpty());
	}

	@Test
	public void accepted_request_with_the_app_on_top_opens_the_popup_instead() {
		// A task list with the splash on top makes the app count as in front, so c_acc starts the
		// accept popup instead of posting a notification.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, Activity_Splash.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));

		push("act", "c_acc", "name", "ben");
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Activity_Popup_Chatting_Accept.class.getName(), next.getComponent().getClassName());
		Activity popup = App_Host.open(next);
		assertEquals("ben " + app.getString(R.string.push_acc), ((TextView) popup.findViewById(R.id.textview_message)).getText().toString());
		assertTrue(shown().isEmpty());
	}

	@Test
	public void chat_message_notification_opens_its_room_and_starts_the_socket() {
		lib_socket.socket = null; // tapped with the app's process gone: no socket yet
		push("act", "C1", "msg_type", "T1", "room_idx", "7", "from_email", "ben@example.com", "name", "ben",
				"message_idx", "31", "message", "hi ann", "regdt", "2026-01-01 10:00:00", "random_message_idx", "");
		Notification n = shown().get(0);
		// For a message push, the sender's name becomes the title and the message becomes the
		// text.
		assertEquals("ben", n.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals("hi ann", n.extras.getCharSequence(Notification.EXTRA_TEXT));

		Activity tapped = tap(n);
		assertTrue(shown().isEmpty());
		// The tapped activity finishes after starting the room with room_idx and email extras, and
		// it starts the socket, which was null.
		assertTrue(tapped.isFinishing());
		Intent room = shadowOf(tapped).getNextStartedActivity();
		assertEquals(Activity_Chatting_Talk.class.getName(), room.getComponent().getClassName());
		assertEquals("7", room.getStringExtra("room_idx"));
		assertEquals("ben@example.com", room.getStringExtra("email"));
		App_Host.run_until(() -> lib_socket.f_check_socket().equals("Y"));
	}

	@Test
	public void notice_notification_starts_the_app_from_the_splash_only_when_it_is_not_running() {
		push("act", "app", "noti_message", "New items in the store");
		Notification n = shown().get(0);
		assertEquals("New items in the store", n.extras.getCharSequence(Notification.EXTRA_TEXT));
		// While the app is not marked as running, tapping a notice starts the app at the splash.
		Intent next = shadowOf(tap(n)).getNextStartedActivity();
		assertEquals(Activity_Splash.class.getName(), next.getComponent().getClassName());

		// Marking the app as running makes the tapped notice start nothing.
		new lib_sharePreferences().setAppPreferences_str(app, lib_sharePreferences.key_app_running, "Y");
		push("act", "url", "noti_message", "See our site");
		assertNull(shadowOf(tap(shown().get(0))).getNextStartedActivity());
	}
}
