/*
 * Holds one country row view and finds its name, nickname, code and check box children on first
 * request. Each child is cached in a field so that repeated binds of the same row skip the lookup.
 */
package activity.join;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

public class  cell_contry {		
	
	  public TextView textViewContryName 	= null;  
	  public TextView textViewContryNick 	= null;
	  public TextView textViewContryCode 	= null;
	  /**
	   * Package-private, unlike the text fields; other classes reach it through
	   * getCheckBoxChecked.
	   */
	  CheckBox checkBoxChecked 		= null;
	  
	  public int     itemIndex 		= 0;
	  
	  View base;	  	  
	  public cell_contry(View base){
		  this.base=base;		  
	  }		  

	  /**
	   * Searches base only while the field is null, so a missing id yields null and is searched
	   * again on every call; the public field stays null until a getter runs.
	   */
	  public TextView getTextViewContryName() {//국가명
		if (textViewContryName == null) {
			textViewContryName = (TextView) base.findViewById(R.id.textViewContryName);
		}
		return textViewContryName;
	  }
	  public TextView getTextViewContryNick() {//닉네임
		if (textViewContryNick == null) {
			textViewContryNick = (TextView) base.findViewById(R.id.textViewContryNick);
		}
		return textViewContryNick;
	  }
	  public TextView getTextViewContryCode() {//국가코드
		if (textViewContryCode == null) {
			textViewContryCode = (TextView) base.findViewById(R.id.textViewContryCode);
		}
		return textViewContryCode;
	  }
	  public CheckBox getCheckBoxChecked() {//체크박스
		if (checkBoxChecked == null) {
			checkBoxChecked = (CheckBox) base.findViewById(R.id.checkBoxChecked);
		}
		return checkBoxChecked;
	  }	
	  
}
