/*
 * Shows a one-button message popup. f_dialog_msg first has f_custon_dialog_msg inflate
 * activity_popup_dialog into a new Dialog that is already shown, then finds the title, message and
 * buttons in ContentView and fills them in. The two overloads differ only in taking text or a
 * string resource ID. Every step is wrapped in catch blocks, so a failure leaves the popup partly
 * set up instead of throwing.
 */
package lib.etc;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

/**
 * Each call builds and shows a new dialog and replaces ContentView and mDialog, so the fields
 * refer to the latest popup only.
 */
public class lib_dialog {

	public View ContentView = null;
	public Dialog mDialog=null;



	
	public lib_dialog() {
	}
	
	
	/**
	 * f_dialog_msg(Context context, String msg)
	 * param  String msg
	 * return void
	 */
	public void f_dialog_msg(Context context, String msg){
		try{
			// A null context shows nothing.
			if(context != null){
			// Must run first: it fills ContentView and mDialog, which the lookups below read.
			f_custon_dialog_msg(context);
			
			// If f_custon_dialog_msg failed before inflating on a first call, ContentView is null
			// and this lookup throws into the catch below, so nothing further is set.
			final TextView textview_title = (TextView) ContentView.findViewById(R.id.textview_title);
			final TextView textview_message = (TextView) ContentView.findViewById(R.id.textview_message);
			
			// Message-only popup: the title and cancel button are hidden, and OK just dismisses.
			textview_title.setVisibility(View.GONE);
			// setText(CharSequence) shows msg as given, and a null msg shows an empty message.
			textview_message.setText(msg);
			
			final Button btn_ok = (Button) ContentView.findViewById(R.id.btn_ok);

			btn_ok.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			
			Button btn_cancel = (Button) ContentView.findViewById(R.id.btn_cancel);
			// With cancel hidden, OK is the only way out besides the back key.
			btn_cancel.setVisibility(View.GONE);
			
			}
			
		} catch (Exception e) {			
		} catch (Throwable e) {			
		}
		finally{
			
		}
		
		
	}

	

	/**
	 * f_dialog_msg(Context context, int msg)
	 * param  int msg (문자열 리소스 ID)
	 * return void
	 */
	public void f_dialog_msg(Context context, int msg){
		try{
			// Same steps as the text overload; only the setText call differs.
			if(context != null){
			f_custon_dialog_msg(context);
			
			final TextView textview_title = (TextView) ContentView.findViewById(R.id.textview_title);
			final TextView textview_message = (TextView) ContentView.findViewById(R.id.textview_message);
			
			textview_title.setVisibility(View.GONE);
			// Here msg is a string resource ID, not text to show.
			textview_message.setText(msg);
			
			final Button btn_ok = (Button) ContentView.findViewById(R.id.btn_ok);

			btn_ok.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			
			Button btn_cancel = (Button) ContentView.findViewById(R.id.btn_cancel);
			btn_cancel.setVisibility(View.GONE);
			
			}
			
		} catch (Exception e) {			
		} catch (Throwable e) {			
		}
		finally{
			
		}
		
		
		
	}


	

	/**
	 * f_custon_dialog_msg(Context context)
	 * 팝업 다이얼로그를 생성하여 보여줍니다.
	 * return void
	 */
	private void f_custon_dialog_msg(Context context){
		try{
		    // Inflated with no parent, so the Dialog's own window becomes the container.
		    ContentView = View.inflate(context, R.layout.activity_popup_dialog, null);
	
			mDialog = new Dialog(context);
			// requestWindowFeature must come before setContentView, or the window throws.
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Touches outside do not close it; the back key still can.
			mDialog.setCanceledOnTouchOutside(false);
		    mDialog.setContentView(ContentView);
		    // Transparent window plus a full-screen layout, so only the inflated layout's own
		    // drawing shows.
		    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		    mDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			
		    // The window pans rather than resizes when a keyboard opens.
		    mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		    // Shown before the caller sets the text, so the contents are filled in on an already
		    // visible dialog.
		    mDialog.show();
				
			
		} catch (Exception e) {			
		} catch (Throwable e) {			
		}
		finally{
			
		}
		
	}	
	
	
}
