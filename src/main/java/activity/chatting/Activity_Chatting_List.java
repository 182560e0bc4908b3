/*
 * Shows the user's chat rooms in one ListView that switches between three lists: ongoing rooms
 * (ing), received requests (rec) and sent requests (req). Each list is fetched on a background
 * Thread by posting the stored user's email, then bound on the main thread through a Handler.
 * Reloads come from the quick-action menu, the adapters' callback, broadcasts, an activity result
 * with request code 100, and the end of a delete. The header count and heart label read static
 * fields of lib_http_json_api_leftmenu, which the ing and req loaders refresh before posting. The
 * save button toggles btnMode between browsing and a selection mode in which checked req or ing
 * entries can be deleted.
 */
package activity.chatting;

import activity.navigation.Activity_Navigation_Main;
import activity.sidemenu.Activity_Side_Menu_Base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import lib.adapter.adapter_chatting_list_ing;
import lib.adapter.adapter_chatting_list_rec;
import lib.adapter.adapter_chatting_list_req;
import lib.db.db_talk_message;
import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.http.json.lib_http_json_api_chat_list_ing;
import lib.http.json.lib_http_json_api_chat_list_rec;
import lib.http.json.lib_http_json_api_chat_list_req;
import lib.http.json.lib_http_json_api_chat_req_cancel;
import lib.http.json.lib_http_json_api_leftmenu;
import lib.item.item_chatting_list_ing;
import lib.item.item_chatting_list_rec;
import lib.item.item_chatting_list_req;
import lib.item.item_talk;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.socket.lib_socket;
import lib.util.lib_util;

import org.json.JSONObject;

import widget.actionmenu.Widget_ActionMenu_ActionItem;
import widget.actionmenu.Widget_ActionMenu_QuickAction;

public class Activity_Chatting_List extends Activity_Side_Menu_Base {
	/**
	 * Set to this in onCreate before init runs; used as the Context for view lookups, database
	 * helpers, dialogs and the HTTP helper.
	 */
	private Activity									activity		= null;
	/**
	 * Each loader replaces these lists with the one its HTTP helper parsed instead of filling
	 * them. The select and delete code always reads whichever list is current.
	 */
	private ArrayList<item_chatting_list_ing>		arItem_ing		= new ArrayList<item_chatting_list_ing>();
	private ArrayList<item_chatting_list_rec>		arItem_rec		= new ArrayList<item_chatting_list_rec>();
	private ArrayList<item_chatting_list_req>		arItem_req		= new ArrayList<item_chatting_list_req>();
	/**
	 * Each adapter stays null until its list is first loaded and is rebuilt on every load. outRoom
	 * compares listview's adapter against these to tell which list is on screen.
	 */
	private adapter_chatting_list_ing				MyAdapter_ing	= null;	
	private adapter_chatting_list_rec				MyAdapter_rec	= null;
	private adapter_chatting_list_req				MyAdapter_req	= null;	
	private ListView								listview			= null;
	private LinearLayout							layout_noimg	= null;	
	private TextView								textview_noimg	= null;	
	/**
	 * Rebuilt whenever init_category runs and again on each header click. Every loader dismisses
	 * it first, so init_category must run before the first load.
	 */
	private Widget_ActionMenu_QuickAction			quickAction		= null;

	/**
	 * 0 means browsing and 1 means selecting rows to delete; setBtnLayout draws the save button
	 * from it.
	 */
	int btnMode = 0;
	public int getBtnMode() {
		return btnMode;
	}

	public void setBtnMode(int btnMode) {
		this.btnMode = btnMode;
	}

	/**
	 * Handed to all three adapters. A JSON object with act "reload" refreshes the counters and
	 * reloads the list named by type. A missing key makes getString throw, which is swallowed, so
	 * that message does nothing.
	 */
	private Callback_Method callback	= new Callback_Method() {
		@Override
		public void messageReceived(JSONObject object) {
			try{				
				String act	= object.getString("act");
				String type = object.getString("type");
			
				if(act != null && act.equals("reload") && type.equals("rec")){
					textview_heart				();
					init_category				();
					init_title					(R.string.chatting_rec);
					init_thread_rec				();
				}				
				else if(act != null && act.equals("reload") && type.equals("req")){
					textview_heart				();
					init_category				();
					init_title					(R.string.chatting_req);
					init_thread_req				();
				}
				else if(act != null && act.equals("reload") && type.equals("ing")){
					textview_heart				();
					init_category				();
					init_title					(R.string.chatting_ing);
					init_thread_ing				();
				}
			}catch(Exception e){				}
			catch(Throwable e){					}					
		} 
	};
	
	/**
	 * Registered in f_register_recevier. "reload_db" re-sorts or reloads the ing list after a
	 * message arrives. Each "reload" type reloads its own list, and "init" returns to the ing list
	 * under the generic menu title. If act is null, the first equals throws and the broadcast is
	 * ignored.
	 */
	private BroadcastReceiver	mReceiver		= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{				
				String act		= intent.getStringExtra("act");
				String type		= intent.getStringExtra("type");
				
				if(act.equals("reload_db") && type.equals("ing")){
					String room_idx			= intent.getStringExtra("room_idx");
					boolean flag			= false;
					
					// Only the first room of the list is compared
					Iterator<item_chatting_list_ing> iterator = arItem_ing.iterator();
					if(iterator.hasNext()){
						item_chatting_list_ing item	= iterator.next();
						if(item.room_idx.equals(room_idx)){
							flag			= true;
						}
					}
					
					// The broadcast room already heads the list, so only the order can have
					// changed. Each room's regdt is re-read from the local message table and the
					// list is re-sorted in place, with no network call. In every other case,
					// including an empty list, the whole ing list is fetched again.
					if(flag){
						for(item_chatting_list_ing item : arItem_ing){							
							db_talk_message db_message	= new db_talk_message(activity);
							item_talk item_msg		= db_message.f_select_message_last(item.room_idx);
							
							item.regdt			= item_msg.regdt;						
						}
						
						// The list is sorted in place, and MyAdapter_ing still holds this same
						// list, so notifying it is enough to redraw.
						Collections.sort(arItem_ing, new item_chatting_list_ing.regdt_Comparator());
						MyAdapter_ing			.notifyDataSetChanged();
						textview_heart			();
						init_category			();
					}
					else{
						init_thread_ing			();
						textview_heart			();
						init_category			();
					}
				}
				else if(act != null && act.equals("reload") && type.equals("ing")){
					textview_heart				();
					init_category				();
					init_title					(R.string.chatting_ing);
					init_thread_ing				();
				}				
				else if(act != null && act.equals("reload") && type.equals("rec")){
					textview_heart				();
					init_category				();
					init_title					(R.string.chatting_rec);
					init_thread_rec				();
				}				
				else if(act != null && act.equals("reload") && type.equals("req")){
					textview_heart				();
					init_category				();
					init_title					(R.string.chatting_req);
					init_thread_req				();
				}				
				else if(act != null && act.equals("init")){
					textview_heart				();
					init_category				();	
					init_title					(R.string.menu_chatting);
					init_thread_ing				();
				}				
			}catch(Exception e){				}
			catch(Throwable e){					}					
		}		
	};
	
	/**
	 * Filled from db_user in init before any loader starts; every loader thread posts its email.
	 */
	private item_user								user_info		= null;
	
	/**
	 * Set only when a delete is confirmed, and cleared by closeDeleteProgeress once the delete
	 * task finishes or is abandoned.
	 */
	ProgressDialog	deleteProgressDialog = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every failure in setup is swallowed. If init throws partway through, the screen stays
		// wired only up to the failing step.
		try{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_chatting_list);
			
			activity	= this;
			
			init();
		}catch(Exception e){				}
		catch(Throwable e){					}	
	}
	
	@Override
    protected void onResume() {        
		super.onResume();
        try {
			// Redraws the heart label and total count from the static left-menu values, which a
			// loader may have refreshed while this screen was hidden. This also rebuilds
			// quickAction.
			textview_heart				();
			init_category				();
			
			if(MyAdapter_ing != null){
				MyAdapter_ing.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch(Throwable e){					}						
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with f_register_recevier in init; it throws if init failed before registering.
		try{
			unregisterReceiver(mReceiver);
		}catch(Exception e){				}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Only request code 100 is handled. If the result carries act "reload" but no type extra,
		// equals throws and the result is ignored.
		if (requestCode == 100 && data != null) {
			try{
	    		String act = data.getStringExtra("act");
	    		
				if(act != null && act.equals("reload") && data.getStringExtra("type").equals("ing")){
					textview_heart				();
					init_category				();
					init_title					(R.string.chatting_ing);
					init_thread_ing				();
				}
			}catch(Exception e){				}
			catch(Throwable e){					}
		}
	}
	
	private void f_register_recevier() throws Exception, Throwable {
		// The filter starts with an empty action; the list-reload action constant is then added so
		// the broadcasts above reach mReceiver.
		IntentFilter intentFilter = new IntentFilter("");
		intentFilter.addAction(lib_util.RECEIVER_FLAG_Chatting_List);
		// Only the app itself holds this permission, so no other app can send to the receiver.
		registerReceiver(mReceiver, intentFilter, "com.jalvetix.bringchat.permission.BROADCAST", null);
	}
	
	/**
	 * Order matters: user_info must be loaded before any loader posts its email, and init_category
	 * creates quickAction before init_thread_ing dismisses it. init_layout_noimg must also run
	 * before the ing load completes and toggles the placeholder.
	 */
	private void init() throws Exception, Throwable {
		btn_left				();
		f_get_user_info			();
		f_register_recevier		();
		init_layout_noimg		();
		init_category			();
		init_thread_ing			();		
		imageview_heart			();
		
		// Wires the save button and starts in browsing mode (btnMode 0).
		outRoom();
	}
	
	private void init_title(int rid) throws Exception, Throwable {
		// Sets the header title from a string resource id, such as chatting_ing or chatting_rec.
		TextView textview_navi	= (TextView) activity.findViewById(R.id.textview_navi);
		textview_navi			.setText(rid);
	}
	
	private void btn_left() throws Exception, Throwable {
		ImageButton btn		= (ImageButton) activity.findViewById(R.id.btn_left);

		btn					.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				Activity_Chatting_List.this.showMenu				();
			}
		});
	}
	
	private void textview_heart() throws Exception, Throwable {
		TextView textview_heart		= (TextView) findViewById(R.id.textview_heart);
		// Shows the static heart value last fetched by lib_http_json_api_leftmenu.
		textview_heart				.setText(lib_http_json_api_leftmenu.heart);
	}
	
	private void init_layout_noimg() throws Exception, Throwable {
		layout_noimg			= (LinearLayout) activity.findViewById(R.id.layout_noimg);
		textview_noimg			= (TextView) activity.findViewById(R.id.textview_noimg);
	}
	
	private void imageview_heart() throws Exception, Throwable {
		ImageView btn = (ImageView) activity.findViewById(R.id.imageview_heart);
		
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Tapping the heart icon switches the enclosing navigation activity to its
					// store tab.
					Activity_Navigation_Main.f_change_tab(Activity_Navigation_Main.tab_store);
				} catch (Exception e) {
					e.printStackTrace(); 
				}catch(Throwable e){
					e.printStackTrace();
				}			
			}
		});
	}
	
	private void f_get_user_info() throws Exception, Throwable {		
		user_info	= new db_user(activity).f_select_item();
	}
	
	private void init_category() throws Exception, Throwable {
		init_cnt				();
		layout_type				();
	}
	
	/**
	 * Sums the three static counters into the header badge. For example, "2" received, "1" sent
	 * and "4" rooms shows 7. A null or non-numeric counter makes parseInt throw to the caller,
	 * which leaves the badge and the menu wiring of layout_type unchanged.
	 */
	private void init_cnt					() throws Exception, Throwable {
		String rec_cnt				= lib_http_json_api_leftmenu.rec_cnt;
		String req_cnt				= lib_http_json_api_leftmenu.req_cnt;
		String ing_cnt				= lib_http_json_api_leftmenu.room_cnt;
		
		int total_cnt				= Integer.parseInt(rec_cnt) + Integer.parseInt(req_cnt) + Integer.parseInt(ing_cnt);
		
		TextView textview_chatting_cnt		= (TextView) activity.findViewById(R.id.textview_chatting_cnt);
		textview_chatting_cnt				.setText(Integer.toString(total_cnt));
	}
	
	private void layout_type() throws Exception, Throwable {
		quickAction					= new Widget_ActionMenu_QuickAction(activity, 1);
		final LinearLayout btn		= (LinearLayout) activity.findViewById(R.id.layout_type);
		
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The menu is rebuilt on each click so its entries show the current counters
					// and items never pile up across clicks.
					quickAction				= new Widget_ActionMenu_QuickAction(activity, 1);
					
					String rec_cnt			= lib_http_json_api_leftmenu.rec_cnt;
					String req_cnt			= lib_http_json_api_leftmenu.req_cnt;
					String ing_cnt			= lib_http_json_api_leftmenu.room_cnt;
					
					// Action ids 1, 2 and 3 select the ing, rec and req lists in the item listener
					// below.
					Widget_ActionMenu_ActionItem item_ing		= new Widget_ActionMenu_ActionItem(1, activity.getResources().getString(R.string.chatting_ing), ing_cnt, null);
					Widget_ActionMenu_ActionItem item_receive	= new Widget_ActionMenu_ActionItem(2, activity.getResources().getString(R.string.chatting_rec), rec_cnt, null);
					Widget_ActionMenu_ActionItem item_send		= new Widget_ActionMenu_ActionItem(3, activity.getResources().getString(R.string.chatting_req), req_cnt, null);
					
					quickAction.addActionItem(item_ing);
					quickAction.addActionItem(item_receive);
					quickAction.addActionItem(item_send);
					
					quickAction				.show(btn);
					quickAction				.setOnActionItemClickListener(new Widget_ActionMenu_QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(Widget_ActionMenu_QuickAction source, int pos, int actionId) {
							try{
								Button btn_save = (Button)findViewById(R.id.btn_save);
								
								// Each choice first leaves selection mode. The save button is
								// hidden only for the received list, because the delete path
								// handles just the req and ing adapters.
								if(actionId == 1){
									btnMode = 0;
									setBtnLayout();
									btn_save.setVisibility(View.VISIBLE);
									
									init_title			(R.string.chatting_ing);
									init_thread_ing		();	
								}
								else if(actionId == 2){
									btnMode = 0;
									setBtnLayout();
									btn_save.setVisibility(View.INVISIBLE);
									
									init_title			(R.string.chatting_rec);
									init_thread_rec		();	
								}
								else if(actionId == 3){
									btnMode = 0;
									setBtnLayout();
									btn_save.setVisibility(View.VISIBLE);
									
									init_title			(R.string.chatting_req);
									init_thread_req		();	
								}
							}catch(Exception e){				}
							catch(Throwable e){					}
						}
					});
					
				} catch (Exception e) {				}
				catch(Throwable e){					}
			}
		});
	}
	
	/**
	 * Shows a progress dialog and fetches the ing list on a worker thread. The worker also
	 * refreshes the left-menu counters and stamps each room with its latest local message time
	 * before sorting. The Handler, created on the calling main thread, then binds the result.
	 */
	@SuppressLint("HandlerLeak") private void init_thread_ing() throws Exception, Throwable {
		quickAction.dismiss	();
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		final lib_http_json_api_chat_list_ing	lib_http	= new lib_http_json_api_chat_list_ing(activity);
		
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					progressDialog.dismiss();
					
					// Runs on the main thread after the worker's message, so the list is swapped
					// and the new adapter is built before the placeholder check reads
					// arItem_ing.size().
					arItem_ing							= lib_http.arItem;
					init_listview_ing					();
					f_check_ing_item					("ing");
					init_category						();					
				} catch (Exception e) {
					e.printStackTrace();
				}
				catch(Throwable e){
				
				}
			}
		};

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
					// Constructing this refreshes the static counters that init_category reads
					// once the handler runs.
					new lib_http_json_api_leftmenu				(activity);
					
					lib_http.post								(user_info.email);					
					
					// The handler rebinds arItem_ing to the list parsed by lib_http rather than
					// filling the existing list, so anything holding the old reference stops seeing
					// changes. Until then this thread alone touches the new list.
					
					for(item_chatting_list_ing item : lib_http.arItem){						
						db_talk_message db_message	= new db_talk_message(activity);
						item_talk item_msg			= db_message.f_select_message_last(item.room_idx);						
						item.regdt					= item_msg.regdt;						
					}
					
					// Orders the rooms with item_chatting_list_ing's regdt comparator, using the
					// times just read from the local database.
					Collections.sort(lib_http.arItem, new item_chatting_list_ing.regdt_Comparator());
				} catch (Exception e) {
					e.printStackTrace();
				}
				catch(Throwable e){
				
				}
				
				// Sent outside the try, so the progress dialog is dismissed even when the post or
				// the database step fails. The handler then binds whatever lib_http.arItem holds
				// at that point.
				mHandler.sendEmptyMessage(0);
			}
		});

		thread.start();
	}
	
	private void init_listview_ing(){
		// A new adapter is built on every load because each load replaces arItem_ing with a new
		// list, and an adapter built earlier would keep showing the old one.
		MyAdapter_ing				= new adapter_chatting_list_ing(this, callback, arItem_ing);
		listview 					= (ListView) activity.findViewById(R.id.listview);
		
		listview					.setAdapter(MyAdapter_ing);
		listview					.setChoiceMode(ListView.CHOICE_MODE_SINGLE);	
	}
	
	/**
	 * Refetches the ing list without a progress dialog and keeps the existing adapter, pointing
	 * its arItem at the new list. It sorts by the regdt the server gave, without the local
	 * database step used in init_thread_ing.
	 */
	@SuppressLint("HandlerLeak") private void init_thread_ing_reload() throws Exception, Throwable {
		quickAction.dismiss		();
		final lib_http_json_api_chat_list_ing	lib_http	= new lib_http_json_api_chat_list_ing(activity);
		
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					arItem_ing							= lib_http.arItem;
					f_check_ing_item					("ing");
					
					MyAdapter_ing.arItem				= arItem_ing;
					MyAdapter_ing.notifyDataSetChanged	();
					init_category						();					
				} catch (Exception e) {				}
				catch(Throwable e){					}
			}
		};

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				new lib_http_json_api_leftmenu				(activity);
				
				lib_http.post								(user_info.email);
				
				Collections.sort(lib_http.arItem, new item_chatting_list_ing.regdt_Comparator());
				
				mHandler.sendEmptyMessage(0);
			}
		});

		thread.start();
	}
	
	/**
	 * Shows the empty-state layout with a type-specific message when the chosen list is empty, and
	 * the list otherwise. A type other than "ing", "rec" or "req" changes nothing.
	 */
	private void f_check_ing_item(String type) throws Exception, Throwable {
		// 진행중 채팅방 리스트 불러온 후 등록된 글이 한개도 없는 경우
		if(type.equals("ing")){
			textview_noimg.setText(R.string.Chat_20);
			
			if(arItem_ing.size() == 0){
				layout_noimg.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}
			else{	// 요청한 글이 있으면
				layout_noimg.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
		}
		else if(type.equals("rec")){
			textview_noimg.setText(R.string.Chat_noimg_rec);
			
			if(arItem_rec.size() == 0){
				layout_noimg.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}
			else{	// 요청한 글이 있으면
				layout_noimg.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
		}
		else if(type.equals("req")){
			textview_noimg.setText(R.string.Chat_noimg_req);
			
			if(arItem_req.size() == 0){
				layout_noimg.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}
			else{	// 요청한 글이 있으면
				layout_noimg.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Shows the list at once, then fetches received requests on a worker thread. This loader does
	 * not refresh the left-menu counters, so init_category in the handler shows the last fetched
	 * values.
	 */
	@SuppressLint("HandlerLeak") private void init_thread_rec() throws Exception, Throwable {
		quickAction.dismiss	();
		layout_noimg.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		final lib_http_json_api_chat_list_rec	lib_http	= new lib_http_json_api_chat_list_rec();
		
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					progressDialog.dismiss();
					
					// The empty check runs before the new adapter is bound; both steps use the
					// same list view and the arItem_rec set by the worker.
					f_check_ing_item					("rec");
					init_listview_rec					();
					init_category						();					
				} catch (Exception e) {				}
				catch(Throwable e){					}
			}
		};

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				lib_http.post								(user_info.email);
				// Assigned on the worker thread; the handler reads it only after the message below
				// arrives.
				arItem_rec								= lib_http.arItem;
				
				mHandler.sendEmptyMessage(0);
			}
		});

		thread.start();
	}
	
	private void init_listview_rec(){
		MyAdapter_rec				= new adapter_chatting_list_rec(activity, callback, arItem_rec);
		listview 					= (ListView) activity.findViewById(R.id.listview);
		
		listview					.setAdapter(MyAdapter_rec);
		listview					.setChoiceMode(ListView.CHOICE_MODE_SINGLE);	
	}
	
	@SuppressLint("HandlerLeak")
	private void init_thread_req() throws Exception, Throwable {
		// Same flow as init_thread_rec, except the worker also refreshes the left-menu counters
		// before posting.
		quickAction.dismiss	();
		layout_noimg.setVisibility(View.GONE);	// textview_noimg 감추기
		listview.setVisibility(View.VISIBLE);	// 리스트 보이게처리
		
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		final lib_http_json_api_chat_list_req lib_http = new lib_http_json_api_chat_list_req();
		
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					progressDialog.dismiss();
					
					f_check_ing_item					("req");
					init_listview_req					();
					init_category						();					
				} catch (Exception e) {				}
				catch(Throwable e){					}
			}
		};

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				new lib_http_json_api_leftmenu						(activity);
				lib_http.post								(user_info.email);
				// Assigned on the worker thread and read by the handler after the message below
				// arrives.
				arItem_req								= lib_http.arItem;				
				mHandler.sendEmptyMessage(0);
			}
		});

		thread.start();
	}
	
	private void init_listview_req(){
		MyAdapter_req				= new adapter_chatting_list_req(this, callback, arItem_req);
		listview 					= (ListView) activity.findViewById(R.id.listview);
		
		listview					.setAdapter(MyAdapter_req);
		listview					.setChoiceMode(ListView.CHOICE_MODE_SINGLE);	
	}
	
	/**
	 * The save button works as a two-step toggle. The first press enters selection mode, and the
	 * second deletes the checked rows of the visible list after a yes/no dialog.
	 */
	private void outRoom(){
		Button btn_save = (Button)activity.findViewById(R.id.btn_save);
		
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Entering selection mode clears the checks in all three lists, so no earlier
					// selection carries into the new one.
					if(btnMode == 0){
						btnMode = 1;
						setBtnLayout();
						
						for(item_chatting_list_ing item : arItem_ing){	item.checked = false;	}
						for(item_chatting_list_rec item : arItem_rec){	item.checked = false;	}
						for(item_chatting_list_req item : arItem_req){	item.checked = false;	}
						
						if(MyAdapter_req != null){	MyAdapter_req.notifyDataSetChanged();	}
						if(MyAdapter_ing != null){	MyAdapter_ing.notifyDataSetChanged();	}
						if(MyAdapter_rec != null){	MyAdapter_rec.notifyDataSetChanged();	}
						
					}else{
						boolean hasCheckedData = false;
						
						// The visible list is found by comparing adapters. On the received list
						// neither branch matches, so hasCheckedData stays false and the press just
						// returns to browsing.
						if ( listview.getAdapter().equals(MyAdapter_req) ) {
							for(item_chatting_list_req item : arItem_req){	if (item.checked) { hasCheckedData = true; }	}
						} else if ( listview.getAdapter().equals(MyAdapter_ing) ) {
							for(item_chatting_list_ing item : arItem_ing){	if (item.checked) { hasCheckedData = true; }	}
						}
						
						// Nothing checked: leave selection mode without asking. For example, two
						// ing rooms with no checks reset btnMode to 0 here.
						if (!hasCheckedData) { closeDeleteProgeress(); return; }
						
						new AlertDialog.Builder(activity)
						.setTitle(R.string.app_name) 
						.setMessage(R.string.area15) 
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try{
									// The dialog is created before the task starts and is
									// dismissed by closeDeleteProgeress in the task's
									// onPostExecute, or right away when no matching adapter is
									// shown.
									deleteProgressDialog	= lib_loading.f_init(activity);
									
									if ( listview.getAdapter().equals(MyAdapter_req) ) {
										deleteReqChat();
									} else if ( listview.getAdapter().equals(MyAdapter_ing) ) {
										deleteIngChat();
									} else {
										closeDeleteProgeress();
									}
								}catch(Exception e){				}
							}
						})
						.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								closeDeleteProgeress();
							}
						})
						.show();
					}
				}catch(Exception e){}
			}
		});
		
		// Runs once at setup, so the button starts in browsing mode.
		btnMode = 0;
		setBtnLayout();
	}
	
	private void setBtnLayout(){
		try{
			Button btn = (Button)activity.findViewById(R.id.btn_save);
			
			// Browsing shows the area13 label in grey (154,154,154); selection shows area14 in red
			// (253,82,83).
			if(btnMode == 0){
				btn.setText(getString(R.string.area13));
				btn.setTextColor(Color.rgb(154, 154, 154));
			}else{
				btn.setText(getString(R.string.area14));
				btn.setTextColor(Color.rgb(253, 82, 83));
				
			}
		}catch(Exception e){}
	}
	
	/**
	 * Cancels each checked sent request with one HTTP post per item, 200 ms apart, on an AsyncTask
	 * worker. It then reloads the req list on the main thread. An exception ends the loop, and
	 * items after it are not cancelled.
	 */
	void deleteReqChat() {
		try {
			AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					try {
						for (item_chatting_list_req item : Activity_Chatting_List.this.arItem_req) {
							if (item.checked) {
								Thread.sleep(200);
								
								lib_http_json_api_chat_req_cancel lib_http	= new lib_http_json_api_chat_req_cancel();
								lib_http.post								(item.idx, user_info.email);
								lib_http.return_flag.equals("Y");
							}
						}
					} catch (Exception e1) {}
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					try {
						
						textview_heart				();
						init_category				();
						// The reload starts its own progress dialog; the finally block closes only
						// the delete dialog and resets selection mode.
						init_thread_req				();
					} catch (Exception e) {
					} catch (Throwable e) {
					} finally {
						closeDeleteProgeress();
					}
				}
			};
			
			getDataWorker.execute();
		} catch (Exception e1) {}
	}
	
	/**
	 * Sends a room-exit message over the socket for each checked ing room, 200 ms apart, then
	 * waits 500 ms before the main thread reloads the ing list from the server.
	 */
	void deleteIngChat() {
		try {
			AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					try {
						for (item_chatting_list_ing item : Activity_Chatting_List.this.arItem_ing) {
							if (item.checked) {
								// The catch wraps each room on its own, so a failure to build or
								// send one exit message does not stop the loop for the rest.
								try{
									Thread.sleep(200);
									
									JSONObject object_w = new JSONObject();
									object_w.put("act", lib_util.act_room_exit);
									object_w.put("room_idx", item.room_idx);

									lib_socket.init_thread_send(object_w);
								}
								catch(Throwable e){
									e.printStackTrace();
								}
							}
						}
						Thread.sleep(500);
					} catch (Exception e1) {}
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					
					try {
						textview_heart				();
						init_category				();
						init_thread_ing				();						
					} catch (Exception e) {
					} catch (Throwable e) {
					} finally {
						closeDeleteProgeress();
					}
				}
			};
			
			getDataWorker.execute();
		} catch (Exception e1) {}
	}
	
	/**
	 * Dismisses and clears the delete progress dialog if one is open, returns to browsing mode and
	 * notifies every adapter built so far so its rows redraw.
	 */
	void closeDeleteProgeress() {
		try {
			if (deleteProgressDialog!=null) {
				deleteProgressDialog.dismiss();
				deleteProgressDialog = null;
			}
			
			btnMode = 0;
			setBtnLayout();
			
			if(MyAdapter_req != null){	MyAdapter_req.notifyDataSetChanged();	}
			if(MyAdapter_ing != null){	MyAdapter_ing.notifyDataSetChanged();	}
			if(MyAdapter_rec != null){	MyAdapter_rec.notifyDataSetChanged();	}
		} catch (Exception e1) {}
	}
}
