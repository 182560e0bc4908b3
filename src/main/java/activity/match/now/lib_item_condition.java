/*
 * Builds the list of three condition choices, "S", "O" and "N", each paired with its label from
 * the activity's string resources, in that order.
 */
package activity.match.now;

import android.app.Activity;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.item.key_value.item_key_value;

public class lib_item_condition {
	
	public ArrayList<item_key_value> f_get_arr_condition(Activity activity){
		
		ArrayList<item_key_value> arItem = new ArrayList<item_key_value>();
		
		arItem.add(new item_key_value("S", activity.getResources().getString(R.string.condition_s)));
		arItem.add(new item_key_value("O", activity.getResources().getString(R.string.condition_o)));
		arItem.add(new item_key_value("N", activity.getResources().getString(R.string.condition_n)));
		
		return arItem;
		
	}

}
