/*
 * Opens a date picker as soon as it is constructed and writes the chosen date back onto the button
 * as yyyy-MM-dd text. The button's current text seeds the dialog, so the button both holds and
 * shows the selection, and reopening the picker starts on the last pick.
 */
package lib.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class lib_set_date_from_datepickerDailog_to_btn {
	
	private Activity activity;
	private Button btn;
	
	public lib_set_date_from_datepickerDailog_to_btn(Activity activity, Button btn) {
		this.activity = activity;
		this.btn = btn;
		init();
	}
	
	@SuppressLint("SimpleDateFormat") private void init(){
		try {
			String date = btn.getText().toString();
			Calendar cal = null;
			// Empty text starts the dialog on today. Text that is not in yyyy-MM-dd form makes the
			// parse below throw, and because the exception is swallowed, no dialog appears.
			if(date.equals("")){
				cal = Calendar.getInstance();
				new DatePickerDialog(activity, Date_SetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
			}
			else{
				SimpleDateFormat oDateFormat = new SimpleDateFormat();
				oDateFormat.applyPattern("yyyy-MM-dd");
				Date oDate = oDateFormat.parse(date);
				cal = Calendar.getInstance();
				cal.setTime(oDate);
				new DatePickerDialog(activity, Date_SetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
			}
		} catch(Exception e){
		} catch(Throwable e){
		}
	}
	
	/**
	 * This is set as a field initializer, so it already exists when the constructor body calls
	 * init.
	 */
	private DatePickerDialog.OnDateSetListener Date_SetListener = new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    	  try{
    		  DecimalFormat decimalFormat = new DecimalFormat("00");
    		  String s_year = Integer.toString(year);
              // DatePicker months are zero-based, so index 2 becomes 3, and the 00 pattern pads it
              // to 03; day 5 likewise becomes 05.
              String s_monthOfYear = decimalFormat.format(monthOfYear+1);
              String s_dayOfMonth = decimalFormat.format(dayOfMonth);
              StringBuffer sb = new StringBuffer();
              sb.append(s_year).append("-").append(s_monthOfYear).append("-").append(s_dayOfMonth);
              btn.setText(sb.toString());
    	  }catch(Exception e){} catch(Throwable e){}
        }
    };
}
