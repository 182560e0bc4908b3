/*
 * Shows a full-screen dialog for rating the other member of a chat room on manner and charm, and
 * sends both ratings to the server. Construction shows the dialog first, then loads the current
 * user and that member, builds the heading and wires the buttons. OK starts a worker that posts
 * the two ratings and constructs lib_http_json_api_leftmenu. It then signals a Handler, which
 * closes the loading dialog and shows the server's answer. Success or Cancel both finish the host
 * activity with RESULT_OK and the extras act=reload and type=ing. The report icon swaps this
 * dialog for lib_popup_chat_singo, passing the same room and address.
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
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import lib.date.lib_caculate_year;
import lib.db.db_talk_room_member;
import lib.db.db_user;
import lib.etc.lib_gender;
import lib.http.json.lib_http_json_api_leftmenu;
import lib.http.json.lib_http_json_api_user_modify_evaluate;
import lib.item.item_talk_room_member;
import lib.item.item_user;
import lib.loading.lib_loading;

public class lib_popup_chat_appraisal {
	
	private Activity activity = null;
	private String room_idx = "";
	/**
	 * Address sent as the second argument of the evaluate post and passed on unchanged to the
	 * report popup.
	 */
	private String to_email = "";
	
	private View		    ContentView = null;
	private Dialog	 		mDialog = null;
	
	private item_user user_info = null;
	private item_talk_room_member item_member = null;
	
	
	// init View
	private RatingBar ratingBar_Etiquette = null;
	/**
	 * These bars are found in init_RatingBar, the last step of init, and are read only when OK is
	 * pressed.
	 */
	private RatingBar ratingBar_Charm = null;

	
	
	public lib_popup_chat_appraisal (Activity activity, String room_idx, String to_email) {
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
	
	
	
	
	
	/**
	 * Order matters. init_popup inflates ContentView, which the later steps search for views.
	 * f_get_user_info must run before init_text reads item_member. If any step throws, the rest
	 * are skipped and the dialog, already showing, is closed again.
	 */
	private void init () throws Exception, Throwable {
		init_popup();
		
		f_get_user_info();
		
		init_text();
		btn_ok();
		btn_cancel();
		btn_singo();
		init_RatingBar();
	}
	
	
	
	
	private void init_popup () throws Exception, Throwable {
		

		// --------------------------------------- 스크롤바 영역 ---------------------------------------------------
		
		ContentView = 	View.inflate(activity, R.layout.activity_popup_chatting_appraisal, null);


		// --------------------------------------- 팝업 영역 ---------------------------------------------------

		mDialog = new Dialog(activity);

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 제목을 제거해줍니다.
		mDialog.setCanceledOnTouchOutside(false); // 외부 터치시 닫히지 않음


		mDialog.setContentView(ContentView);


		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A full-screen window with a transparent background, so only what the inflated layout
		// draws is visible.
		mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		
		// ~~> onKey
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {			
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Returning true consumes every key, Back included, so only the dialog's buttons
				// can close it.
				return true;
			}
			});
		

		mDialog.show();
		
	}


	
	
	private void f_get_user_info () throws Exception, Throwable {
		user_info = new db_user(activity).f_select_item();
		
		// The room's other member: f_select_item skips the current user's email. init_text reads
		// its name, sex and birth.
		item_member = new db_talk_room_member(activity).f_select_item(room_idx, user_info.email);
	}

	
	
	
	/*
	 *  평점 관련
	 *  안내문 만들기
	 */
	private void init_text () throws Exception, Throwable {
		StringBuffer sb = new StringBuffer();
		
		sb.append(item_member.name);
		sb.append("(");
		sb.append(lib_gender.f_get_gender(activity, item_member.sex));
		sb.append(",");
		// The heading reads name(gender,age) followed by the Chat_07 text; lib_gender supplies the
		// gender text and lib_caculate_year the age.
		sb.append(new lib_caculate_year().f_get_year_count(activity, item_member.birth));
		sb.append(") ");
		sb.append(activity.getResources().getString(R.string.Chat_07));
		
		
		TextView textview_1 = (TextView) ContentView.findViewById(R.id.textview_1);
		textview_1.setText(sb.toString());
	}
	
	
	
	
	private void btn_ok () throws Exception, Throwable {
		Button btn = (Button) ContentView.findViewById(R.id.btn_ok);
		

		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					
					// A failure here is only printed, and the rating dialog stays open.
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
				// Cancel closes the popup and finishes the host activity with the same result and
				// extras as a successful rating, so the caller reloads in both cases.
				mDialog.dismiss();
				
				Intent mIntent = activity.getIntent();
				mIntent.putExtra("act", "reload");
				mIntent.putExtra("type", "ing");
				activity.setResult(Activity.RESULT_OK, mIntent);
				
				activity.finish();
				
			}
		});
	}
	
	
	/*
	 *  신고 화면 띄우기 
	 */
	private void btn_singo () throws Exception, Throwable{
		ImageButton btn = (ImageButton) ContentView.findViewById(R.id.btn_singo);
		
		btn.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Closed first, so only the report dialog is showing.
				mDialog.dismiss();
				
				new lib_popup_chat_singo(activity, room_idx, to_email);
			}
		});
	}
	
	
	
	private void init_RatingBar () throws Exception, Throwable{
		
		ratingBar_Etiquette         = (RatingBar) ContentView.findViewById(R.id.ratingBar_Etiquette);
		ratingBar_Charm         = (RatingBar) ContentView.findViewById(R.id.ratingBar_Charm);
		
	}
	
	
	
	
	
	private void f_check () throws Exception, Throwable {
		
		init_thread_reg();
	}
	
	
	@SuppressLint("HandlerLeak")
	private void init_thread_reg () throws Exception, Throwable {
		

		// 최초 로딩 부분
		final ProgressDialog progressDialog = lib_loading.f_init(activity);

		final lib_http_json_api_user_modify_evaluate  lib_http = new lib_http_json_api_user_modify_evaluate();
		
		float f_manner = ratingBar_Etiquette.getRating(); 
		float f_charm = ratingBar_Charm.getRating(); 
		
		// Float.toString turns a rating of 3.5 into "3.5" and 4 into "4.0"; these strings are what
		// post sends.
		final String manner = Float.toString(f_manner);
		final String charm = Float.toString(f_charm);
		
		
		// ~~> 화면 출력 로딩 후 결과
		final Handler mHandler = new Handler() {

			public void handleMessage(Message msg) {
				try {

					progressDialog.dismiss();
					

					// A null return_flag throws here. The catch below drops that silently, after
					// the loading dialog has already closed.
					if ( lib_http.return_flag.equals("Y") ){
						
						/*
						 * 횟수에 따른 안내문 다름
						 */
						
						int rid;
						
						// The compare is exact: "5" picks chatting_09, and any other value, "05"
						// included, picks chatting_08.
						if(lib_http.eval_cnt.equals("5")){
							rid = R.string.chatting_09; 
						} else{
							rid = R.string.chatting_08; 
						}						
						
						new AlertDialog.Builder(activity)					
						.setMessage(rid)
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

							// On failure OK only closes this alert, and the rating dialog stays
							// open for another try.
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


				// 평가 전송
				lib_http.post(user_info.email, to_email, manner, charm);
				
				// Constructed on the worker thread, after the post and before the Handler is
				// signalled.
				new lib_http_json_api_leftmenu(activity);
				
				// handleMessage runs on the thread that created mHandler and reads the fields post
				// set on lib_http.
				mHandler.sendEmptyMessage(0);
			}
		});

		thread.start();

	}
	


}
