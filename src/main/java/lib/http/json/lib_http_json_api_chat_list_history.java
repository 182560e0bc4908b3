/*
 * Fetches the member's chat history list. post sends my_email and type history to chat.php through
 * a new blocking HttpClient. parseJSON turns each item_info object into an
 * item_chatting_list_history holding the room, status, partner details and picture URLs, and reads
 * status from item_flag as the other chat calls do. The client is shut down in finally, and any
 * failure leaves the fields as they were.
 */
package lib.http.json;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.item.item_chatting_list_history;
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
 * Posts type "history" for the given email to chat.php and parses the member's past chat
 * partners into arItem.
 */
public class lib_http_json_api_chat_list_history {
	
	/**
	 * Empty unless item_flag.return_flag is present and not null.
	 */
	public String return_flag = "";
	public String return_message = "";
	/**
	 * Only appended to, never cleared.
	 */
	public ArrayList<item_chatting_list_history> arItem = new ArrayList<item_chatting_list_history>();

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
			mpEntity.addPart("my_email"			,	new StringBody(email		,"application/xml", Charset.forName("UTF-8")));
			// The literal type asks chat.php for the history reply.
			mpEntity.addPart("type"				,	new StringBody("history"	,"application/xml", Charset.forName("UTF-8")));			
			httppost.setEntity(mpEntity);
			HttpResponse resphonse = httpclient.execute(httppost);
			HttpEntity resEntity = resphonse.getEntity();			

			// Without a body, the fields keep their values.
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
			// Text that cannot be parsed throws here, so nothing is set.
			JSONObject jsonObject = new JSONObject(msg);
			// A missing item_flag does not stop item_info from being read.
			if(jsonObject.isNull("item_flag") == false){
				JSONObject jObject = jsonObject.getJSONObject("item_flag");
				// Only present, non-null values overwrite, so a reused instance can keep an
				// earlier return_flag.
				if(jObject.isNull("return_flag") == false){return_flag = jObject.getString("return_flag");}
				if(jObject.isNull("return_message") == false){return_message = jObject.getString("return_message");}
			}
			if(jsonObject.isNull("item_info") == false){
				// If item_info is not an array this throws, and no rows are added.
				JSONArray jsonarray = jsonObject.getJSONArray("item_info");
				for(int i=0; i<jsonarray.length(); i++){
										
					// An element that is not an object throws here. Rows added before it stay, and
					// later ones are skipped.
					JSONObject jObject = jsonarray.getJSONObject(i);			
					// Missing keys and JSON null both become "".
					String item_room_idx = ""		; if(jObject.isNull("room_idx") == false	){item_room_idx			= jObject.getString("room_idx");}
					String item_status = ""			; if(jObject.isNull("status") == false		){item_status			= jObject.getString("status");}
					String item_name = ""			; if(jObject.isNull("name") == false		){item_name				= jObject.getString("name");}
					String item_email = ""			; if(jObject.isNull("email") == false		){item_email			= jObject.getString("email");}
					String item_sex = ""			; if(jObject.isNull("sex") == false			){item_sex				= jObject.getString("sex");}
					String item_pic1 = ""			; if(jObject.isNull("pic1") == false		){item_pic1				= jObject.getString("pic1");}			
					String item_pic1_thumb = ""		; if(jObject.isNull("pic1_thumb") == false	){item_pic1_thumb		= jObject.getString("pic1_thumb");}						
					// age is kept as text; a numeric 27 from getString becomes "27".
					String item_age = ""			; if(jObject.isNull("age") == false			){item_age				= jObject.getString("age");}
										
					// The arguments must follow item_chatting_list_history's parameter order,
					// because all eight are Strings and a swap would still compile.
					arItem.add(new item_chatting_list_history(item_room_idx, item_status, item_name, item_email, item_sex, item_pic1, item_pic1_thumb, item_age));
				}
			}

		}catch(Exception e){
		}catch(Throwable e){
		}
	}
	
}
