/*
 * Shown after a successful sign-up, this screen offers two ways on: starting Activity_Analysis_01,
 * or finishing at once. The back key and the left button are deliberately inert, so those two
 * choices are the only ways out. The next button finishes with RESULT_OK and act=complete. The
 * analysis route does the same only when that screen replies with act=complete. Either reply lets
 * Activity_Join_01 close behind it.
 */
package activity.join;

import activity.analysis.Activity_Analysis_01;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalvetix.bringchat.R;

public class Activity_Join_Result extends Activity {
	/**
	 * This activity itself, assigned in onCreate before init binds the listeners that use it.
	 */
	private Activity activity_2		= null;

	/************************************************************************************************************
	 * 기본 소스
	 ************************************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_join_result);
			activity_2 = this;
			init();
		} catch (Exception e) {
		} catch (Throwable e) {}
	}

	/************************************************************************************************************
	 * 사용자 action
	 ************************************************************************************************************/
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK){
			// Only the analysis screen is started with 100 here. Its act=complete reply is
			// forwarded through this screen's own intent, so the join screen sees the same act
			// value.
			if(requestCode==100){
				if(data!=null){
					String act		= data.getStringExtra("act");
					if(act!=null) {
						if(act.equals("complete")){
							Intent mIntent	 = getIntent();
							mIntent.putExtra("act", "complete");
							setResult(Activity.RESULT_OK,mIntent);
							finish();
						}
					}
				}
			}
		}
	}

	/************************************************************************************************************
	 * 초기화
	 ************************************************************************************************************/
	@Override
	public void onBackPressed() {
		// 취소불가
	}

	private void init() throws Exception, Throwable {
		// btn_left only attaches an empty listener, which keeps the left button from reacting.
		btn_left();			// 왼쪽 버튼
		layout_analysis_start();// 유사도 분석 시작하기
		layout_analysis_next();// 다음에 하기
	}

	/************************************************************************************************************
	 * 왼쪽 버튼
	 ************************************************************************************************************/
	private void btn_left() throws Exception, Throwable {
		ImageButton btn = (ImageButton) activity_2.findViewById(R.id.btn_left);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 취소불가
			}
		});
	}

	/************************************************************************************************************
	 * 유사도 분석 시작하기
	 ************************************************************************************************************/
	private void layout_analysis_start() throws Exception, Throwable {
		LinearLayout btn = (LinearLayout) activity_2.findViewById(R.id.layout_analysis_start);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent	= new Intent(activity_2, Activity_Analysis_01.class);
				// Request 100 routes this screen's reply through onActivityResult above.
				activity_2.startActivityForResult(intent, 100);
			}
		});
	}

	/************************************************************************************************************
	 * 가입완료
	 ************************************************************************************************************/
	private void layout_analysis_next() throws Exception, Throwable {
		LinearLayout btn = (LinearLayout) activity_2.findViewById(R.id.layout_analysis_next);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the intent that started this screen as the result data. Setting
				// act=complete is what makes Activity_Join_01 finish too.
				Intent mIntent	 = getIntent();
				mIntent.putExtra("act", "complete");
				activity_2.setResult(Activity.RESULT_OK,mIntent);
				finish();
			}
		});
	}
}
