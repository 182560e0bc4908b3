/*
 * Robolectric tests that drive the chat talk screen against App_Host, which boots a chat socket
 * server (Chat_Socket) and a member and room store (Data) for the phone to talk to. Each test
 * starts with a room already open between ANN, kept as the phone's member, and BEN. BEN's phone is
 * a Partner socket client that records every frame the server sends it. The helpers must run in
 * order: home() connects lib_socket and waits for ANN to be online, and talk() calls it before
 * opening Activity_Chatting_Talk. Assertions then read the list adapter, the dialogs, the
 * notification shadow, the phone's talk database and the host's Data.
 */
package activity.chatting.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.chatting.Activity_Chatting_List;
import activity.navigation.Activity_Navigation_Main;
import activity.profile.Activity_Profile_01;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import host.App_Host;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.db.db_talk_message;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_chat_rec_open;
import lib.http.json.lib_http_json_api_chat_req;
import lib.item.item_talk;
import lib.socket.lib_socket;
import lib.util.lib_util_http;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Chat_Socket;
import standin.Data;
import support.Members;

@RunWith(RobolectricTestRunner.class)
public class Talk_Test {

	/**
	 * ANN is the member signed up on this phone; BEN is the partner, signed up only on the server
	 * side.
	 */
	private static final String ANN = "ann@example.com", BEN = "ben@example.com";
	private final android.app.Application app = RuntimeEnvironment.getApplication();
	/**
	 * Index of the room opened in boot(), held as a String because intents and frames carry it
	 * that way.
	 */
	private String room;
	/**
	 * Set only by tests that need BEN online; hang_up() closes its socket when it is non-null.
	 */
	private Partner ben;

	/** The other member's phone: a plain socket client (raw C0, then object streams). */
	static class Partner {
		/**
		 * Raw socket; hang_up() closes it to take BEN offline.
		 */
		final Socket s;
		final ObjectOutputStream out;
		/**
		 * Copy-on-write because the reader thread appends while got() iterates on the test thread.
		 */
		final List<JSONObject> frames = new CopyOnWriteArrayList<>();

		Partner(String email) throws Exception {
			s = new Socket(lib_util_http.serverIP, lib_util_http.serverPort);
			// The login frame goes out as plain UTF-8 JSON bytes before any object stream exists
			// on the socket.
			s.getOutputStream().write(new JSONObject().put("act", "C0").put("d_type", "A").put("email", email).toString().getBytes(StandardCharsets.UTF_8));
			// Reads and discards up to 1024 bytes of the server's reply, so that reply is not
			// mistaken for object-stream data.
			s.getInputStream().read(new byte[1024]);
			// The output stream is built first: an ObjectInputStream constructor blocks until the
			// peer's stream header arrives, so building the input first could deadlock if the
			// server does the same.
			out = new ObjectOutputStream(s.getOutputStream());
			ObjectInputStream in = new ObjectInputStream(s.getInputStream());
			// Each server frame arrives as a serialized String holding JSON; the loop ends
			// silently when the socket closes or a read fails.
			Thread t = new Thread(() -> {
				try {
					while (true) frames.add(new JSONObject((String) in.readObject()));
				} catch (Exception e) {
				}
			});
			// Daemon, so a reader still blocked after the test cannot keep the JVM alive.
			t.setDaemon(true);
			t.start();
			// The constructor returns only after the server lists this email in
			// Chat_Socket.online, so a frame sent next has a login behind it.
			App_Host.run_until(() -> Chat_Socket.online.containsKey(email));
		}

		/**
		 * Frames are written as JSON strings, the same shape the reader thread expects in return.
		 */
		void send(JSONObject frame) throws Exception {
			out.writeObject(frame.toString());
			out.flush();
		}

		/** Waits for a frame of this act whose key has this value. */
		JSONObject got(String act, String key, String value) {
			// One-slot array so the lambda can set the match while its captured variable stays
			// effectively final.
			JSONObject[] found = { null };
			App_Host.run_until(() -> {
				// Each pass rescans every frame and keeps the last match, so an older frame with
				// the same value also satisfies the wait.
				for (JSONObject f : frames) {
					if (f.optString("act").equals(act) && f.optString(key).equals(value)) found[0] = f;
				}
				return found[0] != null;
			});
			return found[0];
		}
	}

	/**
	 * Runs before every test, so each test starts with a fresh host and an open room.
	 */
	@Before
	public void boot() throws Exception {
		App_Host.boot();
		// ANN is signed up through the phone (sign_up_here); BEN only on the server.
		Members.sign_up_here(ANN, "ann", "1990-01-01", "F", "1");
		Members.sign_up(BEN, "ben", "1988-05-05", "M", "1");
		// BEN's member record gets heart = 1 before he posts the chat request below.
		Data.member(BEN).heart = 1;
		// BEN asks ANN to chat; the host adds the request to Data.requests.
		new lib_http_json_api_chat_req().post(BEN, ANN, "Hello");
		// ANN opens the first stored request, which creates the room between the two.
		new lib_http_json_api_chat_rec_open().post("open", String.valueOf(Data.requests.get(0).idx), ANN, BEN);
		room = String.valueOf(Data.room_of(ANN, BEN).idx);
		// Keeps ANN as the member on this phone, as the talk screen and its database expect.
		Members.keep_on_phone(ANN);
		// the app is on top of the phone
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, Activity_Chatting_List.class);
		// The activity manager shadow now reports the app's list screen as the top task.
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
	}

	/**
	 * Only BEN's socket is closed here; the phone's own socket is left to the host.
	 */
	@After
	public void hang_up() throws Exception {
		// the partner's phone hangs up; the host hangs up this phone before the next test
		if (ben != null) ben.s.close();
	}

	/** The phone's home screen with its socket connected, as the main screen leaves it. */
	private Activity home() {
		// A list screen stands in for the home screen, since lib_socket needs an Activity to start
		// from.
		Activity home = App_Host.open(Activity_Chatting_List.class);
		new lib_socket(home);
		// Waits for both sides: the phone reports a connected socket ("Y") and the server has ANN
		// online.
		App_Host.run_until(() -> lib_socket.f_check_socket().equals("Y") && Chat_Socket.online.containsKey(ANN));
		return home;
	}

	/**
	 * Needs home() first, because the talk screen sends and receives over lib_socket.
	 */
	private Activity_Chatting_Talk talk() {
		home();
		// The room index and partner email are the extras the talk screen reads.
		Intent i = new Intent(app, Activity_Chatting_Talk.class).putExtra("room_idx", room).putExtra("email", BEN);
		Activity_Chatting_Talk talk = App_Host.open(i);
		App_Host.run_until(() -> list(talk).getAdapter() != null && text(talk, R.id.textview_navi).startsWith("ben(")); // C4 answered
		return talk;
	}

	private static ListView list(Activity a) {
		// The id names a PullToRefreshListView; the adapter lives on its inner ListView.
		return ((widget.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	private static View row(Activity a, int i) {
		ListView lv = list(a);
		// A null convertView makes the adapter build a fresh row, so its views show the item's
		// current state.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Writes one row straight into the phone's talk database for the boot room; read and send are
	 * the flags a row carries, e.g. "N" for unread and "R" for a message not yet sent.
	 */
	private void store(String idx, String from, String message, String regdt, String read, String send) throws Throwable {
		new db_talk_message(app).f_insert_message(new item_talk("T1", idx, room, from, message, regdt, read, send));
	}

	/**
	 * kv is read in key/value pairs, e.g. frame("C2", room, "flag", "D") gives
	 * {"act":"C2","room_idx":room,"flag":"D"}; an odd count throws on kv[i + 1].
	 */
	private static JSONObject frame(String act, String room, String... kv) throws Exception {
		JSONObject o = new JSONObject().put("act", act).put("room_idx", room);
		for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
		return o;
	}

	/** The message of the dialog shown last: an AlertDialog's, or lib_dialog's text. */
	private static String shown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A framework AlertDialog keeps its message in the shadow; other dialogs are read through
		// their textview_message view.
		if (d instanceof AlertDialog) return String.valueOf(shadowOf((AlertDialog) d).getMessage());
		TextView message = d.findViewById(R.id.textview_message);
		// An empty string, not null, when the dialog has no message view, so equals() checks stay
		// simple.
		return message == null ? "" : message.getText().toString();
	}

	private void wait_shown(int rid) {
		String want = app.getString(rid);
		// Compares against the resource string, so a dialog with the same message shown earlier
		// and still latest also passes.
		App_Host.run_until(() -> ShadowDialog.getLatestDialog() != null && shown().equals(want));
	}

	private static void click_alert(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// run_for(0) lets work posted by the click handler run before the test asserts.
		App_Host.run_for(0);
	}

	interface Query<T> {
		T run() throws Throwable;
	}

	/** A look into the phone's talk database. */
	private static <T> T q(Query<T> query) {
		// Wraps checked throwables from database calls so a query fits inside a run_until
		// condition.
		try {
			return query.run();
		} catch (Throwable e) {
			throw new AssertionError(e);
		}
	}

	private NotificationManager notifications() {
		return app.getSystemService(NotificationManager.class);
	}

	@Test
	public void socket_logs_in_and_comes_back_after_the_server_drops_it() {
		// Connects first so the phone's stream can be captured before the drop.
		home();
		ObjectOutputStream first = Chat_Socket.online.get(ANN);
		Chat_Socket.drop_all();
		// A stream differing from the captured one proves the phone logged in again, not that the
		// old entry lingered.
		App_Host.run_until(() -> Chat_Socket.online.get(ANN) != null && Chat_Socket.online.get(ANN) != first && lib_socket.f_check_socket().equals("Y"));
	}

	@Test
	public void opening_a_room_shows_its_messages_read_tells_the_partner_and_takes_the_partners_info() throws Throwable {
		// An unread message from BEN (read "N") must be marked read when the room opens.
		store("7", BEN, "are you there?", "2024-01-02 10:00:00", "N", "Y");
		Intent n = new Intent().putExtra("room_idx", room).putExtra("name", "ben").putExtra("message", "are you there?");
		// Posts a talk notification for this room before opening it, so the test can check that
		// opening clears it.
		new lib.gcm.notification.lib_notification_talk(app, n);
		// BEN connects before the room opens, so he receives the status frame.
		ben = new Partner(BEN);
		Activity_Chatting_Talk talk = talk();
		// Opening the room sends BEN a C2 frame with status "I".
		ben.got("C2", "status", "I");
		// The title is name, sex and an age derived from BEN's birth date, with a trailing space.
		String title = "ben(M," + new lib.date.lib_caculate_year().f_get_year_count(talk, "1988-05-05") + ") ";
		assertEquals(title, text(talk, R.id.textview_navi));
		assertEquals(1, list(talk).getAdapter().getCount());
		assertEquals("are you there?", text(row(talk, 0), R.id.textview_message_others));
		assertEquals("ben", text(row(talk, 0), R.id.textview_name_others));
		assertEquals(0, new db_talk_message(app).f_select_message_not_read_count_room(room));
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
		// The server also records ANN's status in the room as "I".
		assertEquals("I", Data.room_of(ANN, BEN).status.get(ANN));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void a_sent_message_waits_as_pending_until_the_servers_copy_reaches_both() throws Throwable {
		ben = new Partner(BEN);
		Activity_Chatting_Talk talk = talk();
		// A new room's first row shows the Chat_19 string as if from the partner.
		assertEquals(talk.getString(R.string.Chat_19), text(row(talk, 0), R.id.textview_message_others));
		EditText edit = talk.findViewById(R.id.edittext_des);
		View send = talk.findViewById(R.id.btn_send);
		// Text of only spaces keeps send disabled; any real text enables it.
		edit.setText("   ");
		assertFalse(send.isEnabled());
		edit.setText("hi ben");
		assertTrue(send.isEnabled());
		send.performClick();
		assertEquals(2, list(talk).getAdapter().getCount());
		// The sent row appears at once with its progress bar showing, before the server answers.
		assertEquals(View.VISIBLE, row(talk, 1).findViewById(R.id.progressBar).getVisibility());
		assertEquals("", edit.getText().toString());

		// The server forwards the message to BEN with a message_idx it assigned.
		JSONObject got = ben.got("C1", "message", "hi ben");
		assertEquals(ANN, got.getString("from_email"));
		String idx = got.getString("message_idx");
		// The local row picks up the server's index once the server's copy returns, which then
		// hides the progress bar.
		App_Host.run_until(() -> ((item_talk) list(talk).getAdapter().getItem(1)).message_idx.equals(idx));
		assertEquals("Y", ((item_talk) list(talk).getAdapter().getItem(1)).send_flag);
		assertEquals(View.GONE, row(talk, 1).findViewById(R.id.progressBar).getVisibility());
		// The server's index is stored in the phone's database exactly once.
		assertEquals(1, new db_talk_message(app).f_check_message_idx(idx));
	}

	@Test
	public void without_a_socket_sending_says_so_and_keeps_nothing() throws Throwable {
		Activity_Chatting_Talk talk = talk();
		// Counts taken before the socket is closed, to show that the send adds nothing.
		int stored = new db_talk_message(app).f_select_message_count_room(room), shown = list(talk).getAdapter().getCount();
		lib_socket.f_socket_close();
		((EditText) talk.findViewById(R.id.edittext_des)).setText("hi");
		talk.findViewById(R.id.btn_send).performClick();
		// A single toast tells the user there is no connection.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(stored, new db_talk_message(app).f_select_message_count_room(room));
		assertEquals(shown, list(talk).getAdapter().getCount());
	}

	@Test
	public void the_partners_message_shows_at_once_in_the_room_and_is_notified_elsewhere() throws Throwable {
		ben = new Partner(BEN);
		Activity_Chatting_Talk talk = talk();
		// random_message_idx differs per frame, so each counts as a new message.
		ben.send(frame("C1", room, "message", "hello ann", "regdt", "", "random_message_idx", "1"));
		App_Host.run_until(() -> list(talk).getAdapter().getCount() == 2);
		assertEquals("hello ann", text(row(talk, 1), R.id.textview_message_others));
		// No notification while the room is open on screen.
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());

		// The back button finishes the talk screen and sends BEN status "O".
		talk.findViewById(R.id.btn_left).performClick();
		assertTrue(talk.isFinishing());
		ben.got("C2", "status", "O");
		// Cleared so only broadcasts caused by the next message are checked.
		shadowOf(app).clearBroadcastIntents();
		ben.send(frame("C1", room, "message", "still there?", "regdt", "", "random_message_idx", "2"));
		App_Host.run_until(() -> shadowOf(notifications()).getAllNotifications().size() == 1);
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("ben", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("still there?", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
		// The message received while out of the room is stored unread.
		assertEquals(1, new db_talk_message(app).f_select_message_not_read_count_room(room));
		List<String> told = new java.util.ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) told.add(i.getAction());
		// Both the chat list and the side menu are told to refresh.
		assertTrue(told.contains("RECEIVER_FLAG_Chatting_List") && told.contains("RECEIVER_FLAG_SIDE_MENU"));

		// with message pushes off the notification comes silently
		new lib_sharePreferences().setAppPreferences_boolean(app, lib_sharePreferences.key_msg_push_yn, false);
		ben.send(frame("C1", room, "message", "bye", "regdt", "", "random_message_idx", "3"));
		// The notification count stays at one, so the wait is on the unread count reaching 2
		// instead.
		App_Host.run_until(() -> q(() -> new db_talk_message(app).f_select_message_not_read_count_room(room)) == 2);
		n = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("bye", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Same notification slot, now without the sound default.
		assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
	}

	@Test
	public void a_message_sent_while_away_comes_through_the_missed_messages_call() throws Throwable {
		ben = new Partner(BEN);
		// ANN has no socket yet, so the server keeps the message in Data.messages.
		ben.send(frame("C1", room, "message", "while you were out", "regdt", "", "random_message_idx", "1"));
		App_Host.run_until(() -> !Data.messages.isEmpty());
		// Opening the main screen fetches missed messages into the phone's database.
		App_Host.open(Activity_Navigation_Main.class);
		App_Host.run_until(() -> q(() -> new db_talk_message(app).f_select_message_last(room).message).equals("while you were out"));
		// The server's pending list for that message is empty once the phone has fetched it.
		assertTrue(Data.messages.get(0).pending.isEmpty());
	}

	@Test
	public void pulling_the_list_loads_the_thirty_before_the_earliest_shown() throws Throwable {
		// 35 messages m10 to m44, whose regdt seconds follow the same order.
		for (int i = 10; i < 45; i++) store(String.valueOf(i), BEN, "m" + i, "2024-01-02 10:00:" + i, "Y", "Y");
		Activity_Chatting_Talk talk = talk();
		assertEquals(30, list(talk).getAdapter().getCount());
		// The first page is the latest 30, m15 to m44.
		assertEquals("m15", ((item_talk) list(talk).getAdapter().getItem(0)).message);
		// Scrolls to the top, where a downward pull can start.
		list(talk).setSelection(0);
		App_Host.run_for(100);
		View pull = talk.findViewById(R.id.listview);
		// Press at y 10, drag to 60 and then 500, and release at 500: a pull long enough to start
		// a refresh.
		touch(pull, MotionEvent.ACTION_DOWN, 10);
		touch(pull, MotionEvent.ACTION_MOVE, 60);
		touch(pull, MotionEvent.ACTION_MOVE, 500);
		touch(pull, MotionEvent.ACTION_UP, 500);
		// the older page joins the shown list on the UI thread, with its notify: while its post still
		// waits there, the list is as it was
		shadowOf(Looper.getMainLooper()).idle();
		// Sleeps while the main looper stays idle, for up to 15 seconds, until the background load
		// posts its result.
		for (long end = System.currentTimeMillis() + 15000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) Thread.sleep(20);
		// The post is queued but not yet run, so the list still holds 30.
		assertEquals(30, list(talk).getAdapter().getCount());
		// After the post runs, the five older messages m10 to m14 are at the top.
		App_Host.run_until(() -> list(talk).getAdapter().getCount() == 35);
		assertEquals("m10", ((item_talk) list(talk).getAdapter().getItem(0)).message);
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// x is fixed at 100; only y changes between the steps of a gesture.
		MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		// MotionEvents come from a pool, so each one is returned after it is dispatched.
		e.recycle();
	}

	@Test
	public void a_member_store_of_an_earlier_version_is_upgraded_and_the_room_opens() {
		// Builds the member database file by hand with a version-3 schema before the app opens it.
		SQLiteDatabase old = app.openOrCreateDatabase("db_talk_room_member.db", 0, null);
		old.execSQL("CREATE TABLE t_talk_room_member (room_idx varchar(20), email varchar(20), status varchar(10), moddt datetime, name varchar(10), pic varchar(300), sex varchar(10), birth varchar(20), delete_yn varchar(1))");
		old.setVersion(3);
		old.close();
		// Passes when talk() returns, meaning the room loaded over the old file.
		talk();
	}

	@Test
	public void a_partner_who_ended_the_chat_hides_the_input_bar() throws Exception {
		ben = new Partner(BEN);
		Activity_Chatting_Talk talk = talk();
		assertEquals(View.VISIBLE, talk.findViewById(R.id.layout_bottom).getVisibility());
		// A C2 frame with flag "D" from BEN hides the input bar.
		ben.send(frame("C2", room, "flag", "D"));
		App_Host.run_until(() -> talk.findViewById(R.id.layout_bottom).getVisibility() == View.GONE);
		// The phone's member store records BEN's status as "D".
		assertEquals("D", new lib.db.db_talk_room_member(app).f_select_item_email(room, BEN).status);
	}

	@Test
	public void leaving_the_room_tells_the_partner_the_member_is_out() throws Exception {
		ben = new Partner(BEN);
		Activity_Chatting_Talk talk = talk();
		// The right button opens a list dialog; item 0 leaves the room.
		talk.findViewById(R.id.btn_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(talk.isFinishing());
		ben.got("C2", "status", "O");
		// Leaving is not ending: the server still has the room.
		assertTrue(Data.room_of(ANN, BEN) != null);
	}

	@Test
	public void ending_the_chat_sends_the_partner_a_T2_and_the_appraisal_is_stored() throws Exception {
		ben = new Partner(BEN);
		// ANN's evals_given is 4 before she ends the chat.
		Data.member(ANN).evals_given = 4;
		Activity_Chatting_Talk talk = talk();
		talk.findViewById(R.id.btn_right).performClick();
		// Item 1 ends the chat and first asks for confirmation (Chat_05).
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		App_Host.run_for(0);
		assertEquals(talk.getString(R.string.Chat_05), shown());
		click_alert(AlertDialog.BUTTON_POSITIVE);
		// Confirming sends BEN a C1 frame with msg_type "T2" from ANN, and the server marks ANN
		// out of the room.
		assertEquals(ANN, ben.got("C1", "msg_type", "T2").getString("from_email"));
		assertTrue(Data.rooms.get(Integer.parseInt(room)).out.contains(ANN));

		// The appraisal popup then opens, titled with BEN's name and sex.
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) popup.findViewById(R.id.textview_1)).getText().toString().startsWith("ben(M,"));
		((RatingBar) popup.findViewById(R.id.ratingBar_Etiquette)).setRating(4);
		((RatingBar) popup.findViewById(R.id.ratingBar_Charm)).setRating(5);
		popup.findViewById(R.id.btn_ok).performClick();
		wait_shown(R.string.chatting_09);
		// The two ratings are stored in order, etiquette then charm.
		assertEquals("[4, 5]", java.util.Arrays.toString(Data.member(BEN).evaluations.get(0)));
		click_alert(AlertDialog.BUTTON_POSITIVE);
		assertTrue(talk.isFinishing());
		// Finishing returns act "reload" so the caller can refresh its list.
		assertEquals("reload", shadowOf(talk).getResultIntent().getStringExtra("act"));
	}

	@Test
	public void a_report_needs_its_text_and_is_stored() throws Exception {
		Activity_Chatting_Talk talk = talk();
		// Opens the appraisal popup directly, without ending the chat.
		new lib_popup_chat_appraisal(talk, room, BEN);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_singo).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		// An empty report is refused with Chat_11.
		popup.findViewById(R.id.btn_ok).performClick();
		assertEquals(talk.getString(R.string.Chat_11), shown());
		EditText message = popup.findViewById(R.id.edittext_message);
		message.setText("rude!");
		message.requestFocus();
		message.setSelection(message.length());
		App_Host.run_until(() -> message.getWidth() > 0); // the popup is laid out
		// With the cursor at the end, one DEL key turns "rude!" into "rude", so the stored report
		// comes from the field's current text.
		popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		popup.findViewById(R.id.btn_ok).performClick();
		wait_shown(R.string.Chat_28);
		// Reports are stored as the reporter's email, ": ", then the text.
		assertEquals(ANN + ": rude", Data.member(BEN).reports.get(0));
	}

	private void add_friend(Activity talk, int expected) {
		// The friend button always asks Chat_30 first; the negative button is the one that goes
		// ahead.
		talk.findViewById(R.id.button_friend_reg).performClick();
		assertEquals(talk.getString(R.string.Chat_30), shown());
		click_alert(AlertDialog.BUTTON_NEGATIVE);
		wait_shown(expected);
	}

	@Test
	public void the_partner_becomes_a_friend_with_a_valid_friend_item_only() throws Exception {
		Activity_Chatting_Talk talk = talk();
		// With no friend item, the Chat_35 refusal is shown and nothing is added.
		add_friend(talk, R.string.Chat_35);
		assertTrue(Data.member(ANN).friends.isEmpty());
		click_alert(AlertDialog.BUTTON_POSITIVE);

		Data.member(ANN).friend_enddt = Data.today_plus(30); // a friend item for one friend, bought in the store
		// A limit of 1 is used up by BEN, so a second friend must be refused.
		Data.member(ANN).friend_limit = 1;
		add_friend(talk, R.string.Chat_32);
		assertTrue(Data.member(ANN).friends.contains(BEN));
		// Adding BEN again gives Chat_36.
		add_friend(talk, R.string.Chat_36);
		Data.member(ANN).friends.clear();
		Data.member(ANN).friends.add("cy@example.com");
		// A different friend filling the limit gives Chat_39.
		add_friend(talk, R.string.Chat_39);
	}

	@Test
	public void an_old_pending_message_can_be_sent_again_or_deleted_and_the_partners_photo_opens_the_profile() throws Throwable {
		ben = new Partner(BEN);
		// Two of ANN's messages with send flag "R" show as failed, with resend and delete buttons.
		store("100", ANN, "lost", "2024-01-02 10:00:00", "Y", "R");
		store("101", ANN, "also lost", "2024-01-02 10:00:01", "Y", "R");
		store("9", BEN, "hi", "2024-01-02 10:00:02", "Y", "Y");
		Activity_Chatting_Talk talk = talk();
		View first = row(talk, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.layout_me_err).getVisibility());
		// Resend moves "lost" to the end of the list and sends it again.
		first.findViewById(R.id.btn_resend).performClick();
		assertEquals(3, list(talk).getAdapter().getCount());
		assertEquals("lost", ((item_talk) list(talk).getAdapter().getItem(2)).message);
		String idx = ben.got("C1", "message", "lost").getString("message_idx");
		App_Host.run_until(() -> ((item_talk) list(talk).getAdapter().getItem(2)).message_idx.equals(idx));
		assertEquals("Y", ((item_talk) list(talk).getAdapter().getItem(2)).send_flag);
		assertEquals(1, new db_talk_message(app).f_check_message_idx(idx));
		// The row keeps the server's new index; the old local index 100 is removed.
		assertEquals(0, new db_talk_message(app).f_check_message_idx("100"));

		// Row 0 is now "also lost"; deleting it asks for confirmation first.
		row(talk, 0).findViewById(R.id.btn_del).performClick();
		click_alert(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, new db_talk_message(app).f_check_message_idx("101"));
		assertEquals(2, list(talk).getAdapter().getCount());

		// Row 0 is now BEN's "hi"; his photo opens his profile with his email.
		row(talk, 0).findViewById(R.id.imageview_thumb_others).performClick();
		Intent profile = shadowOf(talk).getNextStartedActivity();
		assertEquals(Activity_Profile_01.class.getName(), profile.getComponent().getClassName());
		assertEquals(BEN, profile.getStringExtra("email"));
	}
}
