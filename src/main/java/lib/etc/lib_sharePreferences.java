package lib.etc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every getter and setter uses the same private file "name", so all keys below share one store.
 */
public class lib_sharePreferences {


	public static String key_app_running = "key_app_running";              //  액티비티 실행중인지 여부
	public static String key_talk_detail_activity_running = "key_talk_detail_activity_running";              //  톡 디테일 액티비티 실행중인지 여부

	public static final String GCM_KEY = "gcm_init_1";              //  PUSH CHECK KEY

	public static final String  key_msg_push_yn = "key_msg_push_yn";              //  메세지 PUSH ONOFF
	public static final String  key_req_push_yn = "key_req_push_yn";              //  친구추가 PUSH ONOFF
	public static final String  key_accept_push_yn = "key_accept_push_yn";              //  친구승인 PUSH ONOFF
	public static final String  key_noti_push_yn = "key_noti_push_yn";              //  알림 PUSH ONOFF

	public static final String key_first_login = "key_first_login";          // 최초 로그인 --> 공지사항
	public static final String key_event_popup = "key_event_popup";          // 이벤트 팝업

	public static final String  key_match_now_info = "key_match_now_info";   // MatchNowActivity 실행여부




	 // 메인 페이지 이야기
	public static final String  key_story_info = "key_story_info";	
	
	// story 게시물 번호 저장
	public static final String  key_app_info = "key_app_info";	
	

  	
	// 채팅 신청 후 안내 팝업 여부
  	public static final String key_setting_chat_request_pop_up = "key_setting_chat_request_pop_up";         //  채팅 신청 후 안내 팝업 여부 Y OR N


  	
  	public static final String  key_today_match_type = "key_today_match_type";   // 오늘 만남 타입
  	public static final String  key_today_match_location = "key_today_match_location";   // 오늘 만남 위치 info
  	public static final String  key_today_match_setting_complete = "key_today_match_setting_complete";   // 오늘 만남 설정 완료 YN


    public static final String sort_id_match_result = "sort_id_match_result";               // 매칭 결과 관리 ID


//========================================================================================
	public lib_sharePreferences() {
	}



	/**
	 * The default is returned only when the key is absent. A key stored under another type makes
	 * the getter throw.
	 */
	public String getAppPreferences_str(Context context, String key, String default_Flag) {

		SharedPreferences pref;
		pref = context.getSharedPreferences("name", Context.MODE_PRIVATE);
		return pref.getString(key, default_Flag);
	}

	public boolean getAppPreferences_boolean(Context context, String key, boolean default_Flag) {

		SharedPreferences pref;
		pref = context.getSharedPreferences("name", Context.MODE_PRIVATE);
		return pref.getBoolean(key, default_Flag);
	}

	public int getAppPreferences_int(Context context, String key, int default_Flag) {

		SharedPreferences pref;
		pref = context.getSharedPreferences("name", Context.MODE_PRIVATE);
		return pref.getInt(key, default_Flag);
	}

	public void setAppPreferences_str(Context context, String key, String value) {

		SharedPreferences pref;
		pref = context.getSharedPreferences("name", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putString(key, value);
		// commit blocks until the write is done.
		prefEditor.commit();
	}

	public void setAppPreferences_boolean(Context context, String key, boolean value) {
	  SharedPreferences pref;
	  pref = context.getSharedPreferences("name", Context.MODE_PRIVATE);
	  SharedPreferences.Editor prefEditor = pref.edit();
	  prefEditor.putBoolean(key, value);
	  prefEditor.commit();
	}

	public void setAppPreferences_int(Context context, String key, int value) {

		SharedPreferences pref;
		pref = context.getSharedPreferences("name", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putInt(key, value);
		prefEditor.commit();
	}


	/**
	 * Only the talk-detail flag is reset to N. key_app_running is left as it was.
	 */
	public void f_init_start(Context context) {

		setAppPreferences_str(context, key_talk_detail_activity_running, "N");                          // 톡 이야기 디테일 페이지 실행여부 Y OR N
	}


	/**
	 * Restores the per-member keys: popups on, every push type on, today's match setup not done.
	 * Story, app info, and today's match type and location are kept.
	 */
	public void f_init_logout(Context context) {

		// 회원이 가지는 변수
		setAppPreferences_str(context, key_event_popup, "Y");                                       // 이벤트 팝업

		setAppPreferences_str(context, key_first_login, "Y");                                       // 최초 로그인 YN OR Y

   	    setAppPreferences_str(context, key_match_now_info, "N");


   	    setAppPreferences_str(context, key_setting_chat_request_pop_up, "Y");                         // 채팅 신청 후 안내 팝업 여부 Y OR N
   	    // Push toggles and the match-setup flag are stored as booleans, unlike the Y/N strings
   	    // above. Read them with the boolean getter, or it throws.
   	    setAppPreferences_boolean(context, key_msg_push_yn, true);
   	    setAppPreferences_boolean(context, key_req_push_yn, true);
   	    setAppPreferences_boolean(context, key_accept_push_yn, true);
   	    setAppPreferences_boolean(context, key_noti_push_yn, true);

   	    setAppPreferences_boolean(context, key_today_match_setting_complete, false); // 오늘 이성 설정 완료 Y OR N
		
	}	
	
	
}
