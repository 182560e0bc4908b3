/*
 * Binds a list of chat requests to reusable row views and runs the row actions that change that
 * list. getView fills each row from arItem and wires its listeners. Tapping a status of "A" calls
 * init_thread_open, and confirming the x button calls init_thread_cancel. Both post on a worker
 * thread and then return to the UI thread through a Handler, which on a "Y" reply removes the row
 * and asks the callback to reload the "ing" or "req" list. user_info is read once in the
 * constructor and supplies the email that each post sends.
 */
package lib.adapter;

import activity.chatting.Activity_Chatting_List;
import activity.chatting.lib_chat_status;
import activity.profile.Activity_Profile_01;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.etc.image.volly.ImageCacheManager;
import lib.etc.lib_gender;
import lib.http.json.lib_http_json_api_chat_rec_open;
import lib.http.json.lib_http_json_api_chat_req_cancel;
import lib.http.json.lib_http_json_api_leftmenu;
import lib.item.item_chatting_list_req;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.util.lib_util;

import org.json.JSONObject;

public class adapter_chatting_list_req_myfriend extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Activity_Chatting_List activity;
	private Callback_Method callback = null;
	/**
	 * Current user row read from db_user; it stays null if that read throws, because the
	 * constructor catches the error.
	 */
	private item_user user_info = null;
	
	/**
	 * Public and shared with the caller, so the rows removed below also disappear from the
	 * caller's list.
	 */
	public ArrayList<item_chatting_list_req> arItem;
	public adapter_chatting_list_req_myfriend(Activity_Chatting_List activity, Callback_Method callback, ArrayList<item_chatting_list_req> arItem) {
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		try {
			this.activity = activity;
			this.callback = callback;
			this.arItem = arItem;

			// Any exception here is caught by the constructor and leaves user_info null; both
			// worker threads later read user_info.email.
			f_get_user_info();
		}catch(Exception e) {}
		catch(Throwable th) {}
	}
	
	private void f_get_user_info() throws Exception, Throwable {
		user_info = new db_user(activity).f_select_item();
	}
	
	public int getCount() {
		return arItem.size();
	}

	public item_chatting_list_req getItem(int position) {
		return arItem.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
	    return 1;
	 }
	  
	public int getViewTypeCount() {
	    return 1;
	}
	
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		View v = null;
		
		try {
			v = convertView;
			// A recycled row is reused as it is, so every field and listener below is set again on
			// each call; otherwise a reused view would keep the previous row's data.
			if(v == null) {
				int res = R.layout.listview_widget_chatting_room_req;
				v = mInflater.inflate(res, parent, false);
			}
			
			ImageView imageview_thumb = (ImageView) v.findViewById(R.id.imageview_thumb);
			// The placeholder is set first so that a recycled view does not show the previous
			// row's picture while the new one loads.
			imageview_thumb.setImageResource(R.drawable.drawable_background_null);
			// Prefers the thumbnail URL and falls back to the full picture only when pic1_thumb is
			// empty.
			if(!arItem.get(pos).pic1_thumb.equals("")){
				ImageCacheManager.getInstance().f_get_row(arItem.get(pos).pic1_thumb, imageview_thumb, ImageLoader.getImageListener(imageview_thumb, R.drawable.drawable_background_null, R.drawable.drawable_background_null));
			} else{
				ImageCacheManager.getInstance().f_get_row(arItem.get(pos).pic1, imageview_thumb, ImageLoader.getImageListener(imageview_thumb, R.drawable.drawable_background_null, R.drawable.drawable_background_null));
			}
			
			TextView textview_name = (TextView) v.findViewById(R.id.textview_name);
			textview_name.setText(arItem.get(pos).name);
			
			TextView textview_sex_age = (TextView) v.findViewById(R.id.textview_sex_age);
			// Joins the gender label and the age with a comma, e.g. age 25 gives "<label>,25".
			textview_sex_age.setText(lib_gender.f_get_gender_chat(activity, arItem.get(pos).sex)+","+arItem.get(pos).age);
			
			TextView textview_distance = (TextView) v.findViewById(R.id.textview_distance);
			// Distance is shown with one decimal in the default locale,
			// e.g. "3.456" becomes "3.5km".
			textview_distance.setText(String.format("%.1f", arItem.get(pos).distance) + "km");
			
			TextView textview_message = (TextView) v.findViewById(R.id.textview_message);
			textview_message.setText(new lib_chat_status().f_get_status(activity, arItem.get(pos).status));
			// Status "R" is drawn in color_text4, and every other status in color_pink.
			if(arItem.get(pos).status.equals("R")) {
				textview_message.setTextColor(Color.parseColor(lib_util.color_text4));
			}else {
				textview_message.setTextColor(Color.parseColor(lib_util.color_pink));
			}
			
			textview_message.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Only status "A" reacts to a tap; the action type "open" goes to the open
					// request.
					if(arItem.get(pos).status.equals("A")) {
						try {
							init_thread_open("open", pos);
						} catch (Exception e) { e.printStackTrace();
						} catch (Throwable e) { e.printStackTrace(); }
					}
				}
			});
			
			
			ImageButton btn_edit_x = (ImageButton) v.findViewById(R.id.btn_edit_x);
			btn_edit_x.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancelling needs confirmation; only OK starts the request, while the cancel
					// button just closes the dialog.
					AlertDialog.Builder alert = new AlertDialog.Builder(activity);
					alert.setMessage(R.string.chatting_03).setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
										try {
											init_thread_cancel(pos);
										} catch (Exception e) { e.printStackTrace();
										} catch (Throwable e) { e.printStackTrace(); }
								}
					}).setNegativeButton(android.R.string.cancel, null).show();
				}
			});
			
			LinearLayout layout_root = (LinearLayout) v.findViewById(R.id.layout_root);
			layout_root.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent i = new Intent(activity, Activity_Profile_01.class);
					i.putExtra("email", arItem.get(pos).to_email);
					// The profile opens with the row's to_email, and its result returns to the
					// activity under request code 100.
					activity.startActivityForResult(i, 100);
				}
			});
			
			Button buttonCheckBox = (Button) v.findViewById(R.id.buttonCheckBox);
			buttonCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Flips the item's checked flag and redraws the list, which relabels this
						// button through the branch below.
						if(arItem.get(pos).checked) {
							arItem.get(pos).checked = false;
							notifyDataSetChanged();
						}else {
							arItem.get(pos).checked = true;
							notifyDataSetChanged();
						}
					}catch(Exception e) {
						
					}
				}
			});
			
			// The checkbox is shown only when the activity's button mode is nonzero; in mode 0 it
			// is hidden, but its listener is still set.
			if(activity.getBtnMode() == 0) {
				buttonCheckBox.setVisibility(View.GONE);
			}else {
				buttonCheckBox.setVisibility(View.VISIBLE);
				
				if(arItem.get(pos).checked) {
					buttonCheckBox.setText("체크");
				}else {
					buttonCheckBox.setText("노첵");
				} 
			}
		}catch(Exception e) {
			
		}
		catch(Throwable th) {}

		// Any exception above is caught here, and the view is returned as far as it was filled.
		return v;
	}
	
	@SuppressLint("HandlerLeak")
	private void init_thread_cancel(final int pos) throws Exception, Throwable {
		// Loading dialog that handleMessage dismisses first, whatever the reply.
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		final lib_http_json_api_chat_req_cancel lib_http = new lib_http_json_api_chat_req_cancel();
		// The row is taken now, on the UI thread, because pos may point elsewhere once an earlier
		// reply has removed a row.
		final item_chatting_list_req item = arItem.get(pos);
		
		// This runs inside a click handler on the UI thread, so the no-argument Handler binds to
		// the main looper; handleMessage therefore runs where views and arItem may be touched.
		final Handler mHandler = new Handler(){
			public void handleMessage(Message msg){
				try {
					progressDialog.dismiss();
					
					// Reads the fields that post set on the worker thread before the message was
					// sent. On "Y" the captured item is removed by identity, not by index, and the
					// callback is asked to reload the "req" list. Any other flag shows
					// return_message in a dialog with only an OK button.
					if(lib_http.return_flag.equals("Y")) {
						arItem.remove(item);
						notifyDataSetChanged();

						if(callback != null) {
							JSONObject params = new JSONObject();
							params.put("act", "reload");
							params.put("type", "req");
							callback.messageReceived(params);
						}
					}else {
						AlertDialog.Builder alert = new AlertDialog.Builder(activity);
						alert.setMessage(lib_http.return_message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).show();
					}
				}catch(Exception e) {
					
				}
				catch(Throwable th) {}
			}
		};
		
		// Network work stays off the UI thread: the post runs first, then
		// lib_http_json_api_leftmenu is constructed with the activity, and only then does the
		// empty message wake the handler.
		Thread thread = new Thread(new Runnable(){
			public void run(){
				lib_http.post(item.idx, user_info.email);
				new lib_http_json_api_leftmenu(activity);
				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	
	@SuppressLint("HandlerLeak")
	private void init_thread_open(final String type, final int pos) throws Exception, Throwable {
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		final lib_http_json_api_chat_rec_open lib_http = new lib_http_json_api_chat_rec_open();
		// Captured before the thread starts, for the same reason as in init_thread_cancel.
		final item_chatting_list_req item = arItem.get(pos);
		
		final Handler mHandler = new Handler(){
			public void handleMessage(Message msg){
				try {
					progressDialog.dismiss();
					
					// On "Y" the request leaves this list, and the callback is told to reload
					// "ing" rather than "req".
					if(lib_http.return_flag.equals("Y")) {
						arItem.remove(item);
						notifyDataSetChanged();
						
						if(callback != null) {
							JSONObject params = new JSONObject();
							params.put("act", "reload");
							params.put("type", "ing");
							callback.messageReceived(params);
						}
						
					}else {
						AlertDialog.Builder alert = new AlertDialog.Builder(activity);
						alert.setMessage(lib_http.return_message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).show();
					}
				}catch(Exception e) {
				}
				catch(Throwable th) {}
			}
		};
		
		Thread thread = new Thread(new Runnable(){
			public void run(){
				// Sends the action type, the request idx, the current user's email and the other
				// user's email.
				lib_http.post(type, item.idx, user_info.email, item.to_email);
				new lib_http_json_api_leftmenu(activity);
				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
}
