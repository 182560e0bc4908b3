/*
 * Shows a one-button notice saying that the person named in the "name" extra has accepted, built
 * from that name and the push_acc string. onCreate sets the layout and then init reads the extra,
 * fills the message and wires OK, and any exception during setup closes the activity. OK closes
 * the popup and switches the main navigation to the chatting list tab, while the title and the
 * cancel button stay hidden.
 */
package activity.chatting;

import activity.navigation.Activity_Navigation_Main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

public class Activity_Popup_Chatting_Accept extends Activity{

	private Activity activity = null;

	private String name = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_popup_dialog);

			// Kept as a field so the helpers can look up views through it, so it must be set
			// before init runs.
			activity = this;

			init();

		}catch(Exception e){finish();
		}catch(Throwable e){finish();}
    }

	private void init() throws Exception, Throwable {
		f_get_parm();
		init_text();
		btn_ok();
	}

	private void f_get_parm() throws Exception, Throwable {
		name = this.getIntent().getStringExtra("name");
	}

	private void init_text() throws Exception, Throwable {
		TextView textview_title = (TextView)activity.findViewById(R.id.textview_title);
		TextView textview_message = (TextView)activity.findViewById(R.id.textview_message);
		textview_title.setVisibility(View.GONE);
		String noti_message = name+" "+this.activity.getResources().getString(R.string.push_acc);
		textview_message.setText(noti_message);
	}

	private void btn_ok() throws Exception, Throwable {
		Button btn = (Button)activity.findViewById(R.id.btn_ok);
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) { try{
				// The popup finishes first and then the tab change is requested through a static
				// call on the navigation activity.
				finish();

				Activity_Navigation_Main.f_change_tab(Activity_Navigation_Main.tab_chatting_list);
			}catch(Exception e){e.printStackTrace();
			}catch(Throwable e){e.printStackTrace();}}
		});
		Button button_cancel = (Button)activity.findViewById(R.id.btn_cancel);
		button_cancel.setVisibility(View.GONE);
	}
}
