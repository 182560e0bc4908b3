/*
 * Stand-in for the SlidingMenu library's com.slidingmenu.lib.app.SlidingFragmentActivity (a
 * support-library FragmentActivity with a sliding menu behind its content). Not the library: a
 * small working replacement written from this app's calls only.
 *
 * The window holds a SlidingMenu: setContentView puts the content into it, setBehindContentView
 * the menu. findViewById also finds the menu's views before the SlidingMenu is in the window.
 */
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu sliding_menu = null;
	private boolean attached = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not put into the window yet, so subclasses may still call requestWindowFeature.
		sliding_menu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The library throws IllegalStateException here unless both setContentView and
		// setBehindContentView were called in onCreate; this stub puts the SlidingMenu into the
		// window without either.
		f_attach();
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		sliding_menu.setContent(view);
		f_attach();
	}

	public void setBehindContentView(int layoutResID) {
		sliding_menu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return sliding_menu;
	}

	public void showMenu() {
		sliding_menu.showMenu();
	}

	@Override
	public <T extends View> T findViewById(int id) {
		T view = super.findViewById(id);
		if (view == null && sliding_menu != null) view = sliding_menu.findViewById(id);
		return view;
	}

	private void f_attach() {
		if (attached || sliding_menu == null) return;
		attached = true;
		super.setContentView(sliding_menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
