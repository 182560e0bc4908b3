/*
 * A single Robolectric test opens the notice screen as a signed-in member, taps its news, event
 * and faq tabs in turn, and compares every row title with board.json, the data the server serves.
 * It then expands the third news row and checks that its content shows and carries a link, while
 * the first row stays collapsed.
 */
package activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.style.URLSpan;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import host.App_Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Stand_In_Server;
import support.Members;

@RunWith(RobolectricTestRunner.class)
public class Notice_Test {

	@Before
	public void boot() throws Exception {
		App_Host.boot();
		Members.sign_up_here("ann@example.com", "ann", "1990-01-01", "F", "1");
		Members.keep_on_phone("ann@example.com");
	}

	private static String title(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.textview_title)).getText().toString();
	}

	@Test
	public void each_tab_lists_the_served_notices_and_a_row_expands_to_its_linked_text() throws Exception {
		// Expected titles and counts come from the served file itself, so editing board.json
		// changes both what is served and what is expected.
		JSONObject served = new JSONObject(Stand_In_Server.data_file("board.json"));
		Activity_Notice notice = App_Host.open(Activity_Notice.class);
		int[] tabs = { R.id.btn_news, R.id.btn_event, R.id.btn_faq };
		int[] lists = { R.id.listview_news, R.id.listview_event, R.id.listview_faq };
		String[] types = { "news", "event", "faq" };
		for (int t = 0; t < 3; t++) {
			notice.findViewById(tabs[t]).performClick();
			ListView list = notice.findViewById(lists[t]);
			int count = served.getJSONArray(types[t]).length();
			// Waits for the adapter and for every row to be laid out, because title reads rows
			// through getChildAt, which covers only laid-out children.
			App_Host.run_until(() -> list.getAdapter() != null && list.getChildCount() == count);
			assertTrue(list.isShown());
			for (int i = 0; i < count; i++) assertEquals(served.getJSONArray(types[t]).getJSONObject(i).getString("title"), title(list, i));
		}

		ListView news = notice.findViewById(R.id.listview_news);
		notice.findViewById(R.id.btn_news).performClick();
		// Expands the third row (index 2); run_for gives the expansion 100 ms of scheduled work
		// before its content is read.
		news.getChildAt(2).findViewById(R.id.layout_root).performClick();
		App_Host.run_for(100);
		TextView content = news.getChildAt(2).findViewById(R.id.textview_content);
		assertTrue(content.isShown());
		URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
		assertEquals("http://server.example/app/tips.html", links[0].getURL());
		// Only the tapped row expands: row 0 keeps its content gone and shows no new badge.
		assertEquals(View.GONE, news.getChildAt(0).findViewById(R.id.layout_content).getVisibility());
		assertEquals(View.GONE, news.getChildAt(0).findViewById(R.id.imageveiw_new).getVisibility());
		// Prints a dump of the screen to the test output.
		System.out.println(App_Host.screen(notice));
	}
}
