/*
 * Sends a friend-add request to the server and keeps the status the server sends back. The caller
 * builds the object with an Activity, calls post, and then reads return_flag and return_message,
 * which parseJSON fills from the JSON reply. post does the whole round trip on the calling thread
 * and blocks until the reply is read or an error occurs. Every exception is caught and dropped, so
 * both fields keep their "" defaults unless a reply contains them.
 */
package lib.http.json;

import android.app.Activity;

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

public class lib_http_json_api_myfriend_reg {
	/**
	 * Stays "" until a reply with item_flag.return_flag is parsed, so after post the caller cannot
	 * tell an empty value in the reply from no reply at all.
	 */
	public String return_flag = "";
    public String return_message = "";

	private Activity activity;
	
	public lib_http_json_api_myfriend_reg(Activity mActivity) {
		this.activity = mActivity;
	}
	
	public void post(String email, String password, String friend) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
	        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1); 
			
	        StringBuffer s_buffer = new StringBuffer();
	        s_buffer.append(lib_util_http.HTTP_URL);
	        s_buffer.append("store_purchase.php");

	        HttpPost httppost = new HttpPost(s_buffer.toString());
	        
	        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	
            mpEntity.addPart("email", new StringBody(email, "application/xml",  Charset.forName("UTF-8")));
            mpEntity.addPart("password", new StringBody(password, "application/xml",  Charset.forName("UTF-8")));
            mpEntity.addPart("friend", new StringBody(friend, "application/xml",  Charset.forName("UTF-8")));
            // The fixed req_type value add_friend goes out with the caller's three values, and
            // each part is a UTF-8 text body labelled application/xml.
            mpEntity.addPart("req_type", new StringBody("add_friend", "application/xml",  Charset.forName("UTF-8")));
	        
	        httppost.setEntity(mpEntity);
	        
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity resEntity = response.getEntity();

	        if (resEntity != null) {
	        	String s_get_msg = EntityUtils.toString(resEntity);
	        	parseJSON(s_get_msg);
	        }
	        // Releases the entity's content after parsing. The finally block then shuts the
	        // connection manager down, even when execute or parsing throws.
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
	        
	        // isNull is true for a missing key as well as for a JSON null, so an absent item_flag
	        // or field leaves that field unchanged. For example, {"item_flag":{"return_flag":"1"}}
	        // sets return_flag to "1" and keeps return_message at "".
	        if (!jObject.isNull("item_flag")) {
		        JSONObject object = jObject.getJSONObject("item_flag");
		        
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
