/*
 * Binds each friend entry to a row that shows the thumbnail, name, gender and age, distance and
 * the room's last stored message. Tapping the chat label opens lib_popup_chat_request for the
 * row's email. Tapping the delete label asks for confirmation and then runs myfriend_del.
 * myfriend_del posts on a worker thread, and a Handler reports the result on the thread that
 * created it before asking Activity_Myfriend to reload. While a row is bound, a room with no
 * stored messages gets one inserted message, two broadcasts and a list refresh. The delete path
 * casts the activity to Activity_Myfriend, so that is the only host it supports.
 */
package lib.adapter;

import activity.chatting.lib_popup_chat_request;
import activity.myfriend.Activity_Myfriend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.date.lib_get_date;
import lib.db.db_talk_message;
import lib.etc.Callback_Method;
import lib.etc.image.volly.ImageCacheManager;
import lib.etc.lib_dialog;
import lib.etc.lib_gender;
import lib.http.json.lib_http_json_api_myfriend_del;
import lib.item.item_chatting_list_ing;
import lib.item.item_talk;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.util.lib_util;

public class adapter_myfriend_list extends BaseAdapter 
{
	/**
	 * Holds the caller's list by reference, not a copy. Changes made elsewhere become visible on
	 * the next bind, but only after notifyDataSetChanged is called.
	 */
	public ArrayList<item_chatting_list_ing> arItem;
	private LayoutInflater mInflater;
	private Activity activity;
	/**
	 * Passed through to lib_popup_chat_request when the chat label is tapped.
	 */
	private Callback_Method callback=null;
	
	public adapter_myfriend_list( Activity _activity, Callback_Method callback, ArrayList<item_chatting_list_ing> item ) { 
       mInflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       this.activity = _activity;
       this.callback = callback;
       this.arItem = item;
    } 
	
	@Override
	public int getCount() { return arItem.size(); }

	@Override
	public item_chatting_list_ing getItem( int position ) { return arItem.get(position); }

	@Override
	public long getItemId( int position ) { return position; }
	
	/**
	 * With one view type, any recycled convertView has the same layout, so it can be reused
	 * without checking.
	 */
	@Override
	public int getItemViewType( int position ) { return 1; } 
	
	@Override
	public int getViewTypeCount() { return 1; }
		
	
	/**
	 * adapter getView
	 */
	@SuppressLint("ResourceAsColor") 
	@Override
	public View getView( final int position, View convertView, ViewGroup parent ) {
		// A final copy lets the click listeners capture the index. They read arItem at click time,
		// not at bind time.
		final int pos = position;
		try { 
			
			// Rows are inflated only once and are then recycled. Every view that differs between
			// rows must therefore be reset on each bind.
			if (convertView == null ) {
				int res = R.layout.listview_widget_myfriend;
				convertView = mInflater.inflate(res, parent, false);
				
			}
			
		 	// Listeners are replaced on every bind, before anything that may throw, so a recycled
		 	// view always acts on its current pos.
		 	TextView textView_chat = (TextView)convertView.findViewById(R.id.textView_chat);
		 	textView_chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Boolean myFriendFlag = true;
			 	    // The true flag is passed as the last constructor argument to
			 	    // lib_popup_chat_request.
			 	    new lib_popup_chat_request(activity, callback, arItem.get(pos).email, myFriendFlag);
				}
			});
			
			TextView textView_del = (TextView)convertView.findViewById(R.id.textView_del);
			textView_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirming action is attached to the negative-button slot with the ok
					// label. The positive slot carries cancel and does nothing.
					new AlertDialog.Builder(activity)
					.setMessage(R.string.Myfriend_del)
					.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
					    		
					    		// Exceptions are only printed here, so a failed start shows no
					    		// message to the user.
					    		myfriend_del( arItem.get(pos).email );

							} catch (Exception e) { e.printStackTrace();
							} catch (Throwable e) { e.printStackTrace(); }
						}
					})
					.setPositiveButton(android.R.string.cancel, null)
					.show();			
				}
			});
			
			ImageView imageview_thumb = (ImageView)convertView.findViewById(R.id.imageview_thumb);
			// The placeholder is set first so that a recycled view does not keep the previous
			// row's photo while the new one loads.
			imageview_thumb.setImageResource(R.drawable.drawable_background_null);
    		// The thumbnail URL is preferred. Only an empty pic1_thumb falls back to the full
    		// picture pic1.
    		if( !arItem.get(pos).pic1_thumb.equals("") ) {    			
        		ImageCacheManager.getInstance().f_get_row(arItem.get(pos).pic1_thumb, imageview_thumb, ImageLoader.getImageListener(imageview_thumb,
                        R.drawable.drawable_background_null, R.drawable.drawable_background_null));
    		} else {
    			ImageCacheManager.getInstance().f_get_row(arItem.get(pos).pic1, imageview_thumb, ImageLoader.getImageListener(imageview_thumb,
                        R.drawable.drawable_background_null, R.drawable.drawable_background_null));
    		} 
    		
			TextView textview_name = (TextView)convertView.findViewById(R.id.textview_name);
			textview_name.setText(arItem.get(pos).name);
			
    		TextView textview_sex_age = (TextView)convertView.findViewById(R.id.textview_sex_age);
    		// Joins the gender text and the age with a bare comma, e.g. age 25 gives
    		// "<gender>,25".
    		textview_sex_age.setText( lib_gender.f_get_gender_chat(activity, arItem.get(pos).sex) + ("," + arItem.get(pos).age));
    		
    		TextView textview_distance = (TextView)convertView.findViewById(R.id.textview_distance);
    		// For example, "3.14159" becomes "3.1km". The default locale can make the separator a
    		// comma.
    		textview_distance.setText(String.format("%.1f", arItem.get(pos).distance) + "km");
    		
    		TextView textview_cnt = (TextView)convertView.findViewById(R.id.textview_cnt);
    		// The count badge is hidden on every bind. Nothing in this adapter makes it visible.
    		textview_cnt.setVisibility(View.INVISIBLE);
    		
        	// Reads how many messages are stored locally for this row's room_idx.
        	int cnt_r = new db_talk_message(activity).f_select_message_count_room( arItem.get(pos).room_idx );
          	
          	// An empty room is cleared and seeded with a single text message built from Chat_19,
          	// stamped with the current date and time. The chat list and side menu are then told to
          	// reload. Because this runs inside getView, it happens whenever such a row is bound.
          	if (cnt_r == 0){
          		
          		
           		//DB 초기화
           		new db_talk_message(activity).f_delete_room_idx(arItem.get(pos).room_idx);

           		//채팅 DB 저장
           		item_talk item_t = new item_talk(lib_util.msg_type_text, "", arItem.get(pos).room_idx, arItem.get(pos).email, activity.getResources().getString(R.string.Chat_19),
         		lib_get_date.f_get_todate_ymdhms(), "N", "Y");
           		// The insert comes before the broadcasts so that receivers reloading from the
           		// database already see the new message.
           		new db_talk_message(activity).f_insert_message(item_t);
         
           		//채팅중 목록 갱신
           		f_sendBroadcast_chatting_list(pos);
           		
     			//사이드 메뉴 갱신
     			f_sendBroadcast_side_menu();
     			
     			// Requests a re-bind of the visible rows from within getView.
     			adapter_myfriend_list.this.notifyDataSetChanged();
          	}
          	
          	// If the lookup throws, the outer catch skips the rest of the row; the click listeners
          	// are already set.
          	item_talk item_msg = new db_talk_message(activity).f_select_message_last( arItem.get(pos).room_idx );
        	TextView textview_message = (TextView)convertView.findViewById(R.id.textview_message);
        	textview_message.setText(item_msg.message);
        	// A member-exit message is shown as the exited string instead of its stored text.
        	if( item_msg.msg_type.equals(lib_util.msg_type_room_member_exit) ) { 
        		textview_message.setText(R.string.exited);
        	}
        	
		} catch (Exception e) {			
		} catch (Throwable e) { }
		
		// Returned even when binding threw. The row may then be only partly filled in.
		return convertView;
	}
	
	
	
	/**
	 * 찜 친구 삭제 스레드
	 */
	@SuppressLint("HandlerLeak")
	private void myfriend_del( final String email ) throws Exception, Throwable {
		
		//로딩 다이어로그
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		
		// return_flag is written by post on the worker thread and read later in handleMessage. The
		// Handler message orders these two steps.
		final lib_http_json_api_myfriend_del lib_http = new lib_http_json_api_myfriend_del(activity);
		final lib_dialog ld = new lib_dialog();
		
		// The Handler is bound to the looper of the thread that calls myfriend_del, which is the
		// dialog click here. That is why handleMessage can touch the dialogs and views.
		final Handler mHandler = new Handler() {		
			public void handleMessage(Message msg) { 
				try {
					
					//로딩창 종료
					progressDialog.dismiss(); 
								    		
		    		//찜삭제 성공
		    		if( lib_http.return_flag.equals("Y") ) {
			    		ld.f_dialog_msg(activity, R.string.Myfriend_del_succ );
			    		
		    		//찜삭제 실패
		    		} else {
		    			ld.f_dialog_msg(activity, R.string.Myfriend_del_fail );
		    		}
		    		
		    		//친구 목록 갱신
		    		((Activity_Myfriend)activity).init_thread_ing();	
		    		
		    	} catch (Exception e) { e.printStackTrace(); } catch (Throwable e) { }
			}
		}; 
		
		// The network post runs off the calling thread. Its only result channel back is
		// return_flag plus the empty message.
		Thread thread = new Thread( new Runnable() {
			public void run() {
				try {

					//본인 정보
					item_user user_info = ((Activity_Myfriend)activity).get_user();
					
					//My Friend DB 삭제
					lib_http.post( user_info.email, user_info.password,  email );
					
					
				} catch (Exception e) { e.printStackTrace(); } catch (Throwable e) { }
				// Sent outside the try so the progress dialog is always dismissed. After a failed
				// post, this request's return_flag is still "", which shows the failure message.
				mHandler.sendEmptyMessage(0);
			} 
		}); thread.start();
		
	}
	
	/**
	 * 채팅중 목록 갱신 요청
	 */
	private void f_sendBroadcast_chatting_list( int pos ) throws Exception, Throwable {
		// The act value reload_db, the type value ing and the row's room_idx tell the chat-list
		// receiver which room to reload.
		Intent intent = new Intent(); 
		intent.setAction(lib_util.RECEIVER_FLAG_Chatting_List); 
		intent.putExtra("act", "reload_db");
		intent.putExtra("type", "ing");
		intent.putExtra("room_idx", arItem.get(pos).room_idx);
		activity.sendBroadcast(intent); 
	}
	
	/**
	 * 사이드 메뉴에 방 확인을 등록
	 */
	private void f_sendBroadcast_side_menu() throws Exception, Throwable {
		// Carries only the act value talk_check. No room is identified.
		Intent intent = new Intent(); 
		intent.setAction(lib_util.RECEIVER_FLAG_SIDE_MENU); 
		intent.putExtra("act", "talk_check");
		activity.sendBroadcast(intent); 
	}
	
}
