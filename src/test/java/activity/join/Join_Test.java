/*
 * Robolectric tests drive the join package's screens through their views, the way a user taps
 * them: the sign-up form, the join result screen, login, the country picker and the terms screen.
 * Each test boots App_Host first. The helpers then open activities, type into fields, and hand
 * dialog choices and activity results back by hand, because Robolectric neither shows pickers nor
 * returns their results on its own. Effects of server calls are checked in Stand_In_Server's Data,
 * in the phone's db_user table and in lib_util_http's static address fields. Background work is
 * awaited with App_Host.run_until before anything is asserted.
 */
package activity.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.analysis.Activity_Analysis_01;
import activity.navigation.Activity_Navigation_Main;
import activity.start.Activity_Start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import host.App_Host;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Locale;

import javax.imageio.ImageIO;

import lib.db.db_user;
import lib.etc.lib_sharePreferences;
import lib.util.lib_util_http;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Data;
import standin.Stand_In_Server;
import support.Members;

@RunWith(RobolectricTestRunner.class)
public class Join_Test {

	/**
	 * Captured when the test instance is built, so that restore_locale can put back whatever
	 * default was active before a test switched it.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void boot() throws Exception {
		App_Host.boot();
	}

	@After
	public void restore_locale() {
		// Locale.setDefault is process-wide, so without this the Korean default set by the country
		// picker test would leak into every test that runs after it.
		Locale.setDefault(locale);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the popup lib_dialog showed last ("" while the loading dialog is the last). */
	private static String popup() {
		// Whatever dialog came last is read by id. A dialog without R.id.textview_message, such as
		// the loading dialog or a DatePickerDialog, gives "" instead of throwing, so run_until can
		// keep polling this while work is still running.
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textview_message);
		return message == null ? "" : message.getText().toString();
	}

	/** Picks a 1000x800 photo in the gallery, as the picker answers: a file Uri in the result. */
	private static void pick_photo(Activity join) throws Exception {
		// A real JPEG is written so the form can decode it from the returned file Uri. Its
		// 1000x800 size differs from the 640x640 the first test expects on the server, so any
		// resizing before upload shows in that assert.
		File photo = File.createTempFile("gallery", ".jpg");
		ImageIO.write(new BufferedImage(1000, 800, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// Tapping the thumbnail opens a choice dialog, and item 1 is the one that starts the
		// ACTION_PICK intent asserted next.
		join.findViewById(R.id.imageview_thumb).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(join).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The result goes back with the same intent the form started, so the form can match it to
		// its own request.
		shadowOf(join).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	/** Opens the country picker from the form and picks the row at position. */
	private static void pick_country(Activity join, int position) {
		join.findViewById(R.id.linearLayoutArea).performClick();
		IntentForResult open = shadowOf(join).getNextStartedActivityForResult();
		// The picker is really opened and clicked, not faked, so the form receives exactly the
		// result code and intent that the picker itself set.
		Activity picker = App_Host.open(open.intent);
		shadowOf((ListView) picker.findViewById(R.id.listViewContry)).performItemClick(position);
		shadowOf(join).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void confirm_join(Activity join) {
		// With every field valid, complete first asks for confirmation with join_10, and only the
		// positive button goes on to the sign-up call.
		join.findViewById(R.id.layout_complete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(join.getString(R.string.join_10), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void sign_up_uploads_the_gallery_photo_stores_the_member_and_opens_the_result() throws Exception {
		// A .invalid host never resolves, so the sign-up can only succeed if the app replaces
		// HTTP_URL before its calls, which is asserted after the join.
		lib_util_http.HTTP_URL = "http://nowhere.invalid/app/api/";
		Activity join = App_Host.open(Activity_Join_01.class);
		pick_photo(join);
		type(join, R.id.edittext_email, "mina@mail.example");
		type(join, R.id.edittext_password, "secret1");
		type(join, R.id.edittext_nickname, "Mina");
		join.findViewById(R.id.layout_birth).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's month argument is zero-based, so month 2 appears as "03" in the birth field
		// checked below.
		date.updateDate(1992, 2, 9);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		join.findViewById(R.id.layout_sex_male).performClick();
		pick_country(join, 2); // English list: header, Korea, U. S. A
		assertEquals("1992-03-09", text(join, R.id.textview_birth));
		assertEquals("U. S. A", text(join, R.id.textViewArea));

		confirm_join(join);
		// Sign-up runs in the background, so this waits until the form has started its next
		// screen. peek leaves that intent queued, so the next line can still take it.
		App_Host.run_until(() -> shadowOf(join).peekNextStartedActivityForResult() != null);

		assertEquals(Activity_Join_Result.class.getName(), shadowOf(join).getNextStartedActivity().getComponent().getClassName());
		// Server choice: the service list put the API address back.
		assertEquals("http://" + Stand_In_Server.HOST + "/app/api/", lib_util_http.HTTP_URL);
		Data.Member m = Data.member("mina@mail.example");
		// The fields are joined with "|" so that a single failure message shows every stored
		// field. The location is the code the picker returned for row 2.
		assertEquals("Mina|1992-03-09|M|58", m.name + "|" + m.birth + "|" + m.sex + "|" + m.location);
		// The photo is fetched back from the address it is served at. It must be 640x640 although
		// the picked file was 1000x800, so the form resizes it before sending.
		BufferedImage uploaded = ImageIO.read(new URL(Data.pic(m, 0)));
		assertEquals("640x640", uploaded.getWidth() + "x" + uploaded.getHeight());
		assertEquals("mina@mail.example", new db_user(join).f_select_item().email);
	}

	@Test
	public void sign_up_shows_the_message_of_a_short_password_a_missing_photo_or_country_and_a_used_email() throws Exception {
		// The email is already taken on the server, so once every local check passes, the final
		// submit must fail without adding a member.
		Members.sign_up("mina@mail.example", "Mina", "1990-01-01", "F", "58");
		Activity join = App_Host.open(Activity_Join_01.class);
		type(join, R.id.edittext_email, "mina@mail.example");
		// Five characters is refused with join_password, while the six used next gets past this
		// check. That puts the minimum length at six.
		type(join, R.id.edittext_password, "12345");
		type(join, R.id.edittext_nickname, "Mina2");
		// The checks run in a fixed order (password, photo, country), and each tap stops at the
		// first failing one. That is why the fields are fixed one per step.
		join.findViewById(R.id.layout_complete).performClick();
		assertEquals(join.getString(R.string.join_password), popup());

		type(join, R.id.edittext_password, "123456");
		join.findViewById(R.id.layout_complete).performClick();
		assertEquals(join.getString(R.string.join_picture), popup());

		pick_photo(join);
		join.findViewById(R.id.layout_complete).performClick();
		assertEquals(join.getString(R.string.area2), popup());

		pick_country(join, 1);
		confirm_join(join);
		// join_17 is the refusal that comes back from the server for the used email. The member
		// count of 1 then proves no second member was stored.
		App_Host.run_until(() -> popup().equals(join.getString(R.string.join_17)));
		assertEquals(1, Data.members.size());
	}

	@Test
	public void join_result_opens_the_test_or_later_takes_the_start_screen_to_the_main_screen() {
		new lib_sharePreferences().setAppPreferences_str(RuntimeEnvironment.getApplication(), "key_app_info", "Y");
		Activity start = App_Host.open(Activity_Start.class);
		start.findViewById(R.id.layout_join).performClick();
		IntentForResult to_join = shadowOf(start).getNextStartedActivityForResult();
		// The join form is opened from the start screen's own intent, so its result can later be
		// routed back to that start screen.
		Activity_Join_01 join = App_Host.open(to_join.intent);

		// The result screen is opened on its own rather than from the form, so the form's
		// onActivityResult is called by hand below with the result screen's code and intent.
		Activity result = App_Host.open(Activity_Join_Result.class);
		result.findViewById(R.id.layout_analysis_start).performClick();
		assertEquals(Activity_Analysis_01.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		result.findViewById(R.id.layout_analysis_next).performClick();
		// The later button only finishes the result screen. The chain of results below then closes
		// the form and makes the start screen open Activity_Navigation_Main.
		assertTrue(result.isFinishing());

		join.onActivityResult(100, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
		assertTrue(join.isFinishing());
		shadowOf(start).receiveResult(to_join.intent, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
		assertEquals(Activity_Navigation_Main.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void login_chooses_the_server_and_stores_the_member_for_the_right_password() throws Exception {
		Members.sign_up("mina@mail.example", "Mina", "1990-01-01", "F", "58");
		// Both the address and the IP start unreachable. The asserts at the end show that login
		// replaced both with Stand_In_Server.HOST before logging in.
		lib_util_http.HTTP_URL = "http://nowhere.invalid/app/api/";
		lib_util_http.serverIP = "nowhere.invalid";
		Activity login = App_Host.open(Activity_Login.class);
		type(login, R.id.edittext_email, "mina@mail.example");
		type(login, R.id.edittext_password, Members.PASSWORD);
		login.findViewById(R.id.layout_login).performClick();
		// The login screen finishes only on a successful answer, and its result intent then
		// carries act=complete.
		App_Host.run_until(login::isFinishing);

		assertEquals("complete", shadowOf(login).getResultIntent().getStringExtra("act"));
		assertEquals("mina@mail.example", new db_user(login).f_select_item().email);
		assertEquals(Stand_In_Server.HOST, lib_util_http.serverIP);
		assertEquals("http://" + Stand_In_Server.HOST + "/app/api/", lib_util_http.HTTP_URL);
	}

	@Test
	public void login_shows_the_message_of_an_empty_email_a_wrong_password_and_a_deactivated_member() throws Exception {
		Members.sign_up("mina@mail.example", "Mina", "1990-01-01", "F", "58");
		Activity login = App_Host.open(Activity_Login.class);
		// With both fields empty, the email check fails first. The popup is asserted at once with
		// no run_until, so this check never waits on the server.
		login.findViewById(R.id.layout_login).performClick();
		assertEquals(login.getString(R.string.join_emil), popup());

		type(login, R.id.edittext_email, "mina@mail.example");
		type(login, R.id.edittext_password, "wrong1");
		login.findViewById(R.id.layout_login).performClick();
		// A wrong password is only found out by the server, so the test waits for login_err
		// instead of reading it at once.
		App_Host.run_until(() -> popup().equals(login.getString(R.string.login_err)));

		Data.member("mina@mail.example").deactivated = true;
		type(login, R.id.edittext_password, Members.PASSWORD);
		login.findViewById(R.id.layout_login).performClick();
		// With the right password, a deactivated member gets etc_02 and the screen stays open,
		// unlike the successful login that finishes it.
		App_Host.run_until(() -> popup().equals(login.getString(R.string.etc_02)));
		assertEquals(false, login.isFinishing());
	}

	@Test
	public void lost_id_or_password_opens_a_mail_to_the_help_address() {
		Activity login = App_Host.open(Activity_Login.class);
		login.findViewById(R.id.textview_id_pw_q).performClick();
		// The lost id or password text starts an ACTION_SEND mail with a fixed subject, a single
		// recipient and a body that begins with password_question_01 and a newline.
		Intent mail = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(login.getString(R.string.password_question_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("help@chat-service.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(login.getString(R.string.password_question_01) + "\n"));
	}

	@Test
	public void country_picker_lists_korean_sections_in_korean_and_returns_the_picked_country_not_a_heading() {
		// The Korean default makes the picker load its Korean names. restore_locale resets it
		// after the test.
		Locale.setDefault(Locale.KOREAN);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChooseContry.class).putExtra("ACode", "0");
		ActivityChooseContry picker = App_Host.open(intent);
		ListView list = picker.findViewById(R.id.listViewContry);
		// Row 0 is the section heading "주요국", not a country. Clicking it below must leave the
		// picker open.
		assertEquals("주요국", row_name(list, 0));
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.checkBoxChecked)).isChecked());
		// Four entries are picked by their ACode, and each must list its Korean name and dial
		// code.
		assertEquals("감비아 +220|잠비아 +260|콩고 +242|트르크메니스탄 +993", rows(picker, "3", "140", "156", "168"));

		shadowOf(list).performItemClick(0);
		assertFalse(picker.isFinishing());
		// Row 2 is a country, so the picker sets RESULT_OK and returns that row's ACode and
		// display name.
		shadowOf(list).performItemClick(2);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("189", shadowOf(picker).getResultIntent().getStringExtra("ACode"));
		assertEquals("대한민국-서울", shadowOf(picker).getResultIntent().getStringExtra("Name"));
	}

	private static String row_name(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.textViewContryName)).getText().toString();
	}

	/** Name and dial code of the listed countries with these unique numbers. */
	private static String rows(ActivityChooseContry picker, String... numbers) {
		// For each requested number, every loaded item is scanned, and each match appends "Name
		// GCode". A number with no match adds nothing. The separator is added only once out is
		// non-empty, so asking for "3" and "140" gives one "|" between the two entries.
		StringBuilder out = new StringBuilder();
		for (String n : numbers) {
			for (ContentValues row : picker.mainBuddyItems) {
				if (n.equals(row.getAsString("ACode"))) out.append(out.length() == 0 ? "" : "|").append(row.getAsString("Name")).append(' ').append(row.getAsString("GCode"));
			}
		}
		return out.toString();
	}

	@Test
	public void terms_show_the_served_text_of_their_type() throws Exception {
		Activity join = App_Host.open(Activity_Join_01.class);
		join.findViewById(R.id.textview_Privacy_Policy).performClick();
		// The privacy policy tap starts the terms screen, and App_Host.open_next opens the
		// activity the form just started.
		Activity terms = App_Host.open_next(join);
		// The text is fetched in the background, so the test waits until the content view is
		// non-empty before comparing it with the served terms_P.txt.
		App_Host.run_until(() -> !text(terms, R.id.textview_content).equals(""));
		assertEquals(terms.getString(R.string.Privacy_Policy), text(terms, R.id.textview_navi));
		assertEquals(Stand_In_Server.data_file("terms_P.txt"), text(terms, R.id.textview_content));
	}
}
