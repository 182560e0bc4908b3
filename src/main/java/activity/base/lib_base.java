/*
 * Helper bound to an activity; its constructor stores the activity and runs init, which has no
 * body, swallowing any exception.
 */
package activity.base;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.jalvetix.bringchat.R;

public class lib_base {

	private Activity activity = null;
	
	public lib_base(Activity activity) {
		this.activity = activity;
		try {
			
			init();
		
		} catch (Exception e) { 
		} catch (Throwable e) {
		} finally {}
	}	
	
	private void init() throws Exception, Throwable { try {
	
	} catch (Exception e) { throw e; } finally {}}
	
	/*
	 * right btn
	 */
	private void init_button_() throws Exception, Throwable {
		
			// The view with this id must be a Button, or the cast throws ClassCastException.
			Button btn = (Button) activity.findViewById(R.id.action_settings);
			btn.setOnClickListener(new View.OnClickListener() {	
				
				@Override
				public void onClick(View v) {
	
				}
			});
	}
		
}
