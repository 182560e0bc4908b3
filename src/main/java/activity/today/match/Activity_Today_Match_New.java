/*
 * Shows a pull-to-refresh list of match items loaded from the server in pages. onCreate calls
 * init, which registers a broadcast receiver, wires the action bar buttons, hides the ad view,
 * looks up the views and starts init_thread. init_thread fetches the first page on a worker
 * thread, then a Handler on the UI thread runs init_listview, which builds a new adapter and
 * attaches the pull and scroll listeners. A pull gesture or a "reload" broadcast runs init_thread
 * again and replaces the list. Reaching the end of the list while the user scrolls runs
 * init_thread_add, which fetches the next page after the last shown item and appends it.
 */
package activity.today.match;

import activity.sidemenu.Activity_Side_Menu_Base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.toolbox.NetworkImageView;
import com.nbpcorp.mobilead.sdk.MobileAdListener;
import com.nbpcorp.mobilead.sdk.MobileAdView;
import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.adapter.adapter_today_match_new;
import lib.etc.image.volly.ImageCacheManager;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_today_match_new;
import lib.item.item_today_match_new;
import lib.loading.lib_loading;
import lib.util.lib_util;

import widget.pulltorefresh.library.PullToRefreshBase;
import widget.pulltorefresh.library.PullToRefreshListView;

public class Activity_Today_Match_New extends Activity_Side_Menu_Base implements MobileAdListener{

	/**
	 * Replaced on every full load with the server's second list, and shared with other classes
	 * through getarItem_boast.
	 */
	public static ArrayList<item_today_match_new> arItem_boast = new ArrayList<item_today_match_new>();
	
	/**
	 * Static, so one value is shared by every instance of this activity.
	 */
	public static Boolean firstflag = true;

	private Activity activity =null;
	
	private MobileAdView adView = null;
	
	private ArrayList<ArrayList<item_today_match_new>> ar_arItem = new ArrayList<ArrayList<item_today_match_new>>();
	private ArrayList<item_today_match_new> arItem = new ArrayList<item_today_match_new>();

	private PullToRefreshListView listview =null;
	private ListView actualListView =null;
	private adapter_today_match_new MyAdapter = null;

	/**
	 * Set only when the last fetch returned exactly list_size items, meaning another page may
	 * exist; cleared just before an add load starts.
	 */
	private boolean mFlag_Add = false;
	/**
	 * True only while the user drags or flings the list, so an end-of-list check caused by a data
	 * change alone starts no add load.
	 */
	private boolean mFlag_Scroll = false;
	/**
	 * Page size the server is expected to use: a fetch of 100 items allows another page, while 37
	 * items marks the end.
	 */
	private int  list_size = 100;
	/**
	 * Paging cursor, together with the next two fields: empty for the first page, and taken from
	 * the last shown item for each further page.
	 */
	private String last_moddt = "";
	private String last_regdt = "";
	private String last_distance = "";
	
	
	HorizontalScrollView horizontalScrollView_boast = null;
	LinearLayout linearLayout_boast = null; 
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_today_match_new);

			activity = this;
			
			init();	 
		} catch (Exception e)
		{
			e.printStackTrace();
		}catch (Throwable e)
		{

		}
	} 
    
    public Boolean getfirstflag(){
    	return firstflag;
    }
    
    /**
     * Writes the shared static field and hands back the same argument, not a stored value.
     */
    public Boolean setfirstflag(Boolean  firstflag){
    	Activity_Today_Match_New.firstflag = firstflag;
    	return firstflag;
    }
    
    public static ArrayList<item_today_match_new> getarItem_boast(){ 
    	return arItem_boast;
    	}
 
 	@Override 
 	protected void onResume() { 
 		super.onResume();

 	}
 	
 	@Override
 	public void onReceive(int arg0) {
 		
 	}

 	@Override
 	protected void onDestroy() {
 		super.onDestroy();
 		
 		// Undoes the registration made in f_register_recevier during init.
 		unregisterReceiver(mReceiver);
 		
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
 	}
	@Override
	public void onActivityResult ( int requestCode, int resultCode, Intent data)
	{		
		// Only request 100 with data is handled; the filter screen is started with 101, so its
		// result does nothing here.
		if (requestCode == 100 && data != null)
		{		
			try
			{				
				String act = data.getStringExtra("act");	
								
				// close //
				if (act != null && act.equals("finish"))
				{						
					Intent mIntent = getIntent();
					// Passes "finish" on to this activity's own caller with RESULT_OK, so each
					// activity in a chain that handles it this way closes in turn.
					mIntent.putExtra("act", "finish");
					setResult(RESULT_OK, mIntent);					
												
					finish();
				}								
				
			}
			catch(Exception e){}
			catch(Throwable e){}
		}		
	}
	
	// - Recevie Regist - //
	private void f_register_recevier() throws Exception, Throwable{ 
		
		IntentFilter intentFilter = new IntentFilter("");            
		intentFilter.addAction(lib_util.RECEIVER_FLAG_TODAYSMATCH);
        // Only the app itself holds this permission, so no other app can send to the receiver.
        activity.registerReceiver(mReceiver, intentFilter, "com.jalvetix.bringchat.permission.BROADCAST", null);       
	}
	
	
	// - Public Receiver - //
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
    	@Override
    	public void onReceive(Context context, Intent intent)
    	{
    		try{	    	
	    		
		    	String act = intent.getStringExtra("act");
		    	
		    			    	
		    	// Only "reload" does anything; it replaces the list with a fresh first page.
		    	if (act.equals("reload"))
		    	{
		            init_thread();

		    	}
	    	}catch(Exception e){}catch(Throwable e){}
    	}
    };
    
	/**
	 * init_view must run before init_thread, because the load's Handler calls init_listview, which
	 * uses listview and actualListView.
	 */
	private void init() throws Exception, Throwable
	{
		//- 브로드캐스트
		f_register_recevier();
		
		btn_left();
		btn_right();
		
		init_MobileAdView();
		
		init_view();
		 
		init_thread();	
		
	}
 
	// - ActionBar - // 
	private void btn_left() throws Exception, Throwable
	{
		ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_left); 
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				showMenu();
			}
		});
	}
	 
	private void btn_right() throws Exception, Throwable
	{
		LinearLayout btn = (LinearLayout) activity.findViewById(R.id.linearLayoutFilter); 
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

		        	Intent intent = new Intent(activity, Activity_Today_Match_Filter_Config.class);
		        	// Started with request 101, which onActivityResult ignores.
		        	activity.startActivityForResult(intent, 101);
			}
		});

	}
	
	
	// - adView - //
	
	private void init_MobileAdView() throws Exception, Throwable
	{
		// The ad view from the layout is only hidden here; this local is not stored in the adView
		// field.
		MobileAdView adView = (MobileAdView) findViewById(R.id.adview_today_match);
		adView.setVisibility(View.GONE);

	}  
	
	
	// - View Setting - //
	private void init_view() throws Exception, Throwable
	{
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// The inner ListView is where the adapter and scroll listener attach; the outer view only
		// draws the pull indicator.
		actualListView = listview.getRefreshableView();

		
		horizontalScrollView_boast = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_boast);
		linearLayout_boast = (LinearLayout) findViewById(R.id.linearLayout_boast);

	}

	/**
	 * For each item whose item_type is "prime", appends a 200x200 pixel thumbnail of pic1_thumb to
	 * the strip, with a placeholder until the shared image loader delivers it. Existing views are
	 * not cleared first.
	 */
	private void init_listview_boast()  {
		
		
    for (int i =0; i < arItem.size(); i ++)
    {
    	if (arItem.get(i).item_type.toString().equals("prime")){
    		

     	NetworkImageView iv = new NetworkImageView(this);
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(200,200);
        iv.setLayoutParams(lp);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setDefaultImageResId(R.drawable.todaymatch_noimage);
        iv.setImageUrl(arItem.get(i).pic1_thumb,  ImageCacheManager.getInstance().getImageLoader());
        

        linearLayout_boast.setGravity(android.view.Gravity.CENTER_VERTICAL );
        linearLayout_boast.addView(iv);
        
    	}
    }
	}
	
	// - Thread - //
	@SuppressLint("HandlerLeak")
	private void init_thread() throws Exception, Throwable
	{

		final lib_http_json_api_today_match_new lib_http = new lib_http_json_api_today_match_new(activity);
		
		// Bound to the thread that calls init_thread, which is the UI thread on every shown path
		// (onCreate, the receiver and the pull listener), so init_listview runs where views may be
		// touched.
		Handler mHandler = new Handler() {

			public void handleMessage(Message msg) {
				
				try {
					
					init_listview();
					
				} catch (Exception e) {			e.printStackTrace();
				} catch (Throwable e) {}
				
			}
		};
		
		
		Thread thread = new Thread(new Runnable(){
			public void run() {
				
				try
				{
					// --- preferences 가져오기 ---
					lib_sharePreferences sp = new lib_sharePreferences();
					int todayType= sp.getAppPreferences_int(activity, lib_sharePreferences.key_today_match_type, 1);
					String location= sp.getAppPreferences_str(activity,lib_sharePreferences.key_today_match_location,"");
					
					
					// Clearing the cursor asks the server for the first page, using the saved type
					// (default 1) and location (default empty).
					last_moddt = "";
					last_regdt  = "";	
					last_distance = "";
							
					lib_http.post(last_moddt, String.valueOf(todayType),location ,last_regdt,last_distance);
					
					// Replaces the list reference rather than appending; the new adapter built in
					// init_listview wraps this list.
					arItem = lib_http.arItem;    
					arItem_boast = lib_http.arItem_boast;  
					
					if (lib_http.arItem.size() == list_size)  mFlag_Add = true;
					else  mFlag_Add = false;
					
				}catch (Exception e){}catch (Throwable e){}
				
				// Sent even after an exception, so init_listview still runs; if post threw before
				// the assignment above, it shows the previous list.
				mHandler.sendEmptyMessage(0);
			}
		});
		
		thread.start();
	}
	
	// - Add Thread - //
	@SuppressLint("HandlerLeak")
	private void init_thread_add() throws Exception, Throwable
	{
		// Shown during the add load and dismissed in the Handler.
		final ProgressDialog progressDialog = lib_loading.f_init(activity);

		final lib_http_json_api_today_match_new lib_http = new lib_http_json_api_today_match_new(activity);
		
		Handler mHandler = new Handler() {

			public void handleMessage(Message msg) {
				
				try {
					
					progressDialog.dismiss();
					
					// The new page joins the shown list here, on the UI thread.
					arItem.addAll(lib_http.arItem);
					// The adapter's list becomes this same arItem, so later appends are seen by
					// the adapter too.
					MyAdapter.arItem = arItem;
					MyAdapter.notifyDataSetChanged();
					
			    	listview.onRefreshComplete();
							
				} catch (Exception e) {			e.printStackTrace();
				} catch (Throwable e) {}
				
			}
		};

		Thread thread = new Thread(new Runnable(){
			public void run() {
				
				try {
					
					// --- preferences 가져오기 ---
					lib_sharePreferences sp = new lib_sharePreferences();
					int todayType= sp.getAppPreferences_int(activity, lib_sharePreferences.key_today_match_type, 1);
					String location= sp.getAppPreferences_str(activity,lib_sharePreferences.key_today_match_location,"");
					
					// The cursor comes from the last shown item; the list is not empty here, since
					// an add load starts only after a fetch of exactly 100 items.
					last_moddt = arItem.get(arItem.size() - 1).moddt;
					last_regdt  = arItem.get(arItem.size() - 1).regdt;
					last_distance  = arItem.get(arItem.size() - 1).distance;
					
					lib_http.post(last_moddt, String.valueOf(todayType),location ,last_regdt,last_distance);
				
					
					
					// Same page rule as the first load; mFlag_Add stayed false during this fetch,
					// so no second add load could start.
					if (lib_http.arItem.size() == list_size)  mFlag_Add = true;
					else  mFlag_Add = false;
					

				} catch (Exception e) {
				} catch (Throwable e) {}
				
				// Sent even after a failure, so the progress dialog is always dismissed.
				mHandler.sendEmptyMessage(0);
			}
		});
		
		thread.start();
	}

	
	/**
	 * Runs after every full load, so each reload builds a new adapter and sets the listeners
	 * again.
	 */
	private void init_listview() throws Exception, Throwable
	{
		MyAdapter = new adapter_today_match_new(activity, arItem);
		actualListView.setAdapter(MyAdapter);
		actualListView.setDividerHeight(0);
		  
		// - Pull - //
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
            @Override
            public void onRefresh() {
            	
            	try
		    	{					  		
            		// 목록을 새로 고친다.
            		init_thread();
            		 
		    	}catch(Exception e){}catch(Throwable e){}
            }
        });

    	// Ends the pull indicator when this rebuild follows a pull gesture.
    	listview.onRefreshComplete();

    	
		// - Add list: load more when the end of the list is reached - //
		actualListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,  int visibleItemCount, int totalItemCount)
			{
				try
		    	{
					
		    		// True when the last row is visible: for example first row 95, 5 visible rows,
		    		// 100 rows in total.
		    		if (firstVisibleItem + visibleItemCount == totalItemCount)
		    		{
		            	// With 100 items per page this allows at most two add loads: 100 becomes
		            	// 200, 200 becomes 300, and 300 fails the check.
		            	if (mFlag_Add && mFlag_Scroll && arItem.size() <300 )
		        		{   
		            		// Cleared before the load starts, because onScroll fires repeatedly
		            		// and would otherwise start parallel loads of the same page.
		            		mFlag_Add = false;
		            		
		            		init_thread_add();
		        		}
		    		}
		    	} catch (Exception e){} catch (Throwable e){}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Drag and fling allow add loads; idle blocks them until the user scrolls again.
				switch (scrollState)
		    	{
		    		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		    			mFlag_Scroll = false;
		    			break;

		    		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		    			mFlag_Scroll = true;
		    			break;
		    		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		    			mFlag_Scroll = true;
		    			break;
		    	}
			}
		});
	}
	 
}
