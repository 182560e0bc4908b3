/*
 * Settings screen for the today-match filter, which stores the choice in shared preferences under
 * key_today_match_type and key_today_match_location. Tapping either of the two rows writes type 1
 * or 2 at once. Choosing a country through ActivityChooseContry writes type 3 plus the country
 * code. After each change, f_check_box redraws the check marks and the country label from those
 * preferences. The confirm button closes the screen and broadcasts a reload to the today-match
 * list.
 */
package activity.today.match;

import activity.join.ActivityChooseContry;
import activity.join.ContryCode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import lib.etc.lib_check_language;
import lib.etc.lib_sharePreferences;
import lib.util.lib_util;

/**
 * 
 * <pre>
 * 투데이매치에서사용하는 설정
 * </pre>
 *
 */
public class Activity_Today_Match_Filter_Config extends Activity {

	//Activity
	private Activity  activity           			= null;

	//View
	private ImageView imageviewTodayMatchType1 = null;
	private ImageView imageviewTodayMatchType2 = null;
	private TextView textViewTodayMatchFilterName = null;
	/**
	 * Current country code, kept in step with the stored location and sent to the country picker
	 * as ACode. An empty string stands for all countries.
	 */
	String areaCode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_today_match_filter_config);
			activity           = this;
			init();
		}catch(Exception e){}
		catch(Throwable e){}
	}

	/** 
	 * 초기화 함수
	 * @throws Throwable 
	 * @throws Exception 
	 */	
	private void init() throws Exception, Throwable {		
		btn_left();				//좌측 상단 버튼 클릭 이벤트
		btn_save();				//확인 버튼 클릭 이벤트
		init_thread(); 			//스레드 시작
		initEvent();
		// init_check_box has to run before f_check_box, because f_check_box writes to the three
		// view fields it assigns.
		init_check_box();
		f_check_box();
	}
	
	/** 좌측 백버튼
	 * @throws Throwable 
	 * @throws Exception */
	private void btn_left() throws Exception, Throwable{
		ImageButton   btn       		 = (ImageButton)activity.findViewById(R.id.btn_left);
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Leaves without broadcasting. Filters tapped on this screen are already saved, so
				// the stored filter still changes and only the reload broadcast is skipped.
				finish();
			}
		});
	}
	
	
	
	/** 확인 버튼
	 * @throws Throwable 
	 * @throws Exception */
	private void btn_save() throws Exception, Throwable{
		Button   btn       		 = (Button)activity.findViewById(R.id.btn_save);
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					// finish only requests closing, so the broadcast below is still sent from this
					// same click. Receivers get the action RECEIVER_FLAG_TODAYSMATCH with act set
					// to reload.
					finish();

					//broadcast를 보내서 리스트를 다시 갱신 하자.
					Intent intent = new Intent();
					intent.setAction( lib_util.RECEIVER_FLAG_TODAYSMATCH );
					intent.putExtra("act", "reload");
					activity.sendBroadcast(intent);

				}catch(Exception e){
					e.printStackTrace();
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		});
	}

	/** 
	 * 스레드 함수
	 * @throws Throwable 
	 * @throws Exception 
	 */	
	@SuppressLint("HandlerLeak")
	private void init_thread() throws Exception, Throwable {
		
	}
	private void init_check_box() throws Exception, Throwable{
		imageviewTodayMatchType1 = (ImageView)activity.findViewById(R.id.imageviewTodayMatchType1);
		imageviewTodayMatchType2 = (ImageView)activity.findViewById(R.id.imageviewTodayMatchType2);
		textViewTodayMatchFilterName = (TextView) activity.findViewById(R.id.textViewTodayMatchFilterName);
	}
	
	private void f_check_box() throws Exception, Throwable{

		lib_sharePreferences sp = new lib_sharePreferences();
		// The type defaults to 1 when never set, so a fresh install shows the match-allowance row
		// checked. The location defaults to empty, which means all countries.
		int todayType = sp.getAppPreferences_int(activity , lib_sharePreferences.key_today_match_type, 1);
		String location = sp.getAppPreferences_str(activity, lib_sharePreferences.key_today_match_location, "");
		areaCode = location;
		// Both check marks and the label are reset first, so only the branch below decides what is
		// shown. For type 1 or 2 the label stays empty.
		imageviewTodayMatchType1.setImageResource(R.drawable.set_check_off);
		imageviewTodayMatchType2.setImageResource(R.drawable.set_check_off);
		textViewTodayMatchFilterName.setText("");
		if(todayType == 1){
			imageviewTodayMatchType1.setImageResource(R.drawable.set_check_on);
		}else if(todayType == 2){
			imageviewTodayMatchType2.setImageResource(R.drawable.set_check_on);
		}else{
			String locationName = "";
			if(!"".equals(areaCode)) {
				if(new lib_check_language().f_check_language_ko()) {
					locationName = ContryCode.getContryNameKr(location);
				} else {
					locationName = ContryCode.getContryNameEng(location);
				}
			} else {
				if(new lib_check_language().f_check_language_ko()) {
					locationName = ContryCode.getAllContryNameKr();
				} else {
					locationName = ContryCode.getAllContryNameEng();
				}
			}
			textViewTodayMatchFilterName.setText(locationName);
		}
	}


	/**
	 * layout 이벤트
	 */
	public void initEvent(){
		try{
			LinearLayout layout_Match_Allowance 		= (LinearLayout)activity.findViewById(R.id.layout_Match_Allowance);
			LinearLayout layout_Chat_Request_Pop_up 	= (LinearLayout)activity.findViewById(R.id.layout_Chat_Request_Pop_up);
			LinearLayout linearLayoutSelectLocation 	= (LinearLayout)activity.findViewById(R.id.linearLayoutSelectLocation);

			//[ 매치 허용 ]
			layout_Match_Allowance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						lib_sharePreferences sp = new lib_sharePreferences();
						// The preference is saved at once, before the redraw reads it back; the
						// stored location is left unchanged.
						sp.setAppPreferences_int(activity , lib_sharePreferences.key_today_match_type, 1);
						f_check_box();
					}catch(Exception e){}
					catch(Throwable e){
						e.printStackTrace();
					}
				}
			});

			layout_Chat_Request_Pop_up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						lib_sharePreferences sp = new lib_sharePreferences();
						sp.setAppPreferences_int(activity , lib_sharePreferences.key_today_match_type, 2);
						f_check_box();
					}catch(Exception e){}
					catch(Throwable e){
						e.printStackTrace();
					}
				}
			});
			linearLayoutSelectLocation.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						Intent intent = new Intent(activity,ActivityChooseContry.class);
						intent.putExtra("ACode", areaCode);
						// Passes the current code and AllowAll true to the picker. The result
						// comes back to onActivityResult under REQUEST_CONTRY_CODE_ACT.
						intent.putExtra("AllowAll", true);
						activity.startActivityForResult(intent, lib_util.REQUEST_CONTRY_CODE_ACT);
					}catch(Exception e){
						
					}
					
				}
			});
		}catch (Exception e){}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled picker leaves the stored type and location untouched.
		if(resultCode != RESULT_OK) return;

		switch(requestCode)
		{
		case lib_util.REQUEST_CONTRY_CODE_ACT:
		{
			if(data != null)
			{
				try{
					String ACode = data.getStringExtra("ACode");
					String Name  = data.getStringExtra("Name");
					
					// A non-empty code is stored as the location; otherwise the location is stored
					// as an empty string. Both paths set type 3, so any OK return from the picker
					// switches to location mode. In the empty case, f_check_box then shows the
					// all-countries name.
					if(ACode != null && !ACode.equals("")){
						lib_sharePreferences sp = new lib_sharePreferences();
						sp.setAppPreferences_int(activity , lib_sharePreferences.key_today_match_type, 3);
						sp.setAppPreferences_str(activity, lib_sharePreferences.key_today_match_location, ACode);
						areaCode = ACode;
						try {
							f_check_box();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					else {
						
						ACode = "";
						
						lib_sharePreferences sp = new lib_sharePreferences();
						sp.setAppPreferences_int(activity , lib_sharePreferences.key_today_match_type, 3);
						sp.setAppPreferences_str(activity, lib_sharePreferences.key_today_match_location, ACode);
						areaCode = ACode;
						
						try {
							f_check_box();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}catch(Exception e){}
			}
		}
		break;
		}
	}
}
