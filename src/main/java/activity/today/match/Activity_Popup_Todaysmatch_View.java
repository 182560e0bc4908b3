/*
 * Detail popup for one today-match entry passed in as a Parcelable extra. It shows the entry's
 * thumbnail and name line, and shows the greeting only to premium viewers. It offers chat and
 * profile actions, and both the thumbnail and the profile button open the same profile screen by
 * email. When the entry's email equals the locally stored user's email, the chat and profile
 * controls are hidden so a user cannot act on their own entry.
 */
package activity.today.match;

import activity.chatting.lib_popup_chat_request;
import activity.profile.Activity_Profile_01;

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

import lib.db.db_user;
import lib.etc.image.lib_image_save_thumb;
import lib.etc.lib_gender;
import lib.item.item_today_match_new;
import lib.item.item_user;

/**
 * 
 * <pre>
 * 투데이매치 상세 팝업
 * </pre>
 *
 */
public class Activity_Popup_Todaysmatch_View extends Activity {

	//Activity
	private Activity  				 activity           = null;
	
	//Item
	private item_today_match_new     item               = null;
	/**
	 * Read from the isPremium extra; it is false when the extra is absent, which hides the
	 * greeting line.
	 */
	private boolean                  isPremium          = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_popup_todaysmatch_view);
			activity           = this;
			init();
		}catch(Exception e){
		}catch(Throwable e){
		}
	}

	/** 
	 * 초기화 함수
	 * @throws Throwable 
	 * @throws Exception 
	 */	
	private void init() throws Exception, Throwable {		
		// Must run before init_view, because each view method reads fields of item.
		f_get_parm();			//넘어온 값을 받아 온다.
		btn_right();			//창 닫기
		init_view();			//각 뷰들을 초기화 한다.
	}
	
	/** 넘어온 값 받아오기
	 * @throws Exception 
	 * @throws Throwable */
	private void f_get_parm() throws Exception, Throwable{
		Intent 	intent = getIntent();
		item = intent.getParcelableExtra("item");
		isPremium = intent.getBooleanExtra("isPremium", false);
	}
	
	/** 창 닫기
	 * @throws Throwable 
	 * @throws Exception */
	private void btn_right() throws Exception, Throwable{
		ImageButton   btn       		 = (ImageButton)activity.findViewById(R.id.btn_close);
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/** 아이템 초기화 할 것들을 묶은 거
	 * @throws Throwable 
	 * @throws Exception */
	private void init_view() throws Exception , Throwable{
		imageview_thumb();
		textview_1();
		textview_2();
		layout_chat();
		btn_profile();
	}
	
	/** 
	 * 이미지 보기
	 * @return void 
	 * @throws Throwable 
	 * @throws Exception 
	 */
	private void imageview_thumb() throws Exception, Throwable {
		ImageView 				 imageview_thumb       	 = (ImageView)activity.findViewById(R.id.imageview_thumb);	
		new lib_image_save_thumb(activity, item.pic1, imageview_thumb);			//프로필 이미지 출력
		imageview_thumb.setOnClickListener(new OnClickListener() {						//프로필
			@Override
			public void onClick(View v) {
				try{
					Intent intent = new Intent(activity, Activity_Profile_01.class);
					intent.putExtra("email", item.email);
			        activity.startActivityForResult(intent, 100);
			        
				}catch(Exception e){
				}catch(Throwable e){
				}
			}
		});
	}
	/** 첫번째 글자 : 이름(나이)
	 * @throws Throwable 
	 * @throws Exception */
	private void textview_1() throws Exception, Throwable{
				
		TextView   textview_1       		 = (TextView)activity.findViewById(R.id.textview_1);	
		// Produces the name, two spaces, the text lib_gender returns for item.sex, a comma and the
		// age, with no space after the comma.
		textview_1.setText(item.name + "  " + lib_gender.f_get_gender(activity, item.sex) + "," + item.age);	//성별
	}
	
	/** 두번째 글자 : 인사말
	 * @throws Throwable 
	 * @throws Exception */
	private void textview_2() throws Exception, Throwable{
				
		TextView   textview_2       		 = (TextView)activity.findViewById(R.id.textview_2);	
		textview_2.setText(item.comment); //인사말
		// GONE rather than INVISIBLE, so for non-premium viewers the hidden greeting takes no
		// layout space.
		if(isPremium){//프리미엄 회원일 경우에는 인사말을 보여준다.
			textview_2.setVisibility(View.VISIBLE);
		}else{//아닐 경우에는 인사말을 숨긴다.
			textview_2.setVisibility(View.GONE);
		}
	}
	
	/** 
	 * 채팅
	 * @return void 
	 * @throws Throwable 
	 * @throws Exception 
	 */
	private void layout_chat() throws Exception, Throwable {
	
		LinearLayout   btn       		 = (LinearLayout)activity.findViewById(R.id.layout_chat);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					Boolean	myFriendFlag = false;
					// The chat request object is created with null for its second parameter and
					// myFriendFlag set to false, and no reference to it is kept.
					new lib_popup_chat_request(activity, null, item.email, myFriendFlag);
						
				}catch(Exception e){
				}catch(Throwable e){
				}
			}
		});	
		
		
		//메시지 보내기 보이기
		db_user            dbUser         = new db_user(activity);
		// Compares the entry's email with the local user's. Only an exact match hides the
		// controls; the empty if branch leaves them visible for every other entry.
		item_user          myuser_info    = dbUser.f_select_item();
		
		if(!item.email.equals(myuser_info.email)){
			
		}else{
			LinearLayout 			 layout_bottom			 = (LinearLayout)activity.findViewById(R.id.layout_bottom);	
			// INVISIBLE keeps the bottom bar's space, so the popup keeps the same size whether or
			// not viewers are looking at their own entry.
			layout_bottom.setVisibility(View.INVISIBLE);
			
			btn.setEnabled(false);
			btn.setVisibility(View.INVISIBLE);
		}
	}
	
	/** 프로필
	 * @throws Throwable 
	 * @throws Exception */
	private void btn_profile() throws Exception, Throwable{
		//이벤트
		Button   btn       		 = (Button)activity.findViewById(R.id.btn_profile);
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					Intent intent = new Intent(activity, Activity_Profile_01.class);
					intent.putExtra("email", item.email);
			        // Request code 100 is passed, but this class defines no onActivityResult, so
			        // nothing the profile screen returns is acted on here.
			        activity.startActivityForResult(intent, 100);
				}catch(Exception e){
				}catch(Throwable e){
				}
			}
		});
		
		
		db_user            dbUser         = new db_user(activity);
		item_user          myuser_info    = dbUser.f_select_item();
		
		// Same own-entry check as in layout_chat, made against a freshly loaded user record.
		if(!item.email.equals(myuser_info.email)){
			
		}else{
			btn.setEnabled(false);
			btn.setVisibility(View.INVISIBLE);
		}
	}
	
}
