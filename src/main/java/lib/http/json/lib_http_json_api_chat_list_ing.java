/*
 * Fetches the user's chat rooms by posting their email to chat.php with type "chat_list", turning
 * each item_info entry of the JSON reply into an item_chatting_list_ing appended to arItem. The
 * caller builds it with an Activity, calls post, then reads return_flag, return_message and
 * arItem. post blocks until the reply is read and handed to parseJSON. While parsing, any room
 * whose local message count is zero gets a text message from a string resource stored locally, and
 * that text also replaces the room's preview.
 */
package lib.http.json;

import android.app.Activity;

import com.jalvetix.bringchat.R;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.db.db_talk_message;
import lib.item.item_chatting_list_ing;
import lib.item.item_talk;
import lib.util.lib_util;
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

public class lib_http_json_api_chat_list_ing {
	
	/**
	 * Both stay "" unless the reply carries item_flag with these keys. A failure anywhere in post
	 * or parsing is swallowed and leaves them at their last values.
	 */
	public String return_flag = "";
	public String return_message = "";
	/**
	 * Rooms are appended and the list is never cleared, so calling post twice on one instance
	 * lists each room twice.
	 */
	public ArrayList<item_chatting_list_ing> arItem = new ArrayList<item_chatting_list_ing>();

	/**
	 * Used both to open the local message store and to read the string resource for empty rooms.
	 */
	private Activity activity;

	// -----------------------------------------------------
	// 생성자
	// -----------------------------------------------------
	
	public lib_http_json_api_chat_list_ing(Activity activity){
		this.activity = activity;
	}

	// -----------------------------------------------------
	// JSON
	// -----------------------------------------------------

	public void post(String email){
		// A fresh client is made per call and shut down in finally whether or not the request
		// succeeds, so no connection outlives this method.
		HttpClient httpclient = new DefaultHttpClient();
		try{
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			StringBuffer sbUrl = new StringBuffer();
			sbUrl.append(lib_util_http.HTTP_URL).append("chat.php");
			HttpPost httppost = new HttpPost(sbUrl.toString());		

			MultipartEntity mpEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE );
			mpEntity.addPart("my_email"	,	new StringBody(email				,"application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("type"		,	new StringBody("chat_list"			,"application/xml", Charset.forName("UTF-8")));			
			httppost.setEntity(mpEntity);
			// Blocks until the server answers; a network or protocol exception skips parsing and
			// leaves every result field untouched.
			HttpResponse resphonse = httpclient.execute(httppost);
			HttpEntity resEntity = resphonse.getEntity();			

			if(resEntity != null)
			{
				// The whole body is read as text before parsing; with a null entity nothing is
				// parsed.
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
			JSONObject jsonObject = new JSONObject(msg);
			// isNull is true both for a missing key and for JSON null, so either case keeps the
			// default "".
			if(jsonObject.isNull("item_flag") == false){
				JSONObject jObject = jsonObject.getJSONObject("item_flag");
				if(jObject.isNull("return_flag") == false){return_flag = jObject.getString("return_flag");}
				if(jObject.isNull("return_message") == false){return_message = jObject.getString("return_message");}
			}
			if(jsonObject.isNull("item_info") == false){
				JSONArray jsonarray = jsonObject.getJSONArray("item_info");
				for(int i=0; i<jsonarray.length(); i++){
										
					JSONObject jObject = jsonarray.getJSONObject(i);	
					String item_room_idx = ""		; if(jObject.isNull("room_idx") == false	){item_room_idx			= jObject.getString("room_idx");}
					String item_email = ""			; if(jObject.isNull("email") == false		){item_email			= jObject.getString("email");}
					String item_name = ""			; if(jObject.isNull("name") == false		){item_name				= jObject.getString("name");}
					String item_sex = ""			; if(jObject.isNull("sex") == false			){item_sex				= jObject.getString("sex");}
					String item_age = ""			; if(jObject.isNull("age") == false			){item_age				= jObject.getString("age");}
					// getDouble throws on a value it cannot read as a number, and that aborts the
					// whole loop: with a bad distance in the third room, the first two rooms stay
					// in arItem and the rest are lost.
					double item_distance = 0.0		; if(jObject.isNull("distance") == false	){item_distance			= jObject.getDouble("distance");}
					String item_pic1 = ""			; if(jObject.isNull("pic1") == false		){item_pic1				= jObject.getString("pic1");}			
					String item_pic1_thumb = ""		; if(jObject.isNull("pic1_thumb") == false	){item_pic1_thumb		= jObject.getString("pic1_thumb");}			
					String item_message = ""		; if(jObject.isNull("message") == false		){item_message			= jObject.getString("message");}
				    String item_cnt = ""			; if(jObject.isNull("cnt") == false			){item_cnt				= jObject.getString("cnt");}
					String item_regdt = ""			; if(jObject.isNull("regdt") == false		){item_regdt			= jObject.getString("regdt");}
					
					// Rooms with no stored messages get a default first message
					db_talk_message db_talk = new db_talk_message(activity);
					// A missing room_idx is still looked up, as the empty string it defaulted to.
					int cnt = db_talk.f_select_message_count_room(item_room_idx);
					if(cnt == 0){
						// The local text overwrites the server's message, so the list item shows
						// the same text that gets stored.
						item_message =  activity.getResources().getString(R.string.Chat_19);
						item_talk item = new item_talk(lib_util.msg_type_text, "", item_room_idx, item_email, item_message, item_regdt, "N", "Y");
	    				// The insert runs before the room is added to arItem, so by the time post
	    				// returns each empty room already has its local row.
	    				new db_talk_message(activity).f_insert_message(item);
					}
					
					// distance stays 0.0 when absent, so a zero here cannot tell a missing value
					// from a real one.
					arItem.add(new item_chatting_list_ing(item_room_idx, item_email, item_name, item_sex, item_age, item_distance, item_pic1, item_pic1_thumb, item_message, item_cnt, item_regdt));
				}
			}

		}catch(Exception e){
		}catch(Throwable e){
		}
	}
}
