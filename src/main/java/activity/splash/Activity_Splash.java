package activity.splash;

import activity.navigation.Activity_Navigation_Main;
import activity.start.Activity_Start;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.jalvetix.bringchat.R;

import lib.db.db_user;
import lib.etc.image.lib_imagePath;
import lib.etc.lib_sharePreferences;
import lib.gcm.init.lib_gcm_reg_to_server;
import lib.item.item_user;
import lib.util.lib_util_service_info;

/**
 * 
 * <pre>
 * 스플래쉬 화면 클래스
 * </pre>
 *
 */
public class Activity_Splash extends Activity {

	//Activity
	private Activity  activity = null;	

	/**
	 * Any failure in setup is swallowed, leaving the splash layout on screen with no navigation
	 * started.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_splash);
			activity           = this;
			init();
		}catch(Exception e){
			e.printStackTrace();
		}catch(Throwable e){
		}
	}
	
	/** 
	 * 초기화 함수
	 * @throws Throwable 
	 * @throws Exception 
	 */	
	private void init() throws Exception, Throwable {		
		
		lib_sharePreferences		 sp						 = new lib_sharePreferences();
		
		//각 항목별 기본값 설정하기 위한 메소드
		sp.f_init_start(activity);
		
		new lib_gcm_reg_to_server(activity);

		//스레드 시작
		init_thread();
	}
	
	
	/** 
	 * 스레드 함수
	 * @throws Throwable 
	 * @throws Exception 
	 */	
	@SuppressLint("HandlerLeak")
	private void init_thread() throws Exception, Throwable {
		// Created from the onCreate path, so this Handler is bound to the main looper and
		// f_check_login runs on the UI thread, not the worker.
		Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                 try {
                	 f_check_login();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
            }
        };

        Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				 
				try{
					//기본서버 설정하기
					db_user           dbUserd        = new db_user(activity);
					item_user         user_info      = dbUserd.f_select_item();
					// An empty stored email leaves the server base URL unchanged.
					if(!user_info.email.equals("")){
						lib_util_service_info.setServerBaseUrl(user_info.email, true);
					}
					

	    			//temp photo path 삭제하기
	    			lib_imagePath libImagePath = new lib_imagePath();
	    			libImagePath.f_del_file(activity, getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
				    // Holds the splash at least 1.5 seconds after the database read and temp photo
				    // cleanup.
				    Thread.sleep(1500);
				}catch(Exception e){
				}
				// Sent outside the try, so navigation still happens if server setup, file deletion
				// or the sleep throws.
				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	
	/** 화면 다음 이동
	 * @throws Throwable 
	 * @throws Exception */
	private void f_check_login() throws Exception, Throwable {
		/* 페로필 정보를 입력한적이 있는지 조사한다.
		 * 1. 정보가 있다면 Activity_Navigation_Main 으로 이동한다.
		 * 2. 정보가 없다면 Activity_Start로 이동한다. */
		db_user dbUser = new db_user(activity);
		
		int     cnt = dbUser.f_check_count();
		// Zero stored user rows means no profile was entered yet; any other count goes to the main
		// screen.
		if (cnt == 0) f_next_start();
		else          f_next_navigation_main();
	}
	
	/** 화면 이동
	 * @throws Throwable 
	 * @throws Exception */
	private void f_next_start() throws Exception, Throwable{
		Intent intent = new Intent(activity, Activity_Start.class);
		activity.startActivityForResult(intent, 100);		
        // Finishing right after starting the next screen drops the splash from the back stack.
        finish();
	}
	
	/** 화면 이동
	 * @throws Throwable 
	 * @throws Exception */
	private void f_next_navigation_main() throws Exception, Throwable{
		Intent intent = new Intent(activity, Activity_Navigation_Main.class);
        activity.startActivityForResult(intent, 100);
        finish();
	}
	
	
}
