/*
 * Reports whether the top activity of the most recent running task has exactly the given class
 * name.
 */
package lib.etc;

import java.util.List;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

public class lib_top_activity {
	

	public boolean isTopActivity(Context context, String classname) {
		
		boolean isRunning=false;
		
		  ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		  List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		  
		  // The list from getRunningTasks must hold at least one task, since get(0) throws on an
		  // empty list.
		  ComponentName topActivity = taskInfo.get(0).topActivity;
		  
		  String topactivityname = topActivity.getClassName();

		  // The class name returned is fully qualified, so a simple class name passed in never
		  // matches.
		  if(classname.equals(topactivityname)){
			  isRunning=true;
		  }else{
			  isRunning=false;
		  }
		  
		  return isRunning;
	}

}
