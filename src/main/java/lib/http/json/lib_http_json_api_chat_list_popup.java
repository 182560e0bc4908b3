/*
 * Posts the user's email to chat.php with type "chat_request_popup" and collects each item_info
 * entry of the JSON reply as an item_chatting_list_popup in arItem. post sends the multipart form,
 * blocks until the reply arrives and hands the body to parseJSON. parseJSON fills return_flag and
 * return_message from item_flag and appends one item per entry. The caller reads the public fields
 * after post returns.
 */
package lib.http.json;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.item.item_chatting_list_popup;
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

public class lib_http_json_api_chat_list_popup {
	
	/**
	 * Default to "" and keep any earlier value when the reply lacks item_flag or the call fails,
	 * since every exception is swallowed.
	 */
	public String return_flag = "";
	public String return_message = "";
	/**
	 * Appended to on each post and never cleared.
	 */
	public ArrayList<item_chatting_list_popup> arItem = new ArrayList<item_chatting_list_popup>();

	// -----------------------------------------------------
	// JSON
	// -----------------------------------------------------

	public void post(String email){
		// Each call builds and finally shuts down its own client, so nothing is reused between
		// posts.
		HttpClient httpclient = new DefaultHttpClient();
		try{
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			StringBuffer sbUrl = new StringBuffer();
			sbUrl.append(lib_util_http.HTTP_URL).append("chat.php");
			HttpPost httppost = new HttpPost(sbUrl.toString());		

			MultipartEntity mpEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE );
			mpEntity.addPart("my_email"	,	new StringBody(email								,"application/xml", Charset.forName("UTF-8")));
			// The type is fixed here, unlike the accept and open classes, where the caller
			// supplies it.
			mpEntity.addPart("type"		,	new StringBody("chat_request_popup"					,"application/xml", Charset.forName("UTF-8")));			
			httppost.setEntity(mpEntity);
			HttpResponse resphonse = httpclient.execute(httppost);
			HttpEntity resEntity = resphonse.getEntity();			

			if(resEntity != null)
			{
				// The body is read whole as a string; a null entity skips parsing and leaves the
				// fields as they were.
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
			// isNull covers missing keys and JSON null alike, so absent values keep their
			// defaults.
			if(jsonObject.isNull("item_flag") == false){
				JSONObject jObject = jsonObject.getJSONObject("item_flag");
				if(jObject.isNull("return_flag") == false){return_flag = jObject.getString("return_flag");}
				if(jObject.isNull("return_message") == false){return_message = jObject.getString("return_message");}
			}
			if(jsonObject.isNull("item_info") == false){
				JSONArray jsonarray = jsonObject.getJSONArray("item_info");
				// A malformed element throws out of the loop; entries parsed before it remain in
				// arItem and later ones are dropped.
				for(int i=0; i<jsonarray.length(); i++){
										
					JSONObject jObject = jsonarray.getJSONObject(i);			
					String item_from_email = ""		; if(jObject.isNull("from_email") == false	){item_from_email		= jObject.getString("from_email");}
					String item_idx = ""			; if(jObject.isNull("idx") == false			){item_idx 				= jObject.getString("idx");}
					String item_message = ""		; if(jObject.isNull("message") == false		){item_message			= jObject.getString("message");}
					String item_name = ""			; if(jObject.isNull("name") == false		){item_name				= jObject.getString("name");}
					String item_sex = ""			; if(jObject.isNull("sex") == false			){item_sex				= jObject.getString("sex");}
					String item_pic1 = ""			; if(jObject.isNull("pic1") == false		){item_pic1				= jObject.getString("pic1");}
					// Every field here is a String defaulting to "", with no thumbnail or distance
					// read, unlike the other lists.
					String item_age = ""			; if(jObject.isNull("age") == false			){item_age				= jObject.getString("age");}
					
					// The constructor takes from_email first and then idx, unlike the rec and req
					// lists, which start with idx.
					arItem.add(new item_chatting_list_popup(item_from_email, item_idx, item_message, item_name, item_sex, item_pic1, item_age));
				}
			}

		}catch(Exception e){
		}catch(Throwable e){
		}
	}
	
}
