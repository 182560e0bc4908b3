/*
 * Checks the first screens that a phone with no member sees: the splash, the start screen and the
 * intro pager. boot() resets the app before each test. restore_locale puts back the default locale
 * captured in the field, because Locale.setDefault changes the whole JVM and would otherwise carry
 * a language change into later tests. pref() reads string preferences with "N" as the default, so
 * a key that was never written reads as "N".
 */
package activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.app.info.Activity_App_Info;
import activity.join.Activity_Join_01;
import activity.join.Activity_Login;
import activity.splash.Activity_Splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import host.App_Host;

import java.io.File;
import java.util.Locale;

import lib.etc.lib_sharePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import push.Push_Service;

@RunWith(RobolectricTestRunner.class)
public class Start_Test {

	/**
	 * Captured when the test instance is created, before any test changes the default.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void boot() throws Exception {
		App_Host.boot();
	}

	@After
	public void restore_locale() {
		Locale.setDefault(locale);
	}

	private String pref(String key) {
		return new lib_sharePreferences().getAppPreferences_str(RuntimeEnvironment.getApplication(), key, "N");
	}

	@Test
	public void splash_without_a_member_opens_the_start_screen_clears_photos_and_registers_for_pushes() throws Exception {
		// A picture left in the app's external pictures folder, which the splash is expected to
		// delete.
		File old = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "old.jpg");
		assertTrue(old.createNewFile());

		Activity splash = App_Host.open(Activity_Splash.class);
		App_Host.run_until(splash::isFinishing);

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Activity_Start.class.getName(), next.getComponent().getClassName());
		assertFalse(old.exists());
		// The splash stores the push registration id under GCM_KEY.
		assertEquals(Push_Service.registration_id(splash), pref(lib_sharePreferences.GCM_KEY));
	}

	@Test
	public void start_screen_shows_the_image_of_the_language_and_opens_join_and_login() {
		Activity start = App_Host.open(Activity_Start.class);
		ImageView image = start.findViewById(R.id.imageView_start);
		// Under the default locale the start image is start_img_eng; under Korean it is start_img.
		assertEquals(R.drawable.start_img_eng, shadowOf(image.getDrawable()).getCreatedFromResId());

		start.findViewById(R.id.layout_join).performClick();
		assertEquals(Activity_Join_01.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		start.findViewById(R.id.layout_login).performClick();
		assertEquals(Activity_Login.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		// The new default is seen only by activities created afterwards, so a second start screen
		// is opened.
		Locale.setDefault(Locale.KOREAN);
		Activity korean = App_Host.open(Activity_Start.class);
		ImageView korean_image = korean.findViewById(R.id.imageView_start);
		assertEquals(R.drawable.start_img, shadowOf(korean_image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void intro_opens_on_the_first_run_only_and_its_labels_follow_the_page() {
		Activity start = App_Host.open(Activity_Start.class);
		// On the first opening, the start screen starts the intro and sets key_app_info to "Y".
		Activity intro = App_Host.open_next(start);
		assertTrue(intro instanceof Activity_App_Info);
		assertEquals("Y", pref("key_app_info"));

		TextView label = intro.findViewById(R.id.textview_1);
		assertEquals(intro.getString(R.string.app_info_1_1), label.getText().toString());
		ViewPager pager = intro.findViewById(R.id.viewPager);
		// The pager has three pages, and the labels follow the current page: index 2 shows
		// app_info_3_1 and app_info_3_2.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		assertEquals(intro.getString(R.string.app_info_3_1), label.getText().toString());
		assertEquals(intro.getString(R.string.app_info_3_2), ((TextView) intro.findViewById(R.id.textview_2)).getText().toString());

		// The start button finishes the intro.
		intro.findViewById(R.id.layout_start).performClick();
		assertTrue(intro.isFinishing());

		Activity second_run = App_Host.open(Activity_Start.class);
		// Because key_app_info is now "Y", a second start screen starts nothing.
		assertNull(shadowOf(second_run).getNextStartedActivity());
	}
}
