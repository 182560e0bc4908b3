/*
 * Feeds a list view with chat requests the user has received, binding each item of the caller's
 * arItem list to a recycled row. A row's status decides which controls it shows: waiting rows can
 * be accepted or rejected, canceled rows can be deleted, and a tap elsewhere opens the sender's
 * profile. Accept, reject and delete each show a progress dialog, post from a worker thread, and
 * refresh the left menu. A Handler on the UI thread then dismisses the dialog and either removes
 * the item and sends the callback a reload JSON, or shows the server's message. The user's email
 * for these posts comes from the local user table, read once in the constructor.
 */
package lib.adapter;

import activity.profile.Activity_Profile_01;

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
import lib.http.json.lib_http_json_api_chat_rec_accept;
import lib.http.json.lib_http_json_api_chat_rec_del;
import lib.http.json.lib_http_json_api_chat_rec_open;
import lib.http.json.lib_http_json_api_leftmenu;
import lib.item.item_chatting_list_rec;
import lib.item.item_user;
import lib.loading.lib_loading;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class adapter_chatting_list_rec extends BaseAdapter
{
	private LayoutInflater mInflater = null;
	private Activity activity;
	/**
	 * Receives a reload JSON after each successful action; when null, only the local list is
	 * updated.
	 */
	private Callback_Method callback = null;
	private item_user user_info = null;
	
	/**
	 * Shared with the caller by reference, so items removed here disappear from the caller's list
	 * as well.
	 */
	public ArrayList<item_chatting_list_rec> arItem;
	 
	public adapter_chatting_list_rec(Activity activity, Callback_Method callback, ArrayList<item_chatting_list_rec> arItem)
	{
		// Runs outside the try block, unlike the user lookup below, whose errors are printed and
		// leave user_info null.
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
			e.printStackTrace();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	
	
	private void f_get_user_info() throws Exception, Throwable
	{
		this.user_info = new db_user(this.activity).f_select_item();
	}
	
	
	public int getCount()
	{
		return this.arItem.size();
	}

	
	public item_chatting_list_rec getItem(int position)
	{
		return this.arItem.get(position);
	}

	
	public long getItemId(int position)
	{
		// The id is just the position, so it shifts when an earlier item is removed.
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
		// Copied to a final local so the click listeners below can capture it.
		final int pos = position;
		
		try
		{
			if (convertView == null)
			{
				int resId = R.layout.listview_widget_chatting_room_rec;
				convertView = mInflater.inflate(resId, parent, false);
			}
			
			
			
			ImageView imageview_thumb = (ImageView)convertView.findViewById(R.id.imageview_thumb); 
			// Reset to the placeholder first, so a recycled row does not keep the previous
			// sender's photo while the new one loads.
			imageview_thumb.setImageResource(R.drawable.drawable_background_null);
			
			// The full picture URL is used only when the thumbnail URL is empty.
			if(! this.arItem.get(pos).pic1_thumb.equals(""))
			{
				ImageCacheManager.getInstance().f_get_row(
						this.arItem.get(pos).pic1_thumb, imageview_thumb, 
						ImageLoader.getImageListener(imageview_thumb, R.drawable.drawable_background_null, R.drawable.drawable_background_null));
			}
			else
			{
				ImageCacheManager.getInstance().f_get_row(
						this.arItem.get(pos).pic1, imageview_thumb, 
						ImageLoader.getImageListener(imageview_thumb, R.drawable.drawable_background_null, R.drawable.drawable_background_null));
			}
			
			
			
			TextView textview_name = (TextView)convertView.findViewById(R.id.textview_name); 
			textview_name.setText(this.arItem.get(pos).name);
			
			TextView textview_sex_age = (TextView)convertView.findViewById(R.id.textview_sex_age); 
			textview_sex_age.setText(lib_gender.f_get_gender_chat(this.activity, this.arItem.get(pos).sex) + "," + this.arItem.get(pos).age);
			
			TextView textview_distance = (TextView)convertView.findViewById(R.id.textview_distance); 
			// Uses two decimals, so a distance of 3.456 shows as "3.46km".
			textview_distance.setText(String.format("%.2f", this.arItem.get(pos).distance) + "km");
			
			ImageButton btn_edit_x = (ImageButton)convertView.findViewById(R.id.btn_edit_x);
			
			LinearLayout layout_accept = (LinearLayout)convertView.findViewById(R.id.layout_accept);
			
			LinearLayout layout_reject = (LinearLayout)convertView.findViewById(R.id.layout_reject);
			
			LinearLayout layout_canceled = (LinearLayout)convertView.findViewById(R.id.layout_canceled);
			
			TextView textViewReject = (TextView)convertView.findViewById(R.id.textViewReject);
			
			
			// Everything starts hidden because a recycled row may still show the controls of
			// another status; each branch below turns on only what its status needs.
			layout_accept.setVisibility(View.GONE);
			layout_reject.setVisibility(View.GONE);
			layout_canceled.setVisibility(View.GONE);
			
			btn_edit_x.setVisibility(View.GONE);
			
			
			boolean isDelete = false;
			// With status "W", accept and reject both show and reject really rejects; any status
			// other than "W", "A" or "C" leaves every control hidden.
			if(this.arItem.get(pos).status.equals("W"))
			{
				layout_accept.setVisibility(View.VISIBLE);
				layout_reject.setVisibility(View.VISIBLE);
				
				isDelete = false;
				textViewReject.setText(this.activity.getString(R.string.reject));
			}
			else if(this.arItem.get(pos).status.equals("A"))
			{
				// For "A" the reject area is INVISIBLE, keeping its space in the layout, and
				// accept stays hidden, so only the profile tap is left.
				layout_reject.setVisibility(View.INVISIBLE);
				
				isDelete = false;
				textViewReject.setText(this.activity.getString(R.string.reject));
			}
			else if(this.arItem.get(pos).status.equals("C"))
			{
				// For "C" the reject area reappears with the area14 label and isDelete set, so a
				// tap on it deletes the item instead of rejecting it.
				layout_canceled.setVisibility(View.VISIBLE);
				layout_reject.setVisibility(View.VISIBLE);
				
				isDelete = true;
				textViewReject.setText(this.activity.getString(R.string.area14));
			}
			
			
			layout_accept.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Accepting is sent as an "open" post after confirmation; on success the
						// callback reloads the "ing" list.
						new AlertDialog.Builder(activity)
						.setMessage(R.string.chatting_01)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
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
						})
						.setNegativeButton(android.R.string.cancel, null).show();
					}
				}
			);
			
			// reject a waiting request, or delete a canceled one
			final boolean isDeleteFinal = isDelete;
			// isDelete is reassigned above, so the listener captures this final copy, fixed when
			// the row is bound.
			layout_reject.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Each branch asks first, with chatting_02 before a reject and area16
							// before a delete, and Cancel on either sends nothing.
							if(! isDeleteFinal)
							{
								new AlertDialog.Builder(activity)
								.setMessage(R.string.chatting_02)
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int whichButton)
									{
										try
										{
											init_thread_select("receive_reject", pos);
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
							else
							{
								new AlertDialog.Builder(activity)
								.setMessage(R.string.area16)
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int whichButton)
									{
										try
										{
											init_thread_del(pos);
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
					}
				);
			
			// Taps on the canceled label are consumed without any action.
			layout_canceled.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
						}
					}
				);
			
			
			// Deletes without a confirm dialog; the button is set GONE above for every status.
			btn_edit_x.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							try
							{
								init_thread_del(pos);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							catch (Throwable e)
							{
								e.printStackTrace();
							}
						}
					}
				);
			
			
			// open the profile of the sender
			LinearLayout layout_root = (LinearLayout)convertView.findViewById(R.id.layout_root);
			layout_root.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(activity, Activity_Profile_01.class);
							// Opens the sender's profile, passing from_email as "email" with
							// request code 100.
							intent.putExtra("email", arItem.get(pos).from_email);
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

		return convertView;
	}
	
	
	@SuppressLint("HandlerLeak")
	private void init_thread_select(final String type, final int pos) throws Exception, Throwable
	{
		// Created before the thread starts and dismissed only by the handler, so it covers the
		// whole round trip.
		final ProgressDialog progressDialog = lib_loading.f_init(this.activity);
		final lib_http_json_api_chat_rec_accept lib_http = new lib_http_json_api_chat_rec_accept();
		// The row is taken now, on the UI thread, because pos may point elsewhere once an earlier
		// reply has removed a row.
		final item_chatting_list_rec item = arItem.get(pos);
		
		// Built on the calling UI thread, so handleMessage runs there and may change the adapter
		// and show dialogs.
		Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				try
				{
					progressDialog.dismiss();
					
					if(lib_http.return_flag.equals("Y"))
					{
						// remove(Object) drops the first equal item and changes nothing if it is
						// already gone, so index shifts from other removals do not matter here.
						arItem.remove(item);
						notifyDataSetChanged();
						
						if(callback != null)
						{
							// Type "receive_accept" asks the callback to reload "ing"; any other
							// type, such as the "receive_reject" sent from this file, reloads
							// "rec".
							if(type.equals("receive_accept"))
							{
								JSONObject recvData = new JSONObject();
								recvData.put("act", "reload");
								recvData.put("type", "ing");
								
								callback.messageReceived(recvData);
							}
							else
							{
								//receive_reject
								
								JSONObject recvData = new JSONObject();
								recvData.put("act", "reload");
								recvData.put("type", "rec");
								
								callback.messageReceived(recvData);
							}
						}
					}
					else
					{
						// A failed post shows the server's return_message and leaves the list
						// unchanged.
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
				// Sends the type, the item's idx and the user's email; the left menu refresh
				// follows, and the message goes last so the handler sees the finished result.
				lib_http.post(type, item.idx, user_info.email);
				
				//(api) left menu 전역변수 내용 들어오기
				new lib_http_json_api_leftmenu(activity);
				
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
		// Captured before the thread starts, as in init_thread_select, so the post and the removal
		// both use this item whatever later happens to pos.
		final item_chatting_list_rec item = arItem.get(pos);
		
		Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				try
				{
					progressDialog.dismiss();
					
					if(lib_http.return_flag.equals("Y"))
					{
						arItem.remove(item);
						notifyDataSetChanged();
						
						//main 엑티비티 리로드
						if(callback != null)
						{
							JSONObject recvData = new JSONObject();
							recvData.put("act", "reload");
							// The open post moves the request into the "ing" list, so that list is
							// the one reloaded.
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
				// Sends the item's from_email as the partner; the reject and delete posts carry
				// only the idx and the user's email.
				lib_http.post(type, item.idx, user_info.email, item.from_email);
				
				//(api) left menu 전역변수 내용 들어오기
				new lib_http_json_api_leftmenu(activity);
				
				mHandler.sendEmptyMessage(0);
			}
		});
		
		thread.start();
	}
	
	
	@SuppressLint("HandlerLeak")
	private void init_thread_del(final int pos) throws Exception, Throwable
	{
		final ProgressDialog progressDialog = lib_loading.f_init(this.activity);
		final lib_http_json_api_chat_rec_del lib_http = new lib_http_json_api_chat_rec_del();
		// Captured up front so the delete targets this item even if earlier removals shift
		// positions.
		final item_chatting_list_rec item = arItem.get(pos);
		
		Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				try
				{
					progressDialog.dismiss();
					
					if(lib_http.return_flag.equals("Y"))
					{
						// Success removes the item and reloads "rec", the same list a reject
						// reloads.
						arItem.remove(item);
						notifyDataSetChanged();
						
						//main 엑티비티 리로드
						if(callback != null)
						{
							JSONObject recvData = new JSONObject();
							recvData.put("act", "reload");
							recvData.put("type", "rec");
							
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
				// Blocks the worker thread until the delete post returns; the handler runs only
				// after the left menu refresh that follows.
				lib_http.post(item.idx, user_info.email);
				
				//(api) left menu 전역변수 내용 들어오기
				new lib_http_json_api_leftmenu(activity);
				
				mHandler.sendEmptyMessage(0);
			}
		});
		
		thread.start();
	}
}
