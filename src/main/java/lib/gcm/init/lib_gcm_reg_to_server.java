/*
 * Starts push registration from an Activity. Any exception from Push_Service.register is printed
 * and swallowed, so the caller always continues.
 */
package lib.gcm.init;

import android.app.Activity;

import push.Push_Service;

/**
 * Registers this device with the push service. The registration id comes back through
 * GCMReceiver, and GCMIntentService stores it under lib_sharePreferences.GCM_KEY.
 */
public class lib_gcm_reg_to_server {

	public lib_gcm_reg_to_server(Activity activity) {
		try {
			Push_Service.register(activity);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
