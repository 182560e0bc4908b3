/*
 * Binds one chat room's messages into list rows, each inflated from a single layout holding three
 * sections: the user's own bubble, another member's bubble and a date bar. getView hides all three
 * sections, then shows the ones that the message type and sender call for. The sender is judged by
 * comparing from_email with the local user, who is loaded once in the constructor from db_user.
 * Own messages show a spinner, a retry/delete panel, or a time with a read marker, depending on
 * send_flag, the message's age and the stored member status. Other members' rows take their name
 * and picture from db_talk_room_member. The resend and delete handlers change both arItem and the
 * local message table, then refresh the list.
 */
package lib.adapter;

import activity.chatting.talk.lib_talk_message_date_bar;
import activity.profile.Activity_Profile_01;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jalvetix.bringchat.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import lib.date.lib_get_date;
import lib.date.lib_util_date;
import lib.db.db_talk_message;
import lib.db.db_talk_room_member;
import lib.db.db_user;
import lib.etc.image.volly.ImageCacheManager;
import lib.item.item_talk;
import lib.item.item_talk_room_member;
import lib.item.item_user;
import lib.socket.lib_socket;
import lib.util.lib_util;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class adapter_talk extends BaseAdapter 
{	

	private LayoutInflater mInflater;
	private Activity mActivity;
	/**
	 * Scopes every member lookup and every outgoing socket payload made by this adapter.
	 */
	private String room_idx = ""; 
	/**
	 * Stays null if the lookup in the constructor failed; text rows then throw at user_info.email,
	 * the catch in getView absorbs it, and the row shows no section.
	 */
	private item_user user_info = null;
	
	/**
	 * Holds the caller's list reference itself, so rows added or removed by the resend and delete
	 * handlers also change the caller's list.
	 */
	public ArrayList<item_talk> arItem;
	
	// 생성자로 컨텍스트 어댑터 생성
	public adapter_talk(Activity activity, ArrayList<item_talk> arItem, String room_idx)
	{
		mInflater  = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mActivity = activity;
		this.arItem = arItem;
		this.room_idx = room_idx;
		try
		{
			// Failures are only printed, so construction always completes.
			f_get_user_info(); 
		}catch (Exception e){e.printStackTrace();}catch (Throwable e) {e.printStackTrace();
		}
	}
	
	private void f_get_user_info() throws Exception, Throwable
	{
		user_info = new db_user(mActivity).f_select_item();			
	}	
	
	// 보여줄 데이터의 갯수를 반환
	public int getCount() 
	{
		return arItem.size();
	}
	
	// position에 해당하는 아이템 반환
	public item_talk getItem(int position) 
	{
		return arItem.get(position);
	}
	
	// position에 해당하는 아이템 식별자를 반환
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		// Every row shares one layout, so a recycled view can hold any earlier message's state;
		// getView resets the sections for that reason.
		return 1;
	}
	 
	@Override
	public int getItemViewType(int position)
	{
		return 1;
	}
		
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Copies position so the nested helpers and listeners all work with the same index.
		int pos = position;
	    try
	    {
	   	    // 리스트뷰 아이템 정의 : 최초 한번만 호출
	        if (convertView == null)
	        {
	        	int res = R.layout.listview_widget_talk_message;
	            convertView = mInflater.inflate(res, parent, false);
	        }
  
	        // 변경 가능성이 있는 정의 : 매번 호출
	        RelativeLayout  layout_me = (RelativeLayout)convertView.findViewById(R.id.layout_me);			        
	        LinearLayout    layout_others = (LinearLayout)convertView.findViewById(R.id.layout_others);	
	        LinearLayout  layout_date_bar = (LinearLayout)convertView.findViewById(R.id.layout_date_bar);		
	    		        
	        // A recycled convertView may still have sections made visible for a different message,
	        // so all three are hidden before rebinding.
	        layout_me.setVisibility(View.GONE); 
			layout_others.setVisibility(View.GONE);
			layout_date_bar.setVisibility(View.GONE);
			
	        String type = arItem.get(pos).msg_type; 
	        
	        // Rows whose type is neither text nor member exit keep all three sections hidden, so
	        // they take up only the empty row.
	        if(type.equals(lib_util.msg_type_text)) // 일반 메세지
	        {
	        	// A text message counts as the user's own only when its sender email equals the
	        	// locally stored user's email.
	        	if(arItem.get(pos).from_email.equals(user_info.email))
		        {
	        		f_me(convertView, pos);
	        		layout_me.setVisibility(View.VISIBLE); 
		        }
		        else
		        {
		        	f_others(convertView, pos);
		        	layout_others.setVisibility(View.VISIBLE); 
		        }
	        	// The date bar is decided after the bubble, and independently of it, so a message
	        	// can show both.
	        	f_date_bar(convertView, pos);	
	        }
	        else if(type.equals(lib_util.msg_type_room_member_exit)) // 탈퇴 메세지
	        {
	        	f_member_exit(convertView, pos);
	        }  
	    }    
	    catch (Exception e){}
	    catch (Throwable e){}
	        
	    return convertView;
	}	
	
	/**
	 * Reuses the date bar section as a notice line: the leaving member's stored name followed by
	 * the Chat_14 string resource.
	 */
	private void f_member_exit(View convertView, int pos) 
	{
		try
		{
			LinearLayout layout_date_bar = (LinearLayout)convertView.findViewById(R.id.layout_date_bar);
			TextView textview_date_bar = (TextView)convertView.findViewById(R.id.textview_date_bar);	
			
			layout_date_bar.setVisibility(View.VISIBLE);
			
			item_talk_room_member item = new db_talk_room_member(mActivity).f_select_item_email(room_idx, arItem.get(pos).from_email);
			textview_date_bar.setText(item.name + mActivity.getResources().getString(R.string.Chat_14));		
		}
		catch (Exception e) {}
		catch (Throwable e) {}
	}

	private void f_date_bar(View convertView, int pos) 
	{
		try
		{
			LinearLayout layout_date_bar =  (LinearLayout)convertView.findViewById(R.id.layout_date_bar);
			// The first row always gets a date bar; every later row gets one only when
			// lib_talk_message_date_bar.f_check, given the previous and current regdt, returns
			// true.
			if( pos == 0 ) // 첫번째
		    {				
				layout_date_bar.setVisibility(View.VISIBLE);
				f_date_bar_textview(convertView, pos);
		    }
			else if( lib_talk_message_date_bar.f_check(arItem.get(pos-1).regdt, arItem.get(pos).regdt) ) // 그 이후로
			{	  
				layout_date_bar.setVisibility(View.VISIBLE);
				f_date_bar_textview(convertView, pos);
			}
			
		}catch (Exception e){}catch (Throwable e){}
		
	}
	
	private void f_date_bar_textview(View convertView, int pos) throws Exception, Throwable 
	{	
		TextView textview_date_bar = (TextView)convertView.findViewById(R.id.textview_date_bar);	
		textview_date_bar.setText( f_change_format_date_bar(arItem.get(pos).regdt) );		
	}
	
	private void f_me(View convertView, int pos)
	{				

		try
		{						
			LinearLayout layout_me_time = (LinearLayout)convertView.findViewById( R.id.layout_me_time );
			LinearLayout layout_me_err = (LinearLayout)convertView.findViewById( R.id.layout_me_err );
			// Both status panels start hidden; exactly one branch below makes one of them visible
			// again.
			layout_me_time.setVisibility(View.GONE); 
			layout_me_err.setVisibility(View.GONE);
			
			TextView  textview_date_me = (TextView)convertView.findViewById( R.id.textview_date_me );
			textview_date_me.setText( f_change_format_date(arItem.get(pos).regdt) );

			TextView textview_message_me = (TextView) convertView.findViewById(R.id.textview_message_me);
			textview_message_me.setText( arItem.get(pos).message);	
			// Linkify.ALL turns web addresses, emails, phone numbers and map addresses in the text
			// into tappable links.
			Linkify.addLinks(textview_message_me, Linkify.ALL);
			
			ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            ImageView imageview_me_read_check = (ImageView) convertView.findViewById( R.id.imageview_me_read_check );

			
			// With send_flag "R", the message's age picks the display: for example, a regdt 12
			// seconds old gives a diff of 12000 ms, which is over 10000, so the retry panel shows;
			// at 5 seconds, the spinner shows instead.
			if( arItem.get(pos).send_flag.equals("R") )
			{
				if( f_check_send_time(arItem.get(pos).regdt) )
				{
					// 재시도 표시
					layout_me_err.setVisibility(View.VISIBLE); 		
					f_message_exception(convertView, pos);

				}
				else
				{
					// 로딩바 표시
					layout_me_time.setVisibility(View.VISIBLE);	
	                progressBar.setVisibility(View.VISIBLE);
	                imageview_me_read_check.setVisibility(View.GONE);
				}
				
			}
			else
			{
				layout_me_time.setVisibility(View.VISIBLE);	
				progressBar.setVisibility(View.GONE);
				// A true result from f_check_read makes the marker INVISIBLE, which keeps its
				// space in the layout; false shows it.
				boolean read_flag = f_check_read(pos);
				if(read_flag) imageview_me_read_check.setVisibility(View.INVISIBLE);
                else imageview_me_read_check.setVisibility(View.VISIBLE);
			}
			
		}
		catch (Exception e){}
		catch (Throwable e){}
	}
	
	/**
	 * Both listeners capture pos for this bind; rebinding the row replaces them, so they always
	 * act on the row's current message.
	 */
	private void f_message_exception(View convertView, int pos) 
	{
	 	ImageButton btn_resend = (ImageButton) convertView.findViewById(R.id.btn_resend);
		btn_resend.setOnClickListener(new View.OnClickListener() 
		{
			@Override
	        public void onClick(View v) 
	        {	
				try
				{
					// The new id is the current milliseconds plus a random 0 to 99, for example
					// 5000 plus 42 gives "5042".
					Random generator = new Random();
	 				int n = 100;
					n = generator.nextInt(n);

					String random_message_idx = String.valueOf(System.currentTimeMillis()+ n);
					String message = arItem.get(pos).message;
					String regdt = lib_get_date.f_get_todate_ymdhms();


					// The payload carries act, room, text, a fresh send time and the new id, so
					// the resend is a new send and not a reference to the failed one.
					JSONObject object_w = new JSONObject();
			 	 	object_w.put("act", lib_util.act_chat);
			 	 	object_w.put("room_idx", room_idx);
			 	 	object_w.put("message", message);
			 	 	object_w.put("regdt", regdt);
			 	 	object_w.put("random_message_idx", random_message_idx);

					lib_socket.init_thread_send(object_w);

					// The resent copy is stored with send_flag "R" under the new id, in the database
					// and in arItem, where the socket's echo replaces it.
					item_talk item = new item_talk(lib_util.msg_type_text, random_message_idx, room_idx, user_info.email, message, regdt, "Y", "R");
					new db_talk_message(mActivity).f_insert_message(item);
					arItem.add(item);

					// The append happens before the removal, and the new item goes to the end,
					// beyond pos, so removing by pos still hits the failed original.
					new db_talk_message(mActivity).f_delete_message_idx(arItem.get(pos).message_idx);
					arItem.remove(pos);
					notifyDataSetChanged();

				}
				catch (Exception e) {}
				catch (Throwable e){}
	        }
	    });
		
		ImageButton btn_del = (ImageButton) convertView.findViewById(R.id.btn_del);
		btn_del.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	
				try
				{
					// Deletion happens only after confirmation; cancel has no listener and leaves
					// both the list and the database unchanged.
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		 			builder.setMessage("삭제하시겠습니까?")
		 			       .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
		 			       {
			 					public void onClick(DialogInterface dialog, int which) 
			 					{
			 						try
			 						{
			 							new db_talk_message(mActivity).f_delete_message_idx(arItem.get(pos).message_idx);
										arItem.remove(pos);		
										notifyDataSetChanged();
			 						}
			 						catch (Exception e){}
			 						catch (Throwable e){}	
			 					}
		 					})
		 			       .setNegativeButton(android.R.string.cancel, null)
		 			       .show();
				}
				catch (Exception e) {}
				catch (Throwable e){}
			}
		});
	}
	
	/**
	 * Parses regdt with lib_util_date.format_server and compares it with the current time; a parse
	 * failure leaves false, so the spinner shows rather than the retry panel.
	 */
	private boolean f_check_send_time(String date) 
	{
		boolean isExpired = false;
		try
		{
			SimpleDateFormat oDateFormat = new SimpleDateFormat();

			oDateFormat.applyPattern(lib_util_date.format_server);
			Date date_now = new Date();
			Date date_original = oDateFormat.parse(date);

			long diff = date_now.getTime() - date_original.getTime();
			
			// 10초 초과인지 체크
			if(diff > 10000L)
				isExpired = true;
		}
		catch (Exception e) {}
		catch (Throwable e){}

		return isExpired;
	}

	private void f_others(View convertView, int pos)
	{
		try
		{
			// A count of zero only sends a member-info request; the lookup below runs immediately
			// and does not wait for a reply.
			int cnt = new db_talk_room_member(mActivity).f_get_count(room_idx, arItem.get(pos).from_email);			
			if(cnt == 0)// 멤버 데이터가 없는 경우 멤버 정보 가져 오기
			{
	 	 		JSONObject object_w = new JSONObject();
		 	 	object_w.put("act", lib_util.act_room_member_info);
		 	 	object_w.put("room_idx", room_idx);
		 	 	lib_socket.init_thread_send(object_w);	
			}
			
			item_talk_room_member item = new db_talk_room_member(mActivity).f_select_item_email(room_idx, arItem.get(pos).from_email);	
			
			TextView textview_name_others =(TextView)convertView.findViewById( R.id.textview_name_others );
			textview_name_others.setText( item.name );
			
			TextView textview_date_others = (TextView)convertView.findViewById( R.id.textview_date_others );
			textview_date_others.setText( f_change_format_date(arItem.get(pos).regdt) );
			
			TextView textview_message_others =(TextView)convertView.findViewById( R.id.textview_message_others );
			textview_message_others.setText( arItem.get(pos).message );			
			Linkify.addLinks(textview_message_others, Linkify.ALL);		
			
			ImageView imageview_thumb_others = (ImageView) convertView.findViewById( R.id.imageview_thumb_others );
			imageview_thumb_others.setOnClickListener(new View.OnClickListener() 
			{
				@Override
	            public void onClick(View v) 
	            {	
					try
					{
						// Looks up the local user's member record; the "from" extra is added only
						// when that record's status is not "D", and the profile opens with request
						// code 100.
						item_talk_room_member item_member = new db_talk_room_member(mActivity).f_select_item(room_idx, user_info.email);
						
						Intent intent = new Intent(mActivity, Activity_Profile_01.class);				
						intent.putExtra("email", arItem.get(pos).from_email);
						if(!item_member.status.equals("D"))
						{
							intent.putExtra("from", "Activity_Chatting_Talk");
						}						
			    		mActivity.startActivityForResult(intent, 100);	
			    		
					}
					catch (Exception e) {}
					catch (Throwable e) {}
	            }
	        });
			
			// Uses the thumbnail when present and falls back to the full picture, with the same
			// placeholder drawable shown while loading and on error.
			if(!item.pic_thumb.equals(""))
			{
				ImageCacheManager.getInstance().getImageLoader().get(
		    			item.pic_thumb, 
		    			ImageLoader.getImageListener(
		    					imageview_thumb_others, 
		    					R.drawable.drawable_background_null, 
		    					R.drawable.drawable_background_null));
			}
			else
			{
				ImageCacheManager.getInstance().getImageLoader().get(
		    			item.pic, 
		    			ImageLoader.getImageListener(
		    					imageview_thumb_others, 
		    					R.drawable.drawable_background_null, 
		    					R.drawable.drawable_background_null));
			}
		}
		catch (Exception e){}
		catch (Throwable e) {}
	}
		
	/**
	 * Reformats a server timestamp as an AM/PM marker plus hour and minutes; 14:05, for example,
	 * gives "PM 2:05" in an English locale, and a parse failure returns an empty string.
	 */
	private String f_change_format_date(String date)
	{
		String result = "";
		try 
		{
			SimpleDateFormat  oDateFormat = new SimpleDateFormat();

			oDateFormat.applyPattern(lib_util_date.format_server);
			Date date_original = oDateFormat.parse(date);

			oDateFormat.applyPattern("aa h:mm");
			result = oDateFormat.format(date_original);

		}
		catch(Exception e) {}
		catch(Throwable e){}

		return result;
	}

	/**
	 * Gives year-month-day followed by the full weekday name for the date bar; unparsable input
	 * returns an empty string.
	 */
	private String f_change_format_date_bar(String date)
	{
		String result = "";
		try
		{
			SimpleDateFormat oDateFormat = new SimpleDateFormat();

			oDateFormat.applyPattern(lib_util_date.format_server);
			Date date_original = oDateFormat.parse(date);

			oDateFormat.applyPattern("yyyy-MM-dd EEEE");
			result = oDateFormat.format(date_original);

		}
		catch(Exception e) {}
		catch(Throwable e){}

		return result;
	}
	
	/**
	 * Status "I" always returns true; any other status returns true only when the message time is
	 * at or before the member's moddt. For example, regdt 10:00 with moddt 10:05 gives true; any
	 * failure, such as no member record, gives false.
	 */
	private boolean f_check_read(int pos) 
	{
		boolean flag = false;
		try
		{
			item_talk_room_member item_member = new db_talk_room_member(mActivity).f_select_item(room_idx, user_info.email);
			
			String regdt =  arItem.get(pos).regdt;
			
			SimpleDateFormat oDateFormat = new SimpleDateFormat();

			oDateFormat.applyPattern(lib_util_date.format_server);
			Date regdt_date = oDateFormat.parse(regdt);
			
			if(item_member.status.equals("I"))//입장 상태인 경우 무조건 표시
			{
				flag = true;
			}
			else //퇴장 상태
			{
				String moddt = item_member.moddt;
				
				Date state_date = oDateFormat.parse(moddt);	
				
				if(regdt_date.getTime() <= state_date.getTime()) //퇴장시간이 채팅친 시간보다 크거나 같으면 표시
				{
					flag= true;
				}
				else //퇴장시간이 채팅친 시간보다 작으면 표시 안함
				{
					flag = false;
				}
			}
			 	
		}
		catch (Exception e){}
		catch (Throwable e){}
		
		return flag;
	}
}
