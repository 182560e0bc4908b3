/*
 * Drives the personality analysis flow under Robolectric. Each test boots the app host, signs up
 * one member kept on the phone, and opens an analysis step. It answers the step's list rows by
 * clicking them, presses the footer buttons, and checks both the screens and the member record in
 * Data. next chains the steps by waiting until a step has started its next screen and then opening
 * that screen, so the steps run in order: 1, 2, 3, then the result. The tests cover scoring,
 * re-posting after coming back, a turned-down post, an unanswered question, and the result
 * screen's buttons.
 */
package activity.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.navigation.Activity_Navigation_Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import host.App_Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Data;
import support.Members;

@RunWith(RobolectricTestRunner.class)
public class Analysis_Test {

	private static final String EMAIL = "mina@example.com";

	@Before
	public void boot() throws Exception {
		App_Host.boot();
		// The sign-up result is checked here, so a failed sign-up stops each test at once instead
		// of failing later.
		assertEquals("Y", Members.sign_up_here(EMAIL, "Mina", "1995-04-02", "F", "1"));
		Members.keep_on_phone(EMAIL);
	}

	/** Answers the step's rows ("Y"/"N" per row, "-" leaves one unanswered) by clicking each row's choice. */
	private static void answer(Activity step, String flags) {
		ListView list = step.findViewById(R.id.listview);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < flags.length(); i++) {
			// '-' skips a row, leaving that question unanswered. The string may be shorter than
			// the list and then answers only the first rows; for example, "N" answers row 0 only.
			if (flags.charAt(i) == '-') continue;
			// Builds the row view for position i from the adapter, without laying out the list.
			View row = adapter.getView(i, null, list);
			row.findViewById(flags.charAt(i) == 'Y' ? R.id.layout_yes : R.id.layout_no).performClick();
		}
	}

	private static View footer(Activity step, int id) {
		ListView list = step.findViewById(R.id.listview);
		// The footer is the adapter's last row, for example row 10 after ten questions, so its
		// buttons are looked up there.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(id);
	}

	/** Answers a step, presses "continue" and opens what the step opens once the post is back. */
	private static Activity next(Activity step, String flags) {
		answer(step, flags);
		footer(step, R.id.layout_continue).performClick();
		// Waits until the step has asked to start another screen, which happens once its post has
		// come back.
		App_Host.run_until(() -> shadowOf(step).peekNextStartedActivity() != null);
		return App_Host.open_next(step);
	}

	private static int bar(Activity result, int id) {
		return ((ProgressBar) result.findViewById(id)).getProgress();
	}

	@Test
	public void three_answered_steps_reach_the_result_with_the_scores_of_the_answers() {
		Activity step1 = App_Host.open(Activity_Analysis_01.class);
		// All three steps are answered "YNYNYNYNYN".
		Activity step3 = next(next(step1, "YNYNYNYNYN"), "YNYNYNYNYN");
		Activity result = next(step3, "YNYNYNYNYN");

		// E, C and S answered their way on every question, A and O against it.
		assertTrue(result instanceof Activity_Analysis_Result);
		assertEquals(100, bar(result, R.id.progress_Extraversion));
		assertEquals(0, bar(result, R.id.progress_Agreeableness));
		assertEquals(100, bar(result, R.id.progress_Conscientiousness));
		assertEquals(0, bar(result, R.id.progress_Openness));
		assertEquals(100, bar(result, R.id.progress_Stablity));
		assertEquals("100", ((TextView) result.findViewById(R.id.textview_Stablity)).getText().toString());
		Data.Member m = Data.member(EMAIL);
		assertEquals(3, m.step);
		// The scores are stored in the order E, A, C, O, S, matching the bars checked above.
		assertEquals("[100, 0, 100, 0, 100]", java.util.Arrays.toString(m.tendency));
	}

	@Test
	public void continue_again_after_coming_back_posts_only_this_steps_ten_answers() {
		Activity step1 = App_Host.open(Activity_Analysis_01.class);
		Activity step2 = next(step1, "YYYYYYYYYY");
		// Back on step 2 hands a cancelled result to step 1, which has to stay open.
		step2.findViewById(R.id.btn_left).performClick();
		shadowOf(step1).receiveResult(shadowOf(step1).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertFalse(step1.isFinishing());

		// Only row 0 is answered again, with "N". The other nine keep their earlier "Y", and the
		// stored answer for step 1 holds all ten.
		assertTrue(next(step1, "N") instanceof Activity_Analysis_02);
		assertEquals("N,Y,Y,Y,Y,Y,Y,Y,Y,Y", Data.member(EMAIL).answers.get(1));
	}

	@Test
	public void steps_two_and_three_post_only_their_ten_answers_on_a_continue_after_back_or_a_turned_down_post() {
		Activity step2 = App_Host.open(Activity_Analysis_02.class);
		next(step2, "YYYYYYYYYY");
		shadowOf(step2).receiveResult(shadowOf(step2).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Same as for step 1: coming back and answering row 0 again posts all ten answers of step
		// 2.
		Activity step3 = next(step2, "N");
		assertEquals("N,Y,Y,Y,Y,Y,Y,Y,Y,Y", Data.member(EMAIL).answers.get(2));

		// Step 1 was never posted, so the server turns step 3 down; with step 1 there, continue again reaches the result.
		answer(step3, "YNYNYNYNYN");
		footer(step3, R.id.layout_continue).performClick();
		// Waits for the message dialog that reports the refusal.
		App_Host.run_until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textview_message) != null);
		// Step 1's answers are written straight into the member record, so the next continue is
		// accepted.
		Data.member(EMAIL).answers.put(1, "Y,Y,Y,Y,Y,Y,Y,Y,Y,Y");
		// An empty flag string answers nothing new, and the ten answers from before are posted
		// again.
		assertTrue(next(step3, "") instanceof Activity_Analysis_Result);
		assertEquals("Y,N,Y,N,Y,N,Y,N,Y,N", Data.member(EMAIL).answers.get(3));
	}

	@Test
	public void an_unanswered_question_shows_its_message_and_stop_returns_complete_without_posting() {
		Activity step2 = App_Host.open(Activity_Analysis_02.class);
		// Row 4 is left unanswered.
		answer(step2, "YYYY-YYYYY");
		footer(step2, R.id.layout_continue).performClick();
		// The missing answer is reported before any post, so the dialog is there at once.
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals(step2.getString(R.string.analysis_09), ((TextView) shown.findViewById(R.id.textview_message)).getText().toString());

		// The footer's other button asks whether to stop, and the negative button of that alert
		// ends the analysis.
		footer(step2, R.id.layout_next).performClick();
		AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
		stop.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the finishing complete. Afterwards nothing was started, and no answer or step was
		// stored.
		App_Host.run_for(300);
		assertTrue(step2.isFinishing());
		assertEquals("complete", shadowOf(step2).getResultIntent().getStringExtra("act"));
		assertNull(shadowOf(step2).getNextStartedActivity());
		assertTrue(Data.member(EMAIL).answers.isEmpty());
		assertEquals(0, Data.member(EMAIL).step);
	}

	@Test
	public void result_start_returns_complete_and_shows_match_now_and_back_stays() {
		Activity main = App_Host.open(Activity_Navigation_Main.class);
		TabHost tabs = main.findViewById(R.id.tabHost);
		tabs.setCurrentTabByTag(Activity_Navigation_Main.tab_today_match);
		// The scores arrive as a comma list in the order E, A, C, O, S, so the last one, 50, sets
		// the stability bar.
		Intent intent = new Intent(main, Activity_Analysis_Result.class).putExtra("result", "10,20,30,40,50");
		Activity result = App_Host.open(intent);
		assertEquals(50, bar(result, R.id.progress_Stablity));

		// Back is ignored on the result screen.
		result.onBackPressed();
		assertFalse(result.isFinishing());
		result.findViewById(R.id.layout_start).performClick();
		assertTrue(result.isFinishing());
		assertEquals("complete", shadowOf(result).getResultIntent().getStringExtra("act"));
		// Start also switches the main screen's tabs to the match now tab.
		assertEquals(Activity_Navigation_Main.tab_match_now, tabs.getCurrentTabTag());
	}
}
