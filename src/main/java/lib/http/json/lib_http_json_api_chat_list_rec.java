/*
 * Posts the user's email to chat.php with type "receive_list" and collects the JSON reply's
 * item_info entries as item_chatting_list_rec objects in arItem. post blocks while sending and
 * reading, then parseJSON fills return_flag and return_message from item_flag and appends one item
 * per entry. The caller reads the public fields after post returns. Each entry's other party is
 * read from from_email, where the req list reads to_email.
 */
package lib.http.json;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.item.item_chatting_list_rec;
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

public class lib_http_json_api_chat_list_rec {
	
	/**
	 * Left at their previous values, initially "", when item_flag or its keys are absent or any
	 * step throws.
	 */
	public String return_flag = "";
	public String return_message = "";
	/**
	 * Grows on every post; clear it or use a new instance to avoid listing entries twice.
	 */
	public ArrayList<item_chatting_list_rec> arItem = new ArrayList<item_chatting_list_rec>();

	// -----------------------------------------------------
	// JSON
	// -----------------------------------------------------

	public void post(String email){
		// Each call gets its own client, and finally shuts down its connection manager even after
		// an exception.
		HttpClient httpclient = new DefaultHttpClient();
		try{
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			StringBuffer sbUrl = new StringBuffer();
			sbUrl.append(lib_util_http.HTTP_URL).append("chat.php");
			HttpPost httppost = new HttpPost(sbUrl.toString());		

			MultipartEntity mpEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE );
			mpEntity.addPart("my_email"			,	new StringBody(email		,"application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("type"				,	new StringBody("receive_list"	,"application/xml", Charset.forName("UTF-8")));			
			httppost.setEntity(mpEntity);
			// Blocks until a response arrives; network errors land in the empty catches with
			// nothing parsed.
			HttpResponse resphonse = httpclient.execute(httppost);
			HttpEntity resEntity = resphonse.getEntity();			

			if(resEntity != null)
			{
				// The body is fully read before parsing; a null entity means no parsing at all.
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
			// Missing keys and JSON-null keys both keep the defaults.
			if(jsonObject.isNull("item_flag") == false){
				JSONObject jObject = jsonObject.getJSONObject("item_flag");
				if(jObject.isNull("return_flag") == false){return_flag = jObject.getString("return_flag");}
				if(jObject.isNull("return_message") == false){return_message = jObject.getString("return_message");}
			}
			if(jsonObject.isNull("item_info") == false){
				JSONArray jsonarray = jsonObject.getJSONArray("item_info");
				// An exception in any element stops the loop; earlier elements stay in arItem and
				// later ones are lost.
				for(int i=0; i<jsonarray.length(); i++){
										
					JSONObject jObject = jsonarray.getJSONObject(i);			
					String item_idx = ""			; if(jObject.isNull("idx") == false			){item_idx				= jObject.getString("idx");}						
					String item_from_email = ""		; if(jObject.isNull("from_email") == false	){item_from_email		= jObject.getString("from_email");}
					String item_status = ""			; if(jObject.isNull("status") == false		){item_status			= jObject.getString("status");}
					String item_name = ""			; if(jObject.isNull("name") == false		){item_name				= jObject.getString("name");}
					String item_sex = ""			; if(jObject.isNull("sex") == false			){item_sex				= jObject.getString("sex");}
					String item_pic1 = ""			; if(jObject.isNull("pic1") == false		){item_pic1				= jObject.getString("pic1");}			
					String item_pic1_thumb = ""		; if(jObject.isNull("pic1_thumb") == false	){item_pic1_thumb		= jObject.getString("pic1_thumb");}						
					String item_age = ""			; if(jObject.isNull("age") == false			){item_age				= jObject.getString("age");}
					// Defaults to 0.0 when absent, so absent and a real zero look the same. A
					// non-numeric value throws and ends the loop.
					double item_distance = 0.0		; if(jObject.isNull("distance") == false	){item_distance			= jObject.getDouble("distance");}					
										
					// The argument order follows the constructor: idx, from_email, status, name,
					// sex, pic1, pic1_thumb, age, distance.
					arItem.add(new item_chatting_list_rec(item_idx, item_from_email, item_status, item_name, item_sex, item_pic1, item_pic1_thumb, item_age, item_distance));
				}
			}

		}catch(Exception e){
		}catch(Throwable e){
		}
	}
	
}
