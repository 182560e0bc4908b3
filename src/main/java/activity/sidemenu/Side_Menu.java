/*
 * Builds the left side menu: once the host activity exists it registers a broadcast receiver,
 * attaches a click handler to each menu row and starts a background fetch of menu data.
 * init_thread_info constructs lib_http_json_api_leftmenu on a worker thread, then on the main
 * thread imageview_step and init_cnt read that class's static fields to draw the profile step
 * badge and the chat and friend counters. Most rows close the sliding menu, switch the navigation
 * tab after a 400 ms delay and fetch again. Broadcasts redraw from the stored fields, and "push"
 * also fetches again.
 */
package activity.sidemenu;

import activity.navigation.Activity_Navigation_Main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetix.bringchat.R;
import com.slidingmenu.lib.SlidingMenu;

import lib.etc.lib_email_help;
import lib.http.json.lib_http_json_api_leftmenu;
import lib.util.lib_util;

public class Side_Menu extends Fragment{

	/**
	 * Assigned in onActivityCreated and null before it, so every view lookup and the receiver
	 * registration depend on that callback having run.
	 */
	private Activity activity = null;
	
	/**
	 * Assigned by the host activity after it creates or restores this fragment; each use checks
	 * for null, so a row still switches tabs without it.
	 */
	public SlidingMenu sm;
	
	public Activity getactivity() {
		return activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_sidemenu, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		try
		{
			// Must be assigned before init, because every helper it calls uses this reference to
			// find views or register the receiver.
			activity = getActivity();
			init();
			
			//쓰레드로 정보를 가져옴
			init_thread_info();
		}
		catch (Exception e) {}
		catch (Throwable e) {}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(mReceiver);
	}
	
	private void f_register_recevier() throws Exception, Throwable
	{
		IntentFilter intentFilter = new IntentFilter("");
		intentFilter.addAction(lib_util.RECEIVER_FLAG_SIDE_MENU);
		
    	// Only the app itself holds this permission, so no other app can send to the receiver.
    	activity.registerReceiver(mReceiver, intentFilter, "com.jalvetix.bringchat.permission.BROADCAST", null);
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try
			{
				// The "act" extra picks the refresh: "talk_check" and "slide" only redraw from
				// data already fetched, while "push" also starts a new fetch, which redraws once
				// more when it finishes; other values do nothing.
				String act = intent.getStringExtra("act");
				
				//리프레시 척척
				if (act.equals("talk_check")) {
					imageview_step();
					init_cnt();
				}
				else if (act.equals("slide")) {
					imageview_step();
					init_cnt();
				}
				else if (act.equals("push")) {
					imageview_step();
					init_cnt();
					
					//쓰레드로 정보를 가져옴
					init_thread_info();
				}
			}
			catch (Exception e) {}
			catch (Throwable e) {}
		}
	};
	
	private void init() throws Exception, Throwable
	{
		// Each helper below only looks up its row in the activity's view hierarchy and attaches a
		// listener; none of the listeners runs here.
		f_register_recevier();
		
		// 오늘의 매치
		layout_match_today();
		
		// 지금 만나요
		layout_match_now();
		
		// 내친구 get
		layout_sidemenu_myfriend();
		
		// 채팅
		layout_chatting();
		
		// 내프로필
		layout_me();
		
		// 스토어
		layout_store();
		
		// 공지사항
		layout_notice();
		
		// 환경설정
		layout_setting();
		
		// 고객센터&문의하기
		textview_help();
	}
	
	private void layout_match_today() throws Exception, Throwable
	{
		LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_sidemenu_match_today);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{  
				try
				{
					// The menu closes at once, the tab change follows 400 ms later through the
					// handler, and the broadcast telling the today's match screen to reload goes
					// out immediately.
					if (sm != null) sm.showContent();
			
					
					//BringChat 탭   
					init_thread_tab(Activity_Navigation_Main.tab_today_match);
					
					//쓰레드로 정보를 가져옴
					init_thread_info();
					
					f_sendBroadcast_todaysmatch();
				}
				catch (Exception e) {}
				catch (Throwable e) {}
			}
		});
	}
	
	private void layout_match_now() throws Exception, Throwable
	{
		LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_sidemenu_match_now);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{  
				try
				{
					if (sm != null) sm.showContent();
			
					
					//BringChat 탭   
					init_thread_tab(Activity_Navigation_Main.tab_match_now);
				
					
					//쓰레드로 정보를 가져옴
					init_thread_info();
				}
				catch (Exception e) {}
				catch (Throwable e) {}
			}
		});
	}
	
	private void layout_sidemenu_myfriend() throws Exception, Throwable
	{
		LinearLayout layout_sidemenu_myfriend = (LinearLayout)activity.findViewById(R.id.layout_sidemenu_myfriend);
		layout_sidemenu_myfriend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{  
				try
				{
					// valid is compared through its string form; only "1" opens the friend tab,
					// and any other value shows a dialog whose button labelled yes sends the user
					// to the store tab instead.
					if (lib_http_json_api_leftmenu.valid.toString().equals("1"))
					{
						if (sm != null) sm.showContent();
						
						//BringChat 탭   
						init_thread_tab(Activity_Navigation_Main.tab_myfriend);
						
						//쓰레드로 정보를 가져옴
						init_thread_info();
					}
					else
					{
						//유료
						AlertDialog.Builder al = new AlertDialog.Builder(activity);
						al.setMessage(getResources().getString(R.string.Chat_35));
						al.setNegativeButton(android.R.string.yes,  new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which)
							{
								if (sm != null) sm.showContent();
								
								//BringChat 탭   
								init_thread_tab(Activity_Navigation_Main.tab_store);
								
								try
								{
									//쓰레드로 정보를 가져옴
									init_thread_info();
								}
								catch (Exception e) {e.printStackTrace();}
								catch (Throwable e) {e.printStackTrace();}
							}
						});
						// The button labelled no has no listener, so it only dismisses the dialog.
						al.setPositiveButton(android.R.string.no, null);
						al.show();
					}
				}
				catch (Exception e) {}
				catch (Throwable e) {}
			}
		});
	}
	
	private void layout_chatting() throws Exception, Throwable
	{
		LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_sidemenu_chatting);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{  
				try
				{
					if (sm != null) sm.showContent();
			
					
					//BringChat 탭   
					init_thread_tab(Activity_Navigation_Main.tab_chatting_list);
					
					
					//쓰레드로 정보를 가져옴
					init_thread_info();
				}
				catch (Exception e) {}
				catch (Throwable e) {}
				
				//채팅 한번더 갱신 시키자..
				Intent intent = new Intent();
				// This chat list broadcast sits outside the try block, so it is sent even when
				// closing the menu or starting the fetch threw.
				intent.setAction(lib_util.RECEIVER_FLAG_Chatting_List);
				intent.putExtra("act", "init");
				activity.sendBroadcast(intent);
			}
		});
	}
	
	private void layout_me() throws Exception, Throwable
	{
		LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_sidemenu_me);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{  
				try
				{
					if (sm != null) sm.showContent();
			
					
					//BringChat 탭   
					init_thread_tab(Activity_Navigation_Main.tab_profile_me);
					
					
					//쓰레드로 정보를 가져옴
					init_thread_info();
				}
				catch (Exception e) {}
				catch (Throwable e) {}
			}
		});
	}
	

	
	private void layout_store() throws Exception, Throwable
	{ 
		LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_sidemenu_store);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{  
				try
				{
					if (sm != null) sm.showContent();
			
					
					//BringChat 탭   
					init_thread_tab(Activity_Navigation_Main.tab_store);
					
					
					//쓰레드로 정보를 가져옴
					init_thread_info();
				}
				catch (Exception e) {}
				catch (Throwable e) {}
			}
		});
	}

	private void layout_notice() throws Exception, Throwable
	{
		LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_sidemenu_notice);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{  
				try
				{
					if (sm != null) sm.showContent();
			
					
					//BringChat 탭   
					init_thread_tab(Activity_Navigation_Main.tab_notice);
					
					
					//쓰레드로 정보를 가져옴
					init_thread_info();
				}
				catch (Exception e) {}
				catch (Throwable e) {}
			}
		});
	}
	
	private void layout_setting() throws Exception, Throwable
	{
		LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_sidemenu_setting);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{  
				try
				{
					if (sm != null) sm.showContent();
			
					
					//BringChat 탭   
					init_thread_tab(Activity_Navigation_Main.tab_setting);
					
					
					//쓰레드로 정보를 가져옴
					init_thread_info();
				}
				catch (Exception e) {}
				catch (Throwable e) {}
			}
		});
	}
	
	private void textview_help() throws Exception, Throwable
	{
		LinearLayout btn = (LinearLayout)activity.findViewById(R.id.linearLayoutInquery);
		// Unlike the other rows, this one neither closes the menu nor changes tab; it only
		// constructs the help-mail object with the activity.
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{  
				//문의 메일
				new lib_email_help(activity);
			}
		});
	}

	private void imageview_step() throws Exception, Throwable
	{
		ImageView imageview_step = (ImageView)activity.findViewById(R.id.imageview_step_sidemenu);
		
		// Any step other than "1", "2" or "3", for example "0" or "5", falls through to the
		// profile_step_0 badge.
		if (lib_http_json_api_leftmenu.step.equals("1")) imageview_step.setBackgroundResource(R.drawable.profile_step_1);
		else if (lib_http_json_api_leftmenu.step.equals("2")) imageview_step.setBackgroundResource(R.drawable.profile_step_2);
		else if (lib_http_json_api_leftmenu.step.equals("3")) imageview_step.setBackgroundResource(R.drawable.profile_step_3);
		else imageview_step.setBackgroundResource(R.drawable.profile_step_0);
	}
	
	/**
	 * The chat counter is room_cnt plus rec_cnt plus req_cnt, each parsed as an int, so "2", "1"
	 * and "0" show 3; the friend count is shown as its raw string. A value that does not parse
	 * throws before either view is updated.
	 */
	private void init_cnt() throws Exception, Throwable
	{
		//총 채팅개수 
		int total_cnt = Integer.parseInt(lib_http_json_api_leftmenu.room_cnt) + Integer.parseInt(lib_http_json_api_leftmenu.rec_cnt) + Integer.parseInt(lib_http_json_api_leftmenu.req_cnt);
		TextView textview = (TextView)activity.findViewById(R.id.textview_sidemenu_chatting_cnt);
		textview.setText(Integer.toString(total_cnt));
		
		// 친구 수
		TextView textview_sidemenu_myfriend_cnt = (TextView)activity.findViewById(R.id.textview_sidemenu_myfriend_cnt);
		textview_sidemenu_myfriend_cnt.setText(lib_http_json_api_leftmenu.friend_cnt);
	}
	

	
	@SuppressLint("HandlerLeak")
	private void init_thread_tab(final String tab)
	{
		// The handler belongs to the thread that calls this method, which for the click listeners
		// is the main thread, so f_change_tab runs there after the worker sleeps 400 ms. An
		// interrupted sleep is swallowed and the switch still happens.
		final Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				try
				{
					//BringChat 탭
					Activity_Navigation_Main.f_change_tab(tab);
				}
				catch (Exception e) {}
				catch (Throwable e) {}
			}
		};
		
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(400);
				}
				catch (Exception e) {}
				catch (Throwable e) {}
				
				mHandler.sendEmptyMessage(0);
			}
		});
		
		thread.start();
	
	}
	
	@SuppressLint("HandlerLeak")
	public void init_thread_info() throws Exception, Throwable
	{
		// Runs on the main thread after the fetch thread posts its message, and redraws the badge
		// and counters from whatever the fetch left in the static fields.
		final Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				try
				{
					imageview_step();
					init_cnt();
				}
				catch (Exception e) {e.printStackTrace();}
				catch (Throwable e) {}
			}
		};
		
		// The fetch runs off the main thread, and the message is posted only after the constructor
		// returns, so the redraw reads the fields after the fetch.
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				//좌측 메뉴 가져오기 (전역변수)
				new lib_http_json_api_leftmenu(activity);
	
				mHandler.sendEmptyMessage(0);
			}
		});
		
		thread.start();
	}
	
	private void f_sendBroadcast_todaysmatch() throws Exception, Throwable
	{
		Intent intent = new Intent();
		// Only the today's match row sends this, asking listeners for RECEIVER_FLAG_TODAYSMATCH to
		// act on "reload".
		intent.setAction(lib_util.RECEIVER_FLAG_TODAYSMATCH);
		intent.putExtra("act", "reload");
		activity.sendBroadcast(intent);
	}
	
}
