/*
 * Posts an account's email, password and req_type as a multipart form to the store_purchase.php
 * script on the shared HTTP base, then copies the reply's item_flag status and purchase fields
 * into public strings. post runs the whole exchange on the calling thread and hands the body text
 * to parseJSON, which overwrites a field only when its key is present and non-null. Every failure
 * is swallowed, so callers read the fields after post returns and see their earlier values, empty
 * on a first call, when nothing came back.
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

public class lib_http_json_api_store_count {
	public String return_flag = "";
	public String return_message = "";
	public String valid = "";
	public String p_friend = "";
	public String p_friend_enddt = "";
	public String p_show_enddt = "";
	
	private Activity activity = null;
	
	public lib_http_json_api_store_count(){
		
	}
	
	/**
	 * Blocks until the reply is read and parsed. A null argument makes StringBody throw before
	 * anything is sent, and the catch leaves all fields untouched.
	 */
	public void post(String email,String password,String req_type) {

		
		
		
		 
		 HttpClient httpclient = new DefaultHttpClient();
		 try{
			 	
			 
			  
			  httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			  
			  HttpPost httppost = new HttpPost(new StringBuffer(lib_util_http.HTTP_URL).append("store_purchase.php").toString());
			  
			  // In browser-compatible mode each part carries only its Content-Disposition header,
			  // as a browser form post would.
			  MultipartEntity mpEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE  );
			  
			  
			  mpEntity.addPart("email", new StringBody(email,"application/xml", Charset.forName("UTF-8")));
			  mpEntity.addPart("password", new StringBody( password, "application/xml", Charset.forName("UTF-8")  ));
			  mpEntity.addPart("req_type", new StringBody( req_type, "application/xml", Charset.forName("UTF-8")  ));
			  
			  
			  
			  
			  httppost.setEntity(mpEntity);
					   
			  HttpResponse response = httpclient.execute(httppost);
			  HttpEntity resEntity = response.getEntity();
			  
			  
			  if (resEntity != null) {
				  
				  String msg = EntityUtils.toString(resEntity);
		    
				  parseJSON(msg);
				  
				 
			    }
			
			  // Runs after the body is read so the connection is released. If reading throws, this
			  // is skipped and the shutdown in finally frees the connection instead.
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
	
	private void parseJSON(String s){
	    try{
	    	JSONObject jsonObject = new JSONObject(s);
	    	
	        if(!jsonObject.isNull("item_flag")){
	        	JSONObject object_f = jsonObject.getJSONObject("item_flag");
	        	
	        	if(!object_f.isNull("return_flag")){
	        		return_flag = object_f.getString("return_flag");
	        	}
	        	
	        	
	        	
	        	if(!object_f.isNull("return_message")){
	        		// getString yields the nested object's JSON text here. If the value is a plain
	        		// string instead, the getJSONObject below throws, the stack trace is printed,
	        		// and p_friend, the end dates and valid keep their earlier values.
	        		return_message = object_f.getString("return_message");        
	        		
	        		// return_message also carries the purchase details as a nested object
		        	JSONObject object_m = object_f.getJSONObject("return_message");
		        	if(!object_m.isNull("p_friend")){
		        		p_friend = object_m.getString("p_friend");
		        	}
		        	if(!object_m.isNull("p_friend_enddt")){
		        		p_friend_enddt = object_m.getString("p_friend_enddt");
		        	}
		        	if(!object_m.isNull("p_show_enddt")){
		        		p_show_enddt = object_m.getString("p_show_enddt");
		        	}
		        	if(!object_m.isNull("valid")){
		        		valid = object_m.getString("valid");
		        	}
	        	}
	        	
	            	        	
	        }
	        
	       
	    }catch(Exception e) {
	    	e.printStackTrace();
	    }catch(Throwable e){
	    	
	    }
	}	
	
}
