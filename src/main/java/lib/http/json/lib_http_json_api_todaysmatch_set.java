/*
 * Saves a comment for an email by posting type "set" with both values to todaysmatch_new.php, then
 * records the reply's item_flag status. post runs the exchange on the calling thread, and
 * parseJSON copies return_flag and return_message only when they are present and non-null. Every
 * error is swallowed, so callers tell success only from return_flag, which keeps its earlier value
 * (empty on a first call) when no reply was parsed.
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

public class lib_http_json_api_todaysmatch_set {
	public String return_flag = "";
	public String return_message = "";
	
	
	public lib_http_json_api_todaysmatch_set(){
		
	}
	
	/**
	 * Blocks until done. A null email or comment makes StringBody throw, so nothing is posted and
	 * the fields are left unchanged.
	 */
	public void post(String email, String comment) {

		
		
		
		 
		 HttpClient httpclient = new DefaultHttpClient();
		 try{
			 	
			 
			  
			  httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			  
			  HttpPost httppost = new HttpPost(new StringBuffer(lib_util_http.HTTP_URL).append("todaysmatch_new.php").toString());
			  
			  MultipartEntity mpEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE  );
			  
			  
			  // The type part is always "set"; only email and comment come from the caller.
			  mpEntity.addPart("type", new StringBody("set" ,"application/xml", Charset.forName("UTF-8")));
			  mpEntity.addPart("email", new StringBody( email, "application/xml", Charset.forName("UTF-8")  ));
			  mpEntity.addPart("comment", new StringBody( comment, "application/xml", Charset.forName("UTF-8")  ));
			  
			  
			  
			  
			  
			  httppost.setEntity(mpEntity);
					   
			  HttpResponse response = httpclient.execute(httppost);
			  HttpEntity resEntity = response.getEntity();
			  
			  
			  if (resEntity != null) {
				  
				  String msg = EntityUtils.toString(resEntity);
		    
				  parseJSON(msg);
				  
			    }
			
			  // Frees the connection after the body has been read. If reading throws, the shutdown
			  // in finally does this instead.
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
	 * A body that is not a JSON object makes the constructor throw, and the catch leaves both
	 * fields as they were.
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
	        
	        
	    }catch(Exception e) {
	    	
	    }catch(Throwable e){
	    	
	    }
	}
}
