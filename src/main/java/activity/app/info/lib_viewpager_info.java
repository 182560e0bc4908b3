/*
 * Fills the intro screen's ViewPager with three pages and keeps two text views in step with the
 * selected page. Items are built first, using the Korean variants of the second and third images
 * when the language check reports Korean. The texts are then set to page 0, and the pager's
 * listener updates them by page index. Any error is swallowed in the constructor.
 */
package activity.app.info;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.adapter.adapter_viewpager_start;
import lib.etc.lib_check_language;

public class lib_viewpager_info {
		
	private Activity activity = null;
	
	/**
	 * Page index equals list index; both the adapter and the page listener read from this one
	 * list.
	 */
	private ArrayList<item_app_info> arItem = new ArrayList<item_app_info>();
	
	private TextView textview_1 = null;
	private TextView textview_2 = null;
			
	public lib_viewpager_info(Activity activity) {		
		try {
			this.activity	= activity;
			
			// init_text reads arItem.get(0), and the page listener uses textview_1 and textview_2,
			// so items and texts must both be filled before init_viewpager.
			init_item();
			init_text();
			init_viewpager();
		
		} catch (Exception e) {
		} catch (Throwable e) {
		} finally {}
	}
	
	/*
	 * init item
	 */
	private void init_item() throws Exception, Throwable { try {
		
		if(new lib_check_language().f_check_language_ko() == true) {
			arItem.add(new item_app_info(R.drawable.start1_img, R.string.app_info_1_1, R.string.app_info_1_2));
			arItem.add(new item_app_info(R.drawable.start2_img_kr, R.string.app_info_2_1, R.string.app_info_2_2));
			arItem.add(new item_app_info(R.drawable.start3_img_kr, R.string.app_info_3_1, R.string.app_info_3_2));
		} else {
			arItem.add(new item_app_info(R.drawable.start1_img, R.string.app_info_1_1, R.string.app_info_1_2));
			arItem.add(new item_app_info(R.drawable.start2_img, R.string.app_info_2_1, R.string.app_info_2_2));
			arItem.add(new item_app_info(R.drawable.start3_img, R.string.app_info_3_1, R.string.app_info_3_2));
		}
	} catch (Exception e) { throw e; } finally {}}
	
	/*
	 * init viewpager
	 */
	private void init_viewpager() throws Exception, Throwable { try {
		
		ViewPager viewPager = (ViewPager) activity.findViewById(R.id.viewPager);	
		adapter_viewpager_start adapter = new adapter_viewpager_start(activity, arItem);	
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){  
            
			@Override
			public void onPageSelected(int page) {				
					// setText with an int takes a string resource id, so info_1 and info_2 are
					// resolved through resources rather than printed as numbers.
					textview_1.setText(arItem.get(page).info_1);
					textview_2.setText(arItem.get(page).info_2);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {				
			}    
        });
        		
	} catch (Exception e) { throw e; } finally {}}

	/*
	 * init text
	 */
	private void init_text() throws Exception, Throwable { try {
		
		textview_1 = (TextView) activity.findViewById(R.id.textview_1);
		textview_2 = (TextView) activity.findViewById(R.id.textview_2);
		
		textview_1.setText(arItem.get(0).info_1);
		textview_2.setText(arItem.get(0).info_2);
		
	} catch (Exception e) { throw e; } finally {}}
	
}
