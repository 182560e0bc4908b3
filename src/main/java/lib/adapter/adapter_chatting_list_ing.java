/*
 * Binds each in-progress chat room row. The partner data comes from the item, while the last
 * message and the unread count are read fresh from the local message database on every bind. A row
 * tap opens the room with request code 100. In selection mode, which Activity_Chatting_List
 * reports through getBtnMode, a checkbox tap flips the item's checked flag and redraws. The host
 * then reads those flags from the shared list.
 */
package lib.adapter;

import activity.chatting.Activity_Chatting_List;
import activity.chatting.talk.Activity_Chatting_Talk;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.date.lib_talk_room_list_date;
import lib.db.db_talk_message;
import lib.etc.Callback_Method;
import lib.etc.image.volly.ImageCacheManager;
import lib.item.item_chatting_list_ing;
import lib.item.item_talk;
import lib.util.lib_util;

/**
 * Lists the chat rooms in progress: partner photo and name, the last stored message, its time and
 * the count of unread messages. A tap opens the room. When the activity's button mode is not 0,
 * checkboxes are shown for selection.
 */
public class adapter_chatting_list_ing extends BaseAdapter
{
	/**
	 * Made once from the activity and reused for every new row.
	 */
	private LayoutInflater mInflater;

	
	// callback 관련
	private Callback_Method callback = null;
	
	
	// activity 정보
	private Activity_Chatting_List activity;
	/**
	 * The caller's own list; the activity swaps it on reload. Each item's checked flag lives here.
	 */
	public ArrayList<item_chatting_list_ing> arItem;

	
    /**
     * Needs Activity_Chatting_List, not a plain Activity, because getView reads getBtnMode.
     */
    public adapter_chatting_list_ing(Activity_Chatting_List activity, Callback_Method callback, ArrayList<item_chatting_list_ing> arItem)
    {
        mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try
        {
        	// activity 정보
        	this.activity = activity;

        	// callback 관련
			this.callback = callback;

        	// data 담기
        	this.arItem = arItem;
        }
        catch (Exception e)
        {
        }
        catch (Throwable e)
        {
        }
    }

    

    public int getCount()
    {
        return arItem.size();
    }

    
    
    public item_chatting_list_ing getItem(int position)
    {
        return arItem.get(position);
    }

    
    
    public long getItemId(int position)
    {
        return position;
    }

    
    
    public int getViewTypeCount()
    {
        return 1;
    }
    
    
    
    @Override
    public int getItemViewType(int position)
    {
    	return 1;
    }

    
    
    /**
     * Every view that depends on the item is set again on each bind, because rows are recycled.
     * The message, time and unread count come from the local message database, so a redraw
     * (onResume) shows what arrived meanwhile.
     */
	public View getView(final int position, View convertView, ViewGroup parent)
    {
    	// Any failure in a bind is swallowed, so a bad item leaves a partly filled row rather than
    	// a crash.
    	try
    	{
            // 리스트 가져오기
            if (convertView == null)
            {
                int layout = R.layout.listview_widget_chatting_room_ing;
                convertView = mInflater.inflate(layout, parent, false);
            }
            
            
            // pos 셋팅
            final int pos = position;
            
            
            // 썸네일 셋팅
            ImageView imageview_thumb = (ImageView)convertView.findViewById(R.id.imageview_thumb);
            // Clears the recycled photo before the asynchronous load.
            imageview_thumb.setImageResource(R.drawable.drawable_background_null);
            
            // The full picture is used only when the thumbnail URL is empty.
            if (arItem.get(pos).pic1_thumb.equals("") == false)
            	ImageCacheManager.getInstance().getImageLoader().get(arItem.get(pos).pic1_thumb, ImageLoader.getImageListener(imageview_thumb, R.drawable.drawable_background_null, R.drawable.drawable_background_null));
            
            else
            	ImageCacheManager.getInstance().getImageLoader().get(arItem.get(pos).pic1, ImageLoader.getImageListener(imageview_thumb, R.drawable.drawable_background_null, R.drawable.drawable_background_null));
            
            
            // 이름 셋팅
            TextView textview_name = (TextView)convertView.findViewById(R.id.textview_name);
            textview_name.setText(arItem.get(pos).name);
            
            
            // 마지막 메시지 / 시간
            TextView textview_message = (TextView)convertView.findViewById(R.id.textview_message);
            TextView textview_date = (TextView)convertView.findViewById(R.id.textview_date);
            
            // Two database reads per bind, this one and the unread count below, so the cost of
            // scrolling grows with the number of rows drawn.
            item_talk item_msg = new db_talk_message(activity).f_select_message_last(arItem.get(pos).room_idx);
            textview_message.setText(item_msg.message);
            // Type "T2" (the partner left) shows the exited text in place of the stored message.
            if (item_msg.msg_type.equals(lib_util.msg_type_room_member_exit))
            	textview_message.setText(R.string.exited);
            
            // The time comes from the room item's regdt, not from the message read above.
            textview_date.setText(lib_talk_room_list_date.f_check(arItem.get(pos).regdt));
            
            
            // 읽지 않은 메시지 수
            TextView textview_cnt = (TextView)convertView.findViewById(R.id.textview_cnt);
            int cnt = new db_talk_message(activity).f_select_message_not_read_count_room(arItem.get(pos).room_idx);
            // INVISIBLE keeps the badge's space, so row layouts line up whether or not a count is
            // shown.
            if (cnt == 0)
            	textview_cnt.setVisibility(View.INVISIBLE);
            
            else
            {
            	textview_cnt.setVisibility(View.VISIBLE);
            	// The count is shown as is, e.g. 12 unread gives "12", with no upper cap.
            	textview_cnt.setText(Integer.toString(cnt));
            }
            
            
            // 채팅방으로 이동
            LinearLayout layout_root = (LinearLayout)convertView.findViewById(R.id.layout_root);
            layout_root.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
	    			Intent intent = new Intent(activity, Activity_Chatting_Talk.class); 
					// The room is opened by its index and the partner's email; both are read at
					// tap time from the current list.
					intent.putExtra("room_idx", arItem.get(pos).room_idx);
					intent.putExtra("email", arItem.get(pos).email);
					// Request code 100 sends the result back to the list activity, which can
					// refresh when the room closes.
					activity.startActivityForResult(intent, 100);
    			}
    		});
            
            
            // checkbox 처리
            LinearLayout linearLayoutCheckBox = (LinearLayout)convertView.findViewById(R.id.linearLayoutCheckBox);
            Button buttonCheckBox = (Button)convertView.findViewById(R.id.buttonCheckBox);
            
            // Flips the item's flag; notifyDataSetChanged redraws the check image below.
            linearLayoutCheckBox.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
	    			try
	    			{
	    				// The flag lives on the item, not the view, so it survives recycling and
	    				// list redraws.
	    				arItem.get(pos).checked = !arItem.get(pos).checked;
	    				notifyDataSetChanged();
	    			}
	    			catch (Exception e)
	    			{
	    			}
    			}
    		});
            
            
            // 버튼 상태에 따라서 checkbox 처리
            if (activity.getBtnMode() == 0)
            	linearLayoutCheckBox.setVisibility(View.GONE);
            
            else
            {
            	linearLayoutCheckBox.setVisibility(View.VISIBLE);
            	
            	if (arItem.get(pos).checked)
            		buttonCheckBox.setBackgroundResource(R.drawable.check);
            	
            	else
            		buttonCheckBox.setBackgroundResource(R.drawable.checkno);
            }
        } 
    	catch (Exception e)
    	{
        }
    	catch (Throwable e)
    	{
		}
    	
        return convertView;
    }
}
