/*
 * Exercises the settings screens for a member kept on this phone. Two members are signed up: ANN
 * from this phone and stored in db_user, and BEN from a phone of his own. Each test clicks real
 * views, confirms dialogs through ok(), and waits with App_Host.run_until for the screens'
 * asynchronous calls. It then checks both the phone side (db_user, shared preferences, started
 * intents) and the server side (Data members, rooms, login answers). login() and room() go through
 * the app's own HTTP call classes, so their answers come by the same path the screens use.
 */
package activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.join.Activity_Terms;
import activity.navigation.Activity_Navigation_Main;
import activity.start.Activity_Start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import host.App_Host;

import lib.db.db_user;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_chat_rec_open;
import lib.http.json.lib_http_json_api_chat_req;
import lib.http.json.lib_http_json_api_login;
import lib.socket.lib_socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Data;
import support.Members;

@RunWith(RobolectricTestRunner.class)
public class Setting_Test {

	/**
	 * ANN is the member kept on the phone, so every screen acts as her; BEN only takes part
	 * through direct HTTP calls.
	 */
	private static final String ANN = "ann@example.com", BEN = "ben@example.com";

	@Before
	public void boot() throws Exception {
		// boot() resets the app first, so the sign-ups below land in a fresh Data store.
		App_Host.boot();
		// sign_up_here registers ANN with App_Host.DEVICE_ID, and keep_on_phone then writes her
		// row to db_user, which the screens read as the signed-in member.
		Members.sign_up_here(ANN, "ann", "1990-01-01", "F", "1");
		Members.sign_up(BEN, "ben", "1988-05-05", "M", "1");
		Members.keep_on_phone(ANN);
	}

	private static String phone_email() {
		// Answers the email of the row that f_select_item reads from db_user; tests compare it
		// with "" to show that sign-out or deactivation emptied the phone's member record.
		return new db_user(RuntimeEnvironment.getApplication()).f_select_item().email;
	}

	/**
	 * Always clicks the positive button of the latest AlertDialog, so it must directly follow the
	 * click that shows the confirm dialog.
	 */
	private static void ok() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static int check(Activity a, int id) {
		// Answers the drawable resource id that a view's background was created from, so a
		// switch's state can be compared with R.drawable.set_check_on or set_check_off.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * Logs ANN in with this phone's device id and answers return_flag; the tests see "Y" for
	 * success, "N" for a wrong password and "N_deact" for a deactivated account.
	 */
	private static String login(String password) {
		lib_http_json_api_login login = new lib_http_json_api_login();
		login.post(ANN, password, App_Host.DEVICE_ID, "push-ann");
		return login.return_flag;
	}

	/** Ben's request (with the heart it takes), accepted: a room for both. */
	private static Data.Room room() {
		// BEN gets exactly the one heart that a request needs, so that the post is accepted.
		Data.member(BEN).heart = 1;
		new lib_http_json_api_chat_req().post(BEN, ANN, "hi");
		// The request just posted is the last entry in Data.requests, and its idx is what ANN
		// opens with the "open" action to accept it.
		new lib_http_json_api_chat_rec_open().post("open", String.valueOf(Data.requests.get(Data.requests.size() - 1).idx), ANN, BEN);
		return Data.room_of(ANN, BEN);
	}

	@Test
	public void menu_rows_open_their_screens() {
		Activity setting = App_Host.open(Activity_Setting.class);
		// rows and screens pair up by index; Terms of Use and Privacy Policy both open
		// Activity_Terms, so only the fifth row (i == 4) also has its "type" extra checked for
		// "P".
		int[] rows = { R.id.layout_Chatting_Setting, R.id.layout_Push_Notifacation_Setting, R.id.layout_Chatting_History, R.id.layout_Terms_of_Use, R.id.layout_Privacy_Policy };
		Class<?>[] screens = { Activity_Setting_Chatting.class, Activity_Setting_Push_Noti.class, Activity_Setting_Chatting_History.class, Activity_Terms.class, Activity_Terms.class };
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass through the loop
			// sees only the intent from its own click.
			Intent next = shadowOf(setting).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (i == 4) assertEquals("P", next.getStringExtra("type"));
		}
	}

	@Test
	public void sign_out_from_the_tab_clears_the_phone_and_opens_the_start_screen() throws Throwable {
		Activity_Navigation_Main main = App_Host.open(Activity_Navigation_Main.class);
		// f_change_tab is static and switches the tab host to the settings tab; getCurrentActivity
		// then gives the settings activity embedded in that tab.
		Activity_Navigation_Main.f_change_tab(Activity_Navigation_Main.tab_setting);
		Activity setting = main.getCurrentActivity();
		setting.findViewById(R.id.textview_Sign_Out).performClick();
		ok();
		// The phone record and the push id are cleared before the settings activity finishes, so
		// the checks below can run once it is finishing.
		App_Host.run_until(setting::isFinishing);

		assertEquals("", phone_email());
		assertEquals("", Data.member(ANN).push_id);
		// The start-screen intent is read from the application's record of started activities
		// rather than from the settings activity.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Activity_Start.class.getName(), next.getComponent().getClassName());
		// Signing out leaves the account usable: the same password still logs in with "Y".
		assertEquals("Y", login(Members.PASSWORD));
	}

	@Test
	public void deactivate_leaves_each_room_and_a_later_login_answers_n_deact() {
		Data.Room room = room();
		Activity setting = App_Host.open(Activity_Setting.class);
		new lib_socket(setting); // the member is online on the chat socket, as a chat room leaves it
		// Waits until f_check_socket answers "Y", so that deactivation runs while the chat socket
		// is connected.
		App_Host.run_until(() -> lib_socket.f_check_socket().equals("Y"));

		setting.findViewById(R.id.textview_Deactivat_Account).performClick();
		ok();
		App_Host.run_until(setting::isFinishing);

		assertEquals(Activity_Start.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", phone_email());
		// Leaving the room is awaited separately, because room.out can gain ANN after the screen
		// has already finished.
		App_Host.run_until(() -> room.out.contains(ANN));
		// The account still exists, but a login with the right password now answers "N_deact".
		assertEquals("N_deact", login(Members.PASSWORD));
	}

	@Test
	public void the_match_switch_saved_comes_back_and_the_popup_switch_is_kept_on_the_phone() {
		Activity chatting = App_Host.open(Activity_Setting_Chatting.class);
		// The switch images get their backgrounds only once the saved settings have loaded, and
		// the match switch starts on.
		App_Host.run_until(() -> chatting.findViewById(R.id.imageviewTodayMatchType1).getBackground() != null);
		assertEquals(R.drawable.set_check_on, check(chatting, R.id.imageviewTodayMatchType1));

		chatting.findViewById(R.id.layout_Match_Allowance).performClick();
		chatting.findViewById(R.id.layout_Chat_Request_Pop_up).performClick();
		// After the two clicks, both match images show as off.
		assertEquals(R.drawable.set_check_off, check(chatting, R.id.imageviewTodayMatchType1));
		assertEquals(R.drawable.set_check_off, check(chatting, R.id.imageviewTodayMatchType2));
		chatting.findViewById(R.id.btn_save).performClick();
		ok();
		// The match choice is saved to the server as match_yn "N", but the pop-up choice is kept
		// only in shared preferences under key_setting_chat_request_pop_up.
		App_Host.run_until(() -> Data.member(ANN).match_yn.equals("N"));
		assertEquals("N", new lib_sharePreferences().getAppPreferences_str(chatting, "key_setting_chat_request_pop_up", ""));

		// A freshly opened screen reads the saved match setting back from the server, so both
		// images come up off.
		Activity again = App_Host.open(Activity_Setting_Chatting.class);
		App_Host.run_until(() -> again.findViewById(R.id.imageviewTodayMatchType1).getBackground() != null);
		assertEquals(R.drawable.set_check_off, check(again, R.id.imageviewTodayMatchType1));
		assertEquals(R.drawable.set_check_off, check(again, R.id.imageviewTodayMatchType2));
	}

	@Test
	public void the_four_push_switches_are_saved() {
		Activity push = App_Host.open(Activity_Setting_Push_Noti.class);
		int[] rows = { R.id.layout_Chat_Message, R.id.layout_Chat_Request, R.id.layout_Caht_Accepted, R.id.layout_Event_Notice };
		// Each row toggles its switch from on to off; only the first image is checked before
		// saving.
		for (int row : rows) push.findViewById(row).performClick();
		assertEquals(R.drawable.set_check_off, check(push, R.id.imageview_Chat_Message));
		push.findViewById(R.id.btn_save).performClick();
		ok();
		// Runs for a fixed 100 ms instead of waiting on a condition, which gives the save time to
		// write the preferences.
		App_Host.run_for(100);

		lib_sharePreferences pf = new lib_sharePreferences();
		for (String key : new String[] { "key_msg_push_yn", "key_req_push_yn", "key_accept_push_yn", "key_noti_push_yn" }) {
			// The default passed is true, so a key that was never written would fail; each key
			// must have been stored as false.
			assertFalse(key, pf.getAppPreferences_boolean(push, key, true));
		}
	}

	@Test
	public void account_takes_the_stored_password_and_saves_a_new_one_that_logs_in() {
		Activity setting = App_Host.open(Activity_Setting.class);
		// The Account row opens a password popup; a wrong password shows a message dialog with
		// password_input_hint while the popup stays open for another try.
		setting.findViewById(R.id.layout_Account_Setting).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		EditText typed = popup.findViewById(R.id.edittext_password);
		typed.setText("wrong1");
		popup.findViewById(R.id.btn_ok).performClick();
		assertEquals(setting.getString(R.string.password_input_hint), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_message)).getText().toString());
		assertTrue(popup.isShowing());
		typed.setText(Members.PASSWORD);
		popup.findViewById(R.id.btn_ok).performClick();
		// Only the stored password opens the account screen, which open_next takes from the
		// settings activity's started intent.
		Activity account = App_Host.open_next(setting);

		EditText password = account.findViewById(R.id.edittext_password);
		// Saving the five-letter "short" leaves the server's password unchanged, whereas
		// "newpass1" is saved after its confirm dialog.
		password.setText("short");
		account.findViewById(R.id.btn_save).performClick();
		assertEquals(Members.PASSWORD, Data.member(ANN).password);
		password.setText("newpass1");
		account.findViewById(R.id.btn_save).performClick();
		ok();
		// The phone's db_user copy is updated after the server accepts the change, so waiting on
		// it also covers the server update.
		App_Host.run_until(() -> new db_user(account).f_select_item().password.equals("newpass1"));

		assertEquals("newpass1", Data.member(ANN).password);
		// The old password now answers "N" and the new one answers "Y".
		assertEquals("N", login(Members.PASSWORD));
		assertEquals("Y", login("newpass1"));
	}

	@Test
	public void history_shows_the_empty_state_then_a_partner_whose_block_makes_his_requests_answer_n_block() {
		Activity empty = App_Host.open(Activity_Setting_Chatting_History.class);
		// With no chat history yet, the empty-state layout layout_noimg is shown.
		App_Host.run_until(() -> empty.findViewById(R.id.layout_noimg).isShown());

		// room() gives ANN a room with BEN, so the history screen that opens next lists him.
		room();
		Activity history = App_Host.open(Activity_Setting_Chatting_History.class);
		ListView list = history.findViewById(R.id.listview);
		App_Host.run_until(() -> list.getChildCount() == 1);
		assertEquals("ben", ((TextView) list.getChildAt(0).findViewById(R.id.textview_name)).getText().toString());
		// Blocking keeps the row in the list and shows layout_blocked inside it, so the empty
		// state stays hidden.
		list.getChildAt(0).findViewById(R.id.layout_block).performClick();
		App_Host.run_until(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.layout_blocked).isShown());
		assertFalse(history.findViewById(R.id.layout_noimg).isShown());

		lib_http_json_api_chat_req again = new lib_http_json_api_chat_req();
		again.post(BEN, ANN, "hello again");
		// Once ANN has blocked him, BEN's new request is refused with "N_block".
		assertEquals("N_block", again.return_flag);
	}
}
