/*
 * Robolectric tests cover the profile screens. Each test starts from a booted host with ME signed
 * up on this phone and BO as a second member. The screens covered are another member's profile
 * with its scores, photos, report form and photo pager, the trait help list, my own profile with
 * its editors and photo slots, and the zoom view with its save menu. Helpers open each screen and
 * wait for its data, and edit and save must be called in pairs because save hands back the
 * editor's result through the shared started intent.
 */
package activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.analysis.Activity_Analysis_Help;
import activity.navigation.Activity_Navigation_Main;
import activity.profile.me.Activity_Profile_Me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvetix.bringchat.R;
import com.polites.android.GestureImageView;

import host.App_Host;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import lib.etc.image.Activity_Imageview_Zoom;
import lib.http.json.lib_http_json_api_leftmenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Data;
import support.Members;

@RunWith(RobolectricTestRunner.class)
public class Profile_Test {

	private static final String ME = "mina@example.com", BO = "bora@example.com";

	@Before
	public void boot() throws Exception {
		App_Host.boot();
		Members.sign_up_here(ME, "Mina", "1995-05-10", "F", "0");
		Members.sign_up(BO, "Bora", "1990-01-02", "M", "138");
		Members.keep_on_phone(ME);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** True once a picture from the network (not a resource) shows. */
	private static boolean loaded(ImageView v) {
		// getCreatedFromResId is -1 only for a drawable not built from a resource, so placeholder
		// images do not count as loaded.
		return v.getDrawable() instanceof BitmapDrawable && shadowOf(v.getDrawable()).getCreatedFromResId() == -1;
	}

	/** The message of the popup lib_dialog showed last. */
	private static String popup() {
		// Reads textview_message from the latest dialog, the layout lib_dialog popups use for
		// their text.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_message)).getText().toString();
	}

	private static File photo() throws Exception {
		// An all-black 800×600 JPEG is enough here; the tests only need a real image file to pick,
		// upload and decode.
		File f = File.createTempFile("gallery", ".jpg");
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** The alert shown last, unless it is a loading dialog (a ProgressDialog is an AlertDialog too). */
	private static AlertDialog alert() {
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null while only a loading dialog is up, so the waits below go on until the real
		// answer shows.
		return a instanceof ProgressDialog ? null : a;
	}

	/** Opens a profile and waits for its answer: the member's name and age, or an alert. */
	private static Activity profile(Intent intent) {
		// setClass replaces any target, so callers pass an intent that carries only extras.
		Activity p = App_Host.open(intent.setClass(RuntimeEnvironment.getApplication(), Activity_Profile_01.class));
		// Loading ends either with the title set to name and age or with an alert, as for a
		// deactivated member.
		App_Host.run_until(() -> !text(p, R.id.textview_navi).equals("") || alert() != null);
		return p;
	}

	private static Activity me() {
		Activity me = App_Host.open(Activity_Profile_Me.class);
		App_Host.run_until(() -> !text(me, R.id.textview_name).equals(""));
		return me;
	}

	/**
	 * Set by edit and read by save, so each edit must be followed by its save before the next
	 * edit.
	 */
	private static Intent started;

	/** Taps a row of my profile and opens the editor it starts. */
	private static Activity edit(Activity me, int row) {
		me.findViewById(row).performClick();
		// Keeps the exact intent started for a result, which receiveResult needs to route the
		// answer back to my profile.
		started = shadowOf(me).getNextStartedActivityForResult().intent;
		return App_Host.open(started);
	}

	/** Saves an editor (confirming), hands its result to my profile and waits for the reload to show done. */
	private static void save(Activity me, Activity editor, BooleanSupplier done) {
		editor.findViewById(R.id.btn_save).performClick();
		// Saving asks for a confirmation, and only its positive button lets the editor finish with
		// a result.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App_Host.run_until(editor::isFinishing);
		// The editor's result code and data are handed to my profile by hand, so its result
		// handling runs and reloads the shown data.
		shadowOf(me).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		App_Host.run_until(done);
	}

	@Test
	public void a_members_profile_shows_what_they_signed_up_with_their_scores_and_traits() throws Exception {
		Data.Member bo = Data.member(BO);
		// The assertions trace these values: tendency index 4 (50) fills the stability bar, and
		// index 3 (40) shows as openness.
		bo.tendency = new int[] { 10, 20, 30, 40, 50 };
		bo.step = 3;
		// One evaluation {4, 2} gives an etiquette rating of 4 and a charm rating of 2.
		bo.evaluations.add(new int[] { 4, 2 });
		bo.intro = "Hi there";
		// The hobby codes H01 and H04 are expected to render as "Movies, Travel".
		bo.hobby = "H01,H04";
		Activity p = profile(new Intent().putExtra("email", BO));

		assertEquals("Bora M," + Data.age("1990-01-02"), text(p, R.id.textview_navi));
		assertEquals("Hi there", text(p, R.id.textview_About_me));
		assertEquals("Movies, Travel", text(p, R.id.textview_Interests));
		assertEquals("Japan", text(p, R.id.textViewLocationName));
		assertEquals(4f, ((RatingBar) p.findViewById(R.id.ratingBar_Etiquette)).getRating(), 0);
		assertEquals(2f, ((RatingBar) p.findViewById(R.id.ratingBar_Charm)).getRating(), 0);
		assertEquals(50, ((ProgressBar) p.findViewById(R.id.progress_Stablity)).getProgress());
		assertEquals("40", text(p, R.id.textview_Openness));
		// step 3 selects the profile_step_3 background.
		assertEquals(R.drawable.profile_step_3, shadowOf(p.findViewById(R.id.imageview_step).getBackground()).getCreatedFromResId());
		ImageView pic1 = p.findViewById(R.id.imageview_1);
		App_Host.run_until(() -> loaded(pic1));

		p.findViewById(R.id.layout_chatting_request).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Opened from the chat talk screen, the profile hides its chat-request row.
		Activity from_chat = profile(new Intent().putExtra("email", BO).putExtra("from", "Activity_Chatting_Talk"));
		assertEquals(View.GONE, from_chat.findViewById(R.id.layout_chatting_request).getVisibility());
	}

	@Test
	public void a_deactivated_member_shows_the_alert_and_the_profile_closes() {
		Data.member(BO).deactivated = true;
		Activity p = profile(new Intent().putExtra("email", BO));
		AlertDialog alert = alert();
		assertEquals("This member has deactivated the account.", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App_Host.run_until(p::isFinishing);
	}

	@Test
	public void a_report_needs_its_text_takes_the_keys_typed_and_is_stored() {
		Activity p = profile(new Intent().putExtra("email", BO));
		p.findViewById(R.id.linearLayout_report).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		// With the text empty, OK only shows the popup asking for a reason.
		form.findViewById(R.id.btn_ok).performClick();
		assertEquals("Please write the reason for your report.", popup());
		EditText message = form.findViewById(R.id.edittext_message);
		message.setText("Rude words!");
		message.requestFocus();
		message.setSelection(message.length());
		App_Host.run_until(() -> message.getWidth() > 0); // the popup is laid out
		// The DEL key removes the last character, so "Rude words!" is stored as "Rude words",
		// prefixed with the reporter and ": ".
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		form.findViewById(R.id.btn_ok).performClick();
		App_Host.run_until(() -> !Data.member(BO).reports.isEmpty());
		assertEquals(ME + ": Rude words", Data.member(BO).reports.get(0));
		// After the report is stored, an alert follows, and confirming it closes the profile.
		App_Host.run_until(() -> alert() != null);
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App_Host.run_until(p::isFinishing);
	}

	@Test
	public void the_pager_opens_on_the_photo_tapped_and_pages_back() throws Exception {
		// Fills slot index 2; with the first photo that BO has, the pager counts two photos, so
		// tapping the third image opens it on "2/2".
		Data.member(BO).pics[2] = Data.save_photo(Files.readAllBytes(photo().toPath()));
		Activity p = profile(new Intent().putExtra("email", BO));
		p.findViewById(R.id.imageview_3).performClick();
		Activity pager = App_Host.open_next(p);
		assertEquals("2/2", text(pager, R.id.textivew_page));
		// The right arrow is hidden on the last page, and left steps back to "1/2".
		assertEquals(View.INVISIBLE, pager.findViewById(R.id.btn_right).getVisibility());
		pager.findViewById(R.id.btn_left).performClick();
		assertEquals("1/2", text(pager, R.id.textivew_page));
		pager.findViewById(R.id.btn_close).performClick();
		assertTrue(pager.isFinishing());
	}

	@Test
	public void trait_help_lists_the_five_traits_with_their_texts() {
		Activity help = App_Host.open(Activity_Analysis_Help.class);
		ListView list = help.findViewById(R.id.listview);
		assertEquals(5, list.getAdapter().getCount());
		// Row 3 of the five rows is emotional stability, and its text starts "How calm".
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("Emotional stability", ((TextView) row.findViewById(R.id.textview_title)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.textview_content)).getText().toString().startsWith("How calm"));
	}

	@Test
	public void my_profile_shows_my_data_and_the_side_menu_items_and_the_heart_opens_the_store() throws Throwable {
		// Three hearts and two searches show as "3 left" and "2 left"; with no friend item the
		// friend row shows "-".
		Data.member(ME).heart = 3; // bought in the store
		Data.member(ME).search_cnt = 2;
		Activity_Navigation_Main main = App_Host.open(Activity_Navigation_Main.class);
		new lib_http_json_api_leftmenu(main); // the side menu's counts, as the main screen loads them
		Activity me = me();
		assertEquals("F," + Data.age("1995-05-10"), text(me, R.id.textview_sex_age));
		assertEquals("Korea", text(me, R.id.textViewLocationName));
		assertEquals("3 left", text(me, R.id.textViewItemHeart));
		assertEquals("2 left", text(me, R.id.textViewItemSpecial));
		assertEquals("-", text(me, R.id.textViewItemFriend));
		me.findViewById(R.id.imageview_heart).performClick();
		// Tapping the heart switches the main screen to the store tab, not a new activity.
		assertEquals(Activity_Navigation_Main.tab_store, ((TabHost) main.findViewById(R.id.tabHost)).getCurrentTabTag());
	}

	@Test
	public void a_new_photo_is_stored_and_shown_and_a_deleted_one_is_gone() throws Exception {
		Activity me = me();
		me.findViewById(R.id.imageview_2).performClick();
		IntentForResult to_reg = shadowOf(me).getNextStartedActivityForResult();
		// The second photo view asks the editor for slot "pic2".
		assertEquals("pic2", to_reg.intent.getStringExtra("pic_num"));
		Activity reg = App_Host.open(to_reg.intent);
		reg.findViewById(R.id.imageview_thumb).performClick();
		// Item 1 of the thumb chooser starts the gallery pick, answered here with the temp photo's
		// file URI.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(reg).getNextStartedActivityForResult();
		shadowOf(reg).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		reg.findViewById(R.id.btn_save).performClick();
		App_Host.run_until(reg::isFinishing);
		shadowOf(me).receiveResult(to_reg.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		ImageView pic2 = me.findViewById(R.id.imageview_2);
		App_Host.run_until(() -> loaded(pic2));
		assertEquals(View.VISIBLE, me.findViewById(R.id.imageview_2_del).getVisibility());
		// pic_thumb index 1 is the pic2 slot, since slots count from zero; after upload it points
		// at the server's photo path.
		assertTrue(Data.pic_thumb(Data.member(ME), 1).startsWith("http://server.example/app/photo/"));

		me.findViewById(R.id.imageview_2_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the delete hides the delete icon and empties pics[1] on the back end.
		App_Host.run_until(() -> me.findViewById(R.id.imageview_2_del).getVisibility() == View.INVISIBLE);
		assertEquals("", Data.member(ME).pics[1]);
	}

	@Test
	public void each_edit_is_saved_and_shown_after_the_reload() {
		Activity me = me();
		Activity info = edit(me, R.id.layout_info);
		((EditText) info.findViewById(R.id.edittext_nickname)).setText("Mina Kim");
		save(me, info, () -> text(me, R.id.textview_name).equals("Mina Kim"));

		Activity intro = edit(me, R.id.layout_About_me);
		((EditText) intro.findViewById(R.id.edittext)).setText("I like walks");
		save(me, intro, () -> text(me, R.id.textview_About_me).equals("I like walks"));

		Activity area = edit(me, R.id.layout_Location_Activity_Area);
		((EditText) area.findViewById(R.id.edittext)).setText("Seoul");
		save(me, area, () -> text(me, R.id.textview_Location_Activity_Area).equals("Seoul"));

		Activity interests = edit(me, R.id.layout_Interests);
		GridView grid = interests.findViewById(R.id.gridview);
		// Tapping grid positions 1 and 2 selects the interests expected to render as "Music,
		// Reading".
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.layout_root).performClick();
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.layout_root).performClick();
		save(me, interests, () -> text(me, R.id.textview_Interests).equals("Music, Reading"));

		me.findViewById(R.id.linearLayoutLocationSelect).performClick();
		IntentForResult choose = shadowOf(me).getNextStartedActivityForResult();
		// The country picker is started with request code 101, and the answer must use the same
		// intent to reach my profile.
		assertEquals(101, choose.requestCode);
		shadowOf(me).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("ACode", "151"));
		// ACode "151" is expected to show as Canada and to be stored as the member's location.
		App_Host.run_until(() -> "Your country has been changed.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Canada", text(me, R.id.textViewLocationName));
		assertEquals("151", Data.member(ME).location);
	}

	@Test
	public void an_empty_field_shows_its_message_and_the_gender_question_opens_a_mail() {
		Activity me = me();
		Activity intro = edit(me, R.id.layout_About_me);
		((EditText) intro.findViewById(R.id.edittext)).setText("");
		intro.findViewById(R.id.btn_save).performClick();
		assertEquals("Please write an introduction.", popup());

		Activity info = edit(me, R.id.layout_info);
		// The gender question in the info editor starts an ACTION_SEND mail with the gender-change
		// subject.
		info.findViewById(R.id.textview_email_q).performClick();
		Intent mail = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Gender change request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void the_zoom_view_shows_the_image_and_its_menu_saves_it_to_downloads_or_says_it_failed() {
		String url = Data.pic(Data.member(BO), 0);
		Activity zoom = App_Host.open(new Intent(RuntimeEnvironment.getApplication(), Activity_Imageview_Zoom.class).putExtra("url", url));
		GestureImageView image = (GestureImageView) ((android.view.ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
		App_Host.run_until(() -> loaded(image));
		// The save target is the Downloads folder, with the file name taken from the text after
		// the URL's last '/'.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), url.substring(url.lastIndexOf('/') + 1));
		// Menu item 0 saves the shown image; the success toast and a non-empty file confirm it.
		shadowOf(zoom).clickMenuItem(0);
		App_Host.run_until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("저장이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(saved.length() > 0);

		// The "_gone" name is not served, so saving fails; a toast count of 2 makes sure the
		// failure toast is a new one and not the earlier success.
		Activity gone = App_Host.open(new Intent(RuntimeEnvironment.getApplication(), Activity_Imageview_Zoom.class).putExtra("url", url.replace(".jpg", "_gone.jpg")));
		shadowOf(gone).clickMenuItem(0);
		App_Host.run_until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("저장에 실패했습니다.", ShadowToast.getTextOfLatestToast());
	}
}
