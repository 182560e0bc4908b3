/*
 * Drives Activity_Store's four tabs for one member kept on the phone. open_tab clicks a tab and
 * lets it load for 300 ms, and buy opens a tab and taps one of its list rows. A purchase is
 * credited only when one is queued with IabHelper.queueTestPurchase before the tap; a tap with
 * nothing queued credits nothing. header() reads the count label, which shows hearts as "25
 * hearts", "0 left" for an item the member lacks, or the last day of a timed item.
 */
package activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;
import com.jalvetix.bringchat.R;

import host.App_Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Data;
import support.Members;

@RunWith(RobolectricTestRunner.class)
public class Store_Test {

	private static final String EMAIL = "buyer@example.com";

	@Before
	public void boot() throws Exception {
		App_Host.boot();
		Members.sign_up_here(EMAIL, "buyer", "1990-01-01", "F", "1");
		Members.keep_on_phone(EMAIL);
	}

	private static String header(Activity store) {
		return ((TextView) store.findViewById(R.id.textviewstore_type_num)).getText().toString();
	}

	private static void open_tab(Activity store, int tab) {
		// Tab numbers start at 1, so tab 1 uses index 0 of these arrays.
		int[] tabs = { R.id.linearLayout_button_store_1, R.id.linearLayout_button_store_2, R.id.linearLayout_button_store_3, R.id.linearLayout_button_store_4 };
		store.findViewById(tabs[tab - 1]).performClick();
		App_Host.run_for(300);
	}

	/** Opens a tab as the user does and taps one of its rows. */
	private static void buy(Activity store, int tab, int row) {
		int[] lists = { R.id.listview_store_1, R.id.listview_store_2, R.id.listview_store_3, R.id.listview_store_4 };
		open_tab(store, tab);
		ListView list = store.findViewById(lists[tab - 1]);
		// The row index is passed as both the position and the id of the click.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	private static Purchase purchase(String sku, String token) {
		// Builds a purchase whose order id, product id and token come from sku and token, signed
		// with "sig-" plus the token; for example "token-1" gives purchaseToken "token-1" and
		// signature "sig-token-1".
		return new Purchase(sku, "{\"orderId\":\"GPA." + token + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}", "sig-" + token);
	}

	@Test
	public void the_four_tabs_show_their_items_prices_and_the_members_items() {
		Activity store = App_Host.open(Activity_Store.class);
		store.findViewById(R.id.imageView_info).performClick();
		// Each tab owns two entries: index tab*2-2 holds its count text and tab*2-1 holds its
		// price, so tab 2 reads "  10 people x 20 days" and "$2.99".
		String[] rows = { "x 25 hearts", "$1.99", "  10 people x 20 days", "$2.99", "x 15 days", "$1.99", "x 25 times", "$1.99" };
		String[] titles = { "", store.getString(R.string.store_non), store.getString(R.string.store_non), store.getString(R.string.store_4) };
		for (int tab = 1; tab <= 4; tab++) {
			open_tab(store, tab);
			String screen = App_Host.screen(store);
			// The count must be followed directly by the next label in the screen dump, which
			// proves its exact text.
			assertTrue(screen, screen.contains("textview_cnt_1: " + rows[tab * 2 - 2] + "\n  textview_cnt_2"));
			assertTrue(screen, screen.contains("textview_price: " + rows[tab * 2 - 1]));
			// Tab 1's title is not checked.
			if (tab > 1) assertEquals(titles[tab - 1], ((TextView) store.findViewById(R.id.textview_store_type_title)).getText().toString());
		}
		// After the last tab, the header shows "0 left" for the tab 4 item, which the member has
		// none of.
		assertEquals("0 left", header(store));
	}

	@Test
	public void an_unpaid_purchase_credits_nothing() {
		Activity store = App_Host.open(Activity_Store.class);
		// Rows are tapped with no purchase queued, so no purchase should succeed.
		buy(store, 1, 3);
		App_Host.run_for(1000);
		buy(store, 4, 0);
		App_Host.run_for(1000);
		assertEquals(0, Data.member(EMAIL).heart);
		assertEquals(0, Data.member(EMAIL).search_cnt);
		assertTrue(Data.credited_purchases.isEmpty());
	}

	@Test
	public void a_purchase_credits_hearts_and_a_friend_item_with_its_end_date() {
		Activity store = App_Host.open(Activity_Store.class);
		// The queued s_25 purchase is the one that tapping row 1 of tab 1 completes, and it
		// credits 25 hearts.
		IabHelper.queueTestPurchase(purchase("s_25", "token-1"));
		buy(store, 1, 1);
		App_Host.run_until(() -> header(store).equals("25 hearts"));
		assertEquals(25, Data.member(EMAIL).heart);

		// earliest is taken before the purchase and the upper bound after it, so an end date that
		// falls across midnight still passes.
		String earliest = Data.today_plus(20);
		IabHelper.queueTestPurchase(purchase("friend_d_10_20", "token-2"));
		buy(store, 2, 1);
		// The header shows last_day of the stored end date, which is the day before it.
		App_Host.run_until(() -> !Data.member(EMAIL).friend_enddt.equals("") && header(store).equals(Members.last_day(Data.member(EMAIL).friend_enddt)));
		String enddt = Data.member(EMAIL).friend_enddt;
		assertTrue(enddt, enddt.compareTo(earliest) >= 0 && enddt.compareTo(Data.today_plus(20)) <= 0); // 20 days on, across midnight too
		assertEquals(store.getString(R.string.store_2), ((TextView) store.findViewById(R.id.textview_store_type_title)).getText().toString());
		// The friend item also raises friend_limit to 10, matching its "10 people" label.
		assertEquals(10, Data.member(EMAIL).friend_limit);
	}
}
