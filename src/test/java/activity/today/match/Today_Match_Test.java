/*
 * Tests the today-match grid, which shows members four to a row, newest first. It loads the next
 * page at the list's end, reloads on a pull from the top, and reorders after a filter. It also
 * covers the member popup and the greeting strip. Members are signed up through Members with one
 * fixed birth date. open_grid keeps the viewer on the phone, opens the grid and waits for rows.
 * Row 0 of the adapter holds the greeting controls, so member rows start at 1 and counts read as 1
 * plus rows. row() asks the adapter for a fresh view, so it also reads rows that are not on
 * screen.
 */
package activity.today.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.profile.Activity_Profile_01;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import host.App_Host;

import lib.http.json.lib_http_json_api_login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Data;
import support.Members;

@RunWith(RobolectricTestRunner.class)
public class Today_Match_Test {

	@Before
	public void boot() throws Exception {
		App_Host.boot();
	}

	private static void sign_up(String name) throws Exception {
		// Both helpers assert "Y", so a failed sign-up stops the test at once.
		assertEquals("Y", Members.sign_up(name + "@example.com", name, "1995-03-04", "F", "KR"));
	}

	/** Signs up the member the test then keeps on this phone. */
	private static void sign_up_here(String name) throws Exception {
		assertEquals("Y", Members.sign_up_here(name + "@example.com", name, "1995-03-04", "F", "KR"));
	}

	/** The grid, once its side menu has loaded the member's items. */
	private static void menu_loaded(Activity grid) {
		// A non-empty chat count label in the side menu shows that the member's items have loaded;
		// the greeting tests wait for this before tapping.
		App_Host.run_until(() -> ((TextView) grid.findViewById(R.id.textview_sidemenu_chatting_cnt)).length() > 0);
	}

	/** Waits for the next whole second, so that later sign-ups and logins are strictly newer. */
	private static void next_second() throws Exception {
		// Data.now() changes once a second, so this polls every 20 ms until the second turns over.
		String now = Data.now();
		while (Data.now().equals(now)) Thread.sleep(20);
	}

	private static ListView list(Activity grid) {
		return (ListView) grid.findViewById(android.R.id.list);
	}

	/** The names a grid row shows, as the list's adapter draws it. */
	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder names = new StringBuilder();
		for (int id : new int[] { R.id.include_1, R.id.include_2, R.id.include_3, R.id.include_4 }) {
			View cell = row.findViewById(id);
			// Hidden cells are skipped, so a row with fewer than four members yields fewer names.
			if (cell.getVisibility() == View.VISIBLE) names.append(((TextView) cell.findViewById(R.id.textView_name)).getText()).append(' ');
		}
		return names.toString().trim();
	}

	private static Activity open_grid(String viewer) {
		Members.keep_on_phone(viewer + "@example.com");
		Activity grid = App_Host.open(Activity_Today_Match_New.class);
		// Waits for both the adapter and at least one drawn child, since the first page arrives
		// asynchronously.
		App_Host.run_until(() -> list(grid).getAdapter() != null && list(grid).getChildCount() > 0);
		return grid;
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Builds the event at x 100 with no meta state, and recycles it after dispatch because
		// obtain() takes it from a shared pool.
		MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void grid_shows_the_newest_first_four_a_row_loads_the_next_page_at_the_end_and_reloads_on_pull() throws Exception {
		// 104 sign-ups within a few seconds: many share their second, also across the page boundary
		sign_up_here("first");
		// This makes 104 members; the first page holds 25 rows, or 100 members, so the next page
		// brings one row with the last four.
		for (int i = 0; i < 103; i++) sign_up(String.format("m%03d", i));
		Activity grid = open_grid("first");
		ListView list = list(grid);

		assertEquals(1 + 25, list.getAdapter().getCount());
		// Newest first: m102 signed up last, so it leads row 1.
		assertEquals("m102 m101 m100 m099", row(list, 1));

		// the user drags the list up to its end: the page after the cursor arrives
		touch(list, MotionEvent.ACTION_DOWN, 400);
		touch(list, MotionEvent.ACTION_MOVE, 100);
		list.setSelection(list.getCount() - 1);
		App_Host.run_until(() -> list.getAdapter().getCount() == 1 + 26);
		assertEquals("m002 m001 m000 first", row(list, 26));

		// a new member, then a pull from the top reloads the first page
		sign_up("late");
		// The pull is sent to R.id.listview: down at 10, then moves to 60 and 500, then up.
		list.setSelection(0);
		App_Host.run_for(100);
		View pull = grid.findViewById(R.id.listview);
		touch(pull, MotionEvent.ACTION_DOWN, 10);
		touch(pull, MotionEvent.ACTION_MOVE, 60);
		touch(pull, MotionEvent.ACTION_MOVE, 500);
		touch(pull, MotionEvent.ACTION_UP, 500);
		App_Host.run_until(() -> row(list(grid), 1).startsWith("late "));
		// The reload replaces the loaded pages, so the count returns to 1 + 25, with late leading
		// row 1.
		assertEquals(1 + 25, list(grid).getAdapter().getCount());
	}

	@Test
	public void filter_latest_active_reorders_the_grid_after_save() throws Exception {
		sign_up("ann");
		sign_up_here("bob");
		// Waiting for the next second makes ann's login strictly newer than bob's sign-up; by
		// sign-up date bob leads, and by latest activity ann leads.
		next_second();
		lib_http_json_api_login login = new lib_http_json_api_login();
		login.post("ann@example.com", Members.PASSWORD, "device-ann", "push-ann");
		Activity grid = open_grid("bob");
		assertEquals("bob ann", row(list(grid), 1));

		grid.findViewById(R.id.linearLayoutFilter).performClick();
		Activity filter = App_Host.open_next(grid);
		// In the filter screen this row selects ordering by latest activity, which applies once
		// saved.
		filter.findViewById(R.id.layout_Chat_Request_Pop_up).performClick();
		filter.findViewById(R.id.btn_save).performClick();

		assertTrue(filter.isFinishing());
		App_Host.run_until(() -> row(list(grid), 1).equals("ann bob"));
	}

	@Test
	public void popup_shows_the_member_without_greeting_and_opens_the_profile() throws Exception {
		sign_up("ann");
		sign_up_here("bob");
		Activity grid = open_grid("bob");
		ViewGroup row = (ViewGroup) list(grid).getChildAt(1);
		// include_2 is the second cell of row 1, which holds ann because bob leads the row.
		row.findViewById(R.id.include_2).findViewById(R.id.layout_root).performClick();

		Activity popup = App_Host.open_next(grid);
		// Expected text: the nickname, two spaces, the R.string.W text, a comma and the age that
		// Data.age derives from the birth date.
		assertEquals("ann  " + popup.getString(R.string.W) + "," + Data.age("1995-03-04"), ((TextView) popup.findViewById(R.id.textview_1)).getText().toString());
		// ann has no greeting, so textview_2 stays hidden.
		assertFalse(popup.findViewById(R.id.textview_2).isShown());
		popup.findViewById(R.id.btn_profile).performClick();
		Intent profile = shadowOf(popup).getNextStartedActivity();
		assertEquals(Activity_Profile_01.class.getName(), profile.getComponent().getClassName());
		assertEquals("ann@example.com", profile.getStringExtra("email"));
	}

	@Test
	public void greeting_with_a_show_item_is_stored_and_shown_in_the_strip() throws Exception {
		sign_up_here("ann");
		// A show_enddt thirty days ahead is what lets this member post a greeting.
		Data.member("ann@example.com").show_enddt = Data.today_plus(30); // a greeting strip, bought in the store
		Activity grid = open_grid("ann");
		menu_loaded(grid);

		list(grid).getChildAt(0).findViewById(R.id.imageViewBoast).performClick();
		android.app.Dialog popup = ShadowDialog.getLatestDialog();
		((TextView) popup.findViewById(R.id.edittext_message)).setText("Hello there");
		popup.findViewById(R.id.btn_send).performClick();
		// Sending closes the popup and stores the text as the member's comment.
		App_Host.run_until(() -> !popup.isShowing());
		assertEquals("Hello there", Data.member("ann@example.com").comment);

		// Confirming the alert that follows adds one tile to the strip; its child 0 opens the
		// member and its child 1 shows the name.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App_Host.run_until(() -> ((ViewGroup) list(grid).getChildAt(0).findViewById(R.id.linearLayout_boast)).getChildCount() == 1);
		ViewGroup tile = (ViewGroup) ((ViewGroup) list(grid).getChildAt(0).findViewById(R.id.linearLayout_boast)).getChildAt(0);
		assertEquals("ann", ((TextView) tile.getChildAt(1)).getText().toString());
		tile.getChildAt(0).performClick();
		Activity member = App_Host.open_next(grid);
		// Opened from the strip, the member popup shows the greeting in textview_2.
		assertTrue(member.findViewById(R.id.textview_2).isShown());
		assertEquals("Hello there", ((TextView) member.findViewById(R.id.textview_2)).getText().toString());
	}

	@Test
	public void greeting_without_a_show_item_offers_the_store() throws Exception {
		sign_up_here("ann");
		Activity grid = open_grid("ann");
		menu_loaded(grid);

		list(grid).getChildAt(0).findViewById(R.id.imageViewBoast).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// Without a show item, tapping the greeting button shows an offer with the area12 message
		// and a continue_1 button.
		assertEquals(grid.getString(R.string.area12), shadowOf(offer).getMessage().toString());
		assertEquals(grid.getString(R.string.continue_1), offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The latest dialog is the offer itself, so no greeting popup was opened.
		assertSame(offer, ShadowDialog.getLatestDialog()); // no greeting popup
	}
}
