/*
 * Robolectric tests drive the app's tabbed main screen through App_Host. Each test starts from a
 * freshly booted host with ANN signed up and logged in on this phone. The test then shapes the
 * back end through Data or the app's own HTTP calls, opens screens, and polls with run_until until
 * the asynchronous work shows. The tests cover the route from splash to tabs and its first-login
 * flag, the side-menu counts and rows, receiver cleanup, the back key, the device check-in and its
 * logout path, and messages that were queued while the member was away.
 */
package activity.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.chatting.Activity_Chatting_List;
import activity.match.now.Activity_Match_Now;
import activity.setting.Activity_Setting;
import activity.splash.Activity_Splash;
import activity.start.Activity_Start;
import activity.store.Activity_Store;
import activity.today.match.Activity_Today_Match_New;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import host.App_Host;

import lib.db.db_talk_message;
import lib.db.db_user;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_chat_rec_open;
import lib.http.json.lib_http_json_api_chat_req;
import lib.item.item_talk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Chat_Socket;
import standin.Data;
import support.Members;

@RunWith(RobolectricTestRunner.class)
public class Main_Test {

	/**
	 * Only ANN is signed up for every test; tests that need BEN or CY sign them up themselves with
	 * Members.sign_up.
	 */
	private static final String ANN = "ann@example.com", BEN = "ben@example.com", CY = "cy@example.com";

	@Before
	public void boot() throws Exception {
		// Runs before each test so no test sees back-end or preference state left by another;
		// keep_on_phone then makes ANN the member the screens open as, which is why the check-in
		// tests read Data.member(ANN).
		App_Host.boot();
		Members.sign_up_here(ANN, "ann", "1990-01-01", "F", "1");
		Members.keep_on_phone(ANN);
	}

	/**
	 * The default "" means an unset key compares unequal to both "N" and "Y", so an assertion on a
	 * flag fails if the app never wrote it.
	 */
	private static String pref(String key) {
		return new lib_sharePreferences().getAppPreferences_str(RuntimeEnvironment.getApplication(), key, "");
	}

	/**
	 * Returns the tag of the selected tab, which the tests compare with the tab constants of
	 * Activity_Navigation_Main.
	 */
	private static String tab(Activity_Navigation_Main main) {
		return ((TabHost) main.findViewById(R.id.tabHost)).getCurrentTabTag();
	}

	/** The side menu, once it has loaded its counts. */
	private static Activity menu_loaded(Activity tab) {
		// The chat count text stays empty until the counts arrive, so a non-empty length is taken
		// as the sign that the menu has loaded before a row is tapped.
		App_Host.run_until(() -> ((TextView) tab.findViewById(R.id.textview_sidemenu_chatting_cnt)).length() > 0);
		return tab;
	}

	/** The room of an accepted request, made through the app's own chat calls (the sender has the heart it takes). */
	private static Data.Room room(String from, String to) {
		Data.member(from).heart++;
		new lib_http_json_api_chat_req().post(from, to, "hi");
		// The request just posted is the last entry in Data.requests, so its idx is the one
		// opened; the order to, from makes the receiver accept the sender's request.
		new lib_http_json_api_chat_rec_open().post("open", String.valueOf(Data.requests.get(Data.requests.size() - 1).idx), to, from);
		// The accepted request leaves a room between the two members, and that room is returned
		// for tests that send into it.
		return Data.room_of(from, to);
	}

	@Test
	public void a_stored_member_goes_from_the_splash_to_the_tabs_first_on_match_now_and_later_on_todays_match() throws Throwable {
		Activity splash = App_Host.open(Activity_Splash.class);
		// The splash finishes itself once it has routed the stored member, and open_next then
		// opens the activity it started.
		App_Host.run_until(splash::isFinishing);
		Activity_Navigation_Main main = (Activity_Navigation_Main) App_Host.open_next(splash);

		assertEquals(8, ((TabHost) main.findViewById(R.id.tabHost)).getTabWidget().getTabCount());
		// This first open lands on match now and writes key_first_login as "N", and that flag is
		// why the second open below starts on today's match instead.
		assertEquals(Activity_Navigation_Main.tab_match_now, tab(main)); // the first launch after the install
		assertTrue(main.getCurrentActivity() instanceof Activity_Match_Now);
		assertEquals("N", pref("key_first_login"));

		// f_change_tab is static and switches the tab of the main screen that is already running,
		// without a reference to main.
		Activity_Navigation_Main.f_change_tab(Activity_Navigation_Main.tab_store);
		assertTrue(main.getCurrentActivity() instanceof Activity_Store);

		Activity_Navigation_Main again = App_Host.open(Activity_Navigation_Main.class);
		assertEquals(Activity_Navigation_Main.tab_today_match, tab(again));
		assertTrue(again.getCurrentActivity() instanceof Activity_Today_Match_New);
	}

	@Test
	public void side_menu_counts_rooms_and_requests_and_its_chat_row_switches_tab() throws Exception {
		// Expected chat count: one room (BEN with ANN, accepted) plus one open request (ANN to CY)
		// gives "2".
		Members.sign_up(BEN, "ben", "1988-05-05", "M", "1");
		Members.sign_up(CY, "cy", "1992-03-03", "F", "1");
		room(BEN, ANN);
		// ANN's heart is set to exactly one so the request to CY can be paid for.
		Data.member(ANN).heart = 1;
		new lib_http_json_api_chat_req().post(ANN, CY, "hello");
		Activity_Navigation_Main main = App_Host.open(Activity_Navigation_Main.class);
		Activity today = main.getCurrentActivity();

		// btn_left opens the side menu on the current tab, which is what makes the count views
		// shown.
		today.findViewById(R.id.btn_left).performClick();
		TextView chats = today.findViewById(R.id.textview_sidemenu_chatting_cnt);
		assertTrue(chats.isShown());
		App_Host.run_until(() -> chats.getText().toString().equals("2"));
		// ANN holds no friend item, so the friend count reads "0".
		assertEquals("0", ((TextView) today.findViewById(R.id.textview_sidemenu_myfriend_cnt)).getText().toString());

		today.findViewById(R.id.layout_sidemenu_chatting).performClick();
		// Tapping the chat row closes the menu first; the tab switch is awaited because it happens
		// afterwards.
		assertFalse(chats.isShown());
		App_Host.run_until(() -> main.getCurrentActivity() instanceof Activity_Chatting_List);
	}

	@Test
	public void the_side_menu_stops_listening_when_its_screen_is_destroyed() {
		// The action must match the one the side menu registers its refresh receiver for, or both
		// counts below would be zero.
		Intent refresh = new Intent("RECEIVER_FLAG_SIDE_MENU");
		ActivityController<Activity_Setting> setting = Robolectric.buildActivity(Activity_Setting.class).setup();
		// Exactly one receiver after setup and none after destroy; a receiver left registered
		// would keep the second count at one.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).size());
		setting.destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).isEmpty());
	}

	@Test
	public void friends_row_without_a_friend_item_offers_the_store_and_help_row_opens_a_mail() {
		Activity_Navigation_Main main = App_Host.open(Activity_Navigation_Main.class);
		Activity today = menu_loaded(main.getCurrentActivity());

		// With no friend item, the friends row shows the Chat_35 offer, and its negative button
		// leads to the store tab.
		today.findViewById(R.id.layout_sidemenu_myfriend).performClick();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(today.getString(R.string.Chat_35), shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App_Host.run_until(() -> main.getCurrentActivity() instanceof Activity_Store);

		// The help row starts an ACTION_SEND mail whose subject is help_question_subject, recorded
		// by the shadow application.
		today.findViewById(R.id.linearLayoutInquery).performClick();
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(today.getString(R.string.help_question_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void back_once_on_a_tab_shows_the_exit_toast_and_the_app_keeps_running() {
		Activity_Navigation_Main main = App_Host.open(Activity_Navigation_Main.class);
		// Both a down and an up event are dispatched to make one whole back press; after a single
		// press only the exit toast shows, key_app_running stays "Y" and main keeps running.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

		assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertEquals("Y", pref(lib_sharePreferences.key_app_running));
		assertFalse(main.isFinishing());
	}

	@Test
	public void the_check_in_reaches_the_back_end_with_this_phones_device_and_push_ids() {
		// The push key is stored before main opens, so the check-in it makes carries this value;
		// the test waits until the back end holds it, then compares the device id with DEVICE_ID.
		new lib_sharePreferences().setAppPreferences_str(RuntimeEnvironment.getApplication(), lib_sharePreferences.GCM_KEY, "push-phone");
		App_Host.open(Activity_Navigation_Main.class);
		App_Host.run_until(() -> Data.member(ANN).push_id.equals("push-phone"));
		assertEquals(App_Host.DEVICE_ID, Data.member(ANN).d_id);
	}

	@Test
	public void a_check_in_of_a_member_now_on_another_phone_logs_out_to_the_start_screen() {
		Data.member(ANN).d_id = "device-other"; // Ann has logged in on another phone since
		// Because the back end's device id no longer matches this phone's, the check-in answers
		// with the login_err_2 alert; confirming it finishes the match-now tab and starts
		// Activity_Start.
		Activity_Navigation_Main main = App_Host.open(Activity_Navigation_Main.class);
		String moved = main.getString(R.string.login_err_2);
		App_Host.run_until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& moved.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity match_now = main.getLocalActivityManager().getActivity(Activity_Navigation_Main.tab_match_now); // the tab that checks in
		App_Host.run_until(match_now::isFinishing);
		Intent next;
		// Drains the started intents until one targets Activity_Start; if none does, next ends as
		// null and assertNotNull fails.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& !next.getComponent().getClassName().equals(Activity_Start.class.getName())) {
		}
		assertNotNull(next);
		// Logging out clears the local user row, so its email reads "".
		assertEquals("", new db_user(RuntimeEnvironment.getApplication()).f_select_item().email);
	}

	@Test
	public void a_message_sent_while_the_member_was_away_lands_in_the_talk_database() throws Throwable {
		Members.sign_up(BEN, "ben", "1988-05-05", "M", "1");
		Data.Room room = room(BEN, ANN);
		// Builds the message as the back end stores it; room_idx ties it to the room of BEN and
		// ANN, and regdt comes from Data.now.
		Data.Message sent = new Data.Message();
		sent.idx = Data.next_idx();
		sent.room_idx = room.idx;
		sent.msg_type = "T1";
		sent.from = BEN;
		sent.name = "ben";
		sent.message = "are you there?";
		sent.regdt = Data.now();
		sent.random_message_idx = "";
		// send_to_room runs while holding the Data class lock.
		synchronized (Data.class) {
			Chat_Socket.send_to_room(room, sent);
		}
		// ANN is still in pending because no screen is connected for her yet, so the message is
		// waiting to be delivered.
		assertTrue(sent.pending.contains(ANN));

		App_Host.open(Activity_Navigation_Main.class);
		db_talk_message db = new db_talk_message(RuntimeEnvironment.getApplication());
		// Polls the talk database until the message idx is stored once; any throw counts as not
		// stored yet, so the poll keeps going.
		App_Host.run_until(() -> {
			try {
				return db.f_check_message_idx(String.valueOf(sent.idx)) == 1;
			} catch (Throwable e) {
				return false;
			}
		});
		item_talk stored = db.f_select_message_last(String.valueOf(room.idx));
		assertEquals("are you there?", stored.message);
		assertEquals(BEN, stored.from_email);
		// Once stored on the phone, ANN has left pending, so the back end counts the message as
		// delivered.
		assertFalse(sent.pending.contains(ANN));
	}
}
