/*
 * Fetches a list of notices from the server's board script and turns each returned entry into an
 * item_notice. post sends the requested type and the device language, then hands the reply text to
 * parseJSON. parseJSON sets the status fields from item_flag and appends one item to arItem for
 * each element of item_info. Everything runs on the calling thread and every exception is
 * swallowed, so after a failure the caller sees only what was parsed before it.
 */
package lib.http.json;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.etc.lib_check_language;
import lib.item.item_notice;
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

public class lib_http_json_api_notice {
	public String return_flag = "";
    public String return_message = "";
    /**
     * Created once in the constructor and only appended to, so calling post twice on one instance
     * leaves the items from both replies in the list.
     */
    public ArrayList<item_notice> arItem;
	
	public lib_http_json_api_notice() {
		arItem = new ArrayList<item_notice>();
	}
	
	public void post(String s_type) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
	        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1); 
			
	        StringBuffer s_buffer = new StringBuffer();
	        s_buffer.append(lib_util_http.HTTP_URL);
	        s_buffer.append("board.php");
	        
	        HttpPost httppost = new HttpPost(s_buffer.toString());
	        
	        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	
	        mpEntity.addPart("type", new StringBody(s_type, "application/xml",  Charset.forName("UTF-8")));
	        // The language code comes from a new lib_check_language on each call.
	        mpEntity.addPart("lan", new StringBody(new lib_check_language().f_get_language(), "application/xml",  Charset.forName("UTF-8")));
	        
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
	        
	        // The status pair is read first and kept even if item_info later fails to parse.
	        if (!jObject.isNull("item_flag")) {
		        JSONObject object = jObject.getJSONObject("item_flag");
		        
				if (!object.isNull("return_flag")) {
					return_flag = object.getString("return_flag");
				}
				
				if (!object.isNull("return_message")) {
					return_message =object.getString("return_message");
				}
	        }
	        
	        if (!jObject.isNull("item_info")) {
		        JSONArray jArray = jObject.getJSONArray("item_info");
		        
		        // Entries are appended in array order. If an element is not an object,
		        // getJSONObject throws and the loop stops, with the earlier items already in
		        // arItem.
		        for (int arrCnt = 0; arrCnt < jArray.length(); arrCnt++) {
		        	JSONObject object = jArray.getJSONObject(arrCnt);
		        	
		        	// Every key that is absent or null in an element becomes "", so an entry
		        	// {"idx":"7"} yields an item with idx "7" and four empty strings.
		        	String s_idx = "";
		    		String s_title = "";
		    		String s_content = "";
		    		String s_regdt = "";
		    		String s_new = "";
		        	
					if (!object.isNull("idx")) {
						s_idx = object.getString("idx");
					}
					
					if (!object.isNull("title")) {
						s_title = object.getString("title");
					}
					
					if (!object.isNull("content")) {
						s_content = object.getString("content");
					}
					
					if (!object.isNull("regdt")) {
						s_regdt = object.getString("regdt");
					}
					
					if (!object.isNull("new")) {
						s_new = object.getString("new");
					}
					
					// The last argument is always false for items built here.
					arItem.add(new item_notice(s_idx, s_title, s_content, s_regdt, s_new, false));
		        }
	        }
		} catch (Exception e) {
			
		} catch (Throwable e) {
			
		}
	}

}
