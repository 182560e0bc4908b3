/*
 * Robolectric tests cover the friends list reached from the side menu. They check that the store
 * is offered until a friend item is bought, that friends made in chat rooms are ordered by their
 * last message, that deleting a friend works, that a closed screen drops its receiver, and that
 * photos load correctly in recycled rows. Setup puts ANN on the phone and BEN and CY on the
 * server. friend_from_room then goes from chat request to room opening to friend registration
 * through the app's http call classes. friends() waits for the side menu to load and for the
 * friends tab to set its adapter before returning it.
 */
package activity.myfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.navigation.Activity_Navigation_Main;
import activity.store.Activity_Store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;
import com.jalvetix.bringchat.R;

import host.App_Host;

import java.util.ArrayList;
import java.util.List;

import lib.adapter.adapter_chatting_list_rec_myfriend;
import lib.db.db_talk_message;
import lib.http.json.lib_http_json_api_chat_rec_open;
import lib.http.json.lib_http_json_api_chat_req;
import lib.http.json.lib_http_json_api_myfriend_del;
import lib.http.json.lib_http_json_api_myfriend_reg;
import lib.item.item_chatting_list_rec;
import lib.item.item_talk;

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
public class Myfriend_Test {

	private static final String ANN = "ann@example.com", BEN = "ben@example.com", CY = "cy@example.com";

	@Before
	public void boot() throws Exception {
		App_Host.boot();
		Members.sign_up_here(ANN, "ann", "1990-01-01", "F", "1");
		Members.sign_up(BEN, "ben", "1988-05-05", "M", "1");
		Members.sign_up(CY, "cy", "1992-03-03", "F", "1");
		Members.keep_on_phone(ANN);
	}

	/** Ann has a friend item for 10 friends and 30 days, as bought in the store. */
	private static void buy_friend_item() {
		// Without this, tapping the side menu's friends row offers the store instead of opening
		// the list, as the first test shows.
		Data.member(ANN).friend_enddt = Data.today_plus(30);
		Data.member(ANN).friend_limit = 10;
	}

	/** An accepted request (the other has the heart it takes) opens a room, where Ann adds the other as a friend (the room's friend button call). */
	private static String friend_from_room(String other) {
		// The other member needs a heart to send the request, and the room is opened with the idx
		// of the last stored request. So the two calls must run in this order, with no request in
		// between.
		Data.member(other).heart = 1;
		new lib_http_json_api_chat_req().post(other, ANN, "hi");
		new lib_http_json_api_chat_rec_open().post("open", String.valueOf(Data.requests.get(Data.requests.size() - 1).idx), ANN, other);
		lib_http_json_api_myfriend_reg reg = new lib_http_json_api_myfriend_reg(null);
		reg.post(ANN, Members.PASSWORD, other);
		assertEquals("Y", reg.return_flag);
		// The room idx is returned as a string because that is how item_talk takes the room below.
		return String.valueOf(Data.room_of(ANN, other).idx);
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.listview);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View row(Activity a, int i) {
		return list(a).getAdapter().getView(i, null, list(a));
	}

	/** Whether a lib_dialog message with this text is showing. */
	private static boolean shows(int message) {
		// Every shown dialog is scanned, not only the latest one, because another dialog may come
		// after the message. Only dialogs still showing count.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = d.findViewById(R.id.textview_message);
			if (d.isShowing() && t != null && t.getText().toString().equals(RuntimeEnvironment.getApplication().getString(message))) return true;
		}
		return false;
	}

	/** The side menu, once it has loaded its counts and the member's items. */
	private static Activity menu_loaded(Activity tab) {
		// The chatting count stays empty until the menu has loaded, so a filled count means the
		// member's items are known too.
		App_Host.run_until(() -> ((TextView) tab.findViewById(R.id.textview_sidemenu_chatting_cnt)).length() > 0);
		return tab;
	}

	/** Opens the friends tab from the side menu once the menu knows the friend item. */
	private static Activity_Myfriend friends() {
		Activity_Navigation_Main main = App_Host.open(Activity_Navigation_Main.class);
		menu_loaded(main.getCurrentActivity()).findViewById(R.id.layout_sidemenu_myfriend).performClick();
		// The tab switch and the adapter are set at different times, so both are awaited before
		// the list is read.
		App_Host.run_until(() -> main.getCurrentActivity() instanceof Activity_Myfriend && list(main.getCurrentActivity()).getAdapter() != null);
		return (Activity_Myfriend) main.getCurrentActivity();
	}

	@Test
	public void the_friends_row_offers_the_store_until_a_friend_item_is_bought_there() {
		Activity_Navigation_Main main = App_Host.open(Activity_Navigation_Main.class);
		Activity today = menu_loaded(main.getCurrentActivity());
		today.findViewById(R.id.layout_sidemenu_myfriend).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// With no friend item, the friends row shows Chat_35, and its negative button opens the
		// store.
		assertEquals(today.getString(R.string.Chat_35), shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		App_Host.run_until(() -> main.getCurrentActivity() instanceof Activity_Store);

		Activity store = main.getCurrentActivity();
		store.findViewById(R.id.linearLayout_button_store_2).performClick();
		App_Host.run_for(300);
		// The queued purchase is what the next purchase flow returns, and row 1 of the store's
		// second list starts that flow.
		IabHelper.queueTestPurchase(new Purchase("friend_d_10_20", "{\"purchaseToken\":\"friend-2\"}", "sig"));
		ListView items = store.findViewById(R.id.listview_store_2);
		items.performItemClick(items.getChildAt(1), 1, 1);
		// the store shows the item's last day once the purchase is credited and the menu reloaded
		App_Host.run_until(() -> !Data.member(ANN).friend_enddt.equals("")
				&& ((TextView) store.findViewById(R.id.textviewstore_type_num)).getText().toString().equals(Members.last_day(Data.member(ANN).friend_enddt)));

		store.findViewById(R.id.layout_sidemenu_myfriend).performClick();
		App_Host.run_until(() -> main.getCurrentActivity() instanceof Activity_Myfriend && list(main.getCurrentActivity()).getAdapter() != null);
		Activity friends = main.getCurrentActivity();
		// The screen dump is passed as the assert message, so a failure shows the whole screen.
		String screen = App_Host.screen(friends);
		assertTrue(screen, screen.contains("textview_friend: (" + friends.getString(R.string.menu_myfriend_d) + " : " + Members.last_day(Data.member(ANN).friend_enddt) + ")"));
		assertTrue(screen, screen.contains("textview_noimg: " + friends.getString(R.string.Chat_42)));
	}

	@Test
	public void friends_added_in_rooms_are_listed_by_their_last_message_and_chat_asks_the_friend() throws Throwable {
		buy_friend_item();
		String ben_room = friend_from_room(BEN), cy_room = friend_from_room(CY);
		// the phone's last messages: the friend the server lists last spoke last
		List<String> served = new ArrayList<>(Data.member(ANN).friends);
		db_talk_message db = new db_talk_message(RuntimeEnvironment.getApplication());
		db.f_insert_message(new item_talk("T1", "1", served.get(0).equals(BEN) ? ben_room : cy_room, served.get(0), "Earlier", "2020-01-01 10:00:00", "Y", "Y"));
		db.f_insert_message(new item_talk("T1", "2", served.get(1).equals(BEN) ? ben_room : cy_room, served.get(1), "Later", "2020-01-02 10:00:00", "Y", "Y"));

		Activity_Myfriend friends = friends();
		assertEquals(2, list(friends).getAdapter().getCount());
		View first = row(friends, 0);
		assertEquals(Data.member(served.get(1)).name, text(first, R.id.textview_name));
		assertEquals("Later", text(first, R.id.textview_message));
		assertEquals("Earlier", text(row(friends, 1), R.id.textview_message));

		// chatting with a friend whose room is open: the friend-mode request is refused
		int requests = Data.requests.size();
		first.findViewById(R.id.textView_chat).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		// The chat popup fills in the friend's name in the background. The name is read through
		// the dialog's content view because the row's views are separate from it.
		App_Host.run_until(() -> text(popup.findViewById(android.R.id.content), R.id.textview_chat_name).startsWith(Data.member(served.get(1)).name + " ("));
		((EditText) popup.findViewById(R.id.edittext_message)).setText("Hello friend");
		popup.findViewById(R.id.btn_send).performClick();
		App_Host.run_until(() -> shows(R.string.Chat_26));
		assertEquals(requests, Data.requests.size());
	}

	@Test
	public void deleting_a_friend_asks_first_then_the_list_reloads_without_them() {
		buy_friend_item();
		friend_from_room(BEN);
		Activity_Myfriend friends = friends();
		assertEquals(1, list(friends).getAdapter().getCount());

		// The old adapter is kept so the test can wait until a new one replaces it, which shows
		// the list really reloaded.
		ListAdapter before = list(friends).getAdapter();
		row(friends, 0).findViewById(R.id.textView_del).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(friends.getString(R.string.Myfriend_del), shadowOf(ask).getMessage().toString());
		// The negative button confirms the deletion in this dialog.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		App_Host.run_until(() -> list(friends).getAdapter() != before && shows(R.string.Myfriend_del_succ));
		assertTrue(Data.member(ANN).friends.isEmpty());
		assertEquals(0, list(friends).getAdapter().getCount());
		assertEquals(View.VISIBLE, friends.findViewById(R.id.layout_noimg).getVisibility());
	}

	@Test
	public void a_friend_already_deleted_elsewhere_fails_to_delete_and_leaves_the_list() {
		buy_friend_item();
		friend_from_room(BEN);
		Activity_Myfriend friends = friends();
		// The friend is deleted by a direct call first, so the screen's own delete later fails
		// with Myfriend_del_fail while the list still reloads empty.
		new lib_http_json_api_myfriend_del(friends).post(ANN, Members.PASSWORD, BEN); // Ann's other phone

		ListAdapter before = list(friends).getAdapter();
		row(friends, 0).findViewById(R.id.textView_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		App_Host.run_until(() -> list(friends).getAdapter() != before && shows(R.string.Myfriend_del_fail));
		assertEquals(0, list(friends).getAdapter().getCount());
	}

	@Test
	public void a_closed_friends_screen_takes_no_more_broadcasts() {
		ActivityController<Activity_Myfriend> screen = Robolectric.buildActivity(Activity_Myfriend.class).setup();
		screen.pause().stop().destroy();
		// After destroy, no receiver for the RECEIVER_FLAG_Myfriend action may remain registered.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("RECEIVER_FLAG_Myfriend")).isEmpty());
	}

	/** The photo loaded from the network that shows, or null. */
	private static Object photo(View row) {
		ImageView v = row.findViewById(R.id.imageview_thumb);
		// A drawable built from a resource has a real resource id, so only a bitmap created at
		// runtime, with id -1, counts as the loaded photo. A placeholder gives null.
		return v.getDrawable() instanceof BitmapDrawable && shadowOf(v.getDrawable()).getCreatedFromResId() == -1 ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	/** Fast scrolling: a row's view is bound to another row while its first photo still loads. */
	@Test
	public void a_recycled_request_row_keeps_its_own_photo_when_the_earlier_one_arrives() {
		ArrayList<item_chatting_list_rec> rows = new ArrayList<>();
		rows.add(new item_chatting_list_rec("1", BEN, "W", "ben", "M", "", Data.pic_thumb(Data.member(BEN), 0), "30", 1.0));
		// a photo this run has not loaded yet
		rows.add(new item_chatting_list_rec("2", CY, "W", "cy", "F", "", Data.pic_thumb(Data.member(CY), 0) + "?" + System.nanoTime(), "30", 1.0));
		Activity_Myfriend friends = Robolectric.buildActivity(Activity_Myfriend.class).setup().get();
		ListView lv = list(friends);
		adapter_chatting_list_rec_myfriend adapter = new adapter_chatting_list_rec_myfriend(friends, null, rows);
		View first = adapter.getView(0, null, lv);
		App_Host.run_until(() -> photo(first) != null);

		// recycled is built for row 1 and then rebound to row 0 before row 1's photo arrives.
		// second is another view for row 1, used to know when that photo has come. recycled must
		// still hold the same bitmap as row 0, not the late one.
		View recycled = adapter.getView(1, null, lv), second = adapter.getView(1, null, lv);
		adapter.getView(0, recycled, lv);
		App_Host.run_until(() -> photo(second) != null);
		assertSame(photo(first), photo(recycled));
	}
}
