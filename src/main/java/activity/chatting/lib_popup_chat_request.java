/*
 * Opens a full-screen dialog for sending a chat request to the user identified by email. The
 * constructor does all the setup: it shows the dialog, loads the signed-in user from the local
 * database, fetches the target's profile on a worker thread to fill the header, and wires send and
 * cancel. Send validates the typed message and posts it on a worker thread. Back on the main
 * thread, the server's return flag chooses a message dialog, a callback notification or a switch
 * to the store tab, and any heart counter on the hosting activity is then refreshed.
 */
package activity.chatting;

import activity.navigation.Activity_Navigation_Main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.etc.lib_dialog;
import lib.etc.lib_gender;
import lib.http.json.lib_http_json_api_chat_req;
import lib.http.json.lib_http_json_api_leftmenu;
import lib.http.json.lib_http_json_api_user_info;
import lib.item.item_user;
import lib.loading.lib_loading;

import org.json.JSONObject;

public class lib_popup_chat_request {

	private Activity activity = null;

	/**
	 * Optional; when null, the success and store-redirect notifications are simply skipped.
	 */
	private Callback_Method callback = null;

	private EditText edittext_message = null;

	private String email = "";
	/**
	 * Only chooses which of two success messages is shown.
	 */
	private Boolean myFriendFlag = false;

	private View ContentView = null;
	private Dialog mDialog = null;

	private item_user user_info = null;

	public lib_popup_chat_request(Activity activity, Callback_Method callback, String email, Boolean myFriendFlag){
		this.activity = activity;
		this.callback = callback;

		this.email = email;
		this.myFriendFlag = myFriendFlag;

		try{
			init();
		}catch(Exception e){}catch(Throwable e){}
	}

	private void init() throws Exception, Throwable {
		init_popup();

		// Must run before init_thread, whose worker reads user_info.email.
		f_get_user_info();

		init_thread();

		btn_send();
		btn_cancel();
	}

	private void init_popup() throws Exception, Throwable {
		ContentView = View.inflate(activity, R.layout.activity_popup_chatting_request,null);

		mDialog = new Dialog(activity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(ContentView);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //window에 기본 우너색 삭제
		mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mDialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mDialog.show();
	}

	private void f_get_user_info() throws Exception, Throwable {
		user_info = new db_user(activity).f_select_item();
	}





	/**
	 * Filled by the worker in init_thread and read by init_text on the main thread;
	 * init_thread_reg declares its own local lib_http that hides this field there.
	 */
	private lib_http_json_api_user_info lib_http = new lib_http_json_api_user_info();
	@SuppressLint("HandlerLeak")
	private void init_thread() throws Exception, Throwable {
		@SuppressWarnings("HandlerLeak") final Handler mHandler = new Handler() { @Override public void handleMessage(Message msg) { try{
			// Sending depends on this step, because edittext_message is only assigned here, after
			// the profile reply arrives.
			init_text();
		}catch(Exception e){}catch(Throwable e){}}};
		Thread thread = new Thread(new Runnable(){@Override public void run(){
			lib_http.post(user_info.email, email );
			mHandler.sendEmptyMessage(0);
		}});thread.start();
	}

	private void init_text() throws Exception, Throwable {
		TextView textview_chat_name = (TextView)ContentView.findViewById(R.id.textview_chat_name);
		edittext_message = (EditText)ContentView.findViewById(R.id.edittext_message);
		// Header reads name (gender,age) followed by the chatting_07 text; name Alex, gender text
		// Male and age 30 give "Alex (Male,30)" plus that text.
		textview_chat_name.setText(lib_http.name+" ("+lib_gender.f_get_gender(activity, lib_http.sex)+","+lib_http.age+")"+activity.getResources().getString(R.string.chatting_07));
	}

	private void btn_send() throws Exception, Throwable {
		Button btn = (Button)ContentView.findViewById(R.id.btn_send);
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) { try{
				f_check();
			}catch(Exception e){e.printStackTrace();
			}catch(Throwable e){e.printStackTrace();}}
		});
	}

	private void btn_cancel() throws Exception, Throwable {
		Button btn = (Button)ContentView.findViewById(R.id.btn_cancel);
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
	}

	private void f_check() throws Exception, Throwable {
		String message = edittext_message.getText().toString();
		// An empty message or one over 100 characters shows a notice and sends nothing, so 100
		// characters are sent and 101 are refused.
		if (message.equals("")) new lib_dialog().f_dialog_msg(activity, R.string.Chat_01);
		else if (message.length() > 100) new lib_dialog().f_dialog_msg(activity, R.string.Chat_23);
		else init_thread_reg();
	}

	@SuppressLint("HandlerLeak")
	@SuppressWarnings("deprecation")
	private void init_thread_reg() throws Exception, Throwable {
		final ProgressDialog progressDialog = lib_loading.f_init(activity);

		// Read again on the main thread just before the worker starts, so the worker sends a fixed
		// copy.
		final String message = edittext_message.getText().toString();
		final lib_http_json_api_chat_req lib_http = new lib_http_json_api_chat_req();
		@SuppressLint("HandlerLeak") @SuppressWarnings("HandlerLeak") final Handler mHandler = new Handler() { @Override public void handleMessage(Message msg) { try{
			progressDialog.dismiss();
			// Y closes the dialog, sends act chat_request, flag Y and the target email to the
			// callback, and shows one of two success messages depending on myFriendFlag.
			if(lib_http.return_flag.equals("Y")){
				mDialog.dismiss();

				if(callback!=null){
					JSONObject json =					new JSONObject();
					json.put("act", "chat_request");
					json.put("flag", "Y");
					json.put("email",email);
					callback.messageReceived(json);
				}
				if(myFriendFlag){
					new lib_dialog().f_dialog_msg(activity,R.string.Chat_24_1);
				}else{
					new lib_dialog().f_dialog_msg(activity,R.string.Chat_24);
				}
			}else if(lib_http.return_flag.equals("N_req_ing")){
				new lib_dialog().f_dialog_msg(activity,R.string.Chat_25);
			}else if(lib_http.return_flag.equals("N_ing")){
				new lib_dialog().f_dialog_msg(activity,R.string.Chat_26);
			}else if(lib_http.return_flag.equals("N_block")){
				new lib_dialog().f_dialog_msg(activity,R.string.Chat_27);
			}else if(lib_http.return_flag.equals("N1")){
				mDialog.dismiss();
				new AlertDialog.Builder(activity)
				.setMessage(R.string.Chat_21)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) { try{
						Activity_Navigation_Main.f_change_tab(Activity_Navigation_Main.tab_store);
						if(callback!=null){
							JSONObject json =					new JSONObject();
							json.put("act", "finish");
							callback.messageReceived(json);
						}
					}catch(Exception e){e.printStackTrace();
					}catch(Throwable e){e.printStackTrace();}}
				}).setNegativeButton(android.R.string.cancel, null).show();
            } else {
                // Any other flag shows the server's message, and the request dialog closes only
                // when OK is tapped.
                new AlertDialog.Builder(activity)
                        .setMessage(lib_http.return_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
								mDialog.dismiss();
                            }
                        }).show();
            }

            // Runs after every reply that reaches this point, whichever flag was returned.
            textview_heart();
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        }
    };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                lib_http.post(user_info.email, email, message);

                // Created after the chat request on the same thread, so textview_heart, which
                // reads the static heart field, runs only after it.
                new lib_http_json_api_leftmenu(activity);

                mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }


    private void textview_heart() throws Exception, Throwable {
        TextView textview_heart = (TextView) activity.findViewById(R.id.textview_heart);
        // The heart view is looked up in the hosting activity rather than the dialog, and the null
        // check skips screens that lack it.
        if (textview_heart != null) textview_heart.setText(lib_http_json_api_leftmenu.heart);
    }

}
