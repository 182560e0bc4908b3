/*
 * Turns a server-format timestamp into a short chat-list label. It gives the time of day for
 * today, a fixed yesterday label, or the bare yyyy-MM-dd date for anything older. Input that
 * cannot be parsed is returned as given.
 */
package lib.date;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class lib_talk_room_list_date {
	
	@SuppressLint("SimpleDateFormat") public static String f_check(String date){
		String result = date;
		try{
			SimpleDateFormat oDateFormat = new SimpleDateFormat();
			oDateFormat.applyPattern(lib_util_date.format_server);
			Date date_original = oDateFormat.parse(date);
			Date date_new = new Date();
			oDateFormat.applyPattern("yyyy-MM-dd");
			String ymd_original = oDateFormat.format(date_original);
			String ymd_new = oDateFormat.format(date_new);
			if(ymd_original.equals(ymd_new)){
				// aa gives the locale's AM/PM marker and h gives an hour from 1 to 12, so 14:05
				// shows as the PM marker followed by 2:05.
				oDateFormat.applyPattern("aa h:mm");
				result = oDateFormat.format(date_original);
			}
			else{
				Calendar cal = Calendar.getInstance();
				cal.setTime(date_new);
				cal.add(Calendar.DAY_OF_WEEK, -1);
				Date date_yesterday = cal.getTime();
				String ymd_yesterday = oDateFormat.format(date_yesterday);
				if(ymd_original.equals(ymd_yesterday)){
					result = "어제";
				}
				else{
					result = ymd_original;
				}
			}
		}catch(Exception e){} catch(Throwable e){}
		return result;
	}

}
