/*
 * Start screen for a device with no local profile. It shows a Korean or English start image, wires
 * the join and login buttons, and opens the app introduction on first run. Join, login and
 * introduction are all launched with request code 100. onActivityResult treats any of them
 * returning RESULT_OK with act "complete" as a finished sign-in and moves on to the main
 * navigation screen.
 */
package activity.start;

import activity.app.info.Activity_App_Info;
import activity.join.Activity_Join_01;
import activity.join.Activity_Login;
import activity.navigation.Activity_Navigation_Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvetix.bringchat.R;

import lib.etc.lib_check_language;
import lib.etc.lib_sharePreferences;
import lib.gcm.init.lib_gcm_reg_to_server;

/**
 * 
 * <pre>
 * 시작 화면 클래스
 * </pre>
 *
 */
public class Activity_Start extends Activity {

	//Activity
	private Activity   activity = null;
	
	//View
	ImageView 		 imageView_start		= null;	//스타트 이미지
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_start);
			activity           = this;
			init();
		}catch(Exception e){
		}catch(Throwable e){
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Cancelled or failed child screens return here with no effect, so the start screen stays
		// where it is.
		if(resultCode != Activity.RESULT_OK) return;
		
		switch(requestCode)
		{
			case 100:
			{
				if(data != null){
					String act = data.getStringExtra("act");
					if(act != null){
						// Only the exact string complete triggers the move. A null data Intent, a
						// missing act extra or any other value leaves this screen showing.
						if(act.equals("complete")){
							// Constructed only for its side effects.
							new lib_gcm_reg_to_server(activity);
							// finish is called before the main screen is started, so this start
							// screen is removed rather than returned to when the main screen
							// closes.
							finish();
							Intent intent = new Intent(activity, Activity_Navigation_Main.class);
					        activity.startActivityForResult(intent, 100);
						}
					}
				}
			}
			break;
		}
	}
	
	/** 
	 * 초기화 함수
	 * @throws Throwable 
	 * @throws Exception 
	 */	
	private void init() throws Exception, Throwable {		
		imageView_start(); 		// 스타트 이미지
		layout_join();			//회원 가입
		layout_login();			//로그인
		f_check_info();			//시작되면 앱 소개 인지 아닌지. 처음이면 보여주고
	}
	
	private void imageView_start(){
		imageView_start       	 = (ImageView)activity.findViewById(R.id.imageView_start);
		// The language check alone picks the image: true gives the Korean start image, and
		// anything else falls to the English one.
		boolean           flag    = new lib_check_language().f_check_language_ko();	
		if(flag){//한국어//
			imageView_start.setImageResource(R.drawable.start_img);
		}else{//영어//

			imageView_start.setImageResource(R.drawable.start_img_eng);
		}
	}
		
	/** 회원 가입
	 * @throws Throwable
	 * @throws Exception */
	private void layout_join() throws Exception, Throwable{
		//이벤트
		LinearLayout   btn       		 = (LinearLayout)activity.findViewById(R.id.layout_join);
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, Activity_Join_01.class);
		        activity.startActivityForResult(intent, 100);
			}
		});
	}
	
	/** 회원 로그인
	 * @throws Throwable
	 * @throws Exception */
	private void layout_login() throws Exception, Throwable{
		//이벤트
		LinearLayout   btn       		 = (LinearLayout)activity.findViewById(R.id.layout_login);
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, Activity_Login.class);
				activity.startActivityForResult(intent, 100);
			}
		});
	}
	
	/** 시작 되면 앱 설명 처음 시작이면
	 * @throws Throwable 
	 * @throws Exception */
	private void f_check_info() throws Exception, Throwable{
		//최초 사용자 이면 N
		String app_info = new lib_sharePreferences().getAppPreferences_str(activity, lib_sharePreferences.key_app_info, "N");
		// The preference defaults to N when the key was never stored, so a fresh install always
		// opens the introduction. This class only reads the key and never writes it.
		if(app_info.equals("N")){//처음이면
			Intent intent = new Intent(activity, Activity_App_Info.class);
        	activity.startActivityForResult(intent, 100);
		}
	}
	
	
	

}
