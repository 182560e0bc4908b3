/*
 * Reports whether the first server-format timestamp (yyyy-MM-dd HH:mm:ss) is strictly earlier than
 * the second. Equal times, a later first value, or either string failing to parse all yield false.
 */
package lib.date;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class lib_date_compare {
	
	@SuppressLint("SimpleDateFormat") public static boolean f_date_compare(String db_date, String new_date){
		boolean is_able = false;
		try {
			SimpleDateFormat oDateFormat = new SimpleDateFormat();
			oDateFormat.applyPattern(lib_util_date.format_server);
			Date dbDate = oDateFormat.parse(db_date);
			Date nDate = oDateFormat.parse(new_date);
			if(dbDate.getTime() < nDate.getTime()){
				is_able = true;
			}
		} catch(Exception e){} catch(Throwable e){}
		return is_able;
	}

}
