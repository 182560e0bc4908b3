/*
 * Feeds a list view with the user's own chat requests, binding each item of the caller's arItem
 * list to a recycled row layout. Tapping a row's status text opens the chat, but only when the
 * status is "A". The x button cancels the request after a confirm dialog, and a tap elsewhere on
 * the row opens the partner's profile. Open and cancel run the same way: a progress dialog
 * appears, a worker thread posts the request and refreshes the left menu, then a Handler back on
 * the UI thread dismisses the dialog. On success it drops the row and tells the callback to
 * reload; otherwise it shows the server's message. Both posts need the email in user_info, which
 * is read from the local user table once when the adapter is built.
 */
package lib.adapter;

import activity.chatting.lib_chat_status;
import activity.profile.Activity_Profile_01;

import android.annotation.SuppressLint;
import android.app.Activity;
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

@SuppressWarnings("deprecation")
public class adapter_chatting_list_ing_myfriend extends BaseAdapter
{
	private LayoutInflater mInflater = null;
	private Activity activity;
	/**
	 * Receives a reload JSON after a successful open or cancel; when null, only the local list is
	 * updated.
	 */
	private Callback_Method callback = null;
	/**
	 * Local user record; its email goes with every request, so the worker threads rely on it
	 * having been loaded.
	 */
	private item_user user_info = null;
	
	/**
	 * Shared with the caller by reference, so removals here also change the caller's list, and
	 * getCount reads its current size on each call.
	 */
	public ArrayList<item_chatting_list_req> arItem;
	 
	public adapter_chatting_list_ing_myfriend(Activity activity, Callback_Method callback, ArrayList<item_chatting_list_req> arItem)
	{
		// Runs outside the try block, so a failure here reaches the caller, while errors in the
		// user lookup below are swallowed and leave user_info null.
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		try
		{
			this.activity = activity;
			this.callback = callback;
			this.arItem = arItem;
			this.f_get_user_info();
		}
		catch(Exception e)
		{
		}
		catch (Throwable e)
		{
		}
	}
	
	
	private void f_get_user_info() throws Exception, Throwable
	{
		// Keeps the single item returned from the local user table; called once, from the
		// constructor.
		this.user_info = new db_user(this.activity).f_select_item();
	}
	
	
	public int getCount()
	{
		return this.arItem.size();
	}

	
	public item_chatting_list_req getItem(int position)
	{
		return this.arItem.get(position);
	}

	
	public long getItemId(int position)
	{
		// The id is just the position, so it shifts when a row above is removed.
		return position;
	}
	
	
	public int getItemViewType(int position)
	{
		return 1;
	}

	
	public int getViewTypeCount()
	{
		return 1;
	}
	
	
	@SuppressLint("ResourceAsColor") 
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Copied to a final local so the click listeners created below can capture it.
		final int pos = position;
		
		try
		{
			// Inflates only when there is no row to recycle; otherwise every view below is rebound
			// over the old row's contents.
			if (convertView == null)
			{
				int resId = R.layout.listview_widget_chatting_room_req;
				convertView = mInflater.inflate(resId, parent, false);
			}
			
			
			
			ImageView imageview_thumb = (ImageView)convertView.findViewById(R.id.imageview_thumb); 
			// Reset to the placeholder first, so a recycled row does not keep the previous
			// person's photo while the new one loads.
			imageview_thumb.setImageResource(R.drawable.drawable_background_null);
			
			// Falls back to the full picture URL only when the thumbnail URL is empty; both paths
			// use the placeholder as the loading and the error image.
			if(! this.arItem.get(pos).pic1_thumb.equals(""))
			{
				ImageCacheManager.getInstance().getImageLoader().get(
						this.arItem.get(pos).pic1_thumb, 
						ImageLoader.getImageListener(imageview_thumb, R.drawable.drawable_background_null, R.drawable.drawable_background_null));
			}
			else
			{
				ImageCacheManager.getInstance().getImageLoader().get(
						this.arItem.get(pos).pic1, 
						ImageLoader.getImageListener(imageview_thumb, R.drawable.drawable_background_null, R.drawable.drawable_background_null));
			}
			
			
			
			TextView textview_name = (TextView)convertView.findViewById(R.id.textview_name); 
			textview_name.setText(this.arItem.get(pos).name);
			
			TextView textview_sex_age = (TextView)convertView.findViewById(R.id.textview_sex_age); 
			// Joins the localized gender text and the age with a comma, so age 27 ends the text
			// with ",27".
			textview_sex_age.setText(lib_gender.f_get_gender_chat(this.activity, this.arItem.get(pos).sex) + "," + this.arItem.get(pos).age);
			
			TextView textview_distance = (TextView)convertView.findViewById(R.id.textview_distance); 
			// distance is rounded to one decimal, so "3.456" shows as "3.5km".
			// The decimal separator follows the default locale.
			textview_distance.setText(String.format("%.1f", this.arItem.get(pos).distance) + "km");
			
			TextView textview_message = (TextView)convertView.findViewById(R.id.textview_message); 
			textview_message.setText(new lib_chat_status().f_get_status(this.activity, this.arItem.get(pos).status));
			
			// Status "R" gets the text4 colour; every other status gets pink.
			if(this.arItem.get(pos).status.equals("R"))
				textview_message.setTextColor(Color.parseColor(lib_util.color_text4));
			else
				textview_message.setTextColor(Color.parseColor(lib_util.color_pink));
			
			
			textview_message.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Only rows in status "A" react; a tap on the message in any other
							// status does nothing.
							if(arItem.get(pos).status.equals("A"))
							{
								try
								{
									init_thread_open("open", pos);
								}
								catch (Exception e)
								{
									e.printStackTrace();
								} 
								catch (Throwable e)
								{
									e.printStackTrace();
								}
							}
						}
					}
				);
			
			
			
			ImageButton btn_edit_x = (ImageButton)convertView.findViewById(R.id.btn_edit_x);
			// The cancel request is sent only after OK; Cancel just closes the dialog.
			btn_edit_x.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							//(api) cancel
							
							new AlertDialog.Builder(activity)
							.setMessage(R.string.chatting_03)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									try
									{
										init_thread_cancel(pos);
									}
									catch (Exception e)
									{
										e.printStackTrace();
									} 
									catch (Throwable e)
									{
										e.printStackTrace();
									}
								}
							})
							.setNegativeButton(android.R.string.cancel, null).show();
						}
					}
				);
			
			
			
			// open the profile of the chat partner
			LinearLayout layout_root = (LinearLayout)convertView.findViewById(R.id.layout_root);
			layout_root.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(activity, Activity_Profile_01.class);
							// The profile screen receives the partner's address in the "email"
							// extra, and request code 100 lets the activity recognise its result.
							intent.putExtra("email", arItem.get(pos).to_email);
							activity.startActivityForResult(intent, 100);	
						}
					}
				);
		}
		catch(Exception e)
		{
			
		}
		catch (Throwable e)
		{
			
		}

		// Returned even if binding stopped part way, since every error above is caught and
		// ignored.
		return convertView;
	}
	
	
	@SuppressLint("HandlerLeak")
	private void init_thread_cancel(final int pos) throws Exception, Throwable
	{
		// Created before the thread starts and dismissed only by the handler, so it stays up until
		// the post has finished.
		final ProgressDialog progressDialog = lib_loading.f_init(this.activity);
		final lib_http_json_api_chat_req_cancel lib_http = new lib_http_json_api_chat_req_cancel();
		
		// Built on the calling UI thread, so handleMessage runs there and may change the adapter
		// and show dialogs.
		Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				try
				{
					progressDialog.dismiss();
					
					// On "Y" the row at pos is removed and the list redrawn, and then the callback
					// gets {"act":"reload","type":"req"}.
					if(lib_http.return_flag.equals("Y"))
					{
						arItem.remove(pos);
						notifyDataSetChanged();
						
						//main activity reload
						if(callback != null)
						{
							JSONObject recvData = new JSONObject();
							recvData.put("act", "reload");
							recvData.put("type", "req");
							
							callback.messageReceived(recvData);
						}
					}
					else
					{
						// Any other flag shows the server's return_message in an OK-only dialog
						// and leaves the list unchanged.
						new AlertDialog.Builder(activity)
						.setMessage(lib_http.return_message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								
							}
						}).show();
					}
				}
				catch(Exception e)
				{
					
				}
				catch (Throwable e)
				{
					
				}
			}
		};

		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Blocks this worker thread until the cancel post returns, and then the left menu
				// data is refreshed.
				lib_http.post(arItem.get(pos).idx, user_info.email);
				
				//(api) left menu refresh
				new lib_http_json_api_leftmenu(activity);
				
				// Sent last, so the handler reads return_flag only after both network calls are
				// done.
				mHandler.sendEmptyMessage(0);
			}
		});
		
		thread.start();
	}
	
	
	@SuppressLint("HandlerLeak")
	private void init_thread_open(final String type, final int pos) throws Exception, Throwable
	{
		final ProgressDialog progressDialog = lib_loading.f_init(this.activity);
		final lib_http_json_api_chat_rec_open lib_http = new lib_http_json_api_chat_rec_open();
		
		Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				try
				{
					progressDialog.dismiss();
					
					// Same flow as the cancel, except that the callback is told to reload "ing".
					if(lib_http.return_flag.equals("Y"))
					{
						arItem.remove(pos);
						notifyDataSetChanged();
						
						//main activity reload
						if(callback != null)
						{
							JSONObject recvData = new JSONObject();
							recvData.put("act", "reload");
							recvData.put("type", "ing");
							
							callback.messageReceived(recvData);
						}
					}
					else
					{
						new AlertDialog.Builder(activity)
						.setMessage(lib_http.return_message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								
							}
						}).show();
					}
				}
				catch(Exception e)
				{
					
				}
				catch (Throwable e)
				{
					
				}
			}
		};

		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Sends the type, the request's idx, the user's email and the partner's email.
				lib_http.post(type, arItem.get(pos).idx, user_info.email, arItem.get(pos).to_email);
				
				//(api) left menu refresh
				new lib_http_json_api_leftmenu(activity);
				
				mHandler.sendEmptyMessage(0);
			}
		});
		
		thread.start();
	}
}
