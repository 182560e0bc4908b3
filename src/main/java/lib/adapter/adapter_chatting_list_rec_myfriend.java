/*
 * Binds received chat requests to list rows and lets the user act on each one: accept opens a
 * chat, reject drops a pending request, and the x button deletes a cancelled one. getView fills
 * the thumbnail, name, gender and age, and distance, then shows only the controls that match the
 * row's status. Each action creates a progress dialog and a Handler, then a worker thread posts to
 * the server and reloads the left menu counts. The Handler then dismisses the dialog, removes the
 * row on a "Y" reply and sends a reload message through the callback. user_info, read once in the
 * constructor, supplies the email sent with every request.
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

/**
 * The adapter keeps the caller's own list reference, so rows removed after a successful request
 * also disappear from the list the creator holds.
 */
public class adapter_chatting_list_rec_myfriend extends BaseAdapter
{
	private LayoutInflater mInflater;

	
	// callback 관련
	private Callback_Method callback = null;
	
	
	// activity 정보
	private Activity activity;
	/**
	 * Same list object passed in by the caller; getCount, getItem and getView all read it by
	 * position, and the three request methods remove from it.
	 */
	public ArrayList<item_chatting_list_rec> arItem;

	
	// user 정보
	private item_user user_info = null;
	
	
    /**
     * Stores the activity, callback and list, then loads the user row through db_user; a failure
     * there is printed and leaves user_info null.
     */
    public adapter_chatting_list_rec_myfriend(Activity activity, Callback_Method callback, ArrayList<item_chatting_list_rec> arItem)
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
        	e.printStackTrace();
        }
        
        catch (Throwable e)
        {
        	e.printStackTrace();
        }
    }

    
    
	/**
	 * Reads one item_user from the local database; its email is the sender value on every post
	 * made by this adapter.
	 */
	private void f_get_user_info() throws Exception, Throwable
	{
		user_info = new db_user(activity).f_select_item();
	}

    

    /**
     * The count drops by one each time a handler removes a row after a "Y" reply.
     */
    public int getCount()
    {
        return arItem.size();
    }

    
    
    public item_chatting_list_rec getItem(int position)
    {
        return arItem.get(position);
    }

    
    
    /**
     * The position doubles as the id, so ids of later rows shift down when an earlier row is
     * removed.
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
     * A recycled convertView is reused as is, so every visibility and listener below is set again
     * on each call to drop state from the row's previous item. Any exception stops binding and the
     * row is returned as far as it was filled.
     */
    @SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent)
    {
    	try
    	{
            // 리스트 가져오기
            if (convertView == null)
            {
                int layout = R.layout.listview_widget_chatting_room_rec;
                convertView = mInflater.inflate(layout, parent, false);
            }
            
            
            
            // pos 셋팅
            final int pos = position;
            
            
            
            // 썸네일 셋팅
            ImageView imageview_thumb = (ImageView)convertView.findViewById(R.id.imageview_thumb);
            // Clears the recycled image first so the previous row's picture does not linger while
            // the new one loads.
            imageview_thumb.setImageResource(R.drawable.drawable_background_null);
            
            
            // Prefers the thumbnail URL; an empty pic1_thumb falls back to the full pic1 image.
            // The blank drawable serves as both the default and the error image.
            if (arItem.get(pos).pic1_thumb.equals("") == false)
            	ImageCacheManager.getInstance().f_get_row(arItem.get(pos).pic1_thumb, imageview_thumb, ImageLoader.getImageListener(imageview_thumb, R.drawable.drawable_background_null, R.drawable.drawable_background_null));
            
            else
            	ImageCacheManager.getInstance().f_get_row(arItem.get(pos).pic1, imageview_thumb, ImageLoader.getImageListener(imageview_thumb, R.drawable.drawable_background_null, R.drawable.drawable_background_null));
            
            
            
            // 이름 셋팅
            TextView textview_name = (TextView)convertView.findViewById(R.id.textview_name);
            textview_name.setText(arItem.get(pos).name);
            
            
            
            // 성별 / 나이 셋팅
            TextView textview_sex_age = (TextView)convertView.findViewById(R.id.textview_sex_age);
            
            // Joins the gender label and the age with a comma and no space, e.g. age 25 gives the
            // label followed by ",25".
            String message = "";
            message += lib_gender.f_get_gender_chat(activity, arItem.get(pos).sex);
            message += ",";
            message += arItem.get(pos).age;

            textview_sex_age.setText(message);
            
            
            
            // 거리 셋팅
            TextView textview_distance = (TextView)convertView.findViewById(R.id.textview_distance);
            // The distance is shown with two decimals: 3.14159 becomes "3.14km". The format uses
            // the default locale, so the separator may be a comma.
            textview_distance.setText(String.format("%.2f", arItem.get(pos).distance) + "km");
            
            
            
            // 수락, 거절, 취소, x 지정
            final ImageButton btn_edit_x = (ImageButton)convertView.findViewById(R.id.btn_edit_x);
            final LinearLayout layout_accept = (LinearLayout)convertView.findViewById(R.id.layout_accept);
            final LinearLayout layout_reject = (LinearLayout)convertView.findViewById(R.id.layout_reject);
            final LinearLayout layout_canceled = (LinearLayout)convertView.findViewById(R.id.layout_canceled);
            
            
            
            // 모두 숨기기
            layout_accept.setVisibility(View.GONE);
            layout_reject.setVisibility(View.GONE);
            layout_canceled.setVisibility(View.GONE);
            btn_edit_x.setVisibility(View.GONE);
            
            
            
            // 대기
            if (arItem.get(pos).status.equals("W"))
            {
            	// Status "W" shows accept and reject together. Any status other than W, A or C
            	// leaves all four controls hidden from the reset above.
            	layout_accept.setVisibility(View.VISIBLE);
            	layout_reject.setVisibility(View.VISIBLE);
            }

            
            
            // 수락
            else if (arItem.get(pos).status.equals("A"))
            {
            	// For "A", reject is INVISIBLE rather than GONE, so it keeps its space in the
            	// layout while accept stays hidden.
            	layout_reject.setVisibility(View.INVISIBLE);
            }            
            
            
            // 취소
            else if (arItem.get(pos).status.equals("C"))
            {
            	// A cancelled request shows the cancelled label plus the x button, whose click
            	// deletes the row without a confirm dialog.
            	layout_canceled.setVisibility(View.VISIBLE);
            	btn_edit_x.setVisibility(View.VISIBLE);
            }

            
            
            
            
            // 수락
            layout_accept.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				// Only the OK button starts the request, through init_thread_open with type
    				// "open"; cancel just closes the dialog.
    				new AlertDialog.Builder(activity).setMessage(R.string.chatting_01).setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener()
					{    						
    					@Override
						public void onClick(DialogInterface dialog, int which)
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
    				}).setNegativeButton(android.R.string.cancel, null).show();
    			}
    		});
            
            
            // 거절
            layout_reject.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
     				// OK calls init_thread_select with type "receive_reject"; in its handler that
     				// type takes the else branch and reports reload type "rec".
     				new AlertDialog.Builder(activity).setMessage(R.string.chatting_02).setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener()
					{    						
    					@Override
						public void onClick(DialogInterface dialog, int which)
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
    				}).setNegativeButton(android.R.string.cancel, null).show();
    			}
    		});
            
            
            // 취소
            layout_canceled.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
  
    			}
    		});
            
            
            
            // x
            btn_edit_x.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
					try
					{
						// Runs straight from the click, with no confirm step as accept and reject
						// have.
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
    		});
            
            
            
            // 사용자 프로파일로 이동
            LinearLayout layout_root = (LinearLayout)convertView.findViewById(R.id.layout_root);
            // The whole row is a tap target, while the buttons inside it handle their own clicks.
            layout_root.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
	    			// 사용자 프로파일로 이동
	    			Intent intent = new Intent(activity, Activity_Profile_01.class); 
					// Opens the sender's profile by from_email; the result goes back to the
					// activity under request code 100.
					intent.putExtra("email", arItem.get(pos).from_email);
					activity.startActivityForResult(intent, 100);
    			}
    		});
            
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
	 * Posts type, the row's idx and the user's email, then reloads the left menu counts. The
	 * Handler is created on the thread that calls this method, which is the dialog click thread
	 * here, so handleMessage runs there. On failure the server message is shown and the list is
	 * left as is. On success the row that was at pos is removed. Exceptions in the handler are
	 * swallowed.
	 */
	@SuppressLint("HandlerLeak")
	private void init_thread_select(final String type, final int pos) throws Exception, Throwable
	{
		// ProgressDialog 생성
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		
		
		// 클라스 초기화
		final lib_http_json_api_chat_rec_accept lib_http = new lib_http_json_api_chat_rec_accept();
		// The row is taken now, on the UI thread, because pos may point elsewhere once an earlier
		// reply has removed a row.
		final item_chatting_list_rec item = arItem.get(pos);
	
		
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
						// Any return_flag other than "Y" shows the server's return_message and
						// keeps the row and the list unchanged.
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
							// The type decides which list the callback reloads: "receive_accept"
							// sends "ing", and any other type sends "rec".
							if (type.equals("receive_accept"))
							{
								JSONObject object = new JSONObject();
								object.put("act", "reload");
								object.put("type", "ing");
								
								callback.messageReceived(object);
							}
							
							else
							{
								JSONObject object = new JSONObject();
								object.put("act", "reload");
								object.put("type", "rec");
								
								callback.messageReceived(object);
							}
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

		
		
        // The post and the left menu reload both run off the UI thread. The message is sent only
        // after both finish, so the progress dialog stays up for the whole sequence.
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
            	// idx is that of the row taken when the dialog was confirmed.
            	lib_http.post(type, item.idx, user_info.email);
       
            	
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
	 * Follows the same flow as init_thread_select, but posts through the open API with the row's
	 * from_email added. Success always asks the callback for reload type "ing".
	 */
	@SuppressLint("HandlerLeak")
	private void init_thread_open(final String type, final int pos) throws Exception, Throwable
	{
		// ProgressDialog 생성
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		
		
		// 클라스 초기화
		final lib_http_json_api_chat_rec_open lib_http = new lib_http_json_api_chat_rec_open();
		// Taken on the UI thread before the worker starts, so the post and the later removal both
		// use this row even if positions shift meanwhile.
		final item_chatting_list_rec item = arItem.get(pos);
	
		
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
            	// Sends type, row idx, the user's email and the sender's email, in that order.
            	lib_http.post(type, item.idx, user_info.email, item.from_email);
          
            	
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
	 * Posts only the row idx and the user email through the delete API; success asks the callback
	 * for reload type "rec".
	 */
	@SuppressLint("HandlerLeak")
	private void init_thread_del(final int pos) throws Exception, Throwable
	{
		// ProgressDialog 생성
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		
		
		// 클라스 초기화
		final lib_http_json_api_chat_rec_del lib_http = new lib_http_json_api_chat_rec_del();
		// Held as an object so remove(item) drops this exact row rather than whatever now sits at
		// pos.
		final item_chatting_list_rec item = arItem.get(pos);
	
		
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
						// A non-"Y" reply leaves the cancelled row and its x button in place, so
						// the delete can be tried again.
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
							object.put("type", "rec");
							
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

		
		
        // The handler is triggered only after the left menu reload has also run, so the dialog
        // covers both calls.
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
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
}
