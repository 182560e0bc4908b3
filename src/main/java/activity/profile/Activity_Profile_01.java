/*
 * Shows another user's profile: it reads the target email and the calling screen from the
 * launching intent, loads the signed-in user's record from the local database, then fetches the
 * target's profile over HTTP on a worker thread. When the request returns, a Handler on the main
 * thread dismisses the loading dialog. It then either shows a deactivated-account notice that
 * closes the screen, or fills the title, ratings, text fields, photos, personality bars, report
 * action and country from the response fields held on the shared lib_http object. Photo taps open
 * Activity_Profile_Image_Zoom_Pager with all five full-size URLs, and the chat request popup can
 * close this screen through the callback.
 */
package activity.profile;

import activity.analysis.Activity_Analysis_Help;
import activity.chatting.lib_popup_chat_request;
import activity.join.ContryCode;
import activity.profile.me.lib_item_interest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.etc.image.lib_image_save_original;
import lib.etc.image.lib_image_save_thumb;
import lib.etc.lib_check_language;
import lib.etc.lib_gender;
import lib.http.json.lib_http_json_api_user_info;
import lib.item.item_user;
import lib.loading.lib_loading;

import org.json.JSONObject;

public class Activity_Profile_01 extends Activity {
	/**
	 * Set to this in onCreate before init runs; most view lookups, dialogs and intents in the
	 * class go through it, so it must be assigned first.
	 */
	private Activity				activity_2					= null;
	
	/**
	 * Country code copied from the response in layout_Location; an empty string means no country
	 * and blanks the location label.
	 */
	String areaCode = "";
	
	/* 콜백 함수 */
	private Callback_Method			callback					= new Callback_Method() {
																	/* message 받기 */
																	@Override
																	public void messageReceived (JSONObject jObject) {
																		try {
																			if (jObject.getString("act").equals("finish")) {
																				finish();
																			}
																		} catch (Exception e) {
																			
																		} catch (Throwable e) {
																			
																		}
																	}
																};
	
	private String					email						= "";									// 조회할 사용자의 이메일
	/**
	 * Compared with "Activity_Chatting_Talk" to hide the chat request button; it is null when the
	 * extra is absent, which that check allows for.
	 */
	private String					from						= "";									// 호출한 화면
																																					
	/**
	 * Filled by post() on the worker thread and read only after the handler message arrives, so
	 * its fields are complete by the time the layout methods run.
	 */
	private lib_http_json_api_user_info lib_http = new lib_http_json_api_user_info();
	
	/**
	 * The signed-in user's record; its email is sent as the requester with the profile fetch, so
	 * it must be loaded before init_thread starts the thread.
	 */
	private item_user				user_info					= null;
																		
																		/* 시작 */
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is swallowed, so a failure inside init leaves the screen
		// partly built instead of crashing.
		try {
			// 타이틀바 없애기
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// activity에서 사용할 layout xml 선택
			setContentView(R.layout.activity_profile_01);
			activity_2 = this;
			
			init();
		} catch (Exception e) {
			
		} catch (Throwable e) {
			
		}
	}
	
	/* init */
	private void init () throws Exception, Throwable {
		// Order matters: email and user_info must be set before init_thread, because its worker
		// thread reads both.
		f_get_parm();// 넘어온 parameter 가져오기
		btn_left();// 뒤로가기 버튼
		f_get_user_info();// 사용자 정보
		init_thread();// http 통신 및 화면 구성
	}
	
	/* 넘어온 parameter 가져오기 */
	private void f_get_parm () throws Exception, Throwable {
		Intent intent = getIntent();
		email = intent.getStringExtra("email");
		from = intent.getStringExtra("from");
	}
	
	// back button
	private void btn_left () throws Exception, Throwable {
		ImageButton btn = (ImageButton) activity_2.findViewById(R.id.btn_left);
		// 클릭
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				finish();
			}
		});
	}
	
	/* http 통신 및 화면 구성 */
	@SuppressLint("HandlerLeak")
	private void init_thread () throws Exception, Throwable {
		// progress Dialog 생성
		final ProgressDialog progressDialog = lib_loading.f_init(activity_2);
		// 핸들러 선언
		final Handler mHandler = new Handler() {
			// The handler is created on the main thread during onCreate, so handleMessage runs on
			// the UI thread and may touch views. The message content is ignored; its arrival only
			// means the request ended.
			@Override
			public void handleMessage (Message msg) {
				try {
					// message 창 없애기
					progressDialog.dismiss();
					
					// "N_deact" marks a deactivated account: a dialog with profile_02 appears, and
					// both OK and cancelling it finish the screen, with no profile fields filled.
					if (lib_http.return_flag.equals("N_deact")) {// 비활성화된 아이디
						
						new AlertDialog.Builder(Activity_Profile_01.this.activity_2).setMessage(R.string.profile_02).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel (DialogInterface dialog) {
								finish();
							}
						}).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick (DialogInterface dialog, int which) {
								finish();
							}
						}).show();
						
					}
					else {// 정상이면
						// These steps share one try block; if one throws (for example
						// init_tendency parsing a non-numeric tendency), every later step,
						// including report and country, is silently skipped.
						init_title();// 이름, 나이, 성별 셋팅
						layout_chatting_request();// 채팅요청
						layout_jisu();// 사용자 지수
						layout_About_me();// About me
						layout_Location_Activity_Area();// 자주 활동하는 지역
						layout_Interests();// 관심사
						imageview_thumb();// 이미지 셋팅
						init_tendency();// 성향 분석 그래프 및 step
						layout_report();// 신고하기
						layout_Location();// 국가
					}
				} catch (Exception e) {
					
				} catch (Throwable e) {
					
				}
			};
		};
		
		// 쓰레드 생성
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run () {
				// 비동기로 실행할 내용
				lib_http.post(user_info.email, email);
				// Sent after post returns whether or not the request succeeded; the handler
				// decides what to show from return_flag.
				mHandler.sendEmptyMessage(0);
			}
		});
		
		// thread 실행
		thread.start();
	}
	
	/* 신고하기 */
	private void layout_report() {
		LinearLayout linearLayout_report = (LinearLayout) findViewById(R.id.linearLayout_report);
		linearLayout_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The report popup gets the target's email plus the name, birthdate and sex from
				// the fetch, read at click time.
				new lib_popup_report_singo(activity_2, email,lib_http.name,lib_http.birthdate,lib_http.sex);
			}
			
		});
		
	}
	
	/* 사용자 정보 */
	private void f_get_user_info () throws Exception, Throwable {
		user_info = new db_user(activity_2).f_select_item();
	}
	
	/* 이름, 나이, 성별 셋팅 */
	private void init_title () throws Exception, Throwable {
		TextView textview_navi = (TextView) findViewById(R.id.textview_navi);
		// The text is the name, a space, the gender label from lib_gender, a comma and the age
		// with no space after the comma.
		textview_navi.setText(lib_http.name + " " + lib_gender.f_get_gender(activity_2, lib_http.sex) + "," + lib_http.age);
	}
	
	/* 이미지 셋팅 */
	private void imageview_thumb () throws Exception, Throwable {
		// 이미지1
		f_imageview_thumb_1("pic1", lib_http.pic1, (ImageView) activity_2.findViewById(R.id.imageview_1));
		// 이미지2
		if (lib_http.pic2_thumb.equals("")) {
			// Photos 2 to 5 use the thumbnail URL and fall back to the full-size URL when the
			// thumbnail is empty; photo 1 always uses its full-size URL through
			// f_imageview_thumb_1 and the original-image loader.
			f_imageview_thumb("pic2", lib_http.pic2, (ImageView) activity_2.findViewById(R.id.imageview_2));
		}
		else {
			f_imageview_thumb("pic2", lib_http.pic2_thumb, (ImageView) activity_2.findViewById(R.id.imageview_2));
		}
		// 이미지3
		if (lib_http.pic3_thumb.equals("")) {
			f_imageview_thumb("pic3", lib_http.pic3, (ImageView) activity_2.findViewById(R.id.imageview_3));
		}
		else {
			f_imageview_thumb("pic3", lib_http.pic3_thumb, (ImageView) activity_2.findViewById(R.id.imageview_3));
		}
		// 이미지4
		if (lib_http.pic4_thumb.equals("")) {
			f_imageview_thumb("pic4", lib_http.pic4, (ImageView) activity_2.findViewById(R.id.imageview_4));
		}
		else {
			f_imageview_thumb("pic4", lib_http.pic4_thumb, (ImageView) activity_2.findViewById(R.id.imageview_4));
		}
		// 이미지5
		if (lib_http.pic5_thumb.equals("")) {
			f_imageview_thumb("pic5", lib_http.pic5, (ImageView) activity_2.findViewById(R.id.imageview_5));
		}
		else {
			f_imageview_thumb("pic5", lib_http.pic5_thumb, (ImageView) activity_2.findViewById(R.id.imageview_5));
		}
	}
	
	/* 이미지 셋팅 */
	private void f_imageview_thumb_1 (final String pic_num, final String pic, ImageView imageview_thumb) throws Exception, Throwable {
		// 클릭
		imageview_thumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				// 이미지가 있다면 확대하기
				if (!pic.equals("")) {
					// The tapped photo goes in as "pic" so the pager opens on its page. An empty
					// URL makes the tap do nothing.
					Intent intent = new Intent(activity_2, Activity_Profile_Image_Zoom_Pager.class);
					intent.putExtra("pic", pic);
					intent.putExtra("pic1", lib_http.pic1);
					intent.putExtra("pic2", lib_http.pic2);
					intent.putExtra("pic3", lib_http.pic3);
					intent.putExtra("pic4", lib_http.pic4);
					intent.putExtra("pic5", lib_http.pic5);
					activity_2.startActivityForResult(intent, 100);
				}
			}
		});
		
		// A placeholder background shows until the loader replaces it.
		imageview_thumb.setImageResource(R.drawable.drawable_background_null);
		new lib_image_save_original(activity_2, pic, imageview_thumb);
		
	}
	
	/* 이미지 셋팅 */
	private void f_imageview_thumb (final String pic_num, final String pic, ImageView imageview_thumb) throws Exception, Throwable {
		imageview_thumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				if (!pic.equals("")) {// 이미지가 있다면 확대
					Intent intent = new Intent(activity_2, Activity_Profile_Image_Zoom_Pager.class);
					intent.putExtra("pic1", lib_http.pic1);
					intent.putExtra("pic2", lib_http.pic2);
					intent.putExtra("pic3", lib_http.pic3);
					intent.putExtra("pic4", lib_http.pic4);
					intent.putExtra("pic5", lib_http.pic5);
					// pic may be a thumbnail URL that the pager could not match against its
					// full-size list. Reading back the "picN" extra put just above yields the
					// full-size URL, so this line must stay after those puts.
					intent.putExtra("pic", intent.getStringExtra(pic_num));// the full-size URL of this photo
					activity_2.startActivityForResult(intent, 100);
				}
			}
		});
		
		imageview_thumb.setImageResource(R.drawable.drawable_background_null);
		new lib_image_save_thumb(activity_2, pic, imageview_thumb);
		
	}
	
	/* 채팅요청 */
	private void layout_chatting_request () throws Exception, Throwable {
		LinearLayout btn = (LinearLayout) activity_2.findViewById(R.id.layout_chatting_request);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				Boolean myFriendFlag = false;
				// myFriendFlag is always false here; the callback lets the popup close this
				// profile screen.
				new lib_popup_chat_request(activity_2, callback, email,myFriendFlag);
			}
		});
		
		// 채팅 화면에서 들어온 경우 채팅요청 버튼 숨기기
		if (from != null && from.equals("Activity_Chatting_Talk")) {
			btn.setVisibility(View.GONE);
			btn.setEnabled(false);
			btn.setBackgroundResource(R.drawable.bigbt_press);
		}
	}
	
	/* 사용자 지수 */
	private void layout_jisu () throws Exception, Throwable {
		RatingBar ratingBar_Response = (RatingBar) activity_2.findViewById(R.id.ratingBar_Response);
		RatingBar ratingBar_Etiquette = (RatingBar) activity_2.findViewById(R.id.ratingBar_Etiquette);
		RatingBar ratingBar_Charm = (RatingBar) activity_2.findViewById(R.id.ratingBar_Charm);
		RatingBar ratingBar_Porpularity = (RatingBar) activity_2.findViewById(R.id.ratingBar_Porpularity);
		
		// Each score is divided by 20 and rounded up: 73 → 3.65 → 4 stars, 100 → 5, 0 → 0. An
		// empty score leaves the bar at its layout default, and a non-numeric one throws and ends
		// the handler's chain.
		if (!lib_http.jisu1.equals("")) {
			ratingBar_Response.setRating((float) Math.ceil(Float.valueOf(lib_http.jisu1) / 20));
		}
		if (!lib_http.jisu2.equals("")) ratingBar_Etiquette.setRating((float) Math.ceil(Float.valueOf(lib_http.jisu2) / 20));
		if (!lib_http.jisu3.equals("")) ratingBar_Charm.setRating((float) Math.ceil(Float.valueOf(lib_http.jisu3) / 20));
		if (!lib_http.jisu4.equals("")) ratingBar_Porpularity.setRating((float) Math.ceil(Float.valueOf(lib_http.jisu4) / 20));
	}
	
	/* About me */
	private void layout_About_me () throws Exception, Throwable {
		TextView textview_About_me = (TextView) activity_2.findViewById(R.id.textview_About_me);
		textview_About_me.setText(lib_http.introduction);
	}
	
	/* 자주 활동하는 지역 */
	private void layout_Location_Activity_Area () throws Exception, Throwable {
		TextView textview_Location_Activity_Area = (TextView) activity_2.findViewById(R.id.textview_Location_Activity_Area);
		textview_Location_Activity_Area.setText(lib_http.activity_area);
	}
	
	/* 관심사 */
	private void layout_Interests () throws Exception, Throwable {
		TextView textview_Interests = (TextView) activity_2.findViewById(R.id.textview_Interests);
		// The raw hobby value is turned into display text by lib_item_interest.
		textview_Interests.setText(new lib_item_interest().f_change_value(activity_2, lib_http.hobby));
	}
	
	/* 성향분석 */
	private void init_tendency () throws Exception, Throwable {
		ProgressBar progress_Extraversion = (ProgressBar) activity_2.findViewById(R.id.progress_Extraversion);
		ProgressBar progress_Agreeableness = (ProgressBar) activity_2.findViewById(R.id.progress_Agreeableness);
		ProgressBar progress_Conscientiousness = (ProgressBar) activity_2.findViewById(R.id.progress_Conscientiousness);
		ProgressBar progress_Stablity = (ProgressBar) activity_2.findViewById(R.id.progress_Stablity);
		ProgressBar progress_Openness = (ProgressBar) activity_2.findViewById(R.id.progress_Openness);
		
		TextView textview_Extraversion = (TextView) activity_2.findViewById(R.id.textview_Extraversion);
		TextView textview_Agreeableness = (TextView) activity_2.findViewById(R.id.textview_Agreeableness);
		TextView textview_Conscientiousness = (TextView) activity_2.findViewById(R.id.textview_Conscientiousness);
		TextView textview_Stablity = (TextView) activity_2.findViewById(R.id.textview_Stablity);
		TextView textview_Openness = (TextView) activity_2.findViewById(R.id.textview_Openness);
		
		// tendency4 feeds Openness and tendency5 feeds Stability, in both the text and the
		// progress bars below.
		textview_Extraversion.setText(lib_http.tendency1);
		textview_Agreeableness.setText(lib_http.tendency2);
		textview_Conscientiousness.setText(lib_http.tendency3);
		textview_Stablity.setText(lib_http.tendency5);
		textview_Openness.setText(lib_http.tendency4);
		
		// The step image and the help button, which opens Activity_Analysis_Help, are set before
		// the bars are parsed, so they survive a parse failure.
		imageview_step();
		
		ImageButton btn = (ImageButton) activity_2.findViewById(R.id.btn_help);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				Intent intent = new Intent(activity_2, Activity_Analysis_Help.class);
				activity_2.startActivityForResult(intent, 100);
			}
		});
		
		// parseInt throws on an empty or non-numeric tendency; layout_report and layout_Location
		// then never run for this profile.
		progress_Extraversion.setProgress(Integer.parseInt(lib_http.tendency1));
		progress_Agreeableness.setProgress(Integer.parseInt(lib_http.tendency2));
		progress_Conscientiousness.setProgress(Integer.parseInt(lib_http.tendency3));
		progress_Stablity.setProgress(Integer.parseInt(lib_http.tendency5));
		progress_Openness.setProgress(Integer.parseInt(lib_http.tendency4));
		
	}
	
	/* step 셋팅 */
	private void imageview_step () throws Exception, Throwable {
		ImageView imageview_step = (ImageView) activity_2.findViewById(R.id.imageview_step);
		// A step of "1", "2" or "3" selects the matching image; any other value, including empty,
		// shows step 0.
		if (lib_http.step.equals("1")) {
			imageview_step.setBackgroundResource(R.drawable.profile_step_1);
		}
		else if (lib_http.step.equals("2")) {
			imageview_step.setBackgroundResource(R.drawable.profile_step_2);
		}
		else if (lib_http.step.equals("3")) {
			imageview_step.setBackgroundResource(R.drawable.profile_step_3);
		}
		else {
			imageview_step.setBackgroundResource(R.drawable.profile_step_0);
		}
	}
		
	private void layout_Location () throws Exception, Throwable {		
		areaCode = lib_http.area;

		setAreaLayout();
	}

	/* 국가 셋팅 */
	void setAreaLayout(){
		
		/* 국가 코드가 있으면 */
		if(!"".equals(areaCode)){
			
			
			// The name comes from ContryCode by country code: the Korean name when
			// lib_check_language reports Korean, otherwise the English name.
			String locationName;
			
			//*************************************************************************
			// 한국어 설정인지 체크
			//*************************************************************************
			lib_check_language lib_check_language = new lib_check_language();
			Boolean lan_ko = lib_check_language.f_check_language_ko();
			
			if( lan_ko ) {
				locationName = ContryCode.getContryNameKr(areaCode);
			}
			else {
				locationName = ContryCode.getContryNameEng(areaCode);
			}
						
			 TextView textViewLocationName	 = (TextView) activity_2.findViewById(R.id.textViewLocationName);
			 textViewLocationName.setText(locationName);
			
		} else {
			 // With no country code the label is cleared rather than left at its layout text.
			 TextView textViewLocationName	 = (TextView) activity_2.findViewById(R.id.textViewLocationName);
			 textViewLocationName.setText("");
			
		}
	}
	
	
	
}
