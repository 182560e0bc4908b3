/*
 * Shows the match info page full screen; a tap anywhere on the root layout closes it. It is
 * started for request code 100 and sets no result, so the caller gets RESULT_CANCELED with no data
 * and only resets its layout.
 */
package activity.match.now;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.jalvetix.bringchat.R;

public class Activity_Match_Now_Info extends Activity {	
	private Activity activity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_match_now_info);				
			activity = this;				
			init();					
		} catch (Exception e) {	
		} catch (Throwable e) {
		}
	}
	
	private void init() throws Exception, Throwable{
		layout_root();
	}
	private void layout_root() throws Exception, Throwable{ 
		LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_root);		
		btn.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				finish(); 		
			}
		});	
	}
}
