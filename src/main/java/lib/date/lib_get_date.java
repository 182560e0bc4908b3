/*
 * Returns the current device time as a string, either in the fixed server pattern or in a pattern
 * the caller supplies. Both methods build a fresh SimpleDateFormat in the default locale and
 * return an empty string if formatting throws.
 */
package lib.date;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class lib_get_date {
	
	@SuppressLint("SimpleDateFormat") public static String f_get_todate_ymdhms(){
		String szResult = "";
 		try {
			SimpleDateFormat oDateFormat = new SimpleDateFormat();
			Date oDate = new Date();
			oDateFormat.applyPattern(lib_util_date.format_server);
			szResult = oDateFormat.format(oDate);
		} catch(Exception e){} catch(Throwable e){}
		return szResult;
	}
	
	@SuppressLint("SimpleDateFormat") public static String f_get_todate_format(String format){
		String szResult = "";
 		try {
			SimpleDateFormat oDateFormat = new SimpleDateFormat();
			Date oDate = new Date();
			// An invalid pattern throws here, so the caller gets the empty string.
			oDateFormat.applyPattern(format);
			szResult = oDateFormat.format(oDate);
		} catch(Exception e){} catch(Throwable e){}
		return szResult;
	}

}
