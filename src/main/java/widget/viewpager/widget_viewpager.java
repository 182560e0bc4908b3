/*
 * Adds nothing to ViewPager. Both constructors only pass through, and layout inflation uses the
 * one that takes attributes.
 */
package widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the profile picture zoom screen, used from its layout.
 */
public class widget_viewpager extends ViewPager {

	public widget_viewpager(Context context) {
		super(context);
	}

	public widget_viewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
