/*
 * Shows a full-screen popup over the given activity for reporting another person. The popup's
 * header shows that person's name, their gender and a year count taken from their birthdate, and
 * the message the user types is posted to the report API. The constructor builds and shows the
 * dialog first, then reads the local user record, fills the header and wires both buttons.
 * Confirming with a non-empty message starts a background post, and a Handler on the clicking
 * thread receives the result. On success or on cancel the dialog closes and the host activity
 * finishes with RESULT_OK plus reload extras; on failure the server's message is shown and the
 * popup stays open.
 */
package activity.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import lib.date.lib_caculate_year;
import lib.db.db_user;
import lib.etc.lib_dialog;
import lib.etc.lib_gender;
import lib.http.json.lib_http_json_api_user_modify_report;
import lib.item.item_user;
import lib.loading.lib_loading;

public class lib_popup_report_singo {
	private Activity activity = null;
	
	private EditText edittext_message = null;
	
	/**
	 * Person being reported, sent with the post; name, birthdate and sex only feed the header
	 * text.
	 */
	private String to_email = "";
	private String name = "";
	private String birthdate = "";
	private String sex = "";
	
	
	//레이아웃 객체
	private View ContentView  = null;
	private Dialog mDialog = null;
	/**
	 * Local user record read once during setup; its email is sent as the reporter in the post.
	 */
	private item_user user_info = null;
	//생성자
	@SuppressLint("InflateParams")
	public lib_popup_report_singo(Activity activity, String to_email, String name, String birthdate, String sex) {
		this.activity = activity;
		
		this.to_email = to_email;
		this.name = name;
		this.birthdate = birthdate;
		this.sex = sex;
		
		// Any setup failure is swallowed, so the caller always gets an instance, even if no dialog
		// or buttons were set up. A popup already shown then gets Back again, so the user can close it.
		try {
			// init_popup has to come first, because the text and button steps look up views in the
			// layout it inflates.
			init();
		} catch (Exception e) {
			if (mDialog != null) mDialog.setOnKeyListener(null);
		} catch (Throwable e) {
			if (mDialog != null) mDialog.setOnKeyListener(null);
		}
	}
	
	/*******************************************************************/
	// private void init
	// 환경설정하는 함수
	/*******************************************************************/
	private void init() throws Exception, Throwable {
		//팝업창관련 환경설정
		init_popup();
		
		//유저정보 가져오기
		f_get_user_info();
		
		//초기 텍스트지정
		init_text();
		
		//버튼 클릭 이벤트
		btn_ok();
		
		//취소버튼 클릭 이벤트
		btn_cancel();
	}
	
	/*******************************************************************/
	// private void init_popup
	// 팝업 환경설정
	/*******************************************************************/
	private void init_popup() throws Exception, Throwable {
		//레이아웃 객체 생성
		ContentView = View.inflate(activity, R.layout.activity_popup_report_request, null);
		
		//레이아웃 세팅
		mDialog = new Dialog(activity);
		// Window features must be requested before setContentView, or the dialog throws.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(ContentView);
		// A transparent background and MATCH_PARENT size let the inflated layout draw the whole
		// screen itself.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// ADJUST_PAN keeps the window size and pans it so the focused message field stays above
		// the keyboard.
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		//뒤로가기버튼 이벤트
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consuming Back means the popup closes only through its buttons; every other key
				// goes on to the views, so typing reaches the message field.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		
		// The dialog is shown before the user lookup and text fill, so it is already on screen if
		// those steps fail.
		mDialog.show();
	}
	
	/*******************************************************************/
	// private void f_get_user_info
	// 유저정보 가져오기
	/*******************************************************************/
	private void f_get_user_info() throws Exception, Throwable {
		user_info = new db_user(activity).f_select_item();
	}
	
	/*******************************************************************/
	// private void init_text
	// 텍스트지정
	/*******************************************************************/
	private void init_text() throws Exception, Throwable {
		TextView textview_1 = (TextView)ContentView.findViewById(R.id.textview_1);
		edittext_message = (EditText)ContentView.findViewById(R.id.edittext_message);
		
		// For name "Lee" the header reads "Lee(<gender text>,<year count>) " followed by the
		// Chat_10 string; gender and count come from the sex and birthdate passed to the
		// constructor.
		StringBuffer sb = new StringBuffer();
		sb.append(name);
		sb.append("(");
		sb.append(lib_gender.f_get_gender(activity, sex));
		sb.append(",");
		sb.append(new lib_caculate_year().f_get_year_count(activity, birthdate));
		sb.append(") ");
		sb.append(activity.getResources().getString(R.string.Chat_10));
		textview_1.setText(sb.toString());
	}
	
	/*******************************************************************/
	// private void btn_ok
	// 확인버튼 클릭 이벤트
	/*******************************************************************/
	private void btn_ok() throws Exception, Throwable {
		Button btn = (Button)ContentView.findViewById(R.id.btn_ok);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Errors from the check or from starting the post are printed and swallowed, so
				// the popup stays open.
				try {
					//입력내용 체크
					f_check();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/*******************************************************************/
	// private void btn_cancel
	// 취소버튼 클릭 이벤트
	/*******************************************************************/
	private void btn_cancel() throws Exception, Throwable {
		Button btn = (Button)ContentView.findViewById(R.id.btn_cancel);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel returns the same result as a successful report, RESULT_OK with act=reload
				// and type=ing, so the caller reloads either way.
				mDialog.dismiss();
				
				//화면 전환
				Intent mIntent = activity.getIntent();
				mIntent.putExtra("act", "reload");
				mIntent.putExtra("type", "ing");
				activity.setResult(Activity.RESULT_OK, mIntent);
				activity.finish();
			}
		});
	}
	
	/*******************************************************************/
	// private void f_check
	// 입력내용 체크
	/*******************************************************************/
	private void f_check() throws Exception, Throwable {
		// Only an exactly empty message is stopped here; a message of spaces goes on to the post.
		if(edittext_message.getText().toString().equals("")) {
			new lib_dialog().f_dialog_msg(activity, R.string.Chat_11);
		}else {
			//통신하기
			init_thread_reg();
		}
	}
	
	/*******************************************************************/
	// private void init_thread_reg
	// 통신하기
	/*******************************************************************/
	@SuppressLint("HandlerLeak")
	private void init_thread_reg() throws Exception, Throwable {
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		
		// The message is read on the UI thread before the worker starts, so the worker never
		// touches the view.
		final String message = edittext_message.getText().toString();
		final lib_http_json_api_user_modify_report lib_http = new lib_http_json_api_user_modify_report();
		
		// The Handler binds to the looper of the thread that clicked OK, so handleMessage runs
		// there and may show dialogs.
		final Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				try {
					progressDialog.dismiss();
					
					// Only "Y" counts as success; any other flag shows return_message from the
					// same response.
					if(lib_http.return_flag.equals("Y")) {
						AlertDialog.Builder alert_confirm = new AlertDialog.Builder(activity);
						alert_confirm.setMessage(R.string.Chat_28).setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Closes the popup first, then ends the host activity with
										// the reload result.
										mDialog.dismiss();
										
										//화면 전환
										Intent mIntent = activity.getIntent();
										mIntent.putExtra("act", "reload");
										mIntent.putExtra("type", "ing");
										activity.setResult(Activity.RESULT_OK, mIntent);
										activity.finish();
									}
								}).show();
					}else {
						AlertDialog.Builder alert_confirm = new AlertDialog.Builder(activity);
						// The empty listener just closes the alert, leaving the popup and its text
						// open for another try.
						alert_confirm.setMessage(lib_http.return_message).setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					}
				} catch (Exception e) {
	
				} catch (Throwable e) {
	
				}
			}
		};

		//쓰레드 인스턴스 생성
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The post runs off the UI thread; its results stay in lib_http's fields, which
				// the handler reads after the message arrives.
				lib_http.post(user_info.email, to_email, message);
				
				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
}
