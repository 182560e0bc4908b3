package lib.date;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class lib_caculate_year {
	
	
	// Year difference between the given yyyy-MM-dd date and today, plus one (2 when the date is not in the past)
	@SuppressLint("SimpleDateFormat") public int f_get_year_count(Activity activity,String date){
		int year_count = 0;
		try {
			SimpleDateFormat oDateFormat = new SimpleDateFormat();
			Date oToDate = new Date();
			oDateFormat.applyPattern("yyyy-MM-dd");
			Date oDate = oDateFormat.parse(date);
			// A parse failure skips to the catch and returns 0.
			if(oToDate.getTime() <= oDate.getTime()){
				year_count = 1;
			}
			else{
				// Only calendar years are subtracted; month and day are ignored, so a date 24
				// calendar years back gives 24, then 25 after the increment.
				year_count = oToDate.getYear() - oDate.getYear();
			}
			year_count++;
		} catch (Exception e) {
		} finally {
		}
		return year_count;
	}

}
