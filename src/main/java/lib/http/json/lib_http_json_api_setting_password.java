/*
 * Changes the user's password through the server's setting script and records the reply status.
 * post sends the email, type1 set, type2 password and the new password as UTF-8 multipart text
 * parts. parseJSON then copies return_flag and return_message from item_flag. The work runs on the
 * calling thread and every exception is caught without a trace, so a failed call leaves
 * return_flag empty after post.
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
import org.json.JSONObject;

public class lib_http_json_api_setting_password {
	public String return_flag = "";
    public String return_message = "";
    
	public void post(String email, String password) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
	        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1); 
			
	        StringBuffer s_buffer = new StringBuffer();
	        s_buffer.append(lib_util_http.HTTP_URL);
	        s_buffer.append("setting.php");

	        HttpPost httppost = new HttpPost(s_buffer.toString());
	        
	        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	
            mpEntity.addPart("email", new StringBody(email, "application/xml",  Charset.forName("UTF-8")));
            mpEntity.addPart("type1", new StringBody("set", "application/xml",  Charset.forName("UTF-8")));
            // type2 password selects this action on setting.php; the chat setting classes reach
            // the same script with type2 chat.
            mpEntity.addPart("type2", new StringBody("password", "application/xml",  Charset.forName("UTF-8")));
            mpEntity.addPart("password", new StringBody(password, "application/xml",  Charset.forName("UTF-8")));
	        
	        httppost.setEntity(mpEntity);
	        
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity resEntity = response.getEntity();

	        // The body is read fully into a string before parsing. A reply that is not JSON makes
	        // the JSONObject constructor throw, and parseJSON absorbs it.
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
		        
				// For example, {"item_flag":{"return_flag":"1","return_message":"done"}} fills
				// both fields, while {} leaves both at "".
				if (!object.isNull("return_flag")) {
					return_flag = object.getString("return_flag");
				}
				
				if (!object.isNull("return_message")) {
					return_message = object.getString("return_message");
				}
	        }
		} catch (Exception e) {
			
		} catch (Throwable e) {
			
		}
	}
}
