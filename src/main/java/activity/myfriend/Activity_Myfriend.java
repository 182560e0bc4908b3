/*
 * Shows the user's chat lists (ongoing, received or requested) in one shared ListView. Each list
 * is fetched on a worker thread, and a Handler on the UI thread then swaps in a new adapter and
 * toggles the empty-state layout. Reloads come from onResume, from broadcasts on
 * lib_util.RECEIVER_FLAG_Myfriend, from the adapters' callback and from results with request code
 * 100, each dispatching on "act" and "type" strings. The header counts and the date label are read
 * from static fields of lib_http_json_api_leftmenu. onCreate must set activity_2 and run init
 * before any reload, because reloads use user_info, quickAction and the views found there.
 */
package activity.myfriend;

import activity.navigation.Activity_Navigation_Main;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import lib.adapter.adapter_chatting_list_ing_myfriend;
import lib.adapter.adapter_chatting_list_rec_myfriend;
import lib.adapter.adapter_myfriend_list;
import lib.db.db_talk_message;
import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.http.json.lib_http_json_api_chat_list_ing;
import lib.http.json.lib_http_json_api_chat_list_rec;
import lib.http.json.lib_http_json_api_chat_list_req;
import lib.http.json.lib_http_json_api_leftmenu;
import lib.http.json.lib_http_json_api_myfriend;
import lib.item.item_chatting_list_ing;
import lib.item.item_chatting_list_rec;
import lib.item.item_chatting_list_req;
import lib.item.item_talk;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.util.lib_util;

import org.json.JSONObject;

import widget.actionmenu.Widget_ActionMenu_QuickAction;

public class Activity_Myfriend extends Activity_Side_Menu_Base {
	/**
	 * Holds this activity once onCreate runs; every view lookup and worker-thread helper uses it
	 * as the Context.
	 */
	private Activity activity_2 = null;
	
	/**
	 * Replaced as a whole by the ing handler or the receiver's local refresh, then handed to a new
	 * adapter; the rec and req lists are instead assigned on the worker thread just before its
	 * message is sent.
	 */
	private ArrayList<item_chatting_list_ing> arItem_ing = new ArrayList<item_chatting_list_ing>();
	private ArrayList<item_chatting_list_rec> arItem_rec = new ArrayList<item_chatting_list_rec>();
	private ArrayList<item_chatting_list_req> arItem_req = new ArrayList<item_chatting_list_req>();
	
	/**
	 * Each adapter is rebuilt by its init_listview_* method and bound to the same ListView, so
	 * only the last one set is on screen.
	 */
	private adapter_myfriend_list MyAdapter_ing = null;
	private adapter_chatting_list_rec_myfriend MyAdapter_rec = null;
	private adapter_chatting_list_ing_myfriend MyAdapter_req = null;
	/**
	 * Assigned only inside the init_listview_* methods, so it stays null until the first list is
	 * bound.
	 */
	private ListView listview = null;
	private LinearLayout layout_noimg = null;
	private TextView textview_noimg = null;
	/**
	 * Recreated on every init_category call. Each init_thread_* method dismisses it first, so
	 * init_category must have run at least once before any fetch.
	 */
	private Widget_ActionMenu_QuickAction quickAction = null;
	
	/**
	 * Given to every adapter. A JSON object with act "reload" and type "rec", "req" or "ing"
	 * retitles the screen and refetches that list. A missing key makes getString throw, and the
	 * exception is swallowed, so nothing changes.
	 */
	private Callback_Method callback = new Callback_Method() {
		@Override
		public void messageReceived(JSONObject json) {
			try {
				String act = json.getString("act");
				String type = json.getString("type");
				if(act != null && act.equals("reload") && type.equals("rec")){
					textview_friend();
					init_category();
					init_title(R.string.chatting_rec);
					init_thread_rec();
				}else if(act != null && act.equals("reload") && type.equals("req")){
					textview_friend();
					init_category();
					init_title(R.string.chatting_req);
					init_thread_req();
				}else if(act != null && act.equals("reload") && type.equals("ing")){
					textview_friend();
					init_category();
					init_title(R.string.chatting_ing);
					init_thread_ing();
				}
			} catch (Exception e) { } catch (Throwable e) { }
		}
	};
	
	/**
	 * For act "reload_db" with type "ing", either re-sorts the current list from local message
	 * times (no network) or refetches it. Other acts mirror the callback, and "init" returns to
	 * the default title with the ongoing list. A null act throws on the first equals and is
	 * swallowed.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String act = intent.getStringExtra("act");
				String type = intent.getStringExtra("type");
				if(act.equals("reload_db") && type.equals("ing")){
					String room_idx = intent.getStringExtra("room_idx");
					boolean flag = false;
					// only the first entry of the list is compared
					Iterator<item_chatting_list_ing> iterator = arItem_ing.iterator();
					if(iterator.hasNext()) {
						item_chatting_list_ing item = iterator.next();
						if(item.room_idx.equals(room_idx)){ flag = true; }
			        }
					// Local path: each room's regdt is refreshed from its last stored message,
					// then the list is re-sorted in place, so the existing adapter only needs
					// notifyDataSetChanged.
					if(flag){
						for(item_chatting_list_ing item : arItem_ing) {
							item_talk item_msg = new db_talk_message(activity_2).f_select_message_last(item.room_idx);
							item.regdt = item_msg.regdt;
				        }
						Collections.sort(arItem_ing, new item_chatting_list_ing.regdt_Comparator());
						MyAdapter_ing.notifyDataSetChanged();
						textview_friend();
						init_category();
					}else{
						init_thread_ing();
						textview_friend();
						init_category();
					}
				}else if(act != null && act.equals("reload") && type.equals("ing")){
					textview_friend();
					init_category();
					init_title(R.string.chatting_ing);
					init_thread_ing();
				}else if(act != null && act.equals("reload") && type.equals("rec")){
					textview_friend();
					init_category();
					init_title(R.string.chatting_rec);
					init_thread_rec();
				}else if(act != null && act.equals("reload") && type.equals("req")){
					textview_friend();
					init_category();
					init_title(R.string.chatting_req);
					init_thread_req();
				}else if(act != null && act.equals("init")){
					textview_friend();
					init_category();
					init_title(R.string.menu_myfriend);
					init_thread_ing();
				}
			} catch (Exception e) { } catch (Throwable e) { }
		}
	};
	 
	private item_user user_info = null;
	/**
	 * Android creates activities through a public no-argument constructor, so this one must stay.
	 */
	public Activity_Myfriend(){ }
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Window features must be requested before setContentView, otherwise the framework
			// throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_myfriend_list);
			// Set before init, because every init helper looks up views through activity_2.
			activity_2 = this;
			init();
		} catch (Exception e) { } catch (Throwable e) { }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			textview_friend();
			init_category();
			init_thread_ing();
			// The fetch above is asynchronous, so this refreshes the adapter still on screen; the
			// handler installs the new one later.
			if(MyAdapter_ing != null) MyAdapter_ing.notifyDataSetChanged();
		} catch (Exception e) { e.printStackTrace();} catch (Throwable e) { }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with f_register_recevier in init; it throws if init failed before registering.
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) { }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 with act "reload" and type "ing" causes a refetch. A missing
		// "type" extra throws on equals and is swallowed.
		if(requestCode == 100){
			if(data != null){
				try {
					String act = data.getStringExtra("act");
					if(act != null && act.equals("reload") && data.getStringExtra("type").equals("ing")){
						textview_friend();
						init_category();
						init_title(R.string.chatting_ing);
						init_thread_ing();
					}
				} catch (Exception e) { } catch (Throwable e) { }
			}
		}
	}
	
	private void f_register_recevier() throws Exception, Throwable {
		final IntentFilter intentFilter = new IntentFilter("");
		intentFilter.addAction(lib_util.RECEIVER_FLAG_Myfriend);
		// Only the app itself holds this permission, so no other app can send to the receiver.
		registerReceiver(mReceiver, intentFilter, "com.jalvetix.bringchat.permission.BROADCAST", null);
	}
	
	/**
	 * Order matters: user_info must load before any thread reads its email, and the receiver
	 * registered here is the one onDestroy removes. init_category creates quickAction, which later
	 * fetches dismiss. The first exception stops the remaining steps and is swallowed by onCreate.
	 */
	private void init() throws Exception, Throwable {
		btn_left();
		f_get_user_info();
		f_register_recevier();
		init_layout_noimg();
		init_category();
		imageview_heart();
	}

	private void init_title(int rid) throws Exception, Throwable {
		TextView textview_navi = (TextView) activity_2.findViewById(R.id.textview_navi);
		textview_navi.setText(rid);
	}
	
	private void btn_left() throws Exception, Throwable {
		ImageButton btn = (ImageButton) activity_2.findViewById(R.id.btn_left);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
	}
	
	/**
	 * The value "0" hides the label. Otherwise the end date is parsed as yyyy-MM-dd and moved back
	 * one day, with Calendar handling month and year rollover, then shown only when valid is "1".
	 * A date that doesn't parse throws ParseException to the caller.
	 */
	private void textview_friend() throws Exception, Throwable {
		TextView textview_friend = (TextView) findViewById(R.id.textview_friend);
		if(lib_http_json_api_leftmenu.p_friend_enddt.equals("0")){
			textview_friend.setVisibility(View.INVISIBLE);
		}else{
			String p_friend_enddt_sub = lib_http_json_api_leftmenu.p_friend_enddt;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date date = format.parse(p_friend_enddt_sub);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.DAY_OF_MONTH, -1);
			p_friend_enddt_sub = format.format(cal.getTime());
			textview_friend.setText("(" + getResources().getString(R.string.menu_myfriend_d) + " : " + p_friend_enddt_sub + ")");
			if(lib_http_json_api_leftmenu.valid.equals("1")){
				textview_friend.setVisibility(View.VISIBLE);
			}else{
				textview_friend.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void init_layout_noimg() throws Exception, Throwable {
		layout_noimg = (LinearLayout) activity_2.findViewById(R.id.layout_noimg);
		textview_noimg = (TextView) activity_2.findViewById(R.id.textview_noimg);
	}
	
	private void imageview_heart() throws Exception, Throwable {
		ImageView btn = (ImageView) activity_2.findViewById(R.id.imageview_heart);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Activity_Navigation_Main.f_change_tab(Activity_Navigation_Main.tab_store);
				} catch (Exception e) { e.printStackTrace(); } catch (Throwable e) { e.printStackTrace();}
			}
		});
	}
	
	public item_user get_user(){
		return user_info;
	}
	
	private void f_get_user_info() throws Exception, Throwable {
		user_info = new db_user(activity_2).f_select_item();
	}
	
	private void init_category() throws Exception, Throwable {
		init_cnt();
		layout_type();
	}
	
	/**
	 * Sums three numeric strings; for example rec "2", req "3" and room "5" show "10". A
	 * non-numeric value throws NumberFormatException, which skips layout_type in init_category.
	 */
	private void init_cnt() throws Exception, Throwable {
		String rec_cnt = lib_http_json_api_leftmenu.rec_cnt;
		String req_cnt = lib_http_json_api_leftmenu.req_cnt;
		String ing_cnt = lib_http_json_api_leftmenu.room_cnt;
		int total_cnt = Integer.parseInt(rec_cnt) + Integer.parseInt(req_cnt) + Integer.parseInt(ing_cnt);
		TextView textview_chatting_cnt = (TextView) activity_2.findViewById(R.id.textview_chatting_cnt);
		textview_chatting_cnt.setText(Integer.toString(total_cnt));
	}
	
	private void layout_type() throws Exception, Throwable {
		quickAction = new Widget_ActionMenu_QuickAction(activity_2, 1);
	}
	
	@SuppressLint("HandlerLeak")
	public void init_thread_ing() throws Exception, Throwable {
		quickAction.dismiss();
		final ProgressDialog progressDialog = lib_loading.f_init(activity_2);
		final lib_http_json_api_myfriend lib_http = new lib_http_json_api_myfriend(activity_2);
		final Handler mHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg){
				try {
					progressDialog.dismiss();
					arItem_ing = lib_http.arItem;
					init_listview_ing();
					f_check_ing_item("ing");
					init_category();
				} catch (Exception e) { e.printStackTrace(); } catch (Throwable e) { }
			}
		};
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A new lib_http_json_api_leftmenu is constructed here, on the worker thread,
					// before the list is posted.
					new lib_http_json_api_leftmenu(activity_2);
					lib_http.post(user_info.email, user_info.password);
					// The new list is filled and sorted here, and the handler puts it in arItem_ing
					// on the UI thread, which reads and sorts arItem_ing too.
					for(item_chatting_list_ing item : lib_http.arItem) {
						// If no stored message is found and the result is null, this throws, and
						// the sort below is skipped, but the handler is still notified.
						item_talk item_msg = new db_talk_message(activity_2).f_select_message_last(item.room_idx);
						item.regdt = item_msg.regdt;
			        }
					Collections.sort(lib_http.arItem, new item_chatting_list_ing.regdt_Comparator());
				} catch (Exception e) { e.printStackTrace();} catch (Throwable e) { }
				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	
	/**
	 * A new adapter is made for each fetch, so data from a previous rec or req adapter never
	 * carries over.
	 */
	private void init_listview_ing() throws Exception, Throwable {
		MyAdapter_ing = new adapter_myfriend_list(activity_2, callback, arItem_ing);
		listview = (ListView) activity_2.findViewById(R.id.listview);
		listview.setAdapter(MyAdapter_ing);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	@SuppressLint("HandlerLeak")
	private void init_thread_ing_reload() throws Exception, Throwable {
		quickAction.dismiss();
		final lib_http_json_api_chat_list_ing lib_http = new lib_http_json_api_chat_list_ing(activity_2);
		final Handler mHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg){
				try {
					arItem_ing = lib_http.arItem;
					f_check_ing_item("ing");
					MyAdapter_ing.arItem = arItem_ing;
					MyAdapter_ing.notifyDataSetChanged();
					init_category();
				} catch (Exception e) {
				} catch (Throwable e) { }
			}
		};
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				new lib_http_json_api_leftmenu(activity_2);
				lib_http.post(user_info.email);
				Collections.sort(lib_http.arItem, new item_chatting_list_ing.regdt_Comparator());
				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	
	/**
	 * Sets the empty-state text for the given type, then shows either the empty layout or the list
	 * depending on that list's size. Any other type changes nothing. The listview field must
	 * already be set.
	 */
	private void f_check_ing_item(String type) throws Exception, Throwable {
		if(type.equals("ing")){
			textview_noimg.setText(R.string.Chat_42);
			if(arItem_ing.size() == 0){
				layout_noimg.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}else{
				layout_noimg.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
		}else if(type.equals("rec")){
			textview_noimg.setText(R.string.Chat_noimg_rec);
			if(arItem_rec.size() == 0){
				layout_noimg.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}else{
				layout_noimg.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
		}else if(type.equals("req")){
			textview_noimg.setText(R.string.Chat_noimg_req);
			if(arItem_req.size() == 0){
				layout_noimg.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}else{
				layout_noimg.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private void init_thread_rec() throws Exception, Throwable {
		quickAction.dismiss();
		layout_noimg.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		final ProgressDialog progressDialog = lib_loading.f_init(activity_2);
		final lib_http_json_api_chat_list_rec lib_http = new lib_http_json_api_chat_list_rec();
		final Handler mHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg){
				try {
					progressDialog.dismiss();
					f_check_ing_item("rec");
					init_listview_rec();
					init_category();
				} catch (Exception e) { } catch (Throwable e) { }
			}
		};
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				lib_http.post(user_info.email);
				arItem_rec = lib_http.arItem;
				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	
	private void init_listview_rec() throws Exception, Throwable {
		MyAdapter_rec = new adapter_chatting_list_rec_myfriend(activity_2, callback, arItem_rec);
		listview = (ListView) activity_2.findViewById(R.id.listview);
		listview.setAdapter(MyAdapter_rec);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	@SuppressLint("HandlerLeak")
	private void init_thread_req() throws Exception, Throwable {
		quickAction.dismiss();
		layout_noimg.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		final ProgressDialog progressDialog = lib_loading.f_init(activity_2);
		final lib_http_json_api_chat_list_req lib_http = new lib_http_json_api_chat_list_req();
		final Handler mHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg){
				try {
					progressDialog.dismiss();
					f_check_ing_item("req");
					init_listview_req();
				} catch (Exception e) { } catch (Throwable e) { }
			}
		};
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				lib_http.post(user_info.email);
				arItem_req = lib_http.arItem;
				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	
	private void init_listview_req() throws Exception, Throwable {
		// The requested list is shown with adapter_chatting_list_ing_myfriend, while the ongoing
		// list uses adapter_myfriend_list.
		MyAdapter_req = new adapter_chatting_list_ing_myfriend(activity_2, callback, arItem_req);
		listview = (ListView) activity_2.findViewById(R.id.listview);
		listview.setAdapter(MyAdapter_req);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

}
