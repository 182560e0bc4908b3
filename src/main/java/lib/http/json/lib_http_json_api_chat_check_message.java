/*
 * Fetches undelivered chat messages. post sends my_email and type check_message to chat.php
 * through a new blocking HttpClient and passes any reply body to parseJSON. parseJSON reads the
 * status pair from item_flag, then turns each object in the item_info array into an item_talk, in
 * array order. The client is shut down in finally, and a failure only leaves the fields as they
 * are.
 */
package lib.http.json;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.item.item_talk;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts type "check_message" for the given email to chat.php and parses the messages the member
 * has not received yet into arItem, ready for the local message database.
 */
public class lib_http_json_api_chat_check_message {
	
	/**
	 * Empty unless item_flag.return_flag is present and not null.
	 */
	public String return_flag = "";
	public String return_message = "";
	/**
	 * Only appended to, never cleared.
	 */
	public ArrayList<item_talk> arItem = new ArrayList<item_talk>();

	// -----------------------------------------------------
	// JSON
	// -----------------------------------------------------

	public void post(String email){
		// Blocking call; every failure is caught and leaves the fields at their defaults.
		HttpClient httpclient = new DefaultHttpClient();
		try{
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			StringBuffer sbUrl = new StringBuffer();
			sbUrl.append(lib_util_http.HTTP_URL).append("chat.php");
			HttpPost httppost = new HttpPost(sbUrl.toString());		

			MultipartEntity mpEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE );
			mpEntity.addPart("my_email"			,	new StringBody(email			,"application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("type"				,	new StringBody("check_message"	,"application/xml", Charset.forName("UTF-8")));			
			httppost.setEntity(mpEntity);
			HttpResponse resphonse = httpclient.execute(httppost);
			HttpEntity resEntity = resphonse.getEntity();			

			// With no body nothing is parsed, and arItem stays as it was.
			if(resEntity != null)
			{
				String msg = EntityUtils.toString(resEntity);
				parseJSON(msg);
			}

			//entity consume
			if (resEntity != null) {
				resEntity.consumeContent();
			}
		}catch(Exception e){
		}catch(Throwable e){
		}finally{
			//connection out
			httpclient.getConnectionManager().shutdown();
		}
	}

	// -----------------------------------------------------
	// Parse
	// -----------------------------------------------------

	private void parseJSON(String msg){
		try{
			// Text that is not valid JSON throws here and leaves every field unchanged.
			JSONObject jsonObject = new JSONObject(msg);
			// A missing item_flag does not stop item_info from being read.
			if(jsonObject.isNull("item_flag") == false){
				JSONObject jObject = jsonObject.getJSONObject("item_flag");
				if(jObject.isNull("return_flag") == false){return_flag = jObject.getString("return_flag");}
				if(jObject.isNull("return_message") == false){return_message = jObject.getString("return_message");}
			}
			if(jsonObject.isNull("item_info") == false){
				// getJSONArray throws if item_info is not an array, and the catch then adds
				// nothing.
				JSONArray jsonarray = jsonObject.getJSONArray("item_info");
				for(int i=0; i<jsonarray.length(); i++){
										
					// An element that is not an object throws here. Items added before it stay in
					// arItem, and the rest are skipped.
					JSONObject jObject = jsonarray.getJSONObject(i);			
					// Each absent or null field becomes "", and getString turns numbers into text,
					// so message_idx 120 becomes "120".
					String item_msg_type = ""		; if(jObject.isNull("msg_type") == false	){item_msg_type			= jObject.getString("msg_type");}
					String item_message_idx = ""	; if(jObject.isNull("message_idx") == false	){item_message_idx		= jObject.getString("message_idx");}
					String item_room_idx = ""		; if(jObject.isNull("room_idx") == false	){item_room_idx			= jObject.getString("room_idx");}
					String item_from_email = ""		; if(jObject.isNull("from_email") == false	){item_from_email		= jObject.getString("from_email");}
					String item_message = ""		; if(jObject.isNull("message") == false		){item_message			= jObject.getString("message");}
					String item_regdt = ""			; if(jObject.isNull("regdt") == false		){item_regdt			= jObject.getString("regdt");}
					
					// Stored like a message received over the socket: unread ("N"), sent ("Y").
					arItem.add(new item_talk(item_msg_type, item_message_idx, item_room_idx, item_from_email, item_message, item_regdt, "N", "Y"));
				}
			}

		}catch(Exception e){
		}catch(Throwable e){
		}
	}
	
}
