/*
 * Exercises the chat request flow between four members, the last of them signed up through
 * Members.sign_up rather than sign_up_here. request and room set up request and room data directly
 * through the API classes. list, as and show drive the chat list screen as the member kept on the
 * phone. reload and send repeat App_Host.run_until until the screen or a dialog has changed. The
 * tests cover the request popup's message rules and heart cost, refusals, switching between the
 * room, received and sent lists, accepting, rejecting, cancelling, deleting, the waiting-requests
 * popup and the accepted popup.
 */
package activity.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.chatting.talk.Activity_Chatting_Talk;
import activity.navigation.Activity_Navigation_Main;
import activity.profile.Activity_Profile_01;
import activity.setting.Activity_Setting_Chatting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import host.App_Host;

import java.util.ArrayList;
import java.util.List;

import lib.adapter.adapter_chatting_list_ing;
import lib.db.db_talk_message;
import lib.db.db_user;
import lib.http.json.lib_http_json_api_chat_rec_open;
import lib.http.json.lib_http_json_api_chat_req;
import lib.item.item_talk;
import lib.socket.lib_socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Data;
import support.Members;

@RunWith(RobolectricTestRunner.class)
public class Chatting_Test {

	private static final String ANN = "ann@example.com", BEN = "ben@example.com", CY = "cy@example.com", DEE = "dee@example.com";

	@Before
	public void boot() throws Exception {
		App_Host.boot();
		Members.sign_up_here(ANN, "ann", "1990-01-01", "F", "1");
		Members.sign_up_here(BEN, "ben", "1988-05-05", "M", "1");
		Members.sign_up_here(CY, "cy", "1992-03-03", "F", "1");
		Members.sign_up(DEE, "dee", "1991-02-02", "M", "1");
	}

	/**
	 * Makes the screens opened next act as the given member. Tests call it again to switch
	 * members.
	 */
	private void as(String email) {
		db_user db = new db_user(RuntimeEnvironment.getApplication());
		// Dropped and recreated so that no earlier member's row remains on the phone.
		db.f_drop_table();
		db.f_create_table();
		Members.keep_on_phone(email);
	}

	/** A request; the sender has the heart it takes. */
	private String request(String from, String to) {
		// Adds the one heart a request costs, so the post is not refused for want of it.
		// return_flag holds the API's answer.
		Data.member(from).heart++;
		lib_http_json_api_chat_req req = new lib_http_json_api_chat_req();
		req.post(from, to, "Hello from " + from);
		return req.return_flag;
	}

	/** A request that the receiver accepted: a room for both. */
	private Data.Room room(String from, String to) {
		request(from, to);
		// Accepts the newest request, the one just posted, by passing "open", that request's idx,
		// then the receiver and the sender.
		new lib_http_json_api_chat_rec_open().post("open", String.valueOf(Data.requests.get(Data.requests.size() - 1).idx), to, from);
		return Data.room_of(from, to);
	}

	private static ListAdapter adapter(Activity a) {
		return ((ListView) a.findViewById(R.id.listview)).getAdapter();
	}

	/** Does what the user does, then waits until the list has been loaded anew. */
	private static void reload(Activity a, Runnable action) {
		ListAdapter before = adapter(a);
		action.run();
		// Compares against the adapter seen before the action, so the wait ends only once a new
		// adapter has been set.
		App_Host.run_until(() -> adapter(a) != null && adapter(a) != before);
	}

	private Activity_Chatting_List list(String email) {
		as(email);
		Activity_Chatting_List list = App_Host.open(Activity_Chatting_List.class);
		App_Host.run_until(() -> adapter(list) != null);
		return list;
	}

	/** Picks a list (1 rooms, 2 received, 3 sent) from the quick-action menu; answers the menu. */
	private static ViewGroup show(Activity a, int item) {
		a.findViewById(R.id.layout_type).performClick();
		// The menu lives in the popup window shown last. Its tracks children are the items in the
		// order they were added, so item n is child n-1.
		ViewGroup tracks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		reload(a, () -> tracks.getChildAt(item - 1).performClick());
		return tracks;
	}

	private static View row(Activity a, int i) {
		ListView lv = a.findViewById(R.id.listview);
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void ok() {
		// Runs the pending work so the alert is showing, clicks its positive button, then runs the
		// work that the click started.
		App_Host.run_for(0);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App_Host.run_for(0);
	}

	/** The message of the dialog shown last: an AlertDialog's, or lib_dialog's text. */
	private static String shown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog without that text view gives "", which matches no expected message.
		if (d instanceof AlertDialog) return String.valueOf(shadowOf((AlertDialog) d).getMessage());
		TextView message = d.findViewById(R.id.textview_message);
		return message == null ? "" : message.getText().toString();
	}

	private static Dialog request_popup(Activity host, String to, List<String> acts) {
		// The callback records the "act" value of each result the popup reports.
		new lib_popup_chat_request(host, o -> acts.add(o.optString("act")), to, false);
		Dialog popup = ShadowDialog.getLatestDialog();
		// Waits until the popup has filled in the receiver's name, i.e. until its data has loaded.
		App_Host.run_until(() -> !((TextView) popup.findViewById(R.id.textview_chat_name)).getText().toString().equals(""));
		return popup;
	}

	private static void send(Dialog popup, String message, int expected) {
		((EditText) popup.findViewById(R.id.edittext_message)).setText(message);
		popup.findViewById(R.id.btn_send).performClick();
		String want = popup.getContext().getString(expected);
		// Done once a different dialog is the latest and shows the wanted message, so the popup
		// itself never ends the wait.
		App_Host.run_until(() -> ShadowDialog.getLatestDialog() != popup && shown().equals(want));
	}

	private static Activity_Navigation_Main main() {
		Activity_Navigation_Main main = App_Host.open(Activity_Navigation_Main.class);
		// Lets the host run for 300 so that the main screen's startup work is done before the test
		// reads its tabs.
		App_Host.run_for(300);
		return main;
	}

	private static String tab(Activity main) {
		return ((TabHost) main.findViewById(R.id.tabHost)).getCurrentTabTag();
	}

	@Test
	public void a_request_needs_a_message_of_1_to_100_characters_then_takes_a_heart_once() throws Throwable {
		Data.member(ANN).heart = 1;
		Activity_Chatting_List host = list(ANN);
		List<String> acts = new ArrayList<>();
		Dialog popup = request_popup(host, BEN, acts);
		// The name is followed by " (" and more text, so only the start is checked.
		assertTrue(((TextView) popup.findViewById(R.id.textview_chat_name)).getText().toString().startsWith("ben ("));

		// An empty message, a 101-character message and a valid one each show their own message.
		// Only the valid one reports an act and costs the single heart.
		send(popup, "", R.string.Chat_01);
		send(popup, "x".repeat(101), R.string.Chat_23);
		send(popup, "Hello Ben", R.string.Chat_24);
		assertEquals(List.of("chat_request"), acts);
		assertEquals(0, Data.member(ANN).heart);

		// A second request to the same member shows Chat_25 and the heart count stays 0, so a
		// repeat costs nothing.
		Dialog again = request_popup(host, BEN, acts);
		send(again, "Hello again", R.string.Chat_25);
		assertEquals(0, Data.member(ANN).heart);
	}

	@Test
	public void already_chatting_and_blocked_requests_are_refused() throws Throwable {
		// A room with BEN and CY's block of ANN set up the two refusals. ANN still holds its heart
		// after both.
		room(BEN, ANN);
		Data.member(CY).blocked.add(ANN);
		Data.member(ANN).heart = 1;
		Activity host = list(ANN);
		send(request_popup(host, BEN, new ArrayList<>()), "Hi", R.string.Chat_26);
		send(request_popup(host, CY, new ArrayList<>()), "Hi", R.string.Chat_27);
		assertEquals(1, Data.member(ANN).heart);
	}

	@Test
	public void a_new_member_has_no_hearts_so_a_request_offers_the_store_tab_and_so_does_the_heart() throws Throwable {
		as(ANN);
		// The main screen is opened first so that the switch to the store tab can be checked on
		// it.
		Activity_Navigation_Main main = main();
		Activity_Chatting_List list = list(ANN);

		// The sender has no hearts, so the request is refused with Chat_21, and the alert's OK
		// switches to the store tab.
		send(request_popup(list, BEN, new ArrayList<>()), "Hi", R.string.Chat_21);
		ok();
		assertEquals(Activity_Navigation_Main.tab_store, tab(main));
		assertEquals("0", text(list.getWindow().getDecorView(), R.id.textview_heart));

		// Back on the chat tab, the heart icon on its own leads to the store again.
		Activity_Navigation_Main.f_change_tab(Activity_Navigation_Main.tab_chatting_list);
		list.findViewById(R.id.imageview_heart).performClick();
		assertEquals(Activity_Navigation_Main.tab_store, tab(main));
	}

	@Test
	public void the_lists_switch_from_the_menu_with_their_counts_and_reload_on_the_broadcast() throws Throwable {
		// ANN has one room, one received request and one sent request, three items in all, and the
		// counter shows 3.
		room(BEN, ANN);
		request(CY, ANN);
		request(ANN, DEE);
		Activity_Chatting_List list = list(ANN);
		assertEquals("ben", text(row(list, 0), R.id.textview_name));
		assertEquals("3", text(list.getWindow().getDecorView(), R.id.textview_chatting_cnt));

		// Menu item 2 is the received list. The menu's first two items each show a count of 1.
		ViewGroup menu = show(list, 2);
		assertEquals("1", text(menu.getChildAt(0), R.id.tv_message));
		assertEquals("1", text(menu.getChildAt(1), R.id.tv_message));
		assertEquals(list.getString(R.string.chatting_rec), text(list.getWindow().getDecorView(), R.id.textview_navi));
		assertEquals("cy", text(row(list, 0), R.id.textview_name));
		// The edit button is hidden on the received list.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.btn_save).getVisibility());

		request(DEE, ANN);
		// A new request reaches the open screen through the reload broadcast with type rec, and
		// the received list grows to 2 rows.
		reload(list, () -> list.sendBroadcast(new Intent("RECEIVER_FLAG_Chatting_List").putExtra("act", "reload").putExtra("type", "rec")));
		assertEquals(2, adapter(list).getCount());

		show(list, 3);
		assertEquals("dee", text(row(list, 0), R.id.textview_name));
		// The sent list shows the pending request with the waiting text.
		assertEquals(list.getString(R.string.waiting), text(row(list, 0), R.id.textview_message));
	}

	@Test
	public void accepting_makes_one_room_in_both_room_lists_and_the_sender_opens_it() throws Throwable {
		request(BEN, ANN);
		Activity_Chatting_List list = list(ANN);
		show(list, 2);
		// Accepting asks for confirmation, which ok gives. The screen then shows the room list
		// with the new room.
		row(list, 0).findViewById(R.id.layout_accept).performClick();
		reload(list, Chatting_Test::ok);
		assertTrue(adapter(list) instanceof adapter_chatting_list_ing);
		assertEquals("ben", text(row(list, 0), R.id.textview_name));
		assertEquals(1, Data.rooms.size());

		row(list, 0).findViewById(R.id.layout_root).performClick();
		// Tapping the room opens the talk screen with that room's idx.
		Intent talk = shadowOf(list).getNextStartedActivity();
		assertEquals(Activity_Chatting_Talk.class.getName(), talk.getComponent().getClassName());
		assertEquals(String.valueOf(Data.room_of(ANN, BEN).idx), talk.getStringExtra("room_idx"));

		Activity_Chatting_List ben = list(BEN);
		assertEquals("ann", text(row(ben, 0), R.id.textview_name));
		// On the sender's side the sent request offers to open the room. Tapping its message text
		// reloads the list to one row, the request is marked "O", and no second room is made.
		show(ben, 3);
		assertEquals(ben.getString(R.string.open_the_room), text(row(ben, 0), R.id.textview_message));
		reload(ben, () -> row(ben, 0).findViewById(R.id.textview_message).performClick());
		assertEquals(1, adapter(ben).getCount());
		assertEquals("O", Data.requests.get(0).status);
		assertEquals(1, Data.rooms.size());
	}

	@Test
	public void reject_cancel_and_delete_change_the_lists() throws Throwable {
		request(BEN, ANN);
		request(CY, ANN);
		Activity_Chatting_List list = list(ANN);
		show(list, 2);
		// Tapping a received row opens a screen for that sender's email.
		row(list, 1).findViewById(R.id.layout_root).performClick();
		assertEquals(CY, shadowOf(list).getNextStartedActivity().getStringExtra("email"));
		// Rejecting row 0 leaves only CY's request, which is now first.
		row(list, 0).findViewById(R.id.layout_reject).performClick();
		reload(list, Chatting_Test::ok);
		assertEquals("cy", text(row(list, 0), R.id.textview_name));

		Activity_Chatting_List ben = list(BEN);
		show(ben, 3);
		// The sender of the rejected request sees the rejected text.
		assertEquals(ben.getString(R.string.rejected), text(row(ben, 0), R.id.textview_message));

		Activity_Chatting_List cy = list(CY);
		show(cy, 3);
		// CY cancels its sent request with the x button, and the empty list shows the no-requests
		// text.
		row(cy, 0).findViewById(R.id.btn_edit_x).performClick();
		reload(cy, Chatting_Test::ok);
		assertEquals(cy.getString(R.string.Chat_noimg_req), text(cy.getWindow().getDecorView(), R.id.textview_noimg));

		list = list(ANN);
		show(list, 2);
		View cancelled = row(list, 0);
		// On the receiver's side the cancelled request remains, with its reject button labelled
		// area14. Pressing that button removes the row, and one of the two requests is then gone
		// from Data.
		assertEquals(list.getString(R.string.area14), text(cancelled, R.id.textViewReject));
		cancelled.findViewById(R.id.layout_reject).performClick();
		reload(list, Chatting_Test::ok);
		assertEquals(0, adapter(list).getCount());
		assertEquals(1, Data.requests.size());
	}

	@Test
	public void delete_mode_leaves_the_checked_rooms_and_cancels_the_checked_requests() throws Throwable {
		Data.Room with_ben = room(BEN, ANN);
		room(CY, ANN);
		request(ANN, DEE);
		// An old moddt on the room with BEN, plus a later message for it stored on the phone, is
		// expected to put that room first.
		with_ben.moddt = "2020-01-01 00:00:00";
		as(ANN);
		new db_talk_message(RuntimeEnvironment.getApplication()).f_insert_message(
				new item_talk("T1", "1", String.valueOf(with_ben.idx), BEN, "later", "2099-01-01 00:00:00", "Y", "Y"));
		Activity_Chatting_List list = list(ANN);
		assertEquals("ben", text(row(list, 0), R.id.textview_name));
		// A socket is started for the list, and the test waits until f_check_socket reports "Y"
		// before deleting.
		new lib_socket(list);
		App_Host.run_until(() -> lib_socket.f_check_socket().equals("Y"));

		// The first press enters delete mode, labelling the button area14 and showing the row
		// check boxes. The second press deletes the checked rows once the alert is confirmed.
		list.findViewById(R.id.btn_save).performClick();
		assertEquals(list.getString(R.string.area14), ((TextView) list.findViewById(R.id.btn_save)).getText().toString());
		View first = row(list, 0).findViewById(R.id.linearLayoutCheckBox);
		assertEquals(View.VISIBLE, first.getVisibility());
		first.performClick();
		list.findViewById(R.id.btn_save).performClick();
		reload(list, Chatting_Test::ok);
		assertEquals(1, adapter(list).getCount());
		assertEquals("cy", text(row(list, 0), R.id.textview_name));
		// The room with BEN records ANN as having left.
		assertTrue(with_ben.out.contains(ANN));

		show(list, 3);
		list.findViewById(R.id.btn_save).performClick();
		row(list, 0).findViewById(R.id.linearLayoutCheckBox).performClick();
		list.findViewById(R.id.btn_save).performClick();
		reload(list, Chatting_Test::ok);
		assertEquals(0, adapter(list).getCount());
		// Index 2 is the third request made, ANN's to DEE, now cancelled as "C".
		assertEquals("C", Data.requests.get(2).status);
	}

	@Test
	public void the_waiting_requests_popup_rejects_marks_read_and_opens_one_at_a_time() throws Throwable {
		request(BEN, ANN);
		request(CY, ANN);
		request(DEE, ANN);
		as(ANN);
		Activity_Navigation_Main main = main();
		Activity popup = App_Host.open(Activity_Popup_Chatting_Receive.class);
		// The popup starts with the newest request, DEE's, and shows its message.
		App_Host.run_until(() -> text(popup.getWindow().getDecorView(), R.id.textview_1).startsWith("dee"));
		assertEquals("Hello from " + DEE, text(popup.getWindow().getDecorView(), R.id.textview_2));
		popup.findViewById(R.id.btn_setting).performClick();
		assertEquals(Activity_Setting_Chatting.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());

		// Cancel rejects the current request (index 2, DEE's, now "R") and moves on to CY's.
		popup.findViewById(R.id.btn_cancel).performClick();
		App_Host.run_until(() -> text(popup.getWindow().getDecorView(), R.id.textview_1).startsWith("cy"));
		assertEquals("R", Data.requests.get(2).status);
		// Next only marks CY's request as read, leaving it waiting as "W".
		popup.findViewById(R.id.btn_next).performClick();
		App_Host.run_until(() -> text(popup.getWindow().getDecorView(), R.id.textview_1).startsWith("ben"));
		assertTrue(Data.requests.get(1).popup_read);
		assertEquals("W", Data.requests.get(1).status);

		// OK accepts BEN's request, closes the popup, makes the one room and switches the main
		// screen to the chat list tab.
		popup.findViewById(R.id.btn_ok).performClick();
		App_Host.run_until(popup::isFinishing);
		assertEquals(1, Data.rooms.size());
		assertEquals(Activity_Navigation_Main.tab_chatting_list, tab(main));
	}

	@Test
	public void the_waiting_requests_popup_closes_when_none_are_waiting() throws Throwable {
		as(ANN);
		Activity popup = App_Host.open(Activity_Popup_Chatting_Receive.class);
		App_Host.run_until(popup::isFinishing);
	}

	@Test
	public void a_closed_chat_list_takes_no_more_broadcasts() throws Throwable {
		as(ANN);
		ActivityController<Activity_Chatting_List> screen = Robolectric.buildActivity(Activity_Chatting_List.class).setup();
		// After destroy, no receiver is registered for the list's broadcast action.
		screen.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("RECEIVER_FLAG_Chatting_List")).isEmpty());
	}

	@Test
	public void the_accepted_popup_names_the_member_and_goes_to_the_chat_tab() throws Throwable {
		as(ANN);
		Activity_Navigation_Main main = main();
		Activity popup = App_Host.open(new Intent(main, Activity_Popup_Chatting_Accept.class).putExtra("name", "ben"));
		// The name from the extra is followed by the push_acc text, and the cancel button is
		// hidden.
		assertEquals("ben " + popup.getString(R.string.push_acc), text(popup.getWindow().getDecorView(), R.id.textview_message));
		assertEquals(View.GONE, popup.findViewById(R.id.btn_cancel).getVisibility());
		popup.findViewById(R.id.btn_ok).performClick();
		assertTrue(popup.isFinishing());
		assertEquals(Activity_Navigation_Main.tab_chatting_list, tab(main));
	}
}
