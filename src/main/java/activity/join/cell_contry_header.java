/*
 * Holds a section header row view and finds its country name text view on first request, caching
 * it in a public field that stays null until the getter runs.
 */
package activity.join;

import android.view.View;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

public class  cell_contry_header {		
	
	  public TextView textViewContryName 	= null;  
	  
	  public int     itemIndex 		= 0;
	  
	  View base;	  	  
	  public cell_contry_header(View base){
		  this.base=base;		  
	  }		  

	  public TextView getTextViewContryName() {//국가명
		if (textViewContryName == null) {
			textViewContryName = (TextView) base.findViewById(R.id.textViewContryName);
		}
		return textViewContryName;
	  }	  
	  	
	  
}
