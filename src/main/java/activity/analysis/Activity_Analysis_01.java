/*
 * First of three chained questionnaire screens. It loads the stored user, lists ten question
 * items, and attaches a footer whose continue button checks that every item has a flag. It then
 * posts the joined flags for level "1" on a worker thread. A UI-thread Handler dismisses the
 * loading dialog and, on a "Y" response flag, opens Activity_Analysis_02 for result. A "complete"
 * result from that screen, or choosing stop, returns RESULT_OK with act "complete" and finishes
 * this screen, so the chain closes step by step.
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

public class Activity_Analysis_01 extends Activity {
	
	private Activity activity_2 = null;
	
	private        View view_footer;
	/**
	 * Step number sent with every post from this screen.
	 */
	private final String level = "1";
	/**
	 * Comma-joined flags built by f_check on the UI thread before the worker thread that reads
	 * them is started.
	 */
	private        String answer = "";
	
	/**
	 * Its email is what the worker thread posts, so it must be loaded before any post can run.
	 */
	private item_user user_info = null;
	/**
	 * The same list object goes to adapter_analysis and is later read by f_check, which sees
	 * whatever flag each item holds when continue is tapped.
	 */
	private ArrayList<item_analysis> arItem = new ArrayList<item_analysis>();
	

	public Activity_Analysis_01() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.activity_analysis_01);	
	        
	        this.activity_2 = this;
	        init();
			
		} catch(Exception   e) {}
		  catch(Throwable   e) {}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts only to request code 100 from init_thread, and only when the returned intent also
		// carries act "complete"; any other result leaves this screen open.
		if ((resultCode == RESULT_OK) && (requestCode == 100)) {
			if(data != null) {
				String act = data.getStringExtra("act");
				if((act == null) || (!act.equals("complete"))) { return;}
				
				// The launching intent is reused as the result, so the caller receives the same
				// "complete" signal and can finish in turn.
				Intent mIntent = getIntent();
				mIntent.putExtra("act", "complete");
				setResult(RESULT_OK,mIntent); 
				
				finish();				
			}
		}
	}

	
	
	/**
	 * Order matters: view_footer must be inflated by init_foother before init_listview adds it, or
	 * addFooterView would receive null.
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
		final TextView textview = (TextView) findViewById(R.id.textview_step_1);
		textview.setBackgroundResource(R.drawable.analysis_step_left);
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

		arItem.add(new item_analysis(R.string.analysis_test_01,""));	
		arItem.add(new item_analysis(R.string.analysis_test_02,""));	
		arItem.add(new item_analysis(R.string.analysis_test_03,""));	
		arItem.add(new item_analysis(R.string.analysis_test_04,""));	
		arItem.add(new item_analysis(R.string.analysis_test_05,""));	
		arItem.add(new item_analysis(R.string.analysis_test_06,""));	
		arItem.add(new item_analysis(R.string.analysis_test_07,""));	
		arItem.add(new item_analysis(R.string.analysis_test_08,""));	
		arItem.add(new item_analysis(R.string.analysis_test_09,""));	
		arItem.add(new item_analysis(R.string.analysis_test_10,""));	
		
    	adapter_analysis MyAdapter = new adapter_analysis(activity_2,arItem);
    	final ListView listview = (ListView)findViewById(R.id.listview);
    	// The footer is added before setAdapter because older Android versions reject footers
    	// added after an adapter is set.
    	listview.addFooterView(view_footer);
    	
    	listview.setAdapter(MyAdapter);
    	listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	
    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view,int position, long id) {}
		});
	}
	
	private void  init_foother() throws Exception, Throwable {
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
            	// Confirms leaving early: the positive button only closes the dialog, while the
            	// negative one ends the questionnaire with the same "complete" result a finished
            	// later step sends back.
            	new AlertDialog.Builder(activity_2)
                .setTitle(R.string.analysis_07)
                .setMessage(R.string.analysis_08)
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
	 * Joins flags in list order and stops at the first empty one, clearing answer and showing
	 * analysis_09 without sending anything. Example: flags "2","4","1" so far build "2,4,1"; ten
	 * filled items give ten values with nine commas.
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
    	
    	// Created on the UI thread, so this no-argument Handler runs handleMessage there, where it
    	// may dismiss dialogs and start activities.
    	final Handler mHandler = new Handler() {
            public void handleMessage(Message msg){
            	try{
            		progressDialog.dismiss();
            		
            		if(lib_http.return_flag.equals("Y") == true){
            			Intent intent = new Intent(activity_2, Activity_Analysis_02.class);
    					activity_2.startActivityForResult(intent, 100);	
            		}else{
            			new lib_dialog().f_dialog_msg(activity_2, lib_http.return_message);
            		}
            	}catch(Exception   e){}
            	 catch(Throwable   e){}
            }
        };
        
        final Thread thread = new Thread(new Runnable(){
        	public void run() {
        		// The blocking post runs off the UI thread; the message is sent only after post
        		// returns, so handleMessage reads return_flag and return_message already set by
        		// that call.
        		lib_http.post(user_info.email, level, answer);
    			mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();		
	}
}
