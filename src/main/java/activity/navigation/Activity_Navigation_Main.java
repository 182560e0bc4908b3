/*
 * Hosts eight screens as tabs of one TabHost, each tab starting its activity through this group's
 * LocalActivityManager under a fixed string tag. onCreate hides the title bar, inflates the layout
 * and runs init, which builds the tabs, selects today-match, may switch to match-now on a first
 * login, and then constructs lib_message_check. The TabHost is kept in a static field so other
 * classes can switch tabs through f_change_tab, but only after init_tab has run.
 */
package activity.navigation;

import activity.chatting.Activity_Chatting_List;
import activity.chatting.talk.lib_message_check;
import activity.match.now.Activity_Match_Now;
import activity.myfriend.Activity_Myfriend;
import activity.notice.Activity_Notice;
import activity.profile.me.Activity_Profile_Me;
import activity.setting.Activity_Setting;
import activity.store.Activity_Store;
import activity.today.match.Activity_Today_Match_New;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import com.jalvetix.bringchat.R;

import lib.etc.lib_sharePreferences;

@SuppressLint("HandlerLeak")
public class Activity_Navigation_Main extends ActivityGroup {

	/**
	 * Holds this instance; it is used for view lookup and for the preference reads and writes.
	 */
	private Activity	activity			= null; //Activity 셋팅
	/**
	 * Static so the static f_change_tab can reach it; creating another instance of this activity
	 * replaces it.
	 */
	private static TabHost tabHost 			= null;

	/**
	 * Each tag is both the lookup key passed to f_change_tab and the tab's indicator label.
	 */
	public static final String tab_match_now					= "tab_match_now";
	public static final String tab_today_match					= "tab_today_match";
	public static final String tab_myfriend						= "tab_myfriend";
	public static final String tab_chatting_list				= "tab_chatting_list";
	public static final String tab_profile_me					= "tab_profile_me";
	public static final String tab_store						= "tab_store";
	public static final String tab_notice						= "tab_notice";
	public static final String tab_setting						= "tab_setting";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Must come before setContentView, since Android rejects window features requested
			// after content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE); //타이틀바 숨기기
			setContentView(R.layout.activity_navigation_main);
			activity = this;
			init();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
	}

	//화면 초기화
	private void init() throws Exception, Throwable {
		init_tab();
		// This runs before the first-login check, so on a first login that check's tab is the one
		// left showing when init ends.
		f_change_tab(tab_today_match);
		f_check_first_login();

		new lib_message_check(activity);
	}

	//탭 변경하기
	public static void f_change_tab(String tab_name) throws Exception, Throwable{
		// Precondition: init_tab has already set tabHost; otherwise this throws
		// NullPointerException.
		tabHost.setCurrentTabByTag(tab_name);
	}

	//탭 초기화
	private void init_tab() throws Exception, Throwable {
		tabHost = (TabHost) activity.findViewById(R.id.tabHost);
		LocalActivityManager mLocalActivityManager = getLocalActivityManager();
		// setup with the manager must come before adding Intent-based tabs, which run as child
		// activities of this group.
		tabHost.setup(mLocalActivityManager);
		//탭 추가
		tabHost.addTab(tabHost.newTabSpec(tab_match_now).setIndicator(tab_match_now).setContent(new Intent(this, Activity_Match_Now.class)));
		tabHost.addTab(tabHost.newTabSpec(tab_today_match).setIndicator(tab_today_match).setContent(new Intent(this, Activity_Today_Match_New.class)));
		tabHost.addTab(tabHost.newTabSpec(tab_myfriend).setIndicator(tab_myfriend).setContent(new Intent(this, Activity_Myfriend.class)));
		tabHost.addTab(tabHost.newTabSpec(tab_chatting_list).setIndicator(tab_chatting_list).setContent(new Intent(this, Activity_Chatting_List.class)));
		tabHost.addTab(tabHost.newTabSpec(tab_profile_me).setIndicator(tab_profile_me).setContent(new Intent(this, Activity_Profile_Me.class)));
		tabHost.addTab(tabHost.newTabSpec(tab_store).setIndicator(tab_store).setContent(new Intent(this, Activity_Store.class)));
		tabHost.addTab(tabHost.newTabSpec(tab_notice).setIndicator(tab_notice).setContent(new Intent(this, Activity_Notice.class)));
		tabHost.addTab(tabHost.newTabSpec(tab_setting).setIndicator(tab_setting).setContent(new Intent(this, Activity_Setting.class)));
	}

	//첫 로그인인 경우 호감이 매칭으로 셋팅
	private void f_check_first_login(){
		// A missing key reads as "Y", so a fresh install counts as a first login; writing "N"
		// afterwards means the jump to match-now happens only once.
		if(new lib_sharePreferences().getAppPreferences_str(activity, lib_sharePreferences.key_first_login, "Y").equals("Y")){
			tabHost.setCurrentTabByTag(Activity_Navigation_Main.tab_match_now);
			new lib_sharePreferences().setAppPreferences_str(activity, lib_sharePreferences.key_first_login, "N");
		}
	}
}
