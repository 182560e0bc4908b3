/*
 * Turns a one-letter gender code into a label from string resources, with one variant for general
 * display and one for chat. Only the exact code "F" picks resource W (or W_chat). Every other
 * value, including "f" or an empty string, picks M (or M_chat).
 */
package lib.etc;

import android.app.Activity;

import com.jalvetix.bringchat.R;

public class lib_gender {
	
	
	
	
    //===========================================================================
    /**
     * 남성 여성 가져오기
     */
    //===========================================================================
    public static String f_get_gender(Activity activity, String gender) {
    	String gender_str;    		
    	
    	
    	// A null gender throws here, because equals is called on it.
    	if (gender.equals("F")){
    		gender_str = activity.getResources().getString(R.string.W);
    	}else {
    		gender_str = activity.getResources().getString(R.string.M);
    	}
    	
    	return gender_str;
    }
    	
    	
    //===========================================================================
    /**
     * 남성 여성 가져오기 - 채팅
     */
    //===========================================================================
    public static String f_get_gender_chat(Activity activity, String gender) {
    	String gender_str;    		
    	
    	
    	// The comparison is case-sensitive, so "f" falls through to M_chat.
    	if (gender.equals("F")){
    		gender_str = activity.getResources().getString(R.string.W_chat);
    	}else {
    		gender_str = activity.getResources().getString(R.string.M_chat);
    	}
    	
    	return gender_str;
    }
    
}
