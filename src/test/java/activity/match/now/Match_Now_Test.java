/*
 * Robolectric tests cover the match-now tab: the search and its paid use, the settings screen, the
 * result list and its sort menu, the info and event popups, the location check-in and waiting chat
 * requests. Before each test, ME is signed up on the server and kept on the phone. Other members,
 * settings, check-ins and chat requests are created through the app's own http call classes or by
 * writing Data directly. The started helper collects every intent an activity launched into seen,
 * so later lookups still find intents that an earlier call already drained from Robolectric's
 * queue. Tests that reopen a screen clear seen first so that old launches do not count.
 */
package activity.match.now;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.chatting.Activity_Popup_Chatting_Receive;
import activity.event.popup.Activity_Event_Popup;
import activity.profile.Activity_Profile_01;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import host.App_Host;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lib.db.db_event;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_chat_req;
import lib.http.json.lib_http_json_api_match_now;
import lib.http.json.lib_http_json_api_matchsetting_set;
import lib.http.json.lib_http_json_api_push_info;
import lib.http.json.lib_http_json_api_user_modify_report;
import lib.item.item_chatting_match_now;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import standin.Data;
import support.Members;

@RunWith(RobolectricTestRunner.class)
public class Match_Now_Test {

	private static final String ME = "me@example.com";
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new instance for every test, so seen starts empty in each one and only grows
	 * through started.
	 */
	private final List<Intent> seen = new ArrayList<>();

	@Before
	public void boot() throws Exception {
		App_Host.boot();
		// Every screen in these tests runs as ME, a 30-year-old member who exists both on the
		// server and on the phone.
		Members.sign_up_here(ME, "me", birth(30), "M", "0");
		Members.keep_on_phone(ME);
	}

	/** A birth date for someone of that age. */
	private static String birth(int age) {
		// Only the year is computed. The birthday is January 1, so it has always passed already,
		// and birth(25) gives an age of exactly 25 on any day of the year, as the first test
		// asserts.
		return (Calendar.getInstance().get(Calendar.YEAR) - age) + "-01-01";
	}

	/** The activity of that class that the app started, or null. */
	private Intent started(Activity from, Class<?> cls) {
		Intent i;
		while ((i = shadowOf(from).getNextStartedActivity()) != null) seen.add(i);
		// Intents without a component, such as an implicit view intent, are skipped, and the first
		// match in launch order wins.
		for (Intent s : seen) if (s.getComponent() != null && s.getComponent().getClassName().equals(cls.getName())) return s;
		return null;
	}

	/** The message of the dialog shown last, or "". */
	private static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog that is no longer showing counts as "", so a dismissed dialog cannot satisfy a
		// run_until that waits for its message.
		if (d == null || !d.isShowing()) return "";
		if (d instanceof AlertDialog) return String.valueOf(shadowOf((AlertDialog) d).getMessage());
		TextView text = d.findViewById(R.id.textview_message);
		return text == null ? "" : text.getText().toString();
	}

	private static List<String> names(Activity result) {
		ListView list = result.findViewById(R.id.listview);
		List<String> names = new ArrayList<>();
		// Names are read from the adapter's items rather than from row views, so no layout pass is
		// needed.
		for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((item_chatting_match_now) list.getAdapter().getItem(i)).name);
		return names;
	}

	@Test
	public void search_finds_the_member_who_fits_the_settings_and_not_the_ones_who_do_not() throws Exception {
		Members.sign_up("ann@example.com", "ann", birth(25), "F", "0");
		Members.sign_up("bea@example.com", "bea", birth(45), "F", "0");
		Members.sign_up("cat@example.com", "cat", birth(25), "F", "1");
		Members.sign_up("dan@example.com", "dan", birth(25), "M", "0");
		// With female, the age bounds "20l" to "20h" and location "0", only ann matches. bea is
		// 45, outside the range; cat has location "1"; dan is male.
		new lib_http_json_api_matchsetting_set().post(ME, "F", "20l", "20h", "N", "0");
		// This is the same flag the settings screen sets when it saves, so the tab starts as if
		// settings had been saved there.
		new lib_sharePreferences().setAppPreferences_boolean(app, "key_today_match_setting_complete", true);

		Activity tab = App_Host.open(Activity_Match_Now.class);
		tab.findViewById(R.id.textview_start).performClick();
		App_Host.run_until(() -> started(tab, Activity_Match_Now_Result.class) != null);
		Activity result = App_Host.open(started(tab, Activity_Match_Now_Result.class));
		assertEquals(List.of("ann"), names(result));
		assertEquals("25", ((item_chatting_match_now) ((ListView) result.findViewById(R.id.listview)).getAdapter().getItem(0)).age);
	}

	@Test
	public void a_tap_on_the_center_image_while_the_search_runs_opens_the_results_once() throws Exception {
		Members.sign_up("ann@example.com", "ann", birth(25), "F", "0");
		// One stored search makes the start tap ask first with find_friend_item.
		Data.member(ME).search_cnt = 1;
		Activity tab = App_Host.open(Activity_Match_Now.class);
		tab.findViewById(R.id.textview_start).performClick();
		App_Host.run_until(() -> message().equals(tab.getString(R.string.find_friend_item)));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // a free search
		View center = tab.findViewById(R.id.imageview_center);
		while (!center.isShown()) shadowOf(Looper.getMainLooper()).runOneTask(); // the search starts
		center.performClick(); // before the search has answered
		App_Host.run_until(() -> started(tab, Activity_Match_Now_Result.class) != null);
		App_Host.run_for(1000);
		// After one more second, the queue is drained again so that a late second launch would
		// also land in seen and be counted.
		started(tab, Activity_Match_Now_Result.class);
		assertEquals(1, seen.stream().filter(i -> i.getComponent() != null && i.getComponent().getClassName().equals(Activity_Match_Now_Result.class.getName())).count());
		assertEquals("100", ((TextView) tab.findViewById(R.id.textview_cnt)).getText().toString()); // no second wheel runs on
	}

	@Test
	public void a_paid_search_is_offered_and_used_up_and_a_search_without_a_match_says_so() throws Exception {
		Data.member(ME).search_cnt = 1; // bought in the store
		Activity tab = App_Host.open(Activity_Match_Now.class);
		tab.findViewById(R.id.textview_start).performClick();
		App_Host.run_until(() -> message().equals(tab.getString(R.string.find_friend_item)));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Use it"

		// No other member exists, so the paid search ends in Chat_22. It still uses up the stored
		// count, going from 1 to 0, and opens no result screen.
		App_Host.run_until(() -> message().equals(tab.getString(R.string.Chat_22)));
		assertEquals(0, Data.member(ME).search_cnt);
		assertNull(started(tab, Activity_Match_Now_Result.class));
	}

	@Test
	public void saved_settings_come_back_on_reopening() {
		Activity setting = App_Host.open(Activity_Match_Now_Setting.class);
		TextView sex = setting.findViewById(R.id.textViewSex);
		// Settings load in the background. Before anything is saved, the sex field shows female.
		App_Host.run_until(() -> sex.getText().length() > 0);
		assertEquals(setting.getString(R.string.female), sex.getText().toString());

		setting.findViewById(R.id.linearLayoutSex).performClick();
		// The positions picked are 1 for sex, 4 for the minimum, 6 for the maximum and 0 for the
		// kind. After reopening they read male, age_20l, age_20h and condition_s.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		setting.findViewById(R.id.layout_min).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		setting.findViewById(R.id.layout_max).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
		setting.findViewById(R.id.layout_kind).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		setting.findViewById(R.id.linearLayoutLocation).performClick();
		Intent picker = started(setting, activity.join.ActivityChooseContry.class);
		// The picker's result is supplied by hand with ACode "1", which the reopened screen shows
		// as Ghana.
		shadowOf(setting).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("ACode", "1"));
		setting.findViewById(R.id.btn_save).performClick();
		// Saving finishes the screen and sets key_today_match_setting_complete, as checked next.
		App_Host.run_until(setting::isFinishing);
		assertTrue(new lib_sharePreferences().getAppPreferences_boolean(app, "key_today_match_setting_complete", false));

		Activity again = App_Host.open(Activity_Match_Now_Setting.class);
		TextView min = again.findViewById(R.id.textview_min);
		App_Host.run_until(() -> min.getText().length() > 0);
		assertEquals(again.getString(R.string.male), ((TextView) again.findViewById(R.id.textViewSex)).getText().toString());
		assertEquals(again.getString(R.string.age_20l), min.getText().toString());
		assertEquals(again.getString(R.string.age_20h), ((TextView) again.findViewById(R.id.textview_max)).getText().toString());
		assertEquals(again.getString(R.string.condition_s), ((TextView) again.findViewById(R.id.textview_condition)).getText().toString());
		assertEquals("Ghana", ((TextView) again.findViewById(R.id.textViewLocation)).getText().toString());
	}

	/** A member's check-in from their phone, through the app's own call. */
	private static void check_in(String email, String device, String lat, String lng) {
		// Each member gets a push id of "push-" followed by the email, sent along with the
		// position.
		new lib_http_json_api_push_info().post(email, device, "push-" + email, lat, lng);
	}

	@Test
	public void a_sort_order_reorders_the_results_and_is_kept_and_a_row_opens_the_profile() throws Exception {
		Members.sign_up("ann@example.com", "ann", birth(25), "F", "0");
		Members.sign_up("bea@example.com", "bea", birth(25), "F", "0");
		Members.sign_up("dan@example.com", "dan", birth(25), "M", "0");
		// ann checks in very close to ME and bea much farther away, so the default order lists ann
		// first. dan is male and is never listed.
		check_in(ME, App_Host.DEVICE_ID, "37.50", "127.00");
		check_in("ann@example.com", "device-ann", "37.51", "127.01");
		check_in("bea@example.com", "device-bea", "35.10", "129.00");
		// dan needs a heart to send the chat request, and that request to bea raises her
		// popularity so that sort 5 moves her first.
		Data.member("dan@example.com").heart = 1;
		new lib_http_json_api_chat_req().post("dan@example.com", "bea@example.com", "hello"); // bea is asked more often
		lib_http_json_api_match_now found = new lib_http_json_api_match_now();
		found.post(ME, false, "1");
		// The found items go in as a parcelable list under "arItem", and both openings below reuse
		// this same intent.
		Intent open = new Intent(app, Activity_Match_Now_Result.class).putParcelableArrayListExtra("arItem", found.arItem);

		Activity result = App_Host.open(open);
		assertEquals(List.of("ann", "bea"), names(result)); // nearest first; the personality match is even
		sort(result, 5); // by popularity
		assertEquals(List.of("bea", "ann"), names(result));

		// The same intent opens in bea-first order, so the chosen sort order was stored and not
		// only applied once.
		Activity again = App_Host.open(open);
		assertEquals(List.of("bea", "ann"), names(again));
		ListView list = again.findViewById(R.id.listview);
		// A fresh row view is built from the adapter, so its buttons can be clicked without laying
		// out the list.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.layout_root).performClick();
		assertEquals("bea@example.com", started(again, Activity_Profile_01.class).getStringExtra("email"));
		row.findViewById(R.id.layout_chat).performClick();
		TextView asked = ShadowDialog.getLatestDialog().findViewById(R.id.textview_chat_name);
		// The chat popup fills in the name in the background, so the test waits until it starts
		// with "bea (".
		App_Host.run_until(() -> asked.getText().toString().startsWith("bea ("));
	}

	/** Picks entry n (1..6) of the result screen's sort menu. */
	private static void sort(Activity result, int n) {
		result.findViewById(R.id.layout_type).performClick();
		// The menu entries are the children of R.id.tracks inside the latest PopupWindow. Indexes
		// are zero-based, so n = 5 clicks child 4.
		ViewGroup menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		menu.getChildAt(n - 1).performClick();
	}

	private static item_chatting_match_now scored(String name, String response, String etiquette) {
		// Only the name, response and etiquette vary. Every other field is fixed, so nothing but
		// those two scores can decide the sorts below.
		return new item_chatting_match_now(name + "@example.com", name, "F", "", response, etiquette, "0", "0", "0", "", "", "", "25", 1.0, "");
	}

	@Test
	public void the_score_sorts_put_the_highest_score_first_as_a_number() {
		// Etiquette 40, 100 and 80 gives bea, fay, ann. Response 100, 9 and 10 gives ann, fay,
		// bea. Compared as text, "9" would sort ahead of "10" and "100", so this order shows the
		// scores are compared as numbers.
		ArrayList<item_chatting_match_now> found = new ArrayList<>(List.of(scored("ann", "100", "40"), scored("bea", "9", "100"), scored("fay", "10", "80")));
		Activity result = App_Host.open(new Intent(app, Activity_Match_Now_Result.class).putParcelableArrayListExtra("arItem", found));
		sort(result, 3); // by etiquette
		assertEquals(List.of("bea", "fay", "ann"), names(result));
		sort(result, 6); // by response
		assertEquals(List.of("ann", "fay", "bea"), names(result));
	}

	@Test
	public void info_opens_and_closes_on_a_tap() {
		Activity tab = App_Host.open(Activity_Match_Now.class);
		tab.findViewById(R.id.btn_info).performClick();
		Activity info = App_Host.open(started(tab, Activity_Match_Now_Info.class));
		// A tap anywhere on the root layout closes the info screen.
		info.findViewById(R.id.layout_root).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void the_event_popup_shows_its_image_opens_its_url_and_after_closing_shows_no_more() {
		Activity tab = App_Host.open(Activity_Match_Now.class);
		// Once opened, the tab starts the event popup by itself, so the test waits for that
		// launch.
		App_Host.run_until(() -> started(tab, Activity_Event_Popup.class) != null);
		Activity popup = App_Host.open(started(tab, Activity_Event_Popup.class));
		assertEquals("Welcome to the spring event", ((TextView) popup.findViewById(R.id.textview_navi)).getText().toString());
		ImageView image = popup.findViewById(R.id.imageview_thumb);
		// The event image loads in the background, and tapping it before it arrives would prove
		// nothing.
		App_Host.run_until(() -> image.getDrawable() != null);
		image.performClick();
		assertEquals("http://server.example/app/event/1", shadowOf(popup).getNextStartedActivity().getDataString());
		popup.findViewById(R.id.btn_right).performClick();
		assertTrue(popup.isFinishing());
		// Closing with btn_right records event "1" once in db_event. That record is why the
		// reopened tab shows no popup.
		assertEquals(1, new db_event(app).f_check_count("1"));

		// Cleared so the first popup's intent cannot answer the lookup for the reopened tab.
		seen.clear();
		Activity again = App_Host.open(Activity_Match_Now.class);
		// Two seconds gives the tab time to start a popup if it were going to, so the null below
		// shows it does not.
		App_Host.run_for(2000);
		assertNull(started(again, Activity_Event_Popup.class));
	}

	@Test
	public void the_check_in_stores_the_location_and_push_id_and_warns_a_reported_member() throws Exception {
		Members.sign_up("ann@example.com", "ann", birth(25), "F", "0");
		// ann reports ME, and this later makes the tab show the etc_01 warning.
		new lib_http_json_api_user_modify_report().post("ann@example.com", ME, "rude");
		new lib_sharePreferences().setAppPreferences_str(app, lib_sharePreferences.GCM_KEY, "push-phone");
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(37.5);
		here.setLongitude(127.25);
		ShadowLocationManager phone = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// The network provider is enabled and given a last known position, so the tab can read a
		// location without waiting for an update.
		phone.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true); // network location on
		phone.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

		Activity tab = App_Host.open(Activity_Match_Now.class);
		App_Host.run_until(() -> message().equals(tab.getString(R.string.etc_01)));
		// A delta of 0 requires the exact coordinates the phone reported, so nothing may be
		// rounded on the way to the server.
		assertEquals(37.5, Data.member(ME).lat, 0);
		assertEquals(127.25, Data.member(ME).lng, 0);
		assertEquals("push-phone", Data.member(ME).push_id);
	}

	@Test
	public void waiting_chat_requests_open_their_popup_unless_it_is_turned_off() throws Exception {
		Members.sign_up("ann@example.com", "ann", birth(25), "F", "0");
		// A heart is needed before ann's request is accepted, leaving one request waiting for ME.
		Data.member("ann@example.com").heart = 1;
		new lib_http_json_api_chat_req().post("ann@example.com", ME, "hello");
		Activity tab = App_Host.open(Activity_Match_Now.class);
		App_Host.run_until(() -> started(tab, Activity_Popup_Chatting_Receive.class) != null);

		seen.clear();
		// With this preference at "N", the reopened tab must not open the request popup within two
		// seconds.
		new lib_sharePreferences().setAppPreferences_str(app, "key_setting_chat_request_pop_up", "N");
		Activity again = App_Host.open(Activity_Match_Now.class);
		App_Host.run_for(2000);
		assertNull(started(again, Activity_Popup_Chatting_Receive.class));
	}
}
