/*
 * Settings screen inside the side-menu base activity. Each row opens a sub-screen, and the account
 * row opens a password popup. Sign-out and deactivation ask for confirmation, then share one
 * pattern. A loading dialog appears and a worker thread posts the stored user's email with a type
 * string. A Handler on the UI thread then reads the result flag. On "Y" it closes the socket, runs
 * lib_logout, opens Activity_Start and finishes this screen with act=finish. Deactivation also
 * fetches the in-progress chat list on the same thread and sends a room-exit message for each room
 * before the socket is closed.
 */
package activity.setting;

import activity.join.Activity_Terms;
import activity.sidemenu.Activity_Side_Menu_Base;
import activity.start.Activity_Start;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import lib.db.db_user;
import lib.etc.lib_dialog;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_chat_list_ing;
import lib.http.json.lib_http_json_api_logout;
import lib.item.item_chatting_list_ing;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.socket.lib_socket;
import lib.util.lib_util;

import org.json.JSONObject;

public class Activity_Setting extends Activity_Side_Menu_Base {

	private Activity activity = null;
	/**
	 * Loaded once during onCreate; both request threads read its email.
	 */
	private item_user user_info = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {

			// Android requires requestWindowFeature before setContentView; called afterwards it
			// throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_setting);

			activity = Activity_Setting.this;

			init();

		} catch (Exception e) {
		} catch (Throwable e) {
		}

	}

	private void init() throws Exception, Throwable {
		
		// Runs before any listener is wired, so user_info is already set by the time a click can
		// start a request.
		f_get_user_info();
		
		btn_left();

		layout_Chatting_Setting();
		layout_Push_Notifacation_Setting();
		layout_Account_Setting();
		layout_Chatting_History();
		layout_Terms_of_Use();
		layout_Privacy_Policy();
		
		textview_Sign_Out();
		textview_Deactivat_Account();
	}

	private void f_get_user_info() throws Exception, Throwable {
		
		user_info = new db_user(activity).f_select_item();
	}
	
	private void btn_left() throws Exception, Throwable {
		
		ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_left);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The back button opens the side menu from the base class rather than finishing
				// the screen.
				Activity_Setting.this.showMenu();
			}
		});
	}
	
	//========================================================================================
	// 채팅 설정
	private void layout_Chatting_Setting() throws Exception, Throwable {
		
		LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_Chatting_Setting);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(activity, Activity_Setting_Chatting.class);
				// Every launch from this screen uses request code 100, so results cannot be told
				// apart by code alone.
				activity.startActivityForResult(intent, 100);
			}
		});
	}
	
	//========================================================================================
	// push 알림 설정
	private void layout_Push_Notifacation_Setting() throws Exception, Throwable {
		
		LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_Push_Notifacation_Setting);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(activity, Activity_Setting_Push_Noti.class);
				activity.startActivityForResult(intent, 100);
			}
		});
	}
	
	//========================================================================================
	// 계정 설정
	private void layout_Account_Setting() throws Exception, Throwable {
		
		LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_Account_Setting);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Account settings go through a lib_popup_password_input built with this activity
				// instead of an intent; the object is not kept.
				new lib_popup_password_input(activity);
			}
		});
	}
	
	//========================================================================================
	// 채팅내역
	private void layout_Chatting_History() throws Exception, Throwable {
		
		LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_Chatting_History);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(activity, Activity_Setting_Chatting_History.class);
				activity.startActivityForResult(intent, 100);
			}
		});
	}
	
	//========================================================================================
	// 이용약관
	private void layout_Terms_of_Use() throws Exception, Throwable {
		
		LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_Terms_of_Use);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(activity, Activity_Terms.class);
				// The title goes as a string resource id (an int), and the type constant selects
				// which document Activity_Terms shows.
				intent.putExtra("title", R.string.Terms_of_Use);
				intent.putExtra("type", lib_util.terms_use);
				activity.startActivityForResult(intent, 100);
			}
		});
	}
	
	//========================================================================================
	// 개인정보 보호정책
	private void layout_Privacy_Policy() throws Exception, Throwable {
		
		LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_Privacy_Policy);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(activity, Activity_Terms.class);
				// Same target screen as the terms of use; only the title and type extras differ.
				intent.putExtra("title", R.string.Privacy_Policy);
				intent.putExtra("type", lib_util.terms_Privacy_Policy);
				activity.startActivityForResult(intent, 100);
			}
		});
	}
	
	//========================================================================================
	// 로그아웃
	private void textview_Sign_Out() throws Exception, Throwable {
		
		TextView btn = (TextView)activity.findViewById(R.id.textview_Sign_Out);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Nothing is sent until OK is pressed; cancel has a null listener and just closes
				// the dialog.
				new AlertDialog.Builder(activity)
				.setMessage(R.string.Sign_Out_hint)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {

								try {

									// "signout" is sent as the type; deactivation uses the same
									// logout request with "deactivate".
									init_thread_logout("signout");
									
								} catch (Exception e) {
								} catch (Throwable e) {
								}

							}
						}).setNegativeButton(android.R.string.cancel, null)
						.show();
			}
		});
	}
	
	//========================================================================================
	// 계정비활성화
	private void textview_Deactivat_Account() throws Exception, Throwable {
		
		TextView btn = (TextView)activity.findViewById(R.id.textview_Deactivat_Account);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				new AlertDialog.Builder(activity)
				.setMessage(R.string.Deactivat_Account_hint)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {

								try {

									init_thread_deactivate("deactivate");
									
								} catch (Exception e) {
								} catch (Throwable e) {
								}

							}
						}).setNegativeButton(android.R.string.cancel, null)
						.show();
			}
		});
	}
	
	//========================================================================================
	// 로그아웃
	@SuppressLint("HandlerLeak")
	private void init_thread_logout(final String type ) throws Exception, Throwable {
		
		final ProgressDialog progressDialog = lib_loading.f_init(activity);

		final lib_http_json_api_logout lib_http = new lib_http_json_api_logout();
		
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				try {
					
					progressDialog.dismiss();
					
					if ( lib_http.return_flag.equals("Y") == true ) {
						
						// Resets the key_story_info preference to "N" before the session is torn
						// down.
						new lib_sharePreferences().setAppPreferences_str(activity, lib_sharePreferences.key_story_info, "N");
		            	
		            	// The socket is closed and lib_logout runs before any navigation, so the
		            	// start screen opens with no live session.
		            	lib_socket.f_socket_close();
		            	
		            	new lib_logout(activity);
		            	
		            	//=================================
						// intent
						Intent intent = new Intent(activity, Activity_Start.class);
						activity.startActivityForResult(intent, 100);
						
						// Reuses the launching intent and adds act=finish. It is returned as
						// RESULT_OK, which hands the flag back to whatever started this screen for
						// a result.
						Intent mIntent = getIntent();
						mIntent.putExtra("act", "finish");
						setResult(RESULT_OK, mIntent);
						finish();
						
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
				
				// The type string decides whether the server signs out or deactivates.
				lib_http.post(user_info.email, type);
				
				mHandler.sendEmptyMessage(0);
			}
		});
		
		thread.start();
	}
	
	//========================================================================================
	// 계정 비활성화
	@SuppressLint("HandlerLeak")
	private void init_thread_deactivate(final String type ) throws Exception, Throwable {
		
		final ProgressDialog progressDialog = lib_loading.f_init(activity);

		final lib_http_json_api_logout lib_http = new lib_http_json_api_logout();
		
		// Unlike the logout request, the chat-list request is built with the activity.
		final lib_http_json_api_chat_list_ing lib_http_chat = new lib_http_json_api_chat_list_ing(activity);
		
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				try {
					
					progressDialog.dismiss();
					
					// Only the deactivate request's flag is checked; the chat-list result is used
					// as it stands. If arItem is empty, the loop sends nothing.
					if ( lib_http.return_flag.equals("Y") == true ) {
						
						// 진행중인 채팅방마다 C3 메시지 전송
						for ( item_chatting_list_ing item : lib_http_chat.arItem ) {
							
							JSONObject object_w = new JSONObject();
							object_w.put("act", lib_util.act_room_exit);
							object_w.put("room_idx", item.room_idx);
							// Each exit message is sent before f_socket_close below, while the
							// socket is still open.
							lib_socket.f_send_now(object_w);
						}

						lib_socket.f_socket_close();
		            	
		            	new lib_logout(activity);
		            	
		            	//=================================
						// intent
						Intent intent = new Intent(activity, Activity_Start.class);
						activity.startActivityForResult(intent, 100);
						
						Intent mIntent = getIntent();
						mIntent.putExtra("act", "finish");
						setResult(RESULT_OK, mIntent);
						finish();
						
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
				
				// Both requests run one after the other on the same worker thread. The chat list
				// is fetched after the deactivate post, and the handler runs only once both have
				// returned.
				lib_http.post(user_info.email, type);
				
				lib_http_chat.post(user_info.email);
				
				mHandler.sendEmptyMessage(0);
			}
		});
		
		thread.start();
	}
	
}
