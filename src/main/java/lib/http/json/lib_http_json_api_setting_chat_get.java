/*
 * Asks the server for the user's chat setting and exposes it as match_yn. post sends the email to
 * setting.php with type1 get and type2 chat; the setting writer classes use the same script.
 * parseJSON reads the status pair from item_flag and match_yn from the item_info array. The
 * request blocks the calling thread and any exception is caught silently, so the fields stay ""
 * when nothing usable comes back.
 */
package lib.http.json;

import java.nio.charset.Charset;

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

public class lib_http_json_api_setting_chat_get {
	public String return_flag = "";
    public String return_message = "";
    /**
     * Holds the last match_yn found in item_info, or "" if none was found.
     */
    public String match_yn = "";
	
	public void post(String email) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
	        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1); 
			
	        StringBuffer s_buffer = new StringBuffer();
	        s_buffer.append(lib_util_http.HTTP_URL);
	        s_buffer.append("setting.php");

	        HttpPost httppost = new HttpPost(s_buffer.toString());
	        
	        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	
            mpEntity.addPart("email", new StringBody(email, "application/xml",  Charset.forName("UTF-8")));
            // type1 and type2 select the action on setting.php; get with chat asks for the chat
            // setting.
            mpEntity.addPart("type1", new StringBody("get", "application/xml",  Charset.forName("UTF-8")));
            mpEntity.addPart("type2", new StringBody("chat", "application/xml",  Charset.forName("UTF-8")));
	        
	        httppost.setEntity(mpEntity);
	        
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity resEntity = response.getEntity();

	        if (resEntity != null) {
	        	String s_get_msg = EntityUtils.toString(resEntity);
	        	parseJSON(s_get_msg);
	        }
	        if (resEntity != null) {    
	            resEntity.consumeContent();
	        }
	
		} catch (Exception e) {
			
		} catch (Throwable e) {
			
		} finally {
	        httpclient.getConnectionManager().shutdown();
		}
	}
	
	private void parseJSON(String s_msg) {
		try {
	        JSONObject jObject = new JSONObject(s_msg);
	        
	        if (!jObject.isNull("item_flag")) {
		        JSONObject object = jObject.getJSONObject("item_flag");
		        
				if (!object.isNull("return_flag")) {
					return_flag = object.getString("return_flag");
				}
				
				if (!object.isNull("return_message")) {
					return_message = object.getString("return_message");
				}
	        }
	        
	        // item_info is optional; without it only the status fields change.
	        if (!jObject.isNull("item_info")) {
		        JSONArray jArray = jObject.getJSONArray("item_info");
		        
		        // Each element overwrites match_yn, so the last one that has the key wins. For
		        // example, [{"match_yn":"Y"},{"match_yn":"N"}] leaves "N", and an element without
		        // the key keeps the earlier value.
		        for (int arrCnt = 0; arrCnt < jArray.length(); arrCnt++) {
		        	JSONObject object = jArray.getJSONObject(arrCnt);
		        	
					if (!object.isNull("match_yn")) {
						match_yn = object.getString("match_yn");
					}
		        }
	        }
		} catch (Exception e) {
			
		} catch (Throwable e) {
			
		}
	}

}
