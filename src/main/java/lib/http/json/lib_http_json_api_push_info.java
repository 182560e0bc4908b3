/*
 * Reports the device's push registration and location to the server and reads back two values from
 * the reply. post sends the email, device id, push id, the shared device type from lib_util,
 * latitude, longitude and a fixed version of 1, then parseJSON reads item_flag. Here
 * return_message is read as a JSON object, and its heart and caution members fill the fields of
 * the same names. The call blocks, swallows every exception, and leaves any field it does not set
 * at "".
 */
package lib.http.json;

import java.nio.charset.Charset;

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
import org.json.JSONObject;

public class lib_http_json_api_push_info {
	public String return_flag = "";
    public String return_message = "";
    public String heart = "";
    public String caution = "";
	
	public void post(String email, String d_id, String push_id, String latitude, String longitude) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
	        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1); 
			
	        StringBuffer s_buffer = new StringBuffer();
	        s_buffer.append(lib_util_http.HTTP_URL);
	        s_buffer.append("push_info.php");

	        HttpPost httppost = new HttpPost(s_buffer.toString());
	        
	        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	
            mpEntity.addPart("email", new StringBody(email, "application/xml",  Charset.forName("UTF-8")));
            mpEntity.addPart("d_id", new StringBody(d_id, "application/xml",  Charset.forName("UTF-8")));
            mpEntity.addPart("push_id", new StringBody(push_id, "application/xml",  Charset.forName("UTF-8")));
            mpEntity.addPart("d_type", new StringBody(lib_util.d_type, "application/xml",  Charset.forName("UTF-8")));
            mpEntity.addPart("latitude", new StringBody(latitude, "application/xml",  Charset.forName("UTF-8")));
            mpEntity.addPart("longitude", new StringBody(longitude, "application/xml",  Charset.forName("UTF-8")));
            // version is always the literal 1, not a caller argument.
            mpEntity.addPart("version", new StringBody("1", "application/xml",  Charset.forName("UTF-8")));
	        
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
	        // Runs after success or any caught failure and closes the client's connections. A new
	        // client is built on every post.
	        httpclient.getConnectionManager().shutdown();
		}
	}
	
	private void parseJSON(String s_msg) {
		try {
	        JSONObject jObject = new JSONObject(s_msg);
	        
	        if (!jObject.isNull("item_flag")) {
		        JSONObject object = jObject.getJSONObject("item_flag");
		        
				// return_flag is stored before return_message is read, so it is kept even when the
				// next step throws.
				if (!object.isNull("return_flag")) {
					return_flag = object.getString("return_flag");
				}
				
				if (!object.isNull("return_message")) {
					// getJSONObject throws if return_message is a plain string, and the catch
					// below then ends parsing with heart and caution unchanged. For example,
					// {"item_flag":{"return_flag":"1","return_message":{"heart":"5"}}} sets heart
					// to "5" and leaves caution at "".
					JSONObject object_return_message = object.getJSONObject("return_message");
					
					if (!object_return_message.isNull("heart")) {
						heart = object_return_message.getString("heart");
					}
					
					if (!object_return_message.isNull("caution")) {
						caution = object_return_message.getString("caution");
					}
				}
	        }
		} catch (Exception e) {
			
		} catch (Throwable e) {
			
		}
	}
}
