/*
 * Fetches a text of the given type from terms.php, sending the type together with the language
 * that lib_check_language reports, and stores the reply's status and item_info. post builds and
 * sends the multipart form on the calling thread, then passes the body to parseJSON, which fills
 * each field only when its key is present and non-null. Any failure is swallowed silently, so the
 * fields keep their earlier values, empty on a first call.
 */
package lib.http.json;

import java.nio.charset.Charset;

import lib.etc.lib_check_language;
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

public class lib_http_json_api_terms {
	public String return_flag = "";
	public String return_message = "";
	public String item_info = "";
	
	public lib_http_json_api_terms(){
		
	}
	
	/**
	 * Blocks until the reply is parsed. A null type makes StringBody throw, so nothing is sent or
	 * stored.
	 */
	public void post(String type) {

		
		
		
		 
		 HttpClient httpclient = new DefaultHttpClient();
		 try{
			 	
			 
			  
			  httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			  
			  // The script name is appended to lib_util_http.HTTP_URL with no separator added.
			  HttpPost httppost = new HttpPost(new StringBuffer(lib_util_http.HTTP_URL).append("terms.php").toString());
			  
			  MultipartEntity mpEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE  );
			  
			  
			  mpEntity.addPart("type", new StringBody(type,"application/xml", Charset.forName("UTF-8")));
			  mpEntity.addPart("lan", new StringBody( new lib_check_language().f_get_language(), "application/xml", Charset.forName("UTF-8")  ));
			  
			  
			  
			  
			  
			  httppost.setEntity(mpEntity);
					   
			  HttpResponse response = httpclient.execute(httppost);
			  HttpEntity resEntity = response.getEntity();
			  
			  
			  if (resEntity != null) {
				  
				  String msg = EntityUtils.toString(resEntity);
		    
				  parseJSON(msg);
				  
			    }
			
			  if (resEntity != null) {    
				  resEntity.consumeContent();  
			    }
			  
			  
			
		 }catch(Exception e){
			  
		 }catch(Throwable e){
			  
		 }finally{
			   // When HttpClient instance is no longer needed,
	        // shut down the connection manager to ensure
	        // immediate deallocation of all system resources
	        httpclient.getConnectionManager().shutdown();
		 }
				
		 
	}
	
	/**
	 * Parse errors end silently with no trace printed. Fields set before the error keep their new
	 * values.
	 */
	private void parseJSON(String s){
	    try{
	    	JSONObject jsonObject = new JSONObject(s);
	    	
	    
	        if(!jsonObject.isNull("item_flag")){
	        	
	        	JSONObject object_f = jsonObject.getJSONObject("item_flag");
	        	
	        	if(!object_f.isNull("return_flag")){
	        		return_flag = object_f.getString("return_flag");
	        	}
	        	
	        	
	        	
	        	
	        	if(!object_f.isNull("return_message")){
	        		return_message = object_f.getString("return_message");        
	        	}
	        	
	        }
	        
	        
	        
	        
	        // item_info is read apart from item_flag, so one can be filled while the other is
	        // absent. getString hands back a number or a nested value as its text.
	        if(!jsonObject.isNull("item_info")){
	        	
	        	
	        	
	        	item_info = jsonObject.getString("item_info");
	        	
	        	
	        	
	        }
	        
	        
	        
	       
	    }catch(Exception e) {
	    	
	    }catch(Throwable e){
	    	
	    }
	}	
	
}
