/*
 * Hides the soft keyboard tied to a given text field's window. It does nothing when either
 * argument is null, and any failure during the call is swallowed.
 */
package lib.etc;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class lib_edittext {
	
	
	
	public lib_edittext() {
	}


    // 키보드 숨기기
    /**
     * f_hide_keyboard(Activity activity, EditText edittext)
     * input  Activity activity, EditText edittext
     * output void
     */
	public void f_hide_keyboard(Activity activity, EditText edittext){
		if(edittext != null && activity != null){
			try{
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The field only supplies the window token, and flag 0 asks for no extra hide
				// conditions.
				imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
			}catch (Exception e) {    
			}catch (Throwable e) {
			}finally {
			}
		}
	}


}
