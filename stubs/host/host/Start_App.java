/*
 * The start command (see README): starts the stand-in back end, opens the manifest's launcher
 * activity the way the phone would, runs it until it moves on, and prints each screen it reaches.
 */
package host;

import android.app.Activity;

import activity.splash.Activity_Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start_App {

	@Test
	public void start() throws Exception {
		App_Host.boot();
		// The intent carries no ACTION_MAIN or CATEGORY_LAUNCHER, unlike a phone launcher's.
		Activity screen = App_Host.open(Activity_Splash.class);
		System.out.println(App_Host.screen(screen));
		final Activity splash = screen;
		App_Host.run_until(splash::isFinishing);
		while ((screen = App_Host.open_next(screen)) != null) {
			App_Host.run_for(500);
			System.out.println(App_Host.screen(screen));
		}
	}
}
