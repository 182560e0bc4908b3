/*
 * Converts a date string from one SimpleDateFormat pattern to another by parsing it with the first
 * pattern and formatting the result with the second. Any parse or pattern failure returns the
 * input unchanged.
 */
package lib.date;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class lib_change_format {
	
	@SuppressLint("SimpleDateFormat") public static String f_change_format(String original_date, String current_format, String new_format){
		String result = original_date;
		try {
			SimpleDateFormat oDateFormat = new SimpleDateFormat();
			oDateFormat.applyPattern(current_format);
			Date oDate = oDateFormat.parse(original_date);
			oDateFormat.applyPattern(new_format);
			result = oDateFormat.format(oDate);
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return result;
	}

}
