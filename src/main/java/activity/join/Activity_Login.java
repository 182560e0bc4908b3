/*
 * Logs in an existing user. Once both fields are non-empty, the email, password, device id and
 * stored push key are posted on a background thread, and the outcome is handled back on the UI
 * thread. On success the credentials are saved through db_user, and the screen finishes with
 * RESULT_OK and act=complete for its caller. Each failure flag maps to its own message. The left
 * button finishes without a result; other listeners open the terms screen or the lost id/password
 * helper.
 */
package activity.join;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import lib.db.db_user;
import lib.etc.lib_device_info;
import lib.etc.lib_dialog;
import lib.etc.lib_edittext;
import lib.etc.lib_email_password_q;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_login;
import lib.item.item_user;
import lib.loading.lib_loading;

public class Activity_Login extends Activity {
	/**
	 * This activity itself, set in onCreate before init so the listeners can use it as their
	 * context.
	 */
	private Activity activity_2		= null;

	private EditText edittext_email			= null;
	private EditText edittext_password		= null;

	/************************************************************************************************************
	 * 기본 소스
	 ************************************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_login);
			activity_2 = this;
			init();
		} catch (Exception e) {
		} catch (Throwable e) {}
	}

	/************************************************************************************************************
	 * 초기화
	 ************************************************************************************************************/
	private void init() throws Exception, Throwable {
		btn_left();			// 왼쪽 버튼
		init_text();			// 텍스트
		layout_login();			// 로그인 버튼
		textview_Terms_of_Use();// 이용약관
		textview_id_pw_q();	// 아이디 패스워드 분실문의
	}

	/************************************************************************************************************
	 * 왼쪽 버튼
	 ************************************************************************************************************/
	private void btn_left() throws Exception, Throwable {
		ImageButton btn = (ImageButton) activity_2.findViewById(R.id.btn_left);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/************************************************************************************************************
	 * 텍스트
	 ************************************************************************************************************/
	private void init_text() throws Exception, Throwable {
		edittext_email		= (EditText) activity_2.findViewById(R.id.edittext_email);
		edittext_password	= (EditText) activity_2.findViewById(R.id.edittext_password);
	}

	/************************************************************************************************************
	 * 로그인
	 ************************************************************************************************************/
	private void layout_login() throws Exception, Throwable {
		LinearLayout btn = (LinearLayout) activity_2.findViewById(R.id.layout_login);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The keyboard is hidden for both fields before checking, so a message dialog
					// or the loader is not hidden behind it.
					new lib_edittext().f_hide_keyboard(activity_2, edittext_email);// 키패드 숨기기
					new lib_edittext().f_hide_keyboard(activity_2, edittext_password);// 키패드 숨기기

					f_check();	// 빈값 체크
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 빈값 체크 */
	private void f_check() throws Exception, Throwable {
		String email		= edittext_email	.getText().toString();
		String password		= edittext_password	.getText().toString();

		// Only emptiness is checked here, unlike sign-up: there is no email format test and no
		// length limit. The first empty field shows its message and stops the flow.
		if(email.equals("")) {
			// 이메일
			new lib_dialog().f_dialog_msg(activity_2, R.string.join_emil);
		} else if(password.equals("")) {
			// 비밀번호
			new lib_dialog().f_dialog_msg(activity_2, R.string.join_password);
		}  else {
			init_thread();	// 로그인
		}
	}

	/***********************************************************************************************************
	 * 로그인 - 쓰레드
	 ************************************************************************************************************/
	@SuppressLint("HandlerLeak")
	private void init_thread() throws Exception, Throwable {

		// Shown here and dismissed only in handleMessage, once the worker's post has finished.
		final ProgressDialog progressDialog 			= lib_loading.f_init(activity_2);// 로딩 돌리기

		final String email			= edittext_email.getText().toString();
		final String password		= edittext_password.getText().toString();

		final lib_http_json_api_login lib_http		= new lib_http_json_api_login();// 로그인 http - json
		// Created on the UI thread, so handleMessage runs there and can finish the activity or
		// show dialogs.
		final Handler mHandler = new Handler(){
			public void handleMessage(Message msg){
				try {
					progressDialog.dismiss();

					// return_flag and return_message are written by post on the worker thread and
					// read only after its message arrives.
					if(lib_http.return_flag.equals("Y") == true){
						db_user		db	= new db_user(activity_2);
						item_user	it = new item_user(email, password);
						// Saves the entered email and password before finishing. The caller
						// receives act=complete through the reused launch intent.
						db.f_insert(it);

						Intent mIntent	 = getIntent();
						mIntent.putExtra("act", "complete");
						setResult(Activity.RESULT_OK,mIntent);
						finish();
					} else if(lib_http.return_flag.equals("err_D")){
						new lib_dialog().f_dialog_msg(activity_2, R.string.login_err_2);// 로그인에러
					} else if(lib_http.return_flag.equals("N_deact")){
						new lib_dialog().f_dialog_msg(activity_2, R.string.etc_02);// 비활성 회원입니다.
					} else if(lib_http.return_flag.equals("N")){
						new lib_dialog().f_dialog_msg(activity_2, R.string.login_err);// 로그인에러
					} else {
						new lib_dialog().f_dialog_msg(activity_2, lib_http.return_message);// 로그인에러
					}
				} catch (Exception e) {
				} catch (Throwable e) {}
			}
		};

		// 쓰레드 생성
		Thread thread = new Thread(new Runnable(){
			public void run() {
				// Reads the saved push key off the UI thread, or "N" when none is saved, and sends
				// it together with the device id.
				String push_id	= new lib_sharePreferences().getAppPreferences_str(activity_2, lib_sharePreferences.GCM_KEY, "N");
				// 전송
				lib_http.post(email,password, new lib_device_info().f_device_id(activity_2), push_id);
				// 핸들러벤트 처리
				mHandler.sendEmptyMessage(0);
			}
  		});
		// sendEmptyMessage follows post directly on the worker thread, so the handler runs only
		// after the request has finished.
		thread.start();
	}

	/************************************************************************************************************
	 * 서비스 이용약관
	 ************************************************************************************************************/
	/** 서비스 이용약관  */
	private void textview_Terms_of_Use() throws Exception, Throwable {
		TextView btn = (TextView) activity_2.findViewById(R.id.textview_Terms_of_Use);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 약관보기
				Intent intent	= new Intent(activity_2, Activity_Terms.class);
				intent.putExtra("title",R.string.Terms_of_Use);
				intent.putExtra("type","T");
				// Uses request 100, but this class does not override onActivityResult, so whatever
				// the terms screen replies leaves this screen unchanged.
				activity_2.startActivityForResult(intent, 100);
			}
		});
	}

	/************************************************************************************************************
	 * 아이디 패스워드 분실문의
	 ************************************************************************************************************/
	private void textview_id_pw_q() throws Exception, Throwable {
		// Each tap constructs a new lib_email_password_q with this activity and keeps no reference
		// to it.
		TextView btn = (TextView) activity_2.findViewById(R.id.textview_id_pw_q);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 아이디 패스워드 분실문의
				new lib_email_password_q(activity_2);
			}
		});
	}
}
