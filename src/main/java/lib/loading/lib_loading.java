/*
 * Creates the dialog for the given activity, shows it at once and replaces its content with the
 * spinner layout. The dialog is already on screen when the caller gets it back.
 */
package lib.loading;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jalvetix.bringchat.R;

/**
 * Loading spinner shown while a worker thread runs. The caller keeps the dialog and dismisses it
 * when the worker has posted its result.
 */
public class lib_loading {

	/**
	 * Must run on the UI thread with a live activity, because show() puts the dialog on screen
	 * here and now.
	 */
	public static ProgressDialog f_init(Activity activity) {
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.show();
		// The content is set after show, once the dialog has its window.
		progressDialog.setContentView(R.layout.widget_progressbar);
		return progressDialog;
	}
}
