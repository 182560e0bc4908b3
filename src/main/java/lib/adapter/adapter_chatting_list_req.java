/*
 * Binds the chat requests the user has sent to list rows. getView fills the thumbnail, name,
 * gender and age, distance, and a status line from lib_chat_status. Tapping the status line opens
 * the chat when the status is "A", x cancels the request after a confirm, the row opens the
 * recipient's profile, and a checkbox toggles the row's checked flag whenever the activity's
 * button mode is not 0. Cancel and open each post from a worker thread and reload the left menu
 * counts; then a Handler dismisses the progress dialog, removes the row on a "Y" reply and sends a
 * reload of type "req" or "ing" through the callback.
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

/**
 * Takes Activity_Chatting_List rather than a plain Activity because getView reads its getBtnMode
 * to decide whether the checkbox column shows.
 */
public class adapter_chatting_list_req extends BaseAdapter
{
	private LayoutInflater mInflater;

	
	// callback 관련
	private Callback_Method callback = null;
	
	
	// activity 정보
	private Activity_Chatting_List activity;
	public ArrayList<item_chatting_list_req> arItem;

	
	// user 정보
	private item_user user_info = null;
	
	
    /**
     * Stores the activity, callback and list, then loads the user row; any failure is caught
     * without a trace and leaves user_info null.
     */
    public adapter_chatting_list_req(Activity_Chatting_List activity, Callback_Method callback, ArrayList<item_chatting_list_req> arItem)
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

    		
    		// 사용자 정보 가져오기
    		f_get_user_info();
        }

        catch (Exception e)
        {
        	
        }
        
        catch (Throwable e)
        {
        	
        }
    }

    
    
	/**
	 * The item_user read here supplies the email posted by both init_thread_cancel and
	 * init_thread_open.
	 */
	private void f_get_user_info() throws Exception, Throwable
	{
		user_info = new db_user(activity).f_select_item();
	}

    

    public int getCount()
    {
        return arItem.size();
    }

    
    
    public item_chatting_list_req getItem(int position)
    {
        return arItem.get(position);
    }

    
    
    /**
     * The position is used as the id, so ids of later rows shift when a handler removes an earlier
     * row.
     */
    public long getItemId(int position)
    {
        return position;
    }

    
    
    public int getViewTypeCount()
    {
        //항목의 종류가 여러가지일때 의미가 있지 한가지일때는 중요하지 않다고 합니다.
        return 1;
    }
    
    
    
    @Override
    public int getItemViewType(int position)
    {
    	//리턴되는 getViewTypeCount값이 int형이기 때문에 getItemViewType은
    	//실제 Type값을 설명하는 것이 아니라 배열형태의 인덱스를 말하는 것입니다.
    	return 1;
    }

    
    
    /**
     * Every listener and visibility is set again on each call, because a recycled convertView
     * still carries the settings of its previous item.
     */
    @SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent)
    {
    	try
    	{
            // 리스트 가져오기
            if (convertView == null)
            {
                int layout = R.layout.listview_widget_chatting_room_req;
                convertView = mInflater.inflate(layout, parent, false);
            }
            
            
            
            // pos 셋팅
            final int pos = position;
            
            
            
            // 썸네일 셋팅
            ImageView imageview_thumb = (ImageView)convertView.findViewById(R.id.imageview_thumb);
            // Blanks the reused image view before the asynchronous load so a stale picture does
            // not flash.
            imageview_thumb.setImageResource(R.drawable.drawable_background_null);
            
            // An empty thumbnail URL falls back to the full pic1 image; loading and errors both
            // show the blank drawable.
            if (arItem.get(pos).pic1_thumb.equals("") == false)
            	ImageCacheManager.getInstance().f_get_row(arItem.get(pos).pic1_thumb, imageview_thumb, ImageLoader.getImageListener(imageview_thumb, R.drawable.drawable_background_null, R.drawable.drawable_background_null));
            
            else
            	ImageCacheManager.getInstance().f_get_row(arItem.get(pos).pic1, imageview_thumb, ImageLoader.getImageListener(imageview_thumb, R.drawable.drawable_background_null, R.drawable.drawable_background_null));
            
            
            
            // 이름 셋팅
            TextView textview_name = (TextView)convertView.findViewById(R.id.textview_name);
            textview_name.setText(arItem.get(pos).name);
            
            
            
            // 성별 / 나이 셋팅
            TextView textview_sex_age = (TextView)convertView.findViewById(R.id.textview_sex_age);
            
            // Produces the gender label, a comma and the age, e.g. age 31 gives the label followed
            // by ",31".
            String message = "";
            message += lib_gender.f_get_gender_chat(activity, arItem.get(pos).sex);
            message += ",";
            message += arItem.get(pos).age;

            textview_sex_age.setText(message);
            
            
            
            // 거리 셋팅
            TextView textview_distance = (TextView)convertView.findViewById(R.id.textview_distance);
            // Uses one decimal and the default locale: 3.14159 becomes "3.1km", and some locales
            // print "3,1km".
            textview_distance.setText(String.format("%.1f", arItem.get(pos).distance) + "km");
            
            
            
            // 상태메시지
            TextView textview_message = (TextView)convertView.findViewById(R.id.textview_message);
            
            lib_chat_status chat_status = new lib_chat_status();
            // lib_chat_status turns the status code into the text shown on the row.
            textview_message.setText(chat_status.f_get_status(activity, arItem.get(pos).status));
            
            // Status "R" is drawn in color_text4; every other status uses color_pink.
            if (arItem.get(pos).status.equals("R"))
            	textview_message.setTextColor(Color.parseColor(lib_util.color_text4));
            
            else
            	textview_message.setTextColor(Color.parseColor(lib_util.color_pink));
            
            
    		// The status is read at tap time, and only "A" reacts: it calls init_thread_open with
    		// type "open". Taps on any other status do nothing.
    		textview_message.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				// 수락되었을 경우
    				if (arItem.get(pos).status.equals("A"))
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
    		});          
            
            
            
            // x
            ImageButton btn_edit_x = (ImageButton)convertView.findViewById(R.id.btn_edit_x);
            btn_edit_x.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				// Only OK in the chatting_03 dialog runs init_thread_cancel; cancel just
    				// closes the dialog.
    				new AlertDialog.Builder(activity).setMessage(R.string.chatting_03).setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener()
					{    						
    					@Override
						public void onClick(DialogInterface dialog, int which)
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
    				}).setNegativeButton(android.R.string.cancel, null).show();
    			}
    		});
            
            
            // 사용자 프로파일로 이동
            LinearLayout layout_root = (LinearLayout)convertView.findViewById(R.id.layout_root);
            layout_root.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
	    			// 사용자 프로파일로 이동
	    			Intent intent = new Intent(activity, Activity_Profile_01.class); 
					// Opens the recipient's profile by to_email; the result returns to the
					// activity under request code 100.
					intent.putExtra("email", arItem.get(pos).to_email);
					activity.startActivityForResult(intent, 100);
    			}
    		});
            
            
            // checkbox 처리
            LinearLayout linearLayoutCheckBox = (LinearLayout)convertView.findViewById(R.id.linearLayoutCheckBox);
            Button buttonCheckBox = (Button)convertView.findViewById(R.id.buttonCheckBox);
            
            // Flips checked on the item and redraws the whole list; the getView pass then maps the
            // flag to the check or checkno drawable below.
            linearLayoutCheckBox.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
	    			try
	    			{
	    				boolean flag;
	    				
	    				flag = arItem.get(pos).checked;
	    				if (flag == true)
	    				{
	    					arItem.get(pos).checked = false;
	    	    			notifyDataSetChanged();
	    				}
	    				
	    				else
	    				{
	    					arItem.get(pos).checked = true;
	    	    			notifyDataSetChanged();
	    				}	    				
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
            	// Any button mode other than 0 shows the checkbox, drawn from the row's current
            	// checked flag.
            	linearLayoutCheckBox.setVisibility(View.VISIBLE);
            	
            	boolean flag = arItem.get(pos).checked;
            	if (flag == true)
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
    
	
	
	/**
	 * Posts the row idx and user email through the cancel API. On "Y" it removes that item and
	 * asks the callback for reload type "req"; any other flag shows return_message and keeps the
	 * row.
	 */
	@SuppressLint("HandlerLeak")
	private void init_thread_cancel(final int pos) throws Exception, Throwable
	{
		// ProgressDialog 생성
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		
		
		// 클라스 초기화
		final lib_http_json_api_chat_req_cancel lib_http = new lib_http_json_api_chat_req_cancel();
		// The row is taken now, on the UI thread, because pos may point elsewhere once an earlier
		// reply has removed a row.
		final item_chatting_list_req item = arItem.get(pos);
	
		
		// Handler 생성
		final Handler mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try
				{
					// progressDialog 닫기
					progressDialog.dismiss();
					
					
					// 요청 실패처리
					if (lib_http.return_flag.equals("Y") == false)
					{
						// The dialog only shows the server text; its OK button does nothing
						// further.
						new AlertDialog.Builder(activity).setMessage(lib_http.return_message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{
							// 확인 클릭 시
							public void onClick(DialogInterface dialog, int which)
							{
							}
						}).show();
					}
							
							
					// 요청 성공처리
					else
					{
						// 데이터 지우기
						arItem.remove(item);
						
						
						// refresh
						notifyDataSetChanged();
						
						
						// 리로드 요청 전달
						if (callback != null)
						{
							JSONObject object = new JSONObject();
							object.put("act", "reload");
							object.put("type", "req");
							
							callback.messageReceived(object);
						}
					}
				}
				
				catch (Exception e)
				{
					
				}
				
				catch (Throwable e)
				{
					
				}
			}
		};

		
		
        // Network post and left menu reload run off the UI thread, and the Handler is messaged
        // only after both return.
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
            	// Uses the item captured above, not arItem.get(pos), so the request targets the
            	// row the user confirmed.
            	lib_http.post(item.idx, user_info.email);
          
            	
            	// 왼쪽 메뉴 갯수 리로드
    			new lib_http_json_api_leftmenu(activity);
    			
            	
				// mHandler 호출
				mHandler.sendEmptyMessage(0);
            }
        });
        
        
        // Thread 실행
        thread.start();
	}
	

	/**
	 * Opens an accepted request through the same open API the received list uses, passing the
	 * recipient's to_email. On "Y" it removes the row and asks for reload type "ing".
	 */
	@SuppressLint("HandlerLeak")
	private void init_thread_open(final String type, final int pos) throws Exception, Throwable
	{
		// ProgressDialog 생성
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		
		
		// 클라스 초기화
		final lib_http_json_api_chat_rec_open lib_http = new lib_http_json_api_chat_rec_open();
		// Captured before the thread starts, so the post and remove(item) both refer to this row
		// even if earlier removals shift positions.
		final item_chatting_list_req item = arItem.get(pos);
	
		
		// Handler 생성
		final Handler mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try
				{
					// progressDialog 닫기
					progressDialog.dismiss();
					
					
					// 요청 실패처리
					if (lib_http.return_flag.equals("Y") == false)
					{
						new AlertDialog.Builder(activity).setMessage(lib_http.return_message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{
							// 확인 클릭 시
							public void onClick(DialogInterface dialog, int which)
							{
							}
						}).show();
					}
							
							
					// 요청 성공처리
					else
					{
						// 데이터 지우기
						arItem.remove(item);
						
						
						// refresh
						notifyDataSetChanged();
						
						
						// 리로드 요청 전달
						if (callback != null)
						{
							JSONObject object = new JSONObject();
							object.put("act", "reload");
							object.put("type", "ing");
							
							callback.messageReceived(object);
						}
					}
				}
				
				catch (Exception e)
				{
					
				}
				
				catch (Throwable e)
				{
					
				}
			}
		};

		
		
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
            	// idx and to_email are those of the row taken when the dialog was confirmed.
            	lib_http.post(type, item.idx, user_info.email, item.to_email);
          
            	
            	// 왼쪽 메뉴 갯수 리로드
    			new lib_http_json_api_leftmenu(activity);
    			
            	
				// mHandler 호출
				mHandler.sendEmptyMessage(0);
            }
        });
        
        
        // Thread 실행
        thread.start();
	}
}
