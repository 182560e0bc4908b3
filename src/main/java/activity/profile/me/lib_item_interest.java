/*
 * Supplies the fixed list of thirty interest options and turns a comma-separated list of their
 * codes into a readable label string. f_get_item builds a fresh list on each call, codes H01 to
 * H30 paired with localized strings, all unselected. f_change_value looks each code up in that
 * list and joins the matching labels with a comma and a space.
 */
package activity.profile.me;

import android.app.Activity;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;
import java.util.Iterator;

import lib.item.item_profile_interest;

public class lib_item_interest {
	
	/**
	 * Each call allocates new items, so a caller may mark items selected without changing the list
	 * any other caller holds. The codes are what f_change_value matches against.
	 */
	public ArrayList<item_profile_interest> f_get_item(Activity activity){
				
		ArrayList<item_profile_interest> arItem = new ArrayList<item_profile_interest>();
		
		// The third argument starts every option unselected.
		arItem.add(new 	item_profile_interest("H01",	activity.getResources().getString(R.string.hobby_01),		false));
		arItem.add(new 	item_profile_interest("H02",	activity.getResources().getString(R.string.hobby_02),		false));
		arItem.add(new 	item_profile_interest("H03",	activity.getResources().getString(R.string.hobby_03),		false));
		arItem.add(new 	item_profile_interest("H04",	activity.getResources().getString(R.string.hobby_04),		false));
		arItem.add(new 	item_profile_interest("H05",	activity.getResources().getString(R.string.hobby_05),		false));
		arItem.add(new 	item_profile_interest("H06",	activity.getResources().getString(R.string.hobby_06),		false));
		arItem.add(new 	item_profile_interest("H07",	activity.getResources().getString(R.string.hobby_07),		false));
		arItem.add(new 	item_profile_interest("H08",	activity.getResources().getString(R.string.hobby_08),		false));
		arItem.add(new 	item_profile_interest("H09",	activity.getResources().getString(R.string.hobby_09),		false));
		arItem.add(new 	item_profile_interest("H10",	activity.getResources().getString(R.string.hobby_10),		false));
		arItem.add(new 	item_profile_interest("H11",	activity.getResources().getString(R.string.hobby_11),		false));
		arItem.add(new 	item_profile_interest("H12",	activity.getResources().getString(R.string.hobby_12),		false));
		arItem.add(new 	item_profile_interest("H13",	activity.getResources().getString(R.string.hobby_13),		false));
		arItem.add(new 	item_profile_interest("H14",	activity.getResources().getString(R.string.hobby_14),		false));
		arItem.add(new 	item_profile_interest("H15",	activity.getResources().getString(R.string.hobby_15),		false));
		arItem.add(new 	item_profile_interest("H16",	activity.getResources().getString(R.string.hobby_16),		false));
		arItem.add(new 	item_profile_interest("H17",	activity.getResources().getString(R.string.hobby_17),		false));
		arItem.add(new 	item_profile_interest("H18",	activity.getResources().getString(R.string.hobby_18),		false));
		arItem.add(new 	item_profile_interest("H19",	activity.getResources().getString(R.string.hobby_19),		false));
		arItem.add(new 	item_profile_interest("H20",	activity.getResources().getString(R.string.hobby_20),		false));
		arItem.add(new 	item_profile_interest("H21",	activity.getResources().getString(R.string.hobby_21),		false));
		arItem.add(new 	item_profile_interest("H22",	activity.getResources().getString(R.string.hobby_22),		false));
		arItem.add(new 	item_profile_interest("H23",	activity.getResources().getString(R.string.hobby_23),		false));
		arItem.add(new 	item_profile_interest("H24",	activity.getResources().getString(R.string.hobby_24),		false));
		arItem.add(new 	item_profile_interest("H25",	activity.getResources().getString(R.string.hobby_25),		false));
		arItem.add(new 	item_profile_interest("H26",	activity.getResources().getString(R.string.hobby_26),		false));
		arItem.add(new 	item_profile_interest("H27",	activity.getResources().getString(R.string.hobby_27),		false));
		arItem.add(new 	item_profile_interest("H28",	activity.getResources().getString(R.string.hobby_28),		false));
		arItem.add(new 	item_profile_interest("H29",	activity.getResources().getString(R.string.hobby_29),		false));
		arItem.add(new 	item_profile_interest("H30",	activity.getResources().getString(R.string.hobby_30),		false));
		
		return arItem;
	}
	/**
	 * Labels come out in the order the codes appear in hobby, not in list order: "H10,H03" gives
	 * the hobby_10 text, a comma and space, then the hobby_03 text.
	 */
	public String f_change_value(Activity activity, String hobby){
		
		String content = "";		
		
		try{
			//콤마로 구분지어진 개수만큼
			String[] arr = hobby.split(",");
			//전체 리스트를 가져온다.			
			ArrayList<item_profile_interest> arItem =  f_get_item(activity);
			
			// Codes are compared exactly, with no trimming, so "H03, H10" matches only H03;
			// unknown codes add nothing and a repeated code adds its label twice.
			for(int i=0;i<arr.length;i++){
				
				Iterator<item_profile_interest> elems = arItem.iterator();
				while(elems.hasNext()){
					item_profile_interest item = elems.next();
					
					if( item.code.equals(arr[i]) ){
						
						// The separator goes only before the second and later labels, so the
						// result never starts with a comma.
						if( content.equals("") ){
							content += item.value;
						}else{
							content += ", "+item.value;
						}
						
						// Codes in the list are unique, so stopping at the first match adds at
						// most one label per input code.
						break;
					}
					
				}
			}
			
			
		}catch(Exception e){
			
		}catch (Throwable e) {
			
		}
		
		// A null hobby throws at split and the catch discards it, so the result is empty; an empty
		// hobby splits to one empty code that matches nothing and also gives an empty string.
		return content;
				
	}
	
}
