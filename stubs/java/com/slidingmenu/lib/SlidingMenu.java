/*
 * Stand-in for the SlidingMenu library's com.slidingmenu.lib.SlidingMenu (a left menu that slides
 * out from under the screen's content). Not the library: a small working replacement written from
 * this app's calls only.
 *
 * A view holding the content (above) and the menu (behind). showMenu shows the menu and moves the
 * content to the right so that only the behind offset of it stays in sight; showContent hides the
 * menu and puts the content back. A tap on the content strip while the menu shows closes it; in
 * TOUCHMODE_MARGIN a drag to the right from the content's left edge opens it.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;

	/** Width of the left edge strip that starts a drag in TOUCHMODE_MARGIN, in dp. */
	private static final int MARGIN_DP = 48;

	private final FrameLayout behind;
	private View above = null;
	private boolean menu_showing = false;
	private int behind_offset = 0;
	private Drawable shadow = null;
	private int shadow_width = 0;
	private int touch_mode_above = TOUCHMODE_MARGIN;
	private float down_x = -1;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The content; it lies above the menu. */
	public void setContent(View view) {
		if (above != null) removeView(above);
		above = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The menu; it lies behind the content. */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setShadowWidthRes(int resId) {
		shadow_width = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getDrawable(resId);
		invalidate();
	}

	/** How much of the content stays in sight while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		behind_offset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behind.getLayoutParams()).rightMargin = behind_offset;
		behind.requestLayout();
		f_place_above();
	}

	/** The fade darkens the menu while it slides; this replacement does not animate the slide. */
	public void setFadeDegree(float degree) {
	}

	/**
	 * Any mode is taken, and one other than TOUCHMODE_MARGIN lets no drag open the menu here,
	 * where the library throws IllegalStateException on an unknown mode and its
	 * TOUCHMODE_FULLSCREEN opens the menu by a drag anywhere.
	 */
	public void setTouchModeAbove(int mode) {
		touch_mode_above = mode;
	}

	public void showMenu() {
		menu_showing = true;
		behind.setVisibility(View.VISIBLE);
		f_place_above();
	}

	public void showContent() {
		menu_showing = false;
		behind.setVisibility(View.GONE);
		f_place_above();
	}

	private void f_place_above() {
		if (above == null) return;
		int width = getWidth();
		above.setTranslationX(menu_showing && width > 0 ? width - behind_offset : 0);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		f_place_above();
	}

	/** Opens or closes the menu by touch; true when the gesture is taken from the views inside. */
	private boolean f_touch(MotionEvent ev) {
		if (above == null) return false;
		if (menu_showing) {
			// A touch on the content strip closes the menu.
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() >= above.getLeft() + above.getTranslationX()) {
				showContent();
				return true;
			}
			return false;
		}
		if (touch_mode_above != TOUCHMODE_MARGIN) return false;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
				down_x = ev.getX() < margin ? ev.getX() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (down_x >= 0 && ev.getX() - down_x > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					down_x = -1;
					showMenu();
					return true;
				}
				break;
			default:
				down_x = -1;
				break;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return f_touch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Reached when no view inside took the gesture, or after f_touch took it.
		f_touch(ev);
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow lies along the content's left edge, over the menu.
		if (menu_showing && shadow != null && shadow_width > 0 && above != null) {
			int left = (int) (above.getLeft() + above.getTranslationX());
			shadow.setBounds(left - shadow_width, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}
}
