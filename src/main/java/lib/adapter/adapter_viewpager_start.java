/*
 * Builds the intro pager's pages: each is a plain image view filled from the item's drawable and
 * keyed by itself.
 */
package lib.adapter;

import activity.app.info.item_app_info;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Intro pager: one page per item, showing the item's image.
 */
public class adapter_viewpager_start extends PagerAdapter {
	
	private Activity activity = null;
	
	private ArrayList<item_app_info> arItem = null;
	
	public adapter_viewpager_start(Activity activity, ArrayList<item_app_info> arItem) {
		this.activity	= activity;
		this.arItem		= arItem;
	}
	
	@Override
	public int getCount() {
		return arItem.size();
	}
	
	@Override
	public Object instantiateItem(View pager, int position) {
		ImageView imageview = new ImageView(activity);
		imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// img is a drawable resource id, loaded at once on the UI thread.
		imageview.setImageResource(arItem.get(position).img);
		
		((ViewPager) pager).addView(imageview, 0);
		
		return imageview;
	}
	
	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((View) view);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Works because instantiateItem returns the page view itself as the key.
		return view == obj;
	}
}
