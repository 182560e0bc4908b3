/*
 * Second questionnaire step, reached from Activity_Analysis_01 with request code 100. It builds
 * the same list-and-footer screen with questions analysis_test_11 to analysis_test_20 and marks
 * the second step indicator. After every item has a flag, it posts them with level "2". A "Y"
 * response opens Activity_Analysis_03. When that screen or the stop button signals "complete",
 * this screen returns the same result to its caller and finishes.
 */
package activity.analysis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.adapter.adapter_analysis;
import lib.db.db_user;
import lib.etc.lib_dialog;
import lib.http.json.lib_http_json_api_analysis;
import lib.item.item_analysis;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.util.lib_util;

public class Activity_Analysis_02 extends Activity {
	
	private Activity activity_2 = null;
	
	private        View view_footer;
	/**
	 * Sent with email and answer so the request is recognised as the second step.
	 */
	private final String level = "2";
	/**
	 * Rebuilt from scratch on every continue tap; only a fully flagged list leaves it non-empty
	 * when the worker starts.
	 */
	private        String answer = "";
	
	/**
	 * Read from the local user store in init; the worker thread dereferences its email field.
	 */
	private item_user user_info = null;
	private ArrayList<item_analysis> arItem = new ArrayList<item_analysis>();

	public Activity_Analysis_02() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        // Shares the first step's layout, which is why textview_step, btn_left and listview
	        // are found by the same ids here.
	        setContentView(R.layout.activity_analysis_01);	
	        
	        this.activity_2 = this;
	        init();
			
		} catch(Exception   e) {}
		  catch(Throwable   e) {}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes a "complete" outcome from Activity_Analysis_03 back up the chain; cancelled or
		// unmarked results are ignored.
		if ((resultCode == RESULT_OK) && (requestCode == 100)) {
			if(data != null) {
				String act = data.getStringExtra("act");
				if((act == null) || (!act.equals("complete"))) { return;}
				
				Intent mIntent = getIntent();
				mIntent.putExtra("act", "complete");
				setResult(RESULT_OK,mIntent); 
				
				finish();				
			}
		}
	}

	
	
	/**
	 * init_foother must run before init_listview so the footer exists when it is attached.
	 */
	private void   init() throws Exception, Throwable {
		f_get_user_info();
		textview_step();
		btn_left();
		init_foother();
		init_listview();
	}
	
	private void   f_get_user_info() throws Exception, Throwable{
		user_info = new db_user(activity_2).f_select_item();
	}

	private void   textview_step() throws Exception, Throwable {
		// Highlights only this step's indicator with the centre background and pink text; the
		// other indicators keep their layout defaults.
		final TextView textview = (TextView) findViewById(R.id.textview_step_2);
		textview.setBackgroundResource(R.drawable.analysis_step_center);
		textview.setTextColor(Color.parseColor(lib_util.color_pink));
	}
	
	private void btn_left()throws Exception, Throwable {
		final ImageButton btn = (ImageButton)activity_2.findViewById(R.id.btn_left);
		btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
	}
	
	private void  init_listview() throws Exception, Throwable {

		arItem.add(new item_analysis(R.string.analysis_test_11,""));	
		arItem.add(new item_analysis(R.string.analysis_test_12,""));	
		arItem.add(new item_analysis(R.string.analysis_test_13,""));	
		arItem.add(new item_analysis(R.string.analysis_test_14,""));	
		arItem.add(new item_analysis(R.string.analysis_test_15,""));	
		arItem.add(new item_analysis(R.string.analysis_test_16,""));	
		arItem.add(new item_analysis(R.string.analysis_test_17,""));	
		arItem.add(new item_analysis(R.string.analysis_test_18,""));	
		arItem.add(new item_analysis(R.string.analysis_test_19,""));	
		arItem.add(new item_analysis(R.string.analysis_test_20,""));	
		
    	adapter_analysis MyAdapter = new adapter_analysis(activity_2,arItem);
    	final ListView listview = (ListView)findViewById(R.id.listview);
    	// Attached before setAdapter, as older ListView versions require.
    	listview.addFooterView(view_footer);
    	
    	listview.setAdapter(MyAdapter);
    	listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	
    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view,int position, long id) {}
		});
	}
	
	/**
	 * Continue starts validation and upload; errors thrown there are printed rather than ending
	 * the screen.
	 */
	private void  init_foother() {
		view_footer = getLayoutInflater().inflate(R.layout.listview_widget_analysis_footer, null, false);

		LinearLayout layout_continue = (LinearLayout) view_footer.findViewById(R.id.layout_continue);
		layout_continue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	try { f_check();
            	} catch (Exception e) { e.printStackTrace(); }
            	  catch (Throwable e) { e.printStackTrace(); }				
            }
          });
        
		LinearLayout layout_next = (LinearLayout) view_footer.findViewById(R.id.layout_next);
		layout_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Stop reports "complete" so Activity_Analysis_01, waiting on code 100, also
            	// closes.
            	new AlertDialog.Builder(activity_2)
                .setTitle(R.string.analysis_10)
                .setMessage(R.string.analysis_11)
                .setPositiveButton(R.string.continue_1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) { }
                })
                .setNegativeButton(R.string.stop, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) { 
                    	
                    	Intent mIntent = getIntent();
                		mIntent.putExtra("act", "complete");
                		setResult(RESULT_OK,mIntent);
                		finish();
                    }
                })
                .show();
			}
        });
	}
	
	/**
	 * Example: ten items flagged "3","3",...,"1" produce "3,3,...,1"; a single empty flag anywhere
	 * aborts with analysis_09 and leaves answer empty.
	 */
	private void   f_check() throws Exception, Throwable {
		answer = "";
		for(item_analysis item: arItem) {
			if(item.flag.equals("")) {
				answer = "";
				new lib_dialog().f_dialog_msg(activity_2, R.string.analysis_09);
				return;
			}else{
				if(answer.equals("")) answer  = item.flag;
				else                  answer += "," + item.flag;
			}			
		}
		init_thread();
	}
	
	@SuppressLint("HandlerLeak")
	private void   init_thread() throws Exception, Throwable{
    	final ProgressDialog progressDialog = lib_loading.f_init(activity_2);
    	final lib_http_json_api_analysis lib_http = new lib_http_json_api_analysis();
    	
    	// Bound to the main thread's looper because it is built there; dismisses the loading
    	// dialog first, then branches on the server flag.
    	final Handler mHandler = new Handler() {
            public void handleMessage(Message msg){
            	try{
            		progressDialog.dismiss();
            		
            		if(lib_http.return_flag.equals("Y") == true){
            			Intent intent = new Intent(activity_2,Activity_Analysis_03.class);
    					activity_2.startActivityForResult(intent, 100);	
            		}else{
            			new lib_dialog().f_dialog_msg(activity_2, lib_http.return_message);
            		}
            	}catch(Exception   e){}
            	 catch(Throwable   e){}
            }
        };
        
        // Email, level and answer are all set before start, so the worker sees final values; the
        // empty message only signals that post has finished.
        final Thread thread = new Thread(new Runnable(){
        	public void run() {
        		lib_http.post(user_info.email, level, answer);
    			mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();		
	}
}
