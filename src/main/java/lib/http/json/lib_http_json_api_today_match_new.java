/*
 * Gathers the device position from the network location provider and posts it with paging and
 * filter values to todaysmatch_location.php, then turns the reply into two lists of
 * item_today_match_new. The constructor reads the last known fix and starts live updates, so
 * latitude and longitude hold whatever fix has arrived by the time post is called, or 0 when none
 * has. post sends the form, hands the body to parseJSON, and in its finally both shuts down the
 * HTTP client and removes the location listener. parseJSON puts prime_item entries in arItem_boast
 * and item_info entries in arItem, and copies item_flag's status strings.
 */
package lib.http.json;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.item.item_today_match_new;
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

public class lib_http_json_api_today_match_new {
	public String return_flag = "";
	public String return_message = "";
	
	
	/**
	 * Written by f_getLastKnownLocation and by the listener callback, and read by post. The value
	 * stays 0 until a fix arrives.
	 */
	private double latitude = 0;
	private double longitude = 0;
	Context context = null;
	
	/**
	 * Set in f_get_location, which the constructor calls, so post's finally can remove the
	 * listener.
	 */
	private LocationManager locationManager;
	private LocationListener locationListener;
	
	/**
	 * Holds entries from item_info, tagged item_type "normal". parseJSON only appends, so a second
	 * post on the same instance adds to the first call's entries.
	 */
	public ArrayList<item_today_match_new> arItem = new ArrayList<item_today_match_new>();
	/**
	 * Holds entries from prime_item, tagged "prime". These keep show_item empty because that key
	 * is not read for them.
	 */
	public ArrayList<item_today_match_new> arItem_boast = new ArrayList<item_today_match_new>();
	
	/**
	 * context must be non-null, since f_get_location uses it right away to reach the location
	 * service.
	 */
	public lib_http_json_api_today_match_new(Context context){
		this.context = context;
		
		f_get_location();
	}
	
	/**
	 * regdt is sent under the part name last_regdt. The call blocks on the network. A null
	 * argument makes StringBody throw before sending; the catch swallows it and the lists stay as
	 * they were.
	 */
	public void post(String last_moddt,String type, String area,String regdt,String distance) {

		
		
		 
		 // A new client is made for each call and shut down in finally, so no connection is shared
		 // between calls.
		 HttpClient httpclient = new DefaultHttpClient();
		 try{
			 	
			 
			  
			  httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			  
			  HttpPost httppost = new HttpPost(new StringBuffer(lib_util_http.HTTP_URL).append("todaysmatch_location.php").toString());
			  
			  MultipartEntity mpEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE  );
			  
			  
			  mpEntity.addPart("last_moddt", new StringBody(last_moddt ,"application/xml", Charset.forName("UTF-8"))); 
			  mpEntity.addPart("type", new StringBody(type ,"application/xml", Charset.forName("UTF-8")));
			  // String.valueOf renders the double in full, so 37.5 becomes "37.5". With no fix
			  // yet, both parts are sent as "0.0".
			  mpEntity.addPart("la", new StringBody( String.valueOf(latitude), "application/xml", Charset.forName("UTF-8")  ));
			  mpEntity.addPart("lo", new StringBody( String.valueOf(longitude), "application/xml", Charset.forName("UTF-8")  ));
			  mpEntity.addPart("area", new StringBody( area, "application/xml", Charset.forName("UTF-8")  ));
			  
			  mpEntity.addPart("last_regdt", new StringBody( regdt, "application/xml", Charset.forName("UTF-8")  ));
			  mpEntity.addPart("distance", new StringBody( distance, "application/xml", Charset.forName("UTF-8")  ));			  
			  
			  
			  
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
	        // The coordinates are sent; a fix that comes later has no use.
	        locationManager.removeUpdates(locationListener);
		 }
				
		 
	}
	
	
	/**
	 * prime_item is read before item_flag and item_info, and the whole parse sits in one try. A
	 * malformed prime entry therefore stops the method: return_flag stays unchanged and arItem
	 * gets nothing, while prime entries read before it are kept in arItem_boast.
	 */
	private void parseJSON(String s){
	    try{
	    	JSONObject jsonObject = new JSONObject(s);
	    	
	    	//prime_item 
	        if(!jsonObject.isNull("prime_item")){	        	
	        	JSONArray jsonarray = jsonObject.getJSONArray("prime_item");
	        
	        	for(int i = 0; i < jsonarray.length(); i++){
	        		
	        		JSONObject object = jsonarray.getJSONObject(i);	        		
	        		
		        	// Each key defaults to "" and is replaced only when present and non-null, so a
		        	// missing field never throws.
		        	String email = "",name = "",sex = "",birthdate = "",comment = "",moddt = "",pic1 = "";
		        	String pic1_thumb = "",age = "",show_item = "",item_type = "prime";
		        	String distance = "",regdt = "";
		        	
		        	if(!object.isNull("email")){
		        		email = object.getString("email");
		        	}
		        	
		        	if(!object.isNull("name")){
		        		name = object.getString("name");
		        	}
		        	
		        	if(!object.isNull("sex")){
		        		sex = object.getString("sex");
		        	}
		        	
		        	if(!object.isNull("birthdate")){
		        		birthdate = object.getString("birthdate");
		        	}
		        	
		        	if(!object.isNull("comment")){
		        		comment = object.getString("comment");
		        	}
		        	
		        	if(!object.isNull("moddt")){
		        		moddt = object.getString("moddt");
		        	}
		        	
		        	if(!object.isNull("pic1")){
		        		pic1 = object.getString("pic1");
		        	}
		        	
		        	if(!object.isNull("pic1_thumb")){
		        		pic1_thumb = object.getString("pic1_thumb");
		        	}
		        	
		        	if(!object.isNull("age")){
		        		age = object.getString("age");
		        	}
		        	
		        	
		        	if(!object.isNull("age")){
		        		age = object.getString("age");
		        	}
		        	
		        	
		        	if(!object.isNull("distance")){
		        		distance = object.getString("distance");
		        	}
		        	
		        	if(!object.isNull("regdt")){
		        		regdt = object.getString("regdt");
		        	}
		        	
		        	
		        	
		        	// Prime entries go to arItem_boast, not arItem.
		        	arItem_boast.add(new item_today_match_new(email,name,sex,birthdate,comment,moddt,pic1
		        			,pic1_thumb,age,show_item,item_type,distance,regdt));
		        			
		        	
		        	
	        	}
	        	
	        }
	    	
	      
	        
	        
	        // item_flag is optional. Without it, return_flag and return_message keep their earlier
	        // values, empty on a first call.
	        if(!jsonObject.isNull("item_flag")){
	        	
	        	JSONObject object = jsonObject.getJSONObject("item_flag");
	        	
	        	if(!object.isNull("return_flag")){
	        		return_flag = object.getString("return_flag");
	        	}	        	
	        	
	        	if(!object.isNull("return_message")){
	        		return_message = object.getString("return_message");        
	        	}	        	
	        }	        
	        
	        // Each element must be an object. A plain value makes getJSONObject throw and ends the
	        // loop, keeping the entries already added.
	        if(!jsonObject.isNull("item_info")){
	        	
	        	JSONArray jsonarray = jsonObject.getJSONArray("item_info");
	        	
	        	for(int i = 0; i < jsonarray.length(); i++){
	        		
	        		JSONObject object = jsonarray.getJSONObject(i);
	        		
		        	String email = "",name = "",sex = "",birthdate = "",comment = "",moddt = "",pic1 = "";
		        	String pic1_thumb = "",age = "",show_item = "",item_type = "normal";
		        	String distance = "",regdt = "";
		        	
		        	if(!object.isNull("email")){
		        		email = object.getString("email");
		        	}
		        	
		        	if(!object.isNull("name")){
		        		name = object.getString("name");
		        	}
		        	
		        	if(!object.isNull("sex")){
		        		sex = object.getString("sex");
		        	}
		        	
		        	if(!object.isNull("birthdate")){
		        		birthdate = object.getString("birthdate");
		        	}
		        	
		        	if(!object.isNull("comment")){
		        		comment = object.getString("comment");
		        	}
		        	
		        	if(!object.isNull("moddt")){
		        		moddt = object.getString("moddt");
		        	}
		        	
		        	if(!object.isNull("pic1")){
		        		pic1 = object.getString("pic1");
		        	}
		        	
		        	if(!object.isNull("pic1_thumb")){
		        		pic1_thumb = object.getString("pic1_thumb");
		        	}
		        	
		        	if(!object.isNull("age")){
		        		age = object.getString("age");
		        	}
		        	
		        	if(!object.isNull("show_item")){
		        		show_item = object.getString("show_item");
		        	}
		        	
		        	
		        	
		        	if(!object.isNull("distance")){
		        		distance = object.getString("distance");
		        	}
		        	
		        	if(!object.isNull("regdt")){
		        		regdt = object.getString("regdt");
		        	}
		        	
		        	
		        	arItem.add(new item_today_match_new(email,name,sex,birthdate,comment,moddt,pic1
		        			,pic1_thumb,age,show_item,item_type,distance,regdt));
	        	}	        	
	        	
	        	
	        }
	        
	       
	    }catch(Exception e) {
	    	
	    }catch(Throwable e){
	    	
	    }
	}	
	
	
    
    
    /**
     * Takes the last known network fix at once, then asks the network provider for live updates
     * every 1000 ms with no minimum distance, until post has sent the coordinates. If that provider is disabled, no listener is
     * registered and the coordinates stay at the last known fix, or 0.
     */
    public void f_get_location(){       	
   	
    	// The stored fix is taken first so post has coordinates even if no live update arrives.
    	f_getLastKnownLocation();
    	
	 	locationListener = new MainLocationListener();
	 	
	 	locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    	
	 	Criteria criteria = new Criteria();
	 	criteria.setAccuracy(Criteria.ACCURACY_FINE);
	 	criteria.setPowerRequirement(Criteria.POWER_HIGH);
	 	criteria.setAltitudeRequired(false);
	 	criteria.setBearingRequired(false);
	 	criteria.setCostAllowed(true);
	 	  
	 	boolean available = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
       
        // This overload of requestLocationUpdates delivers callbacks through the calling thread's
        // Looper, so f_get_location must run on a thread that has one.
        if(available){
            //위치 정보 얻기 요청
            
            
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
            
       
        }
    }    
    /**
     * Takes the first non-null fix into latitude and longitude and then unregisters itself, so
     * later movement is not tracked. The other callbacks do nothing.
     */
    private class MainLocationListener implements LocationListener{
   
        public void onLocationChanged(Location location) { 
        	if (location != null) {
                try{
                	latitude = location.getLatitude();
                	longitude = location.getLongitude();
        
             		// one fix is enough, stop listening
                	locationManager.removeUpdates(locationListener);
             		   
                  
                }catch(Exception e){
                    
                }
            }  
        }
        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }
        public void onStatusChanged(String provider, int status,Bundle extras) {
        }
    }
  
    
    /**
     * Seeds the coordinates from the network provider's cached fix. It gets its own
     * LocationManager because it runs before f_get_location assigns the field. Errors, such as a
     * denied location permission, print a trace and leave the coordinates at 0.
     */
    void f_getLastKnownLocation() { 
  	  
  	  try{

  		  LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE); 

  		  if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) { 

  			  Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); 

  			  if (location != null) { 

  				  latitude = location.getLatitude(); 

  				  longitude = location.getLongitude() ; 

  			  }
  		  }
  		  
  	  }catch(Exception e){
  		  e.printStackTrace();
  	  }catch(Throwable e){ 

  	  } 

  	  } 
    
}
