/*
 * Steps through pending chat requests one at a time, showing each sender's photo, name, gender,
 * age and message. The list comes from the "arItem" intent extra or, when that is empty, from a
 * server fetch on a worker thread. The last entry is popped into item, and every view setter then
 * rebinds from it. Open, reject and next post the current item's idx to the server on a worker
 * thread and then call onBackPressed; reject and next do so after any reply, open only after a Y
 * reply. The signed-in user from the local database supplies the email sent with each request.
 */
package activity.chatting;

import activity.navigation.Activity_Navigation_Main;
import activity.profile.Activity_Profile_01;
import activity.setting.Activity_Setting_Chatting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.db.db_user;
import lib.etc.image.lib_image_save_original;
import lib.etc.lib_gender;
import lib.http.json.lib_http_json_api_chat_list_popup;
import lib.http.json.lib_http_json_api_chat_rec_accept;
import lib.http.json.lib_http_json_api_chat_rec_open;
import lib.http.json.lib_http_json_api_leftmenu;
import lib.item.item_chatting_list_popup;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.util.lib_util;

public class Activity_Popup_Chatting_Receive extends Activity{

	private Activity activity = null;

	/**
	 * Requests still waiting to be shown, consumed from the end, while item holds the one on
	 * screen.
	 */
	private ArrayList<item_chatting_list_popup> arItem = new ArrayList<item_chatting_list_popup>();
	private item_chatting_list_popup item = null;
	/**
	 * Signed-in user from the local database, whose email is sent as the receiver in every
	 * request.
	 */
	private item_user user_info = null;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_popup_chatting_receive);

			activity = this;

			init();

		}catch(Exception e){finish();
		}catch(Throwable e){finish();}
    }

	@Override
	public void onBackPressed() {
		try{
			// onBackPressed doubles as the advance step: with nothing left it closes, otherwise it
			// pops the last entry and rebinds every view. With three entries passed in, init shows
			// the third, two advances show the second and then the first, and the next one closes
			// the popup.
			if(arItem==null||arItem.size()<=0)finish();
			else{
				item = arItem.get(arItem.size()-1);
				arItem.remove(arItem.size()-1);

				imageview_thumb();
				textview_1();
				textview_2();
				btn_setting();
				btn_ok();
				btn_cancel();
				btn_next();
			}

		}catch(Exception e){finish();
		}catch(Throwable e){finish();}
	}

	private void init() throws Exception, Throwable {
		f_get_parm();
		f_get_user_info();

		// use the list passed in the intent, otherwise load it from the server
		if(arItem!=null&&arItem.size()>0){
			try{
				item = arItem.get(arItem.size()-1);
				arItem.remove(arItem.size()-1);

				imageview_thumb();
				textview_1();
				textview_2();
				btn_setting();
				btn_ok();
				btn_cancel();
				btn_next();
			}catch(Exception e){finish();
			}catch(Throwable e){finish();}
		}else init_thread();
	}

	private void f_get_parm() throws Exception, Throwable {
		// Null when the extra is absent, which is why init checks for null before using the size.
		arItem = this.getIntent().getParcelableArrayListExtra("arItem");
	}

	private void f_get_user_info() throws Exception, Throwable {
		user_info = new db_user(activity).f_select_item();
	}

	@SuppressLint("HandlerLeak")
	private void init_thread() throws Exception, Throwable {
		final lib_http_json_api_chat_list_popup lib_http = new lib_http_json_api_chat_list_popup();
		// Runs on the main thread after the worker has set item. The views are touched only here,
		// not from the worker thread. With no request waiting, item stays null and the popup closes.
		@SuppressWarnings("HandlerLeak") final Handler mHandler = new Handler() { @Override public void handleMessage(Message msg) { try{
			if(item==null){finish();return;}
			imageview_thumb();
			textview_1();
			textview_2();
			btn_setting();
			btn_ok();
			btn_cancel();
			btn_next();
		}catch(Exception e){finish();
		}catch(Throwable e){finish();}}};
		Thread thread = new Thread(new Runnable(){@Override public void run(){

			// Runs off the main thread; the server's list replaces arItem and its last entry
			// becomes item.
			lib_http.post(user_info.email);

			arItem = lib_http.arItem;
			if(arItem.size()>0){
				item = arItem.get(arItem.size()-1);
				arItem.remove(arItem.size()-1);
			}

			// The handler was created with no Looper argument on the main thread in onCreate, so
			// this message moves control back there before views are touched.
			mHandler.sendEmptyMessage(0);
		}});thread.start();
	}


	private void imageview_thumb() throws Exception, Throwable {
		ImageView imageview_thumb = (ImageView)activity.findViewById(R.id.imageview_thumb);
		// The helper gets only item.pic1 and the view; the returned object is not kept.
		new lib_image_save_original(activity, item.pic1, imageview_thumb);
		imageview_thumb.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, Activity_Profile_01.class);
				// item is read at click time, so after an advance the tap opens the profile of the
				// request now on screen.
				intent.putExtra("email", item.from_email);
				activity.startActivityForResult(intent, 100);
			}
		});
	}

	private void textview_1() throws Exception, Throwable {
		TextView textview_1 = (TextView)activity.findViewById(R.id.textview_1);
		// Format is name, two spaces, gender text, a comma, then age; name Alex, gender text Male
		// and age 25 give "Alex  Male,25".
		textview_1.setText(item.name+"  "+lib_gender.f_get_gender(activity, item.sex)+","+item.age);
	}

	private void textview_2() throws Exception, Throwable {
		TextView textview_2 = (TextView)activity.findViewById(R.id.textview_2);
		textview_2.setText(item.message);
	}

	private void btn_setting() throws Exception, Throwable {
		ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_setting);
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, Activity_Setting_Chatting.class);
				// Uses the same request code, 100, as the profile launch from the thumbnail.
				activity.startActivityForResult(intent,100);
			}
		});
	}

	private void btn_ok() throws Exception, Throwable {
		Button btn = (Button)activity.findViewById(R.id.btn_ok);
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) { try{
				// Accepting uses the open endpoint with type "open", while reject and next use the
				// accept endpoint.
				init_thread_open("open");
			}catch(Exception e){e.printStackTrace();
			}catch(Throwable e){e.printStackTrace();}}
		});
	}

	private void btn_cancel() throws Exception, Throwable {
		Button btn = (Button)activity.findViewById(R.id.btn_cancel);
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) { try{
				// Reject and next share init_thread_select and differ only in the type string
				// sent.
				init_thread_select("receive_reject");
			}catch(Exception e){e.printStackTrace();
			}catch(Throwable e){e.printStackTrace();}}
		});
	}

	private void btn_next() throws Exception, Throwable {
		Button btn = (Button)activity.findViewById(R.id.btn_next);
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) { try{
				init_thread_select("popup_read");
			}catch(Exception e){e.printStackTrace();
			}catch(Throwable e){e.printStackTrace();}}
		});
	}

	@SuppressLint("HandlerLeak")
	@SuppressWarnings("deprecation")
	private void init_thread_open(final String type) throws Exception, Throwable {
		// The loading dialog is dismissed first in the handler, whatever the server returned.
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		final lib_http_json_api_chat_rec_open lib_http = new lib_http_json_api_chat_rec_open();
		@SuppressWarnings("HandlerLeak") final Handler mHandler = new Handler() { @Override public void handleMessage(Message msg) { try{
			progressDialog.dismiss();
			// On Y it switches to the chatting list tab, broadcasts a reload with type "ing" and
			// advances; otherwise the server's message is shown and the same request stays on
			// screen.
			if(lib_http.return_flag.equals("Y")){
				Activity_Navigation_Main.f_change_tab(Activity_Navigation_Main.tab_chatting_list);

				Intent intent = new Intent();
				intent.setAction(lib_util.RECEIVER_FLAG_Chatting_List);
				intent.putExtra("act", "reload");
				intent.putExtra("type", "ing");
				activity.sendBroadcast(intent);
				onBackPressed();
			}else{
				new AlertDialog.Builder(activity)
				.setMessage(lib_http.return_message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {}
				}).show();
			}
		}catch(Exception e){
		}catch(Throwable e){}}};
		Thread thread = new Thread(new Runnable(){@Override public void run(){

			// item is read when the worker runs, so it is the request shown at the moment of the
			// tap as long as nothing advances first.
			lib_http.post(type, item.idx, user_info.email, item.from_email);

			new lib_http_json_api_leftmenu(activity);

			mHandler.sendEmptyMessage(0);
		}});thread.start();
	}

	@SuppressLint("HandlerLeak")
	private void init_thread_select(final String type) throws Exception, Throwable {
		final lib_http_json_api_chat_rec_accept lib_http = new lib_http_json_api_chat_rec_accept();
		final Handler mHandler = new Handler() { @Override public void handleMessage(Message msg) { try{
			// Only a Y reply broadcasts a reload with type "rec", but the popup advances on any
			// reply, including a failed one.
			if(lib_http.return_flag.equals("Y")){

				Intent intent = new Intent();
				intent.setAction(lib_util.RECEIVER_FLAG_Chatting_List);
				intent.putExtra("act", "reload");
				intent.putExtra("type", "rec");
				activity.sendBroadcast(intent);
			}
			onBackPressed();
		}catch(Exception e){
		}catch(Throwable e){}}};
		Thread thread = new Thread(new Runnable(){@Override public void run(){
			lib_http.post(type, item.idx, user_info.email);

			new lib_http_json_api_leftmenu(activity);

			mHandler.sendEmptyMessage(0);
		}});thread.start();
	}
}
