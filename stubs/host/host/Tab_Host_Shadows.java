/*
 * The host side of the main screen's tabs. Robolectric's own shadows of TabHost, TabHost.TabSpec
 * and ActivityGroup only record the tabs and start no tab activity; these shadows put the real
 * framework code back, so each tab's activity runs through the ActivityGroup's
 * LocalActivityManager as on a phone. On the phone's newer SDKs that path first asks whether the
 * intent is an SDK sandbox activity, which Robolectric's package manager cannot answer: here it
 * never is. The tab activities also have contexts of their own, each with its own
 * TelephonyManager: as on a phone, every one of them reads the phone's one device id. Registered in
 * src/test/resources/robolectric.properties.
 */
package host;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowViewGroup;

public final class Tab_Host_Shadows {

	private Tab_Host_Shadows() {
	}

	@Implements(TabHost.class)
	public static class Real_Tab_Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Real_Tab_Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Real_Activity_Group extends ShadowActivity {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class No_Sdk_Sandbox {

		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Implements(TelephonyManager.class)
	public static class One_Device_Id extends ShadowTelephonyManager {

		@Implementation
		@Override
		protected String getDeviceId() {
			// Every TelephonyManager answers the fixed App_Host.DEVICE_ID here, with no permission
			// check, where a phone's returns its own IMEI or MEID and needs READ_PHONE_STATE.
			return App_Host.DEVICE_ID;
		}
	}
}
