/*
 * Reports this device's push information to the server once the main screen starts, then reacts to
 * the server's answer. The constructor reads the stored user, seeds latitude and longitude from
 * the last known network fix and registers for network location updates, then starts a worker
 * thread. The worker waits 3 seconds and posts the user's email, device id, stored GCM key and
 * coordinates through lib_http_json_api_push_info. After that a main-thread Handler stops location
 * updates and checks return_flag. "err_info" and "err_D" each show an error dialog whose OK button
 * or cancel logs the user out and returns to Activity_Start. "Y" together with caution "Y" shows a
 * notice. The coordinate fields are written by the location callbacks and read by the worker
 * thread.
 */
package lib.gcm.init;

import activity.setting.lib_logout;
import activity.start.Activity_Start;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.jalvetix.bringchat.R;

import lib.db.db_user;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_push_info;
import lib.item.item_user;
import lib.socket.lib_socket;

@SuppressLint("HandlerLeak")
public class lib_receive_gcm_registration_from_main{

		/**
		 * Stays 0 unless a cached fix or a location update arrives before the worker reads it
		 * after its 3-second wait.
		 */
		private double latitude 	= 0;
		private double longitude 	= 0;
	
		/**
		 * Its email is sent in the post. If it is null, the post throws, the worker logs the
		 * error, and the handler still runs.
		 */
		private item_user user_info						= null;
		Activity context = null;
		
	/**
	 * init's failures are printed and then swallowed, so construction always completes.
	 */
	public lib_receive_gcm_registration_from_main(Activity context){
				this.context = context;
				try {
						init();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
	}

	

	/**
	 * User and location are gathered first because the worker thread started last reads both.
	 */
	void init() throws Exception, Throwable{
			f_get_user_info();
			f_get_location();
			init_thread();
	}
	
	
	private void f_get_user_info() throws Exception, Throwable{
		db_user table_user = new db_user(context);
		user_info = table_user.f_select_item();
	}
	

	
    /**
     * Kept as fields so that the listener and the handler can unregister the same listener.
     */
    private LocationManager locationManager;
    private LocationListener locationListener; 
	public void f_get_location(){
			f_getLastKnownLocation();
			locationListener 	= new MainLocationListener();
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			Criteria criteria = new Criteria();

			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setPowerRequirement(Criteria.POWER_HIGH);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);

			String bestprovider = LocationManager.NETWORK_PROVIDER;
			boolean enable      = locationManager.isProviderEnabled(bestprovider);

			if(enable){
				// Asks for updates at most every 1000 ms with no minimum distance. Callbacks
				// arrive on the calling thread's looper.
				locationManager.requestLocationUpdates(bestprovider, 1000, 0, locationListener);				
			}		
	}
	
	
    /**
     * Seeds the coordinates from the cached network fix, so that a value exists even when no
     * update arrives before the post.
     */
    void f_getLastKnownLocation(){
		try {
			        LocationManager loc_manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			        String provider_method = LocationManager.NETWORK_PROVIDER;
			       if( loc_manager.isProviderEnabled(provider_method) ) {
					        Location location = loc_manager.getLastKnownLocation(provider_method);
					        // A null fix means nothing is cached, and the coordinates keep their
					        // previous values.
					        if (location == null) { 
					        } else {
					        			latitude	= location.getLatitude();
					        			longitude	= location.getLongitude();
					        }
			       }
       
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
    }
	
	
	private class MainLocationListener implements LocationListener {
		public void onLocationChanged(Location location) 
		{
			      if (location != null){
							try {
							        latitude    	= location.getLatitude();
							        longitude   = location.getLongitude();
							        // Unregisters after the first non-null fix, so only one update
							        // is ever applied.
							        locationManager.removeUpdates(locationListener);
							} catch (Exception e) {   
							}
			      }
		}
		
		public void onProviderDisabled(String provider){}
		
		public void onProviderEnabled(String provider){}

		public void onStatusChanged(String provider, int status, Bundle extras){}
	}

	    	

	
	
	/**
	 * Closes the socket, logs out, and opens Activity_Start with request code 100, then finishes
	 * the current activity so the user cannot go back to it.
	 */
	private void f_finish(){
			try{
					lib_socket.f_socket_close();
					new lib_logout(context);
					Intent intent = new Intent(context, Activity_Start.class);
					context.startActivityForResult(intent, 100);
					context.finish();
			}catch(Exception e){
			}catch(Throwable th){
			}
	}
	 

	
	
	@SuppressLint("HandlerLeak")
	private void init_thread() throws Exception, Throwable{
			final lib_http_json_api_push_info	lib_http	= new lib_http_json_api_push_info(); 

			final Handler mHandler = new Handler() {
				public void handleMessage(Message msg) {
					try{  
							// Stops updates once the post has finished, which covers the case
							// where no fix ever arrived.
							locationManager.removeUpdates(locationListener);
							
							// The flags are distinct strings, so at most one of the three dialogs
							// is shown. The "err_info" dialog and the "err_D" dialog both end in
							// f_finish.
							if(lib_http.return_flag.equals("err_info")){
									 new AlertDialog.Builder(context)
													.setMessage(R.string.login_err)
													.setOnCancelListener(new DialogInterface.OnCancelListener() {
														@Override
														public void onCancel(DialogInterface dialog) {
																f_finish();										
														}
													})
													.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
														@Override
														public void onClick(DialogInterface dialog, int which) {								
																f_finish();
														}
													})
													.show();
							}
							if(lib_http.return_flag.equals("err_D")){
										new AlertDialog.Builder(context)
													.setMessage(R.string.login_err_2)
													.setOnCancelListener(new DialogInterface.OnCancelListener() {
														@Override
														public void onCancel(DialogInterface dialog) {
																f_finish();										
														}
													})
													.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
														@Override
														public void onClick(DialogInterface dialog, int which) {								
																f_finish();
														}
													})
													.show();
										
							}else if(lib_http.return_flag.equals("Y") && lib_http.caution.equals("Y")){
								 // The notice has no button and its cancel does nothing, so
								 // dismissing it leaves the user where they are.
								 new AlertDialog.Builder(context)
												.setMessage(R.string.etc_01)
												.setOnCancelListener(new DialogInterface.OnCancelListener() {
													@Override
													public void onCancel(DialogInterface dialog) {
													}
												})
												.show();
							}
							
					}catch(Exception e){
							e.printStackTrace();
					}catch(Throwable th){
							th.printStackTrace();
					}
				}
			};
			
			Thread thread = new Thread(new Runnable(){
				public void run() {
							try {
										// The delay gives the location listener time to fill in
										// the coordinates before they are read.
										Thread.sleep(3000);
										
										// Falls back to "N" when no GCM key has been stored.
										String s_gcm_register_id = new lib_sharePreferences().getAppPreferences_str(context, lib_sharePreferences.GCM_KEY, "N");
										
										//--------------------------------------
										// mobile info
										//--------------------------------------
										TelephonyManager mTelephonyMgr;
						  				mTelephonyMgr = ( TelephonyManager ) context.getSystemService(Context.TELEPHONY_SERVICE);
						  				
										String s_lat		= "";
										String s_lng		= "";
								  		// getDeviceId may return null when no identifier is
								  		// available; the value is passed on unchanged.
								  		String device_id	= mTelephonyMgr.getDeviceId();
										try{
												// Double.toString formats 37.5 as "37.5" and the
												// default 0 as "0.0".
												s_lat		= Double.toString(latitude);
												s_lng		= Double.toString(longitude);
										}catch(Exception e){
										}catch(Throwable th){
										}
										lib_http.post(user_info.email, device_id, s_gcm_register_id, s_lat, s_lng);
	
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Sent whether or not the post threw, so the handler always runs and
							// always removes the location updates.
							mHandler.sendEmptyMessage(0); 
				}
		});
		thread.start();		

			 
}
	    	
	    	
}
