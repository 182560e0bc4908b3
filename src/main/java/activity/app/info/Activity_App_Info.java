/*
 * Shows the introduction pager and a start control that closes the screen, then records
 * key_app_info as "Y" in app preferences. The flag is written only if init completes without
 * throwing. lib_viewpager_info swallows its own errors, so a pager failure does not prevent the
 * write.
 */
package activity.app.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.jalvetix.bringchat.R;

import lib.etc.lib_sharePreferences;

public class Activity_App_Info extends Activity {
	
	private Activity activity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		try { 

			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_app_info);			
			
			activity = Activity_App_Info.this;
			
			init();
			
			new lib_sharePreferences().setAppPreferences_str(activity, lib_sharePreferences.key_app_info, "Y");
			
		} catch (Exception e) {		
		} catch (Throwable e) {
		} finally {}
	}
	
	private void init() throws Exception, Throwable { try {
						
		btn_start();
		
		// The helper finds its views in this activity's layout, so it must run after
		// setContentView.
		new lib_viewpager_info(activity);
		
	} catch (Exception e) { throw e; } finally {}}
	
	private void btn_start() throws Exception, Throwable { try {
		
		LinearLayout btn = (LinearLayout) activity.findViewById(R.id.layout_start);
		btn.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				f_next_start();
			}
		});
		
	} catch (Exception e) { throw e; } finally {}}

	private void f_next_start() {
		finish();
	}
}
