/*
 * Sets up an activity whose left sliding menu holds a Side_Menu fragment, marks the app as running
 * in shared preferences on create, and needs two back presses within two seconds to exit. Either
 * way it hands the fragment the activity's SlidingMenu.
 */
package activity.sidemenu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.jalvetix.bringchat.R;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import lib.etc.image.lib_image_save_thumb;
import lib.etc.lib_sharePreferences;

public class Activity_Side_Menu_Base extends SlidingFragmentActivity {

	protected Side_Menu left_menu;
	private boolean mExitFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new lib_sharePreferences().setAppPreferences_str(this,lib_sharePreferences.key_app_running,"Y");
		
		//set the Behind View
		setBehindContentView(R.layout.menu_frame_left);
		
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		
		
		// A null bundle means first creation; otherwise the fragment manager has already restored
		// the menu fragment, so adding another would duplicate it, but the SlidingMenu reference
		// is not restored and must be set again.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			left_menu = new Side_Menu();
			left_menu.sm = sm;
			t.replace(R.id.menu_frame_left, left_menu);
			t.commit();
		} else {
			left_menu = (Side_Menu)this.getSupportFragmentManager().findFragmentById(R.id.menu_frame_left);
			left_menu.sm = sm;
		}
	}
	
	@Override
	 public void onBackPressed()
	 {
		 f_exit();
	 }
	
	public void f_exit()
	{
		try
		{
			// The first press only shows a toast and arms the flag, and a second press within 2000
			// ms exits; the handler then clears the flag, so a press at 2.5 s starts over.
			if (mExitFlag == false)
			{
				Toast.makeText(this, R.string.exit, Toast.LENGTH_SHORT).show();
				mExitFlag = true;
				
				final Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable()
				{
					public void run()
					{
						mExitFlag = false;
					}
				}, 2000);
			}
			else
			{
				// Before ending the process it clears the thumbnail thread flag and records the
				// app as not running.
				lib_image_save_thumb.thread_flag = false;
				new lib_sharePreferences().setAppPreferences_str(this,lib_sharePreferences.key_app_running,"N");
				finish();
				System.exit(1);
			}
		}
		catch(Exception e){}
		catch(Throwable e){}
	}

}
