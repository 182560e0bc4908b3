/*
 * Minimal screen template that loads the activity_app_info layout without a title bar and makes
 * the left button close it. If that layout has no btn_left view, findViewById returns null and the
 * resulting exception is swallowed in onCreate.
 */
package activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.jalvetix.bringchat.R;

public class Activity_Sample extends Activity {
	
	private Activity activity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		try { 

			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_app_info);			
			
			activity = Activity_Sample.this;
			
			init();
			
		} catch (Exception e) {		
		} catch (Throwable e) {
		} finally {}
	}
	
	private void init() throws Exception, Throwable { try {
				
		btn_left();
		
	} catch (Exception e) { throw e; } finally {}}
	
	/*
	 * left_btn
	 */
	private void btn_left() throws Exception, Throwable {
		
		ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_left);
		btn.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				// Ends this activity without setting a result.
				finish();
			}
		});
	}
	
}
