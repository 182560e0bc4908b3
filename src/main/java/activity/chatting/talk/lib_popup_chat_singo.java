/*
 * Shows a full-screen dialog for reporting the other member of a chat room with a typed message,
 * and sends that report to the server. Construction shows the dialog, loads the current user and
 * that member, builds the heading and wires OK and Cancel. OK refuses an empty message. Otherwise
 * it starts a worker that posts the sender's email, to_email and the text, then signals a Handler
 * on the creating thread. That Handler shows the result. Success or Cancel finish the host
 * activity with RESULT_OK and the extras act=reload and type=ing.
 */
package activity.chatting.talk;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import lib.date.lib_caculate_year;
import lib.db.db_talk_room_member;
import lib.db.db_user;
import lib.etc.lib_dialog;
import lib.etc.lib_gender;
import lib.http.json.lib_http_json_api_user_modify_report;
import lib.item.item_talk_room_member;
import lib.item.item_user;
import lib.loading.lib_loading;

public class lib_popup_chat_singo {
	
	private Activity activity = null;
	
	/**
	 * Assigned in init_text. f_check and init_thread_reg read it, so OK works only after init has
	 * reached that step.
	 */
	private EditText edittext_message = null;
	
	private String room_idx = "";
	private String to_email = "";
	
	private View		    ContentView = null;
	private Dialog	 		mDialog = null;
	
	private item_user user_info = null;
	private item_talk_room_member item_member = null;
	

	
	
	public lib_popup_chat_singo (Activity activity, String room_idx, String to_email) {
		this.activity = activity;
		this.room_idx = room_idx;
		this.to_email = to_email;
		
		try {
			init();
		} catch (Exception e) {
			if (mDialog != null) mDialog.dismiss(); // without its buttons the shown dialog could not be closed
		} catch (Throwable e) {
			if (mDialog != null) mDialog.dismiss();
		}
	}
	
	
	
	
	
	private void init () throws Exception, Throwable {
		init_popup();
		
		f_get_user_info();
		
		init_text();
		btn_ok();
		btn_cancel();
	}
	
	
	
	
	private void init_popup () throws Exception, Throwable {
		

		// --------------------------------------- 스크롤바 영역 ---------------------------------------------------
		
		ContentView = 	View.inflate(activity, R.layout.activity_popup_chatting_singo, null);


		// --------------------------------------- 팝업 영역 ---------------------------------------------------

		mDialog = new Dialog(activity);

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 제목을 제거해줍니다.
		mDialog.setCanceledOnTouchOutside(false); // 외부 터치시 닫히지 않음


		mDialog.setContentView(ContentView);


		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		
		// ~~> onKey
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {			
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Back is consumed, so only the buttons close the dialog; every other key goes on to
				// the views, so typing reaches the message field.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		

		mDialog.show();
		
	}


	
	
	private void f_get_user_info () throws Exception, Throwable {
		user_info = new db_user(activity).f_select_item();
		
		// f_select_item gets the current user's email together with room_idx; init_text reads the
		// returned member's name, sex and birth.
		item_member = new db_talk_room_member(activity).f_select_item(room_idx, user_info.email);
	}

	
	
	
	/*
	 *  신고 
	 *  안내문 만들기
	 */
	private void init_text () throws Exception, Throwable {
		
		TextView textview_1 = (TextView) ContentView.findViewById(R.id.textview_1);
		
		edittext_message = (EditText) ContentView.findViewById(R.id.edittext_message);
		
		StringBuffer sb = new StringBuffer();
		
		sb.append(item_member.name);
		sb.append("(");
		sb.append(lib_gender.f_get_gender(activity, item_member.sex));
		sb.append(",");
		sb.append(new lib_caculate_year().f_get_year_count(activity, item_member.birth));
		sb.append(") ");
		// The heading has the same name(gender,age) form as the rating popup, followed by the
		// Chat_10 text.
		sb.append(activity.getResources().getString(R.string.Chat_10));
		
		textview_1.setText(sb.toString());
	}
	
	
	
	
	private void btn_ok () throws Exception, Throwable {
		Button btn = (Button) ContentView.findViewById(R.id.btn_ok);
		

		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					
					f_check();
					
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	
	private void btn_cancel () throws Exception, Throwable {
		Button btn = (Button) ContentView.findViewById(R.id.btn_cancel);
		

		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel finishes the host activity with the same result and extras as a
				// successful report.
				mDialog.dismiss();
				
				Intent mIntent = activity.getIntent();
				mIntent.putExtra("act", "reload");
				mIntent.putExtra("type", "ing");
				activity.setResult(Activity.RESULT_OK, mIntent);
				
				activity.finish();
				
			}
		});
	}
	
	
	
	private void f_check () throws Exception, Throwable {
		// Only an exactly empty string is refused, so text made only of spaces is sent. When it is
		// refused, the Chat_11 dialog appears and no request is made.
		if( edittext_message.getText().toString().equals("") ){
			new lib_dialog().f_dialog_msg(activity, R.string.Chat_11);
		}else{
			init_thread_reg();
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	private void init_thread_reg () throws Exception, Throwable {
		

		// 최초 로딩 부분
		final ProgressDialog progressDialog = lib_loading.f_init(activity);

		// The text is read on the UI thread before the worker starts, so later edits don't change
		// what gets sent.
		final String message = edittext_message.getText().toString();
		
		final lib_http_json_api_user_modify_report  lib_http = new lib_http_json_api_user_modify_report();
		

		// ~~> 화면 출력 로딩 후 결과
		final Handler mHandler = new Handler() {

			public void handleMessage(Message msg) {
				try {

					progressDialog.dismiss();
					

					// "Y" shows Chat_28, and its OK closes the popup and finishes the activity.
					// Any other flag shows return_message and leaves the popup open. A null flag
					// throws and is swallowed after the loading dialog has closed.
					if ( lib_http.return_flag.equals("Y") ){
												
						new AlertDialog.Builder(activity)					
						.setMessage(R.string.Chat_28)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								mDialog.dismiss();
								
								Intent mIntent = activity.getIntent();
								mIntent.putExtra("act", "reload");
								mIntent.putExtra("type", "ing");
								activity.setResult(Activity.RESULT_OK, mIntent);
								
								activity.finish();
							}
						}).show();
						
					} else {

						new AlertDialog.Builder(activity)					
						.setMessage( lib_http.return_message )
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {}
						}).show();

					}


				} catch (Exception e) {
				} catch (Throwable e) {
				}

			}

		};


		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {


				// 신고 전송
				lib_http.post(user_info.email, to_email, message);
				
				// handleMessage runs on the thread that created mHandler and reads the return
				// fields post set on lib_http.
				mHandler.sendEmptyMessage(0);
			}
		});

		thread.start();

	}
	


}
