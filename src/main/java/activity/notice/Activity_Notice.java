/*
 * Shows notices in three tabbed lists (news, event and FAQ) on a side-menu screen whose left
 * button opens the menu. Each list is fetched once: a background thread posts its category name to
 * lib_http_json_api_notice, stores the returned items in its field, and signals a Handler that
 * then fills the matching ListView on the main thread. News loads as soon as the screen starts,
 * while event and FAQ load on their first tab tap behind a progress dialog. ChangeTab and
 * change_page share one numbering: 1 is news, 2 is event and 3 is FAQ.
 */
package activity.notice;

import activity.sidemenu.Activity_Side_Menu_Base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.adapter.adapter_notice;
import lib.http.json.lib_http_json_api_notice;
import lib.item.item_notice;
import lib.loading.lib_loading;
import lib.util.lib_util;

public class Activity_Notice extends Activity_Side_Menu_Base {

	private Activity activity = null;
	private Button btn_news;
	private Button btn_event;
	private Button btn_faq;

	/**
	 * A null list means that category has not been requested yet; the click listener uses this to
	 * start each load only once.
	 */
	private ArrayList<item_notice> arItem_news;
	private ArrayList<item_notice> arItem_event;
	private ArrayList<item_notice> arItem_faq;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀바 숨기기
			setContentView(R.layout.activity_board);

			activity = this;
			// Any failure during setup is swallowed silently, leaving a partly wired screen.
			init();
		} catch (Exception e) {

		} catch (Throwable e) {
		}
	}

	// 화면 초기화
	private void init() throws Exception, Throwable {
		btn_left(); //왼쪽버튼 함수
		init_tab(); //탭 버튼 적용
		// Only the news list is requested here; the other two wait for their tab to be tapped.
		init_thread_news(); //리스트뷰 적용
	}

	//왼쪽버튼 래핑함수
	private void btn_left() throws Exception, Throwable {
		ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_left);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showMenu is inherited from Activity_Side_Menu_Base.
				showMenu();
			}
		});
	}

	// 탭 위젯 설정
	private void init_tab() throws Exception, Throwable {
		btn_news = (Button) activity.findViewById(R.id.btn_news);
		btn_event = (Button) activity.findViewById(R.id.btn_event);
		btn_faq = (Button) activity.findViewById(R.id.btn_faq);

		// mClickListener_Tab is set by a field initializer, so it already exists when onCreate
		// reaches this.
		btn_news.setOnClickListener(mClickListener_Tab);
		btn_event.setOnClickListener(mClickListener_Tab);
		btn_faq.setOnClickListener(mClickListener_Tab);
	}

	// 공지 탭버튼 눌렀을 경우
	private View.OnClickListener mClickListener_Tab = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// Highlight, page and lazy load must use the same number for each button; for
				// example, tapping FAQ turns it pink, shows listview_faq, and fetches FAQ items
				// only while arItem_faq is still null.
				switch(v.getId()) {
				case R.id.btn_news:
					ChangeTab(1);
					change_page(1);
					// 첫 시작
					if (arItem_news == null) {
						init_thread_news();
					}
					break;
				case R.id.btn_event:
					ChangeTab(2);
					change_page(2);
					// 첫 시작
					if (arItem_event == null) {
						init_thread_event();
					}
					break;
				case R.id.btn_faq:
					ChangeTab(3);
					change_page(3);
					// 첫 시작
					if (arItem_faq == null) {
						init_thread_faq();
					}
					break;
				}
			} catch (Exception e) {

			} catch (Throwable e) {
			}
		}

	};

	// 탭 버튼 사진 설정
	private void ChangeTab(int Tab) {
		try {
			// All three buttons are reset first so only the selected one stays highlighted; a
			// number outside 1 to 3 leaves none highlighted.
			btn_news.setBackgroundResource(R.drawable.notice_tap_center_normal);
			btn_event.setBackgroundResource(R.drawable.notice_tap_center_normal);
			btn_faq.setBackgroundResource(R.drawable.notice_tap_center_normal);

			btn_news.setTextColor(Color.parseColor(lib_util.color_text4));
			btn_event.setTextColor(Color.parseColor(lib_util.color_text4));
			btn_faq.setTextColor(Color.parseColor(lib_util.color_text4));

			// 눌린 버튼
			switch (Tab) {
			case 1:
				btn_news.setBackgroundResource(R.drawable.notice_tap_center_pocus); // 포커스
																			// 이미지
				btn_news.setTextColor(Color.parseColor(lib_util.color_pink));
				break;
			case 2:
				btn_event.setBackgroundResource(R.drawable.notice_tap_center_pocus); // 포커스
																			// 이미지
				btn_event.setTextColor(Color.parseColor(lib_util.color_pink));
				break;
			case 3:
				btn_faq.setBackgroundResource(R.drawable.notice_tap_center_pocus); // 포커스
																			// 이미지
				btn_faq.setTextColor(Color.parseColor(lib_util.color_pink));
				break;
			}
		} catch (Exception e) {

		} catch (Throwable e) {
		}
	}

	// 탭 버튼에 따른 페이지 변경
	private void change_page(int page) {
		try {

			ListView listview_news = (ListView) findViewById(R.id.listview_news);
			ListView listview_event = (ListView) findViewById(R.id.listview_event);
			ListView listview_faq = (ListView) findViewById(R.id.listview_faq);

			// All lists are hidden and then one is shown; any value other than 1 to 3 leaves all
			// three hidden.
			listview_news.setVisibility(View.INVISIBLE);
			listview_event.setVisibility(View.INVISIBLE);
			listview_faq.setVisibility(View.INVISIBLE);

			// 눌린 버튼
			switch (page) {
			case 1:
				listview_news.setVisibility(View.VISIBLE);
				break;
			case 2:
				listview_event.setVisibility(View.VISIBLE);
				break;
			case 3:
				listview_faq.setVisibility(View.VISIBLE);
				break;
			}
		} catch (Exception e) {

		} catch (Throwable e) {
		}
	}

	// 값 입력 쓰레드(뉴스)
	@SuppressLint("HandlerLeak")
	private void init_thread_news() throws Exception, Throwable {

		// 핸들러
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					init_listview_news();
				} catch (Exception e) {

				} catch (Throwable e) {
				}
			}
		};

		// 쓰레드 초기화
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				// The field becomes non-null as soon as the thread runs, so later taps on the news
				// tab skip reloading even before the request returns.
				arItem_news = new ArrayList<item_notice>();
				lib_http_json_api_notice lib_http = new lib_http_json_api_notice();
				lib_http.post("news");
				// Whatever arItem holds after post replaces the placeholder list; the adapter is
				// built from this field later.
				arItem_news = lib_http.arItem;

				// 핸들러에 값 전달
				mHandler.sendEmptyMessage(0);
			}
		});
		// 쓰레드 시작
		thread.start();
	}

	// 리스트뷰 생성
	private void init_listview_news() throws Exception, Throwable {
		adapter_notice MyAdapter = new adapter_notice(activity, arItem_news);
		ListView listview = (ListView) findViewById(R.id.listview_news);
		listview.setAdapter(MyAdapter);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}

		});
	}

	// 값 입력 쓰레드(이벤트)
	@SuppressLint("HandlerLeak")
	private void init_thread_event() throws Exception, Throwable {

		// The dialog is dismissed only in the handler, that is, once the thread has sent its
		// message.
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		// 핸들러
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {

					// Dismissed before the list is built, so the dialog closes even if building
					// the list throws.
					progressDialog.dismiss();
					init_listview_event();
				} catch (Exception e) {

				} catch (Throwable e) {
				}
			}
		};

		// 쓰레드 초기화
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				// Same placeholder as for news, so once this thread has started, another tap on
				// the event tab does not start a second request.
				arItem_event = new ArrayList<item_notice>();
				lib_http_json_api_notice lib_http = new lib_http_json_api_notice();
				lib_http.post("event");
				arItem_event = lib_http.arItem;

				// 핸들러에 값 전달
				mHandler.sendEmptyMessage(0);
			}
		});
		// 쓰레드 시작
		thread.start();
	}

	// 리스트뷰 생성
	private void init_listview_event() throws Exception, Throwable {
		adapter_notice MyAdapter = new adapter_notice(activity, arItem_event);
		ListView listview = (ListView) findViewById(R.id.listview_event);
		listview.setAdapter(MyAdapter);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}

		});
	}

	// 값 입력 쓰레드(FAQ)
	@SuppressLint("HandlerLeak")
	private void init_thread_faq() throws Exception, Throwable {
		// As with events, the dialog stays up until the FAQ handler runs.
		final ProgressDialog progressDialog = lib_loading.f_init(activity);
		// 핸들러
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					progressDialog.dismiss();
					init_listview_faq();
				} catch (Exception e) {

				} catch (Throwable e) {
				}
			}
		};

		// 쓰레드 초기화
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				// Follows the same placeholder rule as news and events.
				arItem_faq = new ArrayList<item_notice>();
				lib_http_json_api_notice lib_http = new lib_http_json_api_notice();
				lib_http.post("faq");
				arItem_faq = lib_http.arItem;

				// 핸들러에 값 전달
				mHandler.sendEmptyMessage(0);
			}
		});
		// 쓰레드 시작
		thread.start();
	}

	// 리스트뷰 생성
	private void init_listview_faq() throws Exception, Throwable {
		adapter_notice MyAdapter = new adapter_notice(activity, arItem_faq);
		ListView listview = (ListView) findViewById(R.id.listview_faq);
		listview.setAdapter(MyAdapter);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}

		});
	}
}
