/*
 * Shows five personality scores that arrive as one comma-separated "result" extra, filling a
 * progress bar and a label for each. onCreate sets the layout, then init reads the extra, wires
 * the help and start controls, and parses the scores last. Any exception silently stops the
 * remaining steps, so the buttons are already wired if parsing fails. The start control reports
 * "complete" to the caller, closes the screen and switches the navigation screen to its match tab.
 */
package activity.analysis;

import activity.navigation.Activity_Navigation_Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

public class Activity_Analysis_Result extends Activity {

	private Activity activity = null;

	private ProgressBar progress_Extraversion		= null;
	private ProgressBar progress_Agreeableness		= null;
	private ProgressBar progress_Conscientiousness	= null;
	private ProgressBar progress_Stablity			= null;
	private ProgressBar progress_Openness			= null;

	/**
	 * Raw score list from the intent; it becomes null if the extra is absent, which makes split
	 * throw inside init_progressbar.
	 */
	private String result = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			// requestWindowFeature must come before setContentView, or Android throws.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_analysis_result);

			activity = this;

			init();

		} catch (Exception e) {} catch (Throwable e) {} finally {}
	}

	/**
	 * Left empty so the back key does not close this screen; only the start control leaves it.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * The extra must be read before init_progressbar parses it, and parsing goes last so a bad
	 * value cannot stop the buttons from being wired.
	 */
	private void init() throws Exception, Throwable { try {
		f_get_parm();

		btn_help();

		layout_start();

		init_progressbar();

	} catch (Exception e) { throw e; } finally {}}

	/*
	 *  파라매터 가져오기
	 */
	private void f_get_parm() throws Exception, Throwable { try {
		result = getIntent().getStringExtra("result");
	} catch (Exception e) { throw e; } finally {}}

	/*
	 * help
	 */
	private void btn_help() throws Exception, Throwable { try {

		ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_help);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.startActivityForResult(new Intent(activity, Activity_Analysis_Help.class), 100);
			} });

	} catch (Exception e) { throw e; } finally {}}

	/*
	 * start
	 */
	private void layout_start() throws Exception, Throwable { try {

		LinearLayout btn = (LinearLayout) activity.findViewById(R.id.layout_start);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reuses the intent that started this activity as the result, adding act=complete
				// for the caller.
				Intent mIntent = getIntent();
				mIntent.putExtra("act", "complete");
				setResult(RESULT_OK, mIntent);

				finish();

				try {
					// Runs after finish; a failure here is only printed, so the result is already
					// set and the screen still closes.
					Activity_Navigation_Main.f_change_tab(Activity_Navigation_Main.tab_match_now);
				} catch (Exception e) {
	                e.printStackTrace();
	            } catch (Throwable e) {
	            	e.printStackTrace();
				}
			}
		});

	} catch (Exception e) { throw e; } finally {}}

	/*
	 * 프로그래스 바 표시
	 */
	private void init_progressbar() throws Exception, Throwable { try {

		progress_Extraversion		= (ProgressBar) activity.findViewById(R.id.progress_Extraversion);
		progress_Agreeableness		= (ProgressBar) activity.findViewById(R.id.progress_Agreeableness);
		progress_Conscientiousness	= (ProgressBar) activity.findViewById(R.id.progress_Conscientiousness);
		progress_Stablity			= (ProgressBar) activity.findViewById(R.id.progress_Stablity);
		progress_Openness			= (ProgressBar) activity.findViewById(R.id.progress_Openness);

		// Expects at least five integers, e.g. "70,55,60,40,80"; fewer values raise
		// ArrayIndexOutOfBoundsException and a non-number raises NumberFormatException, either one
		// ending setup.
		String[] arr = result.split(",");

		progress_Extraversion.setProgress(Integer.parseInt(arr[0]));
		progress_Agreeableness.setProgress(Integer.parseInt(arr[1]));
		progress_Conscientiousness.setProgress(Integer.parseInt(arr[2]));

		// Stability takes the fifth value and openness the fourth, so with "70,55,60,40,80"
		// stability shows 80 and openness 40.
		progress_Stablity.setProgress(Integer.parseInt(arr[4]));
		progress_Openness.setProgress(Integer.parseInt(arr[3]));

		TextView textview_Extraversion			= (TextView) activity.findViewById(R.id.textview_Extraversion);
		TextView textview_Agreeableness			= (TextView) activity.findViewById(R.id.textview_Agreeableness);
		TextView textview_Conscientiousness		= (TextView) activity.findViewById(R.id.textview_Conscientiousness);
		TextView textview_Stablity				= (TextView) activity.findViewById(R.id.textview_Stablity);
		TextView textview_Openness				= (TextView) activity.findViewById(R.id.textview_Openness);

		// Labels show the same raw strings as the bars, with the same index mapping.
		textview_Extraversion.setText(arr[0]);
		textview_Agreeableness.setText(arr[1]);
		textview_Conscientiousness.setText(arr[2]);

		textview_Stablity.setText(arr[4]);
		textview_Openness.setText(arr[3]);

	} catch (Exception e) { throw e; } finally {}}

}
