package lib.etc;

import java.util.List;

import android.app.ActivityManager;
import android.content.Context;

public class lib_App_State {

	// 최상위 APP 인지 알아보기
	/**
	 * 사용자가 떠있는 APP 이 최상위에 있는지 알아봅니다.
	 * @param Context context
	 * @return boolean flag
	 */
	public boolean isTopApp(Context context) {

		// Any failure below, such as an empty task list, leaves this false.
		boolean flag = false;
		
		try {

			// Only the single most recent task is asked for, so get(0) is the top one.
			ActivityManager.RunningTaskInfo taskInfo = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);

			String nowAPP = taskInfo.topActivity.getPackageName();
            
			if(nowAPP.equals(context.getPackageName())){
        		flag = true;
        	}

		} catch (Exception e) {
		} catch (Throwable e) {
		} finally {
		}

		return flag;

	}

	// 현재 APP 구동 여부 알아보기
	/**
	 * 사용자가 떠있는 APP 이 구동이 가능한 상태인지 알아봅니다.
	 * @param Context context
	 * @return boolean flag
	 */
	public boolean isMyAppRunning(Context context) {

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Integer.MAX_VALUE asks for every running service. One service from this package is
		// enough to return true. Unlike isTopApp, nothing here is caught.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

			if (context.getPackageName().equals(service.service.getPackageName())) {

				return true;
			}

		}
		
		return false;
	}

	// 현재 APP 구동 여부 알아보기2
	/**
	 * 사용자가 떠있는 APP 이 구동이 가능한 상태인지 알아봅니다.
	 * @param Context context
	 * @return boolean flag
	 */
	public boolean isMyAppRunning_ActivityManager(Context context) {
		
		
        ActivityManager activityManager  // 액티비티 매니저
       	    = (ActivityManager)context.
       	    getSystemService(Context.ACTIVITY_SERVICE);

       	List < ActivityManager.RunningServiceInfo > services =
       	activityManager.getRunningServices(Integer.MAX_VALUE);

       	// Same check as isMyAppRunning, walked by index instead of for-each.
       	for (int i = 0; i < services.size(); i++) {
       	    if (context.getPackageName().equals(services.get(i).service.getPackageName())) {
       	        return true;
       	    }
       	}
       	
       	return false;
	}


}
