/*
 * Builds the fixed list of age choices, pairing each short code with its label from the activity's
 * string resources. Entries keep the order they are added here, from "N" first to "60" last.
 */
package activity.match.now;

import android.app.Activity;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.item.key_value.item_key_value;

public class lib_item_age {
	
	/**
	 * Each call builds a new list, so callers may change it freely. The activity is used only to
	 * read its resources, so it must be non-null. Fifteen entries are returned, and the keys, not
	 * the labels, are the codes to store or send.
	 */
	public ArrayList<item_key_value> f_get_arr_age(Activity activity){
		
		ArrayList<item_key_value> arItem = new ArrayList<item_key_value>();
		
		arItem.add(new item_key_value("N", activity.getResources().getString(R.string.age_n)));
		arItem.add(new item_key_value("10l", activity.getResources().getString(R.string.age_10l)));
		arItem.add(new item_key_value("10m", activity.getResources().getString(R.string.age_10m)));
		arItem.add(new item_key_value("10h", activity.getResources().getString(R.string.age_10h)));
		arItem.add(new item_key_value("20l", activity.getResources().getString(R.string.age_20l)));
		arItem.add(new item_key_value("20m", activity.getResources().getString(R.string.age_20m)));
		arItem.add(new item_key_value("20h", activity.getResources().getString(R.string.age_20h)));
		arItem.add(new item_key_value("30l", activity.getResources().getString(R.string.age_30l)));
		arItem.add(new item_key_value("30m", activity.getResources().getString(R.string.age_30m)));
		arItem.add(new item_key_value("30h", activity.getResources().getString(R.string.age_30h)));
		arItem.add(new item_key_value("40l", activity.getResources().getString(R.string.age_40l)));
		arItem.add(new item_key_value("40m", activity.getResources().getString(R.string.age_40m)));
		arItem.add(new item_key_value("40h", activity.getResources().getString(R.string.age_40h)));
		arItem.add(new item_key_value("50", activity.getResources().getString(R.string.age_50)));
		arItem.add(new item_key_value("60", activity.getResources().getString(R.string.age_60)));
		
		return arItem;
		
	}

}
