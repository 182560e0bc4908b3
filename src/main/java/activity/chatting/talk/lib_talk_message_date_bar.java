/*
 * Tells whether two timestamps in the lib_util_date.format_server pattern fall on different
 * calendar days. It returns true for different days, and false for the same day or when either
 * string fails to parse.
 */
package activity.chatting.talk;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

import lib.date.lib_util_date;

public class lib_talk_message_date_bar {

	
	@SuppressLint("SimpleDateFormat") 
	public static boolean f_check (String date_text_1, String date_text_2) {
		
		boolean flag = false;
		
		try {
			
			SimpleDateFormat oDateFormat = new SimpleDateFormat();
			oDateFormat.applyPattern(lib_util_date.format_server);
			
			Date date_1 = oDateFormat.parse(date_text_1);
			Date date_2 = oDateFormat.parse(date_text_2);
			
			
			
			
			// Reformatting both dates as yyyy-MM-dd drops the time of day. Two times a few minutes
			// apart on either side of midnight give true; two at opposite ends of one day give
			// false. Both are formatted in the default time zone.
			oDateFormat.applyPattern("yyyy-MM-dd");
			String ymd_date_1 = oDateFormat.format(date_1);
			String ymd_date_2 = oDateFormat.format(date_2);
			
			
			if(ymd_date_1.equals(ymd_date_2)){			
				flag =  false;
			} else{
				flag =  true;
			}
			
						
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		
		
		return  flag;
	}
	
}
