/*
 * Supplies a pager with one pinch-zoomable image page per picture URL; each page starts its own
 * load into its view, and the same view object is the page key that isViewFromObject later
 * matches.
 */
package activity.profile;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import android.support.v4.view.PagerAdapter;

import com.polites.android.GestureImageView;

import java.util.ArrayList;

import lib.etc.image.lib_image_save_original;
import widget.viewpager.widget_viewpager;

/**
 * Profile picture pager: one zoomable image per URL, loaded through the original-size image
 * loader.
 */
public class adapter_viewpager_profile_image_zoom extends PagerAdapter {
	
	private Activity			activity	= null;
	
	private ArrayList<String>	arItem		= null;
	
	private widget_viewpager	viewPager	= null;
	
	public adapter_viewpager_profile_image_zoom(Activity activity, ArrayList<String> arItem, widget_viewpager viewPager) {
		this.activity	= activity;
		this.arItem		= arItem;
		this.viewPager	= viewPager;
	}
	
	@Override
	public int getCount() {
		return arItem.size();
	}
	
	@Override
	public Object instantiateItem(View pager, int position) {
		GestureImageView imageview = new GestureImageView(activity);
		imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The loader is handed the view and is not kept, so the adapter holds no reference to a
		// page's pending load.
		new lib_image_save_original(activity, arItem.get(position), imageview);
		
		// Pages go into the viewPager field, not the pager argument, so that field must be the
		// pager this adapter is attached to.
		viewPager.addView(imageview, 0);
		
		return imageview;
	}
	
	@Override
	public void destroyItem(View pager, int position, Object view) {
		viewPager.removeView((View) view);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Identity works because instantiateItem returns the view itself as the key.
		return view == obj;
	}
}
