/*
 * Loads one member's profile by posting the requester's email and the target email to
 * user_info_ex.php, then copies the reply into many public strings. post sends the multipart form
 * on the calling thread and passes the body to parseJSON, which reads item_flag for status and
 * item_info for the profile. Each field changes only when its key is present and non-null, so
 * absent keys keep "" on a first call, or the previous values when the same instance is reused.
 * Errors at any stage are swallowed without a trace.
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

public class lib_http_json_api_user_info {
	
	public String return_flag = "";
	public String return_message = "";
	
	/**
	 * Profile fields from item_info. All are kept as text, numbers included, since getString turns
	 * 27 into "27".
	 */
	public String name = "";
	public String birthdate = "";
	public String sex = "";
	public String heart = "";
	public String introduction = "";
	public String activity_area = "";
	public String hobby = "";
	/**
	 * jisu1 to jisu4, tendency1 to tendency5 and tend_avg are copied verbatim; no range is checked
	 * here.
	 */
	public String jisu1 = "";
	public String jisu2 = "";
	public String jisu3 = "";
	public String jisu4 = "";
	public String step = "";
	public String tendency1 = "";
	public String tendency2 = "";
	public String tendency3 = "";
	public String tendency4 = "";
	public String tendency5 = "";
	public String tend_avg = "";
	
	/**
	 * Picture values pic1 to pic5, each paired with a pic*_thumb field below. Any slot absent from
	 * the reply stays empty.
	 */
	public String pic1 = "";
	public String pic2 = "";
	public String pic3 = "";
	public String pic4 = "";
	public String pic5 = "";
	
	public String age = "";
	public String cnt_friend = "";
	
	public String pic1_thumb = "";
	public String pic2_thumb = "";
	public String pic3_thumb = "";
	public String pic4_thumb = "";		
	public String pic5_thumb = "";
	
	public String area = "";
	
	
	
	
	
	public lib_http_json_api_user_info(){
		
	}
	
	/**
	 * my_email is sent as its own part alongside the target email. A null in either makes
	 * StringBody throw before sending, and every field is left as it was.
	 */
	public void post(String my_email,String email) {

		
		
 
		 
		 // A fresh client is made per call and shut down in finally, so an instance can be posted
		 // again, though its fields are not reset first.
		 HttpClient httpclient = new DefaultHttpClient();
		 try{
			 	
			 
			  
			  httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			  
			  // The script name is appended directly to lib_util_http.HTTP_URL.
			  HttpPost httppost = new HttpPost(new StringBuffer(lib_util_http.HTTP_URL).append("user_info_ex.php").toString());
			  
			  MultipartEntity mpEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE  );
			  
			  
			  
			  mpEntity.addPart("my_email", new StringBody(my_email ,"application/xml", Charset.forName("UTF-8")));
			  mpEntity.addPart("email", new StringBody(email ,"application/xml", Charset.forName("UTF-8")));
			  
			  
			  
			  
			 
			  httppost.setEntity(mpEntity);
					   
			  HttpResponse response = httpclient.execute(httppost);
			  HttpEntity resEntity = response.getEntity();
			  
			  
			  // With no entity, parseJSON is never called and all fields keep their values.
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
	 * item_flag and item_info are handled independently, so a reply with status but no profile
	 * fills only return_flag and return_message.
	 */
	private void parseJSON(String s){
	    try{
	    	JSONObject jsonObject = new JSONObject(s);
	    	
	    
	        if(!jsonObject.isNull("item_flag")){
	        	
	        	JSONObject object = jsonObject.getJSONObject("item_flag");
	        	
	        	if(!object.isNull("return_flag")){
	        		return_flag = object.getString("return_flag");
	        	}
	        	
	        	if(!object.isNull("return_message")){
	        		return_message = object.getString("return_message");        
	        	}
	        	
	        }		        

	        
	        // If item_info is present but is not an object, getJSONObject throws and no profile
	        // field changes, while the status read above is kept.
	        if(!jsonObject.isNull("item_info")){
	        	
	        	JSONObject object = jsonObject.getJSONObject("item_info");
	        	
	        	// Each key is optional: a missing or null value skips only that assignment. A
	        	// reply carrying only name and age changes just those two fields.
	        	if(!object.isNull("name")){
	        		name = object.getString("name");	        		
	        	}
	        	
	        	if(!object.isNull("birthdate")){
	        		birthdate = object.getString("birthdate");	        		
	        	}
	        	
	        	
	        	if(!object.isNull("sex")){
	        		sex = object.getString("sex");	        		
	        	}
	        	
	        	
	        	if(!object.isNull("heart")){
	        		heart = object.getString("heart");	        		
	        	}
	        	
	        	
	        	if(!object.isNull("introduction")){
	        		introduction = object.getString("introduction");	        		
	        	}
	        	
	        	
	        	if(!object.isNull("activity_area")){
	        		activity_area = object.getString("activity_area");	        		
	        	}
	        	
	        	
	        	if(!object.isNull("hobby")){
	        		hobby = object.getString("hobby");	        		
	        	}
	        	
	        	
	        	if(!object.isNull("jisu1")){
	        		jisu1 = object.getString("jisu1");	        		
	        	}
	        	
	        	
	        	if(!object.isNull("jisu2")){
	        		jisu2 = object.getString("jisu2");	        		
	        	}
	        	
	        	
	        	if(!object.isNull("jisu3")){
	        		jisu3 = object.getString("jisu3");	        		
	        	}
	        	
	        	
	        	if(!object.isNull("jisu4")){
	        		jisu4 = object.getString("jisu4");	        		
	        	}
	        	
	        	
	        	
	        	if(!object.isNull("step")){
	        		step = object.getString("step");	        		
	        	}
	        	
	        	
	        	
	        	if(!object.isNull("tendency1")){
	        		tendency1 = object.getString("tendency1");	        		
	        	}
	        	
	        	
	        	
	        	if(!object.isNull("tendency2")){
	        		tendency2 = object.getString("tendency2");	        		
	        	}
	        	
	        	
	        	if(!object.isNull("tendency3")){
	        		tendency3 = object.getString("tendency3");	        		
	        	}
	        	
	        	
	        	if(!object.isNull("tendency4")){
	        		tendency4 = object.getString("tendency4");	        		
	        	}
	        	
	        	
	        	if(!object.isNull("tendency5")){
	        		tendency5 = object.getString("tendency5");	        		
	        	}
	        	
	        	
	        	if(!object.isNull("tend_avg")){
	        		tend_avg = object.getString("tend_avg");	        		
	        	}
	        	
	        		        	
	        	
	        	
	        	
	        	// Full pictures and their thumbnails are separate keys, so a reply can fill pic2
	        	// while pic2_thumb stays empty.
	        	if(!object.isNull("pic1")){
	        		pic1 = object.getString("pic1");	        		
	        	}
	        	
	        	if(!object.isNull("pic2")){
	        		pic2 = object.getString("pic2");	        		
	        	}
	        	
	        	if(!object.isNull("pic3")){
	        		pic3 = object.getString("pic3");	        		
	        	}
	        	
	        	if(!object.isNull("pic4")){
	        		pic4 = object.getString("pic4");	        		
	        	}
	        	
	        	if(!object.isNull("pic5")){
	        		pic5 = object.getString("pic5");	        		
	        	}
	        	
	        	
	        	if(!object.isNull("pic1_thumb")){
	        		pic1_thumb = object.getString("pic1_thumb");	        		
	        	}
	        	
	        	if(!object.isNull("pic2_thumb")){
	        		pic2_thumb = object.getString("pic2_thumb");	        		
	        	}
	        	
	        	if(!object.isNull("pic3_thumb")){
	        		pic3_thumb = object.getString("pic3_thumb");	        		
	        	}
	        	
	        	if(!object.isNull("pic4_thumb")){
	        		pic4_thumb = object.getString("pic4_thumb");	        		
	        	}
	        	
	        	if(!object.isNull("pic5_thumb")){
	        		pic5_thumb = object.getString("pic5_thumb");	        		
	        	}
	        	
	        	
	        	// age and cnt_friend arrive as text. A numeric 3 becomes "3", so callers must
	        	// parse them if they need numbers.
	        	if(!object.isNull("age")){
	        		age = object.getString("age");	        		
	        	}
	        	
	        	
	        	if(!object.isNull("cnt_friend")){
	        		cnt_friend = object.getString("cnt_friend");	        		
	        	}
	        	
	        	// area is a separate key from activity_area and fills its own field.
	        	if(!object.isNull("area")){
	        		area = object.getString("area");	        		
	        	}
	        	
	            	        	
	        }
	        
	       
	    }catch(Exception e) {
	    	
	    }catch(Throwable e){
	    	
	    }
	}	
	
}
