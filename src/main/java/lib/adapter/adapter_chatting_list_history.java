/*
 * Shows past chat partners with photo, name, gender and age, and a block control. A block tap
 * posts the user's and the partner's emails on a worker thread. The UI-thread Handler then closes
 * the progress dialog. On success it asks the host through the callback to reload, and on failure
 * it shows the server message. The list is not changed here: the block mark appears only once the
 * host reloads with the partner's status as "B".
 */
package lib.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import lib.http.json.lib_http_json_api_chat_block;
import lib.item.item_chatting_list_history;
import lib.item.item_user;
import lib.loading.lib_loading;

import org.json.JSONObject;

/**
 * Lists past chat partners. Each row can block its partner; a row whose status is "B" is already
 * blocked and shows the blocked mark instead.
 */
public class adapter_chatting_list_history extends BaseAdapter
{
	private LayoutInflater mInflater = null;
	private Activity activity;
	/**
	 * May be null; a successful block then leads to no reload and the row keeps its block control.
	 */
	private Callback_Method callback = null;
	/**
	 * Stays null if the database read fails, and the block thread would then fail on its email.
	 */
	private item_user user_info = null;
	
	/**
	 * The host's own list, read by both getView and the block thread.
	 */
	public ArrayList<item_chatting_list_history> arItem;
	 
	/**
	 * The local user record is read once here; its email is sent with every block request.
	 */
	public adapter_chatting_list_history(Activity activity, Callback_Method callback, ArrayList<item_chatting_list_history> arItem)
	{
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

	
	public item_chatting_list_history getItem(int position)
	{
		return this.arItem.get(position);
	}

	
	public long getItemId(int position)
	{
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
	
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Captured for the block listener and the worker thread, which both run after this bind.
		final int pos = position;
		
		try
		{
			if (convertView == null)
			{
				int resId = R.layout.listview_widget_chatting_room_history;
				convertView = mInflater.inflate(resId, parent, false);
			}
			
			
			ImageView imageview_thumb = (ImageView)convertView.findViewById(R.id.imageview_thumb); 
			// The placeholder is set first because convertView is reused.
			imageview_thumb.setImageResource(R.drawable.drawable_background_null);
			
			// The thumbnail is preferred, and pic1 is used only when pic1_thumb is empty.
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
			// Joins the gender text and the age with a comma and no space, e.g. age 25 shows as
			// "<gender text>,25".
			textview_sex_age.setText(lib_gender.f_get_gender_chat(this.activity, this.arItem.get(pos).sex) + "," + this.arItem.get(pos).age);
			
			
			LinearLayout layout_block = (LinearLayout)convertView.findViewById(R.id.layout_block);
			LinearLayout layout_blocked = (LinearLayout)convertView.findViewById(R.id.layout_blocked);
			
			// Both are set on every bind, so a recycled row never keeps another row's control.
			if(this.arItem.get(pos).status.equals("B"))
			{
				layout_block.setVisibility(View.GONE);
				layout_blocked.setVisibility(View.VISIBLE);
			}
			else
			{
				layout_block.setVisibility(View.VISIBLE);
				layout_blocked.setVisibility(View.GONE);
			}
			
			// Set on every row, but a blocked row hides the block control, so its listener cannot
			// be tapped.
			layout_block.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							init_thread_block(pos);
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
	
	
	/**
	 * Blocks the row's partner. On success the host is asked to reload the list; on failure the
	 * server message is shown.
	 */
	@SuppressLint("HandlerLeak")
	private void init_thread_block(final int pos) throws Exception, Throwable
	{
		// Taken before the thread starts; handleMessage dismisses it whether or not the block
		// worked.
		final ProgressDialog progressDialog = lib_loading.f_init(this.activity);
		final lib_http_json_api_chat_block lib_http = new lib_http_json_api_chat_block();
		
		// Created on the UI thread from the click, so handleMessage may touch the list and dialogs.
		Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				try
				{
					progressDialog.dismiss();
					
					// return_flag is set by post on the worker thread and is read only after its
					// message arrives.
					if(lib_http.return_flag.equals("Y"))
					{
						if(callback != null)
						{
							// The host receives {"act":"reload"} and is expected to reload the
							// list.
							JSONObject recvData = new JSONObject();
							recvData.put("act", "reload");
							
							callback.messageReceived(recvData);
						}
					}
					else
					{
						// The OK button only closes the dialog; the row stays as it was.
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

		// post blocks on the network, and Android does not allow network calls on the main thread.
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The row is read on the worker thread, so the list must not shrink before this
				// runs.
				lib_http.post(user_info.email, arItem.get(pos).email);
				
				// Sent after both outcomes, so the progress dialog is always closed.
				mHandler.sendEmptyMessage(0);
			}
		});
		
		thread.start();
	}
}
