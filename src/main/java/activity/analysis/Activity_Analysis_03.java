/*
 * Final questionnaire step, reached from Activity_Analysis_02. It shows questions analysis_test_21
 * to analysis_test_30, marks the third step indicator, and relabels the footer's next text with
 * analysis_03. Once every item is flagged, it posts them with level "3". A "Y" response opens
 * Activity_Analysis_Result with the response's item_info under "result". A "complete" reply from
 * that screen, or the stop choice, finishes this step and propagates the same result back through
 * the earlier steps.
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

public class Activity_Analysis_03 extends Activity {
	
	private Activity activity_2 = null;
	
	private        View view_footer;
	/**
	 * Marks this post as the last of the three questionnaire levels.
	 */
	private final String level = "3";
	private        String answer = "";
	
	private item_user user_info = null;
	/**
	 * Ten entries, each starting with an empty flag, so continue fails validation until every item
	 * gets a flag.
	 */
	private ArrayList<item_analysis> arItem = new ArrayList<item_analysis>();
	

	public Activity_Analysis_03() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        // Reuses the first step's layout; the third indicator and footer views are looked up
	        // inside it.
	        setContentView(R.layout.activity_analysis_01);	
	        
	        this.activity_2 = this;
	        init();
			
		} catch(Exception   e) {}
		  catch(Throwable   e) {}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 matches the launch of Activity_Analysis_Result in init_thread; only act
		// "complete" in the returned intent closes this step.
		if ((resultCode == RESULT_OK) && (requestCode == 100)) {
			if(data != null) {
				String act = data.getStringExtra("act");
				if((act == null) || (!act.equals("complete"))) { return;}
				
				// Reusing the launching intent keeps its extras and adds act "complete" for
				// Activity_Analysis_02's onActivityResult.
				Intent mIntent = getIntent();
				mIntent.putExtra("act", "complete");
				setResult(RESULT_OK,mIntent); 
				
				finish();				
			}
		}
	}

	
	
	/**
	 * Runs once from onCreate; a failure at any call leaves later parts unset, because onCreate
	 * swallows the exception.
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
		// Highlights the step-3 indicator with the centre background, as step 2 does.
		final TextView textview = (TextView) findViewById(R.id.textview_step_3);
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

		arItem.add(new item_analysis(R.string.analysis_test_21,""));	
		arItem.add(new item_analysis(R.string.analysis_test_22,""));	
		arItem.add(new item_analysis(R.string.analysis_test_23,""));	
		arItem.add(new item_analysis(R.string.analysis_test_24,""));	
		arItem.add(new item_analysis(R.string.analysis_test_25,""));	
		arItem.add(new item_analysis(R.string.analysis_test_26,""));	
		arItem.add(new item_analysis(R.string.analysis_test_27,""));	
		arItem.add(new item_analysis(R.string.analysis_test_28,""));	
		arItem.add(new item_analysis(R.string.analysis_test_29,""));	
		arItem.add(new item_analysis(R.string.analysis_test_30,""));	
		
    	adapter_analysis MyAdapter = new adapter_analysis(activity_2,arItem);
    	final ListView listview = (ListView)findViewById(R.id.listview);
    	// Footer added before setAdapter, since older ListView versions do not allow adding it
    	// afterwards.
    	listview.addFooterView(view_footer);
    	
    	listview.setAdapter(MyAdapter);
    	listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	
    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view,int position, long id) {}
		});
	}
	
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
        
		// Only this step rewrites the footer's next label; the earlier steps keep the layout's
		// text.
		TextView textview_next = (TextView) view_footer.findViewById(R.id.textview_next);
		textview_next.setText(R.string.analysis_03);
		
		LinearLayout layout_next = (LinearLayout) view_footer.findViewById(R.id.layout_next);
		layout_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Confirms stopping; the positive button simply dismisses the dialog, the negative
            	// one ends the chain with "complete".
            	new AlertDialog.Builder(activity_2)
                .setTitle(R.string.analysis_12)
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
	 * Example: if the first nine flags are set and the tenth is "", the loop clears answer at the
	 * tenth item, shows analysis_09 and returns before init_thread. With all ten set, answer is
	 * the ten flags separated by commas.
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
    	
    	// Handles the completion message on the UI thread. On success it launches the result
    	// screen with item_info; otherwise it shows return_message from the same response.
    	final Handler mHandler = new Handler() {
            public void handleMessage(Message msg){
            	try{
            		progressDialog.dismiss();
            		
            		if(lib_http.return_flag.equals("Y") == true){
            			// Started for result with code 100 so a "complete" reply from the result
            			// screen unwinds this step too.
            			Intent intent = new Intent(activity_2, Activity_Analysis_Result.class);
    					intent.putExtra("result", lib_http.item_info);
    					activity_2.startActivityForResult(intent, 100);		
            		}else{
            			new lib_dialog().f_dialog_msg(activity_2, lib_http.return_message);
            		}
            	}catch(Exception   e){}
            	 catch(Throwable   e){}
            }
        };
        
        // The post blocks on the worker thread; sendEmptyMessage after it guarantees that
        // handleMessage sees item_info, return_flag and return_message from this call.
        final Thread thread = new Thread(new Runnable(){
        	public void run() {
        		lib_http.post(user_info.email, level, answer);
    			mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();		
	}
}
