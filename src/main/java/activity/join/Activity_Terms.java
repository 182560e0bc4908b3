/*
 * Shows a text screen whose title and body come from the launching intent. The back button
 * finishes the screen, the "title" extra labels the navigation bar, and the "type" extra is posted
 * by lib_http_json_api_terms on a worker thread. A loading dialog stays up until the worker's
 * message reaches the main-thread handler, which then fills the content view from item_info.
 */
package activity.join;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import lib.http.json.lib_http_json_api_terms;
import lib.loading.lib_loading;

public class Activity_Terms extends Activity {
	private Activity activity = null;
	
	/**
	 * Passed to setText(int), so it is read as a string resource id; it is 0 when the extra is
	 * absent.
	 */
	private int title = 0;
	private String type = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_terms);
			activity = this;				
			init();	
		} catch (Exception e) {	
		} catch (Throwable e) {
		}
	}	  
 	   
    /**
     * Steps run in order, so the title is set before the request starts; an exception in any step
     * skips the later ones and is swallowed by onCreate.
     */
    private void init() throws Exception, Throwable{ 		
    	btn_left();
    	f_get_parm();
    	init_title();
    	init_thread();
	}
    
    private void f_get_parm() throws Exception, Throwable{ 
    	Intent intent = getIntent();	      
    	title   = intent.getIntExtra("title"  		,  0);  
    	type    = intent.getStringExtra("type"   	   );       	
    }
    private void init_title() throws Exception, Throwable{ 
    	TextView textview_navi = (TextView) findViewById(R.id.textview_navi);
    	textview_navi.setText(title);
    }
    private void btn_left() throws Exception, Throwable{ 
		ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_left);		
		btn.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {					
				finish();					
			}
		});							
	}    
    /**
     * The Handler is built on the main thread, so handleMessage runs there and may touch views;
     * the worker sends its empty message only after post returns, so item_info is read after the
     * request.
     */
    @SuppressLint("HandlerLeak")
    private void init_thread() throws Exception, Throwable {    	
    	final ProgressDialog progressDialog = lib_loading.f_init(activity);
    	final lib_http_json_api_terms lib_http = new lib_http_json_api_terms();
		final Handler mHandler = new Handler() {
	   		public void handleMessage(Message msg) {
	   			try{
	   				progressDialog.dismiss(); 
			    	TextView textview_content = (TextView) findViewById(R.id.textview_content);
			    	textview_content.setText(lib_http.item_info);
	   			} catch (Exception e) {	
	   			} catch (Throwable e) {
	   			}
	   		}   
	   	};
	   	
	   	Thread thread = new Thread(new Runnable() {
	   		public void run() {
	   			lib_http.post(type);
	   			mHandler.sendEmptyMessage(0);
	   		}
	   	});
	   	thread.start();	
	}	
}
