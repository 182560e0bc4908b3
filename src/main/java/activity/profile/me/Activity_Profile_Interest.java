/*
 * Lets the user edit their interests. A grid lists the interest items, and after a confirmation
 * dialog the codes of the flagged items are posted as one comma-separated string for the locally
 * stored user. onCreate sets up a title-less window and the layout, then loads the user, wires the
 * back and save buttons and fills the grid from lib_item_interest. The save post runs on a worker
 * thread and reports back through a Handler. On success the activity finishes with RESULT_OK and
 * act=reload; otherwise the server's message is shown.
 */
package activity.profile.me;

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
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.adapter.adapter_profile_interest;
import lib.db.db_user;
import lib.etc.lib_dialog;
import lib.http.json.lib_http_json_api_user_modify_hobby;
import lib.item.item_profile_interest;
import lib.item.item_user;
import lib.loading.lib_loading;

public class Activity_Profile_Interest extends Activity {
	private Activity activity = null;
	
	private item_user user_info = null;
	/**
	 * f_check reads each item's flag from this list, which is the same instance handed to the
	 * grid's adapter.
	 */
	private ArrayList<item_profile_interest> arItem = new ArrayList<item_profile_interest>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// This has to come before setContentView, or the window throws.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_profile_interest);
			
			activity = this;
			
			// Setup errors are swallowed, so the screen stays up with whatever was wired before
			// the failure.
			init();
		} catch (Exception e) {

		} catch (Throwable e) {

		}
	}
	
	/*******************************************************************/
	// private void init
	// 환경설정하는 함수
	/*******************************************************************/
	private void init() throws Exception, Throwable {
		//유저정보 가져오기
		f_get_user_info();
		
		//뒤로가기버튼 이벤트
		btn_left();
		
		//저장버튼 이벤트
		btn_save();
		
		init_listview();
	}
	
	/*******************************************************************/
	// private void f_get_user_info
	// 유저정보 가져오기
	/*******************************************************************/
	private void f_get_user_info() throws Exception, Throwable {
		user_info = new db_user(activity).f_select_item();
	}
	
	/*******************************************************************/
	// private void btn_left
	// 뒤로가기버튼 이벤트
	/*******************************************************************/
	private void btn_left() throws Exception, Throwable {
		android.widget.ImageButton btn = (android.widget.ImageButton)activity.findViewById(R.id.btn_left);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the caller with RESULT_CANCELED.
				finish();
			}
		});
	}
	
	/*******************************************************************/
	// private void btn_save
	// 저장버튼 이벤트
	/*******************************************************************/
	private void btn_save() throws Exception, Throwable {
		android.widget.Button btn = (android.widget.Button)activity.findViewById(R.id.btn_save);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving asks for confirmation first; the null cancel listener only closes the
				// alert.
				new AlertDialog.Builder(activity)
				.setMessage(R.string.join_11)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							//입력내용 체크
							f_check();
						} catch (Exception e) {
							e.printStackTrace();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
			}
		});
	}
	
	
	/*******************************************************************/
	// private void init_listview
	// 그리드뷰 만들기
	/*******************************************************************/
	private void init_listview() throws Exception, Throwable {
		//관심사 목록 가져오기
		arItem = new lib_item_interest().f_get_item(activity);
		
		// The adapter receives the list that replaced the initial empty one, so selections and
		// f_check refer to the same items.
		adapter_profile_interest MyAdapter = new adapter_profile_interest(activity, arItem);
		android.widget.GridView listview = (android.widget.GridView)findViewById(R.id.gridview);
		listview.setAdapter(MyAdapter);
		listview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		
		//목록클릭 이벤트지정
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	
	
	/*******************************************************************/
	// private void f_check
	// 입력내용 체크
	/*******************************************************************/
	private void f_check() throws Exception, Throwable {
		String content = "";
		// With flagged codes 3, 7 and 12 in list order, content becomes "3,7,12"; if no item is
		// flagged, the empty string is still posted.
		for(item_profile_interest item : arItem) {
			if(item.flag) {
				if(content.equals("")) content += item.code;
				else content += "," + item.code;
			}
		}
		
		//통신하기
		init_thread_reg(content);
	}
	
	/*******************************************************************/
	// private void init_thread_reg
	// 통신하기
	/*******************************************************************/
	@SuppressLint("HandlerLeak")
	private void init_thread_reg(final String content) throws Exception, Throwable {
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		
		final lib_http_json_api_user_modify_hobby lib_http = new lib_http_json_api_user_modify_hobby();
		
		// Created on the UI thread that ran the confirm click, so handleMessage can finish the
		// activity or show a dialog.
		final Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				try {
					progressDialog.dismiss();
					
					if(lib_http.return_flag.equals("Y")) {
						//화면 전환
						Intent mIntent = getIntent();
						mIntent.putExtra("act", "reload");
						setResult(RESULT_OK, mIntent);
						finish();
					}else {
						new lib_dialog().f_dialog_msg(activity, lib_http.return_message);
					}
				} catch (Exception e) {
	
				} catch (Throwable e) {
	
				}
			}
		};

		//쓰레드 인스턴스 생성
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The network call stays off the UI thread; sendEmptyMessage then hands control
				// back to the handler, which reads lib_http's result fields.
				lib_http.post(user_info.email, content);
				
				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
}
