/*
 * Asks event_popup.php for the current event popup for the stored user and the device language,
 * and opens the popup screen when the local event table has no count for the returned idx. The
 * constructor loads the user record, then starts a background thread that calls post. post fills
 * idx, title, img and url through parseJSON, and the thread then signals a Handler that runs the
 * check and the launch on the thread that built this object. Creating the object is enough to
 * start the whole sequence.
 */
package lib.http.json;

import activity.event.popup.Activity_Event_Popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.nio.charset.Charset;

import lib.db.db_event;
import lib.db.db_user;
import lib.etc.lib_check_language;
import lib.item.item_user;
import lib.util.lib_util_http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_event_popup{
	
	/**
	 * Used both to open the local databases and to launch the popup activity, so it has to remain
	 * usable until the handler has run.
	 */
	private Activity activity = null;
	
	public String return_flag = "";
	public String return_message = "";
	/**
	 * Loaded in the constructor before the thread starts, because post reads its email.
	 */
	private item_user user_info = null;
	
	/**
	 * Written by parseJSON on the worker thread and read by the handler afterwards; an empty idx
	 * means no popup arrived, and the handler then does nothing.
	 */
	public String idx = "";
	public String title = "";
	public String img = "";
	public String url = "";
	
	//=============================================================
	public lib_http_json_api_event_popup(Activity activity){
		try{
			
			this.activity = activity;
			// If loading the user throws, the catch below skips init_thread, so no request is
			// made.
			f_get_user_info();
			init_thread();
		}catch(Exception e){
		}catch(Throwable e){
		}finally{
		}
	}
	//=============================================================
	private void f_get_user_info() throws Exception, Throwable{
		user_info = (new db_user(activity)).f_select_item();
	}
	//=============================================================
	@SuppressLint("HandlerLeak") 
	private void init_thread() throws Exception, Throwable{
		
		// shows the popup once the request has finished, unless this event was already recorded
		final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	try{
            		if(!"".equals(idx)){
            			// A count of zero from the local event table for this idx is the only case
            			// that opens the popup; any other count leaves it closed.
            			int cnt = (new db_event(activity)).f_check_count(idx);
            			if(cnt == 0){
            				Intent intent = new Intent(activity, Activity_Event_Popup.class);
    						intent.putExtra("idx", idx);
    						intent.putExtra("title", title);
    						intent.putExtra("img", img);
    						intent.putExtra("url", url);
    						// Request code 100 is what the calling activity receives in
    						// onActivityResult when the popup finishes.
    						activity.startActivityForResult(intent, 100);
            			}
            		}
            	}catch(Exception e){
            		
            	}catch(Throwable e){
            		
            	}finally{
            	}
            }
        };
        
		// Only the network call runs on the new thread. The no-argument Handler above is bound to
		// the constructing thread's Looper, so handleMessage runs back on that thread; without a
		// Looper there, creating it throws and the thread is never started.
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				post();
				// Sent whether post succeeded or not; after a failure idx is still empty, so the
				// handler's check keeps the popup closed.
				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	//=============================================================
	public void post(){
		HttpClient httpclient = new DefaultHttpClient();
		try{
			
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			
			StringBuffer sb = new StringBuffer();
			sb.append(lib_util_http.HTTP_URL);
			sb.append("event_popup.php");
			
			HttpPost httppost = new HttpPost(sb.toString());
	        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	        
	        mpEntity.addPart("email", new StringBody(user_info.email, "application/xml", Charset.forName("UTF-8")));
	        mpEntity.addPart("lan", new StringBody(new lib_check_language().f_get_language(), "application/xml", Charset.forName("UTF-8")));
	        
	        httppost.setEntity(mpEntity);
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity resEntity = response.getEntity();
	        
	        if (resEntity != null) {
	        	String msg = EntityUtils.toString(resEntity);
	        	parseJSON(msg);
	        } 
	        
	        if (resEntity != null) {
	        	resEntity.consumeContent();
	        }
	        
		}catch(Exception e){
			e.printStackTrace();
		}catch(Throwable e){
		}finally{
	        httpclient.getConnectionManager().shutdown();
		}
	}
	//=================================================================================
	private void parseJSON(String msg) {

		try {

			JSONObject jsonObject = new JSONObject(msg);
			
			if(jsonObject.isNull("item_flag") == false){
				JSONObject object = jsonObject.getJSONObject("item_flag");
				if(object.isNull("return_flag") == false){
					this.return_flag = object.getString("return_flag");
				}
				if(object.isNull("return_message") == false){
					this.return_message = object.getString("return_message");
				}
			}
			
			// item_info.popup supplies the four values the handler puts into the popup intent;
			// keys that are missing or null keep their earlier values.
			if(jsonObject.isNull("item_info") == false){
				JSONObject object_item_info = jsonObject.getJSONObject("item_info");
				if(object_item_info.isNull("popup") == false){
					JSONObject object = object_item_info.getJSONObject("popup");
					if(object.isNull("idx") == false){
						this.idx = object.getString("idx");
					}
					if(object.isNull("title") == false){
						this.title = object.getString("title");
					}
					if(object.isNull("img") == false){
						this.img = object.getString("img");
					}
					if(object.isNull("url") == false){
						this.url = object.getString("url");
					}
				}
			}
			
		} catch (Exception e) {

		} catch (Throwable e) {

		} finally {
		}
	}
}
