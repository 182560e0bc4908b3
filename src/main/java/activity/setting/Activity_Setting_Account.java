/*
 * Account edit screen. It fills the email and password fields from the local user row and checks
 * the input: email must not be empty and the password must be at least 6 characters. After a
 * confirmation dialog, it posts the new email and password on a worker thread. On a "Y" flag, it
 * replaces the local user table with a single row holding the sent values, then finishes after the
 * user acknowledges the message.
 */
package activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jalvetix.bringchat.R;

import lib.db.db_user;
import lib.etc.lib_dialog;
import lib.http.json.lib_http_json_api_setting_password;
import lib.item.item_user;
import lib.loading.lib_loading;

public class Activity_Setting_Account extends Activity {

	private Activity activity = null;
	private EditText edittext_email = null;
	private EditText edittext_password = null;
	
	/**
	 * Read in init and used only to prefill the two fields.
	 */
	private item_user user_info = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_setting_account);

			activity = Activity_Setting_Account.this;

			init();

		} catch (Exception e) {
		} catch (Throwable e) {
		}

	}

	private void init() throws Exception, Throwable {
		
		f_get_user_info();
		
		btn_left();

		btn_save();
		
		// Must run after f_get_user_info, since it dereferences user_info.
		init_text();
	}

	private void f_get_user_info() throws Exception, Throwable {
		
		user_info = new db_user(activity).f_select_item();
	}
	
	private void btn_left() throws Exception, Throwable {
		
		ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_left);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Activity_Setting_Account.this.finish();
			}
		});
	}
	
	// 저장
	private void btn_save() throws Exception, Throwable {
		
		Button btn = (Button)activity.findViewById(R.id.btn_save);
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
	
	private void init_text() throws Exception, Throwable {
		
		//===========================================================
		// email, password
		edittext_email = (EditText)activity.findViewById(R.id.edittext_email);
		edittext_password = (EditText)activity.findViewById(R.id.edittext_password);
        
        edittext_email.setText(user_info.email);
        // Both fields start with the stored values, so saving with no edits posts the current
        // credentials.
        edittext_password.setText(user_info.password);
	}
	
	// 입력확인
	private void f_check() throws Exception, Throwable {
		
		String email = edittext_email.getText().toString();
		String password = edittext_password.getText().toString();
		
		// 이메일 입력
		if ( email.equals("") == true ) {
			
			new lib_dialog().f_dialog_msg(activity, R.string.join_emil);
			return;
		}
		
		// 비밀번호 검사
		else if ( password.length() < 6 ) {
			
			new lib_dialog().f_dialog_msg(activity, R.string.join_password);
			return;
		}
		
		//=================================================
		// 저장 확인
		new AlertDialog.Builder(activity)
		.setMessage(R.string.join_11)
		.setPositiveButton(android.R.string.ok,
		new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
		    
		    	try {
		    		
		    		init_thread_reg();
		    		
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}).setNegativeButton(android.R.string.cancel, null).show();
	}
	
	//=============================================================================================
	// 계정 정보 저장
	@SuppressLint("HandlerLeak")
	private void init_thread_reg() throws Exception, Throwable {
		
		//=======================================================
		// 쓰레드 이용 서버 호출
		final ProgressDialog progressDialog = lib_loading.f_init(activity);

		final lib_http_json_api_setting_password lib_http = new lib_http_json_api_setting_password();
		
		// Read again at save time into finals, so the worker thread and the handler use exactly
		// the same values.
		final String email = edittext_email.getText().toString();
		final String password = edittext_password.getText().toString();
		
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				try {
					
					progressDialog.dismiss();
					
					if ( lib_http.return_flag.equals("Y") == true ) {
						
						// db 생성
						new db_user(activity).f_drop_table();
						// Dropping and recreating the table leaves exactly one user row, built
						// from the values the server just accepted.
						new db_user(activity).f_create_table();
						
						new db_user(activity).f_insert(new item_user(email, password));
						
						//==========================================
						// 메세지
						new AlertDialog.Builder(activity)
						.setMessage(R.string.join_14)
						.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
						    
						    	// The screen closes only after the user presses OK on the success
						    	// message.
						    	Activity_Setting_Account.this.finish();
							}
						}).show();
						
					} else {
						
						new lib_dialog().f_dialog_msg(activity, lib_http.return_message);
					}
					
				} catch (Exception e) {
					
				} catch (Throwable e) {
					
				}
			}
		};
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				lib_http.post(email, password);
				
				// Sent after post returns, so return_flag is read only when the request has
				// finished.
				mHandler.sendEmptyMessage(0);
			}
		});
		
		thread.start();
	}
}
