/*
 * Fetches the side-menu counters and friend subscription status for the stored user from
 * leftmenu.php and keeps them in static fields. The constructor reads the user record and calls
 * post on the calling thread, so creating an instance blocks until the request ends. parseJSON
 * then copies the item_info and item_friend values into the statics, and item_flag into the
 * instance fields.
 */
package lib.http.json;

import android.content.Context;

import java.nio.charset.Charset;

import lib.db.db_user;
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

public class lib_http_json_api_leftmenu{

	/**
	 * Static, so every instance and every other reader sees the last values any request stored; a
	 * key the reply omits keeps its prior value, starting from "0".
	 */
	public static String room_cnt = "0";
	public static String rec_cnt = "0";
	public static String req_cnt = "0";
	public static String step = "0";
	public static String heart = "0";
	//===================================================
	public static String boast = "0";
	public static String friend_d = "0";
	public static String friend_s = "0";
	//===================================================
	public static String p_friend_enddt = "0";
	public static String friend_cnt = "0";
	public static String valid = "0";
	/**
	 * Starts as an empty string rather than "0" and stays so until a reply supplies
	 * item_friend.p_show_enddt.
	 */
	public static String p_show_enddt = "";
	public static String show_valid = "0";
	public static String p_search = "0";
	//====================================================
	public String return_flag = "";
	/**
	 * Unlike the counters, return_flag and return_message belong to the instance, so they hold
	 * only this request's outcome.
	 */
	public String return_message = "";
	//************************************************************************************
	public lib_http_json_api_leftmenu(Context context){
		try{
			// If the user record cannot be read, the exception skips post and every static keeps
			// the value from earlier requests.
			item_user user_info = (new db_user(context)).f_select_item();
			
			post(user_info.email);
			
		}catch(Exception e){
		}catch(Throwable e){
		}finally{
		}
	}
	//************************************************************************************
	public void post(String email){
		HttpClient httpclient = new DefaultHttpClient();
		try{
			
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			
			StringBuffer sb = new StringBuffer();
			sb.append(lib_util_http.HTTP_URL);
			sb.append("leftmenu.php");
			
			HttpPost httppost = new HttpPost(sb.toString());
			MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// The email is the only form part; unlike the other requests in this package, no type
			// or action field is sent.
			mpEntity.addPart("email", new StringBody(email, "application/xml", Charset.forName("UTF-8")));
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
		}catch(Throwable e){
		}finally{
	        // Shuts down the client made for this request after every outcome.
	        httpclient.getConnectionManager().shutdown();
		}
	}
	//=================================================================================
	private void parseJSON(String msg) {

		try {
			JSONObject jsonObject = new JSONObject(msg);
			
			// The three blocks are independent, so a reply with item_info but no item_friend
			// updates only the counters. For example {"item_info":{"heart":"3"}} sets heart to 3
			// and leaves room_cnt, rec_cnt, req_cnt and step unchanged.
			if(jsonObject.isNull("item_flag") == false){
				JSONObject object = jsonObject.getJSONObject("item_flag");
				if(object.isNull("return_flag") == false){
					this.return_flag = object.getString("return_flag");
				}
				if(object.isNull("return_message") == false){
					this.return_message = object.getString("return_message");
				}
			}
			
			//*****************************
			if(jsonObject.isNull("item_info") == false){
				JSONObject object = jsonObject.getJSONObject("item_info");
				if(object.isNull("room_cnt") == false){
					// this.room_cnt resolves to the static field, so the write is visible through
					// the class and not just through this instance.
					this.room_cnt = object.getString("room_cnt");
				}
				if(object.isNull("rec_cnt") == false){
					this.rec_cnt = object.getString("rec_cnt");
				}
				if(object.isNull("req_cnt") == false){
					this.req_cnt = object.getString("req_cnt");
				}
				if(object.isNull("step") == false){
					this.step = object.getString("step");
				}
				if(object.isNull("heart") == false){
					this.heart = object.getString("heart");
				}
			}
			
			if(jsonObject.isNull("item_friend") == false){
				JSONObject object = jsonObject.getJSONObject("item_friend");
				if(object.isNull("p_friend_enddt") == false){
					this.p_friend_enddt = object.getString("p_friend_enddt");
				}
				if(object.isNull("friend_cnt") == false){
					this.friend_cnt = object.getString("friend_cnt");
				}
				if(object.isNull("valid") == false){
					this.valid = object.getString("valid");
				}
				
				if(object.isNull("p_show_enddt") == false){
					this.p_show_enddt = object.getString("p_show_enddt");
				}
				if(object.isNull("show_valid") == false){
					this.show_valid = object.getString("show_valid");
				}
				if(object.isNull("p_search") == false){
					this.p_search = object.getString("p_search");
				}
			}
			
		} catch (Exception e) {

		} catch (Throwable e) {

		} finally {
		}
	}
}
