/*
 * Full-screen photo viewer: it keeps the non-empty URLs from the five intent extras, in order pic1
 * to pic5, and opens a pager on the entry matching the "pic" extra. A "current/total" label and
 * previous/next buttons stay in step with the page. position_page is the shared state: set from
 * the extras, updated by onPageSelected, and read by the label, the button visibility and the
 * button click handlers.
 */
package activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import widget.viewpager.widget_viewpager;

public class Activity_Profile_Image_Zoom_Pager extends Activity {
	private Activity								activity_2	= null;
	
	private widget_viewpager								viewPager;
	
	private adapter_viewpager_profile_image_zoom	adapter;
	
	private TextView								textivew_page;
	
	private String									pic			= "";
	private String									pic1		= "";
	private String									pic2		= "";
	private String									pic3		= "";
	private String									pic4		= "";
	private String									pic5		= "";
	
	/**
	 * 0-based index into arItem; it stays 0 when "pic" matches no entry.
	 */
	private int										position_page		= 0;
	
	/**
	 * Holds only non-empty URLs, so an index here can differ from the photo's number when earlier
	 * photos are empty.
	 */
	private ArrayList<String>						arItem				= new ArrayList<String>();
	
	/* 시작 */
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// 타이틀바 없애기
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// activity에서 사용할 layout xml 선택
			setContentView(R.layout.activity_profile_image_zoom_pager);
			activity_2 = this;
			
			init();
		} catch (Exception e) {
		} catch (Throwable e) {
		}
	}
	
	/* 화면 전환 */
	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both orientation branches do nothing, so only the superclass handling applies.
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE: // 가로모드
				break;
			
			case Configuration.ORIENTATION_PORTRAIT: // 세로모드
				break;
		}
	}
	
	/* init */
	private void init () throws Exception, Throwable {
		
		f_get_parm();// 넘어온 parameter 가져오기
		init_pager();// adapter 에 arItem 담기
		textivew_page();
		btn_close();// 닫기 버튼
		btn_left();// 좌 버튼
		btn_right();// 우 버튼
	}
	
	/* 넘어온 parameter 가져오기 */
	private void f_get_parm () throws Exception, Throwable {
		Intent intent = getIntent();
		pic = intent.getStringExtra("pic");
		pic1 = intent.getStringExtra("pic1");
		pic2 = intent.getStringExtra("pic2");
		pic3 = intent.getStringExtra("pic3");
		pic4 = intent.getStringExtra("pic4");
		pic5 = intent.getStringExtra("pic5");
		
		// getStringExtra returns null for an absent key, which would make equals throw;
		// Activity_Profile_01 puts all five keys. Example: pic1 "a", pic2 "", pic3 "c" and pic "c"
		// give arItem ["a","c"] and position_page 1.
		if (!pic1.equals("")) {
			arItem.add(pic1);
		}
		if (!pic2.equals("")) {
			arItem.add(pic2);
		}
		if (!pic3.equals("")) {
			arItem.add(pic3);
		}
		if (!pic4.equals("")) {
			arItem.add(pic4);
		}
		if (!pic5.equals("")) {
			arItem.add(pic5);
		}
		
		// 선택된 이미지의 위치 찾기
		for (int i = 0; i < arItem.size(); i++) {
			if (arItem.get(i).equals(pic)) {
				position_page = i;
				break;
			}
		}
	}
	
	/* adapter 에 arItem 담기 */
	private void init_pager () throws Exception, Throwable {
		viewPager = (widget_viewpager) activity_2.findViewById(R.id.viewPager);
		
		adapter = new adapter_viewpager_profile_image_zoom(activity_2, arItem, viewPager);// 이미지 셋팅
																							
		viewPager.setAdapter(adapter);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged (int state) {
			}
			
			@Override
			public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageSelected (int _position) {
				try {
					position_page = _position;
					btn_left();// 좌 버튼
					btn_right();// 우 버튼
					textivew_page();
				} catch (Exception e) {
				} catch (Throwable e) {
				}
			}
		});
		
		// Jumping to the start page can fire onPageSelected. init still calls the label and button
		// setup afterwards, so the initial state is set even on page 0, where no event fires.
		viewPager.setCurrentItem(position_page);// 처음 페이지 지정
	}
	
	/* 페이지 번호 표시 */
	private void textivew_page () throws Exception, Throwable {
		textivew_page = (TextView) activity_2.findViewById(R.id.textivew_page);
		
		// Shown 1-based: position 1 of two photos gives "2/2".
		String str = Integer.toString(position_page + 1) + "/" + Integer.toString(arItem.size());
		textivew_page.setText(str);
	}
	
	/* 닫기 버튼 */
	private void btn_close () throws Exception, Throwable {
		ImageButton btn = (ImageButton) activity_2.findViewById(R.id.btn_close);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				// 액티비티 종료
				activity_2.finish();
			}
		});
	}
	
	/* 이전 버튼 */
	private void btn_left () throws Exception, Throwable {
		ImageButton btn = (ImageButton) activity_2.findViewById(R.id.btn_left);
		// 클릭
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				// The listener reads position_page at click time, so it follows page changes.
				// Re-registering it on each page change just replaces the old listener.
				if (position_page > 0) {
					viewPager.setCurrentItem(position_page - 1, true);
				}
			}
		});
		
		// 버튼 없애기
		if (position_page == 0) {
			// INVISIBLE keeps the button's layout space, so the screen does not shift between
			// pages.
			btn.setVisibility(View.INVISIBLE);
		}
		else {
			btn.setVisibility(View.VISIBLE);
		}
	}
	
	/* 다음버튼 */
	private void btn_right () throws Exception, Throwable {
		ImageButton btn = (ImageButton) activity_2.findViewById(R.id.btn_right);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				if (position_page < arItem.size()) {
					viewPager.setCurrentItem(position_page + 1, true);
				}
			}
		});
		
		// 버튼 없애기
		if (position_page == arItem.size() - 1) {
			btn.setVisibility(View.INVISIBLE);
		}
		else {
			btn.setVisibility(View.VISIBLE);
		}
	}
}
