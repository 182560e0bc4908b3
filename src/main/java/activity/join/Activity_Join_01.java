/*
 * Collects a new user's sign-up data (email, password, nickname, birth date, gender, a profile
 * picture and a country), checks it, and posts it to a registration call on a background thread.
 * onCreate calls init, which binds each view and click listener. The gender, birth and areaCode
 * fields hold the current choices and are read both by f_check and by the worker thread. Picture
 * selection goes through lib_image, which also receives every OK result. On success the account is
 * saved through db_user and Activity_Join_Result opens under request 100; when it replies with
 * act=complete, this screen passes the same reply up to its caller and finishes.
 */
package activity.join;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.db.db_user;
import lib.etc.image.lib_get_image;
import lib.etc.lib_device_info;
import lib.etc.lib_dialog;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_user_reg;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.util.lib_util;

@SuppressLint({ "ResourceAsColor", "SimpleDateFormat" })
public class Activity_Join_01 extends Activity {
	// Holds this activity itself, set in onCreate before init runs. Every findViewById, dialog and
	// intent below uses it as the context, so it must be assigned first.
	private Activity activity_2		= null;

	// Bound in imageview_thumb and handed to lib_image, which owns what the view shows after a
	// picture is chosen.
	private ImageView imageview_thumb		= null;
	// Created in imageview_thumb. Its imageUri_copy_from_original path is what f_check tests and
	// what the registration post uploads.
	private lib_get_image lib_image			= null;

	private EditText edittext_email			= null;
	private EditText edittext_password		= null;
	private EditText edittext_nickname		= null;
	private TextView textview_birth			= null;
	private TextView textViewArea			= null;

	// Sent unchanged as the gender parameter. It starts as F, and only the two gender rows change
	// it.
	private String gender				= "F";	// F : 여자, M : 남자
	// Must stay in yyyy-MM-dd form, because f_birth parses it with that pattern to seed the picker
	// and onDateSet writes it back in the same form.
	private String birth				= "1980-07-15";
	// Empty until ActivityChooseContry returns a non-empty ACode. While it is empty, f_check
	// refuses to submit.
	private String areaCode				= "";

	/************************************************************************************************************
	 * 기본 소스
	 ************************************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A window feature has to be requested before setContentView. If any step here throws,
			// the catches end onCreate quietly and the listeners that init had not reached stay
			// unbound.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_join_01);
			activity_2 = this;
			init();
		} catch (Exception e) {
		} catch (Throwable e) {}
	}

	/************************************************************************************************************
	 * 사용자 action
	 ************************************************************************************************************/
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled. A cancelled child, including the terms screens closed with
		// back, leaves this screen as it was.
		if(resultCode==Activity.RESULT_OK){
			// Request 100 is shared by the two terms screens and Activity_Join_Result. Whichever
			// replies with act=complete makes this screen forward act=complete to its own caller
			// and finish.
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
			} else if(requestCode==lib_util.REQUEST_CONTRY_CODE_ACT){
				if(data!=null){
					String ACode	= data.getStringExtra("ACode");
					String Name		= data.getStringExtra("Name");
					// A null or empty code is ignored, so both the previous areaCode and its label
					// stay as they were.
					if(ACode!=null && "".equals(ACode) == false) {
						areaCode		= ACode;
						textViewArea.setText(Name);
					}
				}
			}
			// Every OK result is also passed to lib_image with its request code, including results
			// already handled above.
			lib_image.f_ActivityResult(requestCode, data);
		}
	}

	/************************************************************************************************************
	 * 초기화
	 ************************************************************************************************************/
	private void init() throws Exception, Throwable {
		// imageview_thumb runs first because it creates lib_image. init_text has to run before
		// f_check or the date listener touches the text fields.
		imageview_thumb();		// 썸네일
		btn_left();				// 왼쪽 버튼

		init_text();			// 텍스트

		layout_birth();			// 생년월일
		layout_sex();			// 성별

		textview_Terms_of_Use();// 이용약관
		textview_Privacy_Policy();// 개인정보 취급방침
		layout_complete();		// 가입완료

		layout_area();			// 국가
	}

	/************************************************************************************************************
	 * 왼쪽 버튼
	 ************************************************************************************************************/
	private void btn_left() throws Exception, Throwable {
		ImageButton btn = (ImageButton) activity_2.findViewById(R.id.btn_left);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes without calling setResult, so the caller receives RESULT_CANCELED and
				// keeps its own screen.
				finish();
			}
		});
	}

	/************************************************************************************************************
	 * 사진첨부
	 ************************************************************************************************************/

	/** 사진첨부 */
	private void imageview_thumb() throws Exception, Throwable {
		imageview_thumb	= (ImageView)activity_2.findViewById(R.id.imageview_thumb);
		imageview_thumb.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				lib_image.f_image_select_dialog();// 사진 선택
			}
		});

		// lib_image is created after the click listener is attached. This still works, because a
		// click can only run after onCreate has returned.
		lib_image = new lib_get_image(activity_2, imageview_thumb);
	}

	/************************************************************************************************************
	 * 텍스트
	 ************************************************************************************************************/
	private void init_text() throws Exception, Throwable {
		edittext_email		= (EditText) activity_2.findViewById(R.id.edittext_email);
		edittext_password	= (EditText) activity_2.findViewById(R.id.edittext_password);
		edittext_nickname	= (EditText) activity_2.findViewById(R.id.edittext_nickname);
		textview_birth		= (TextView) activity_2.findViewById(R.id.textview_birth);
		textViewArea		= (TextView) activity_2.findViewById(R.id.textViewArea);
	}

	/************************************************************************************************************
	 * 생년월일
	 ************************************************************************************************************/
	private void layout_birth() throws Exception, Throwable {
		LinearLayout btn = (LinearLayout) activity_2.findViewById(R.id.layout_birth);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					f_birth();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {}
			}
		});
	}

	/************************************************************************************************************
	 * 생년월일 - 함수
	 ************************************************************************************************************/
	@SuppressLint("SimpleDateFormat")
	private void f_birth() throws Exception, Throwable {
		final String date		= birth;
		// An empty birth opens the picker on today. Otherwise the stored string is parsed so the
		// picker opens on the current choice. A string that does not match yyyy-MM-dd makes parse
		// throw, and the click handler only prints that exception.
		if(date.equals("")){
			// 오늘
			final Calendar calendar = Calendar.getInstance();
			new DatePickerDialog(activity_2, mDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
		} else {
			// 선택된 날짜정보
			SimpleDateFormat oDateFormat = new SimpleDateFormat();
			oDateFormat.applyPattern("yyyy-MM-dd");

			Date oDate = oDateFormat.parse(date);

			// 팝업 생성
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(oDate);
			// Calendar.MONTH is zero-based, as DatePickerDialog expects. For example, 1980-07-15
			// opens as year 1980, month 6, day 15.
			new DatePickerDialog(activity_2, mDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
		}
	}

	/** 생년월일  현재날짜 리스너 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Rebuilds yyyy-MM-dd from the picked values. monthOfYear is zero-based, so one is
			// added, and the "00" pattern pads month and day to two digits. For example, (1990, 2,
			// 5) becomes 1990-03-05.
			DecimalFormat decimalFormat = new DecimalFormat("00");

			String s_year			= Integer.toString(year);
			String s_monthOfYear	= decimalFormat.format((monthOfYear+1));
			String s_dayOfMonth		= decimalFormat.format(dayOfMonth);
			StringBuffer sb			= new StringBuffer();
			sb.append(s_year).append("-").append(s_monthOfYear).append("-").append(s_dayOfMonth);

			// Updates the value the registration post sends and the visible label together.
			birth = sb.toString();
			textview_birth.setText(birth);
		}
	};

	/************************************************************************************************************
	 * 성별
	 ************************************************************************************************************/
	private void layout_sex() throws Exception, Throwable {
		LinearLayout layout_sex_female = (LinearLayout) activity_2.findViewById(R.id.layout_sex_female);
		layout_sex_female.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// gender is set before f_sex runs, so the redraw highlights the row just tapped.
				gender				= "F";
				try {
					f_sex();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});

		LinearLayout layout_sex_male = (LinearLayout) activity_2.findViewById(R.id.layout_sex_male);
		layout_sex_male.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				gender	= "M";
				try {
					f_sex();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 성별 그리기 */
	private void f_sex() throws Exception, Throwable {
		// Resets both rows to the normal background, text colour and hidden check image, then
		// highlights only the row that matches gender. Any value other than F is drawn as male.
		LinearLayout layout_sex_female = (LinearLayout) activity_2	.findViewById(R.id.layout_sex_female);
		LinearLayout layout_sex_male = (LinearLayout) activity_2	.findViewById(R.id.layout_sex_male);

		TextView textview_sex_female = (TextView) activity_2		.findViewById(R.id.textview_sex_female);
		TextView textview_sex_male = (TextView) activity_2			.findViewById(R.id.textview_sex_male);

		ImageView imageview_sex_female = (ImageView) activity_2 	.findViewById(R.id.imageview_sex_female);
		ImageView imageview_sex_male = (ImageView) activity_2		.findViewById(R.id.imageview_sex_male);

		layout_sex_female	.setBackgroundResource(R.drawable.select2bt_normal);
		layout_sex_male		.setBackgroundResource(R.drawable.select2bt_normal);

		textview_sex_female	.setTextColor(Color.parseColor(lib_util.color_text4));
		textview_sex_male	.setTextColor(Color.parseColor(lib_util.color_text4));

		imageview_sex_female.setVisibility(View.INVISIBLE);
		imageview_sex_male	.setVisibility(View.INVISIBLE);

		if(gender.equals("F") == true){
			layout_sex_female	.setBackgroundResource(R.drawable.select2bt_pocus);
			textview_sex_female	.setTextColor(Color.parseColor(lib_util.color_pink));
			imageview_sex_female.setVisibility(View.VISIBLE);
		} else {
			layout_sex_male		.setBackgroundResource(R.drawable.select2bt_pocus);
			textview_sex_male	.setTextColor(Color.parseColor(lib_util.color_pink));
			imageview_sex_male	.setVisibility(View.VISIBLE);
		}
	}

	/************************************************************************************************************
	 * 서비스 이용약관
	 ************************************************************************************************************/
	/** 서비스 이용약관  */
	private void textview_Terms_of_Use() throws Exception, Throwable {
		TextView btn = (TextView) activity_2.findViewById(R.id.textview_Terms_of_Use);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 약관보기
				Intent intent	= new Intent(activity_2, Activity_Terms.class);
				// The title goes in as a string resource id (an int), not text. Type T here versus
				// P in the privacy listener is the only other difference between the two requests.
				intent.putExtra("title",R.string.Terms_of_Use);
				intent.putExtra("type","T");
				activity_2.startActivityForResult(intent, 100);
			}
		});
	}

	/************************************************************************************************************
	 * 개인정보 취급방침
	 ************************************************************************************************************/
	/** 개인정보 취급방침 */
	private void textview_Privacy_Policy() throws Exception, Throwable {
		TextView btn = (TextView) activity_2.findViewById(R.id.textview_Privacy_Policy);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 약관보기
				Intent intent	= new Intent(activity_2, Activity_Terms.class);
				intent.putExtra("title",R.string.Privacy_Policy);
				intent.putExtra("type","P");
				// Uses request 100 as well, so an OK reply from this screen goes through the same
				// act=complete test in onActivityResult.
				activity_2.startActivityForResult(intent, 100);
			}
		});
	}

	/************************************************************************************************************
	 * 가입완료
	 ************************************************************************************************************/
	private void layout_complete() throws Exception, Throwable {
		LinearLayout btn = (LinearLayout) activity_2.findViewById(R.id.layout_complete);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					f_check();	// 빈값 체크
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 이메일 유효성 검사
	 */
	public static boolean checkEmail(String email) {
//정규표현식
		String regex    = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";
		Pattern p       = Pattern.compile(regex);
		Matcher m       = p.matcher(email);
		boolean isNormal    = m.matches();
		return isNormal;
	}

	/** 빈값 체크 */
	private void f_check() throws Exception, Throwable {
		String email		= edittext_email	.getText().toString();
		String password		= edittext_password	.getText().toString();
		String nickname		= edittext_nickname	.getText().toString();

		// The picture counts as attached only when the path lib_image copied the chosen image to
		// names an existing regular file.
		File file	= new File(lib_image.imageUri_copy_from_original.getPath());

		// Checks run in a fixed order and only the first failure shows a message, so each attempt
		// reports one field. An empty email and a malformed email share the same message.
		if(email.equals("")) {
			// 이메일
			new lib_dialog().f_dialog_msg(activity_2, R.string.join_emil);
		} else if (checkEmail(email) == false) {
			new lib_dialog().f_dialog_msg(activity_2, R.string.join_emil);
		} else if (password.length() < 6) {
			// 비밀번호 (6자리 이상)
			new lib_dialog().f_dialog_msg(activity_2, R.string.join_password);
		} else if (nickname.equals("")) {
			// 닉네임
			new lib_dialog().f_dialog_msg(activity_2, R.string.join_nickname);
		} else if (birth.equals("")) {
			// 생년월일
			new lib_dialog().f_dialog_msg(activity_2, R.string.join_birth);
		} else if (!file.isFile()) {
			// 썸네일			
			new lib_dialog().f_dialog_msg(activity_2, R.string.join_picture);
		} else if (areaCode.equals("")) {
			// 국가
			new lib_dialog().f_dialog_msg(activity_2, R.string.area2);
		} else {
			// Nothing is sent until the user confirms. Cancel just closes the dialog and keeps
			// every entry.
			new AlertDialog.Builder(activity_2)
					.setMessage(R.string.join_10)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									try {
										init_thread_reg(); // 가입
									} catch (Exception e) {
										e.printStackTrace();
									} catch (Throwable e) {
										e.printStackTrace();
									}
								}
							}).setNegativeButton(android.R.string.cancel, null)
					.show();
		}
	}

	/***********************************************************************************************************
	 * 회원가입 - 쓰레드
	 ************************************************************************************************************/
	@SuppressLint("HandlerLeak")
	private void init_thread_reg() throws Exception, Throwable {

		// The loading dialog shown here is dismissed only in handleMessage, after the worker has
		// finished its post.
		final ProgressDialog progressDialog 				= lib_loading.f_init(activity_2);// 로딩 돌리기
		final lib_http_json_api_user_reg lib_http	= new lib_http_json_api_user_reg();	// 가입 httpm- json

		// The fields are read again at submit time and captured as finals, so the worker thread
		// and the handler see the same values.
		final String email	= edittext_email	.getText().toString();
		final String password	= edittext_password	.getText().toString();
		final String nickname	= edittext_nickname	.getText().toString();

		// A Handler built with no arguments binds to the looper of the thread that creates it,
		// here the UI thread. That lets handleMessage dismiss dialogs and start activities safely
		// after the background post.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					progressDialog.dismiss();

					// return_flag and return_message are filled by post on the worker thread. They
					// are read here only after that thread's message arrives.
					if(lib_http.return_flag.equals("Y") == true){
						// On success the email and password are saved through db_user. The result
						// screen then opens under request 100, so its act=complete reply also
						// closes this screen.
						db_user		db	= new db_user(activity_2);
						item_user	it = new item_user(email, password);
						db.f_insert(it);

						Intent intent	= new Intent(activity_2, Activity_Join_Result.class);
						activity_2.startActivityForResult(intent, 100);
					} else {
						// The values nickname and email map to local messages for a taken field.
						// Any other return_message text is shown as it was received.
						if(lib_http.return_message.equals("nickname")){
							new lib_dialog().f_dialog_msg(activity_2, R.string.join_16);
						} else if(lib_http.return_message.equals("email")){
							new lib_dialog().f_dialog_msg(activity_2, R.string.join_17);
						} else {
							new lib_dialog().f_dialog_msg(activity_2, lib_http.return_message);
						}
					}
				} catch (Exception e) {
				} catch (Throwable e) {}
			}
		};

		// 쓰레드 생성
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Reads the stored push key on the worker thread, or "N" if none is saved. It is
				// sent together with the device id, the copied image path and areaCode.
				String push_id	= new lib_sharePreferences().getAppPreferences_str(activity_2, lib_sharePreferences.GCM_KEY, "N");
				// 전송
				lib_http.post(email, nickname, password, birth, gender, new lib_device_info().f_device_id(activity_2),
						push_id, lib_image.imageUri_copy_from_original.getPath(), areaCode);
				// 핸들러벤트 처리
				mHandler.sendEmptyMessage(0);
			}
		});
		// post blocks the worker thread. sendEmptyMessage runs only after post returns, which is
		// what hides the loader.
		thread.start();
	}

	/************************************************************************************************************
	 * 국가
	 ************************************************************************************************************/
	private void layout_area() throws Exception, Throwable {
		LinearLayout linearLayoutArea = (LinearLayout) activity_2.findViewById(R.id.linearLayoutArea);
		linearLayoutArea.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(activity_2, ActivityChooseContry.class);
					// Passes the current code and AllowAll=false to the chooser. Its reply comes
					// back under REQUEST_CONTRY_CODE_ACT with ACode and Name.
					intent.putExtra("ACode", areaCode);
					intent.putExtra("AllowAll", false);
					activity_2.startActivityForResult(intent, lib_util.REQUEST_CONTRY_CODE_ACT);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}
}
