/*
 * Builds the in-app store catalogues as lists of item_store: heart packs, timed friend viewing,
 * boast passes and count-based friend packs. Each entry carries won or dollar display strings
 * chosen by the device language check. Every call creates a new list, so callers may change what
 * they get back. get_cnt maps a purchased sku back to the count of its heart pack.
 */
package activity.store;

import java.util.ArrayList;

import lib.etc.lib_check_language;
import lib.item.item_store;

public class lib_store_item 
{
  	public ArrayList<item_store> store_heart_get_item() {												//하트     									
        // Only the label and price strings depend on the language flag. The sku, type and trailing
        // three arguments are identical in both branches, so anything keyed on sku behaves the
        // same in either language.
        boolean 					flag = new lib_check_language().f_check_language_ko();
        ArrayList<item_store> 		arItem = new ArrayList<>();
        if(flag){//한국어    																//한국어
            arItem.add(new item_store("s_10",       "10",    "1,000원",      "heart",			"",	"",		""));//하트    
            arItem.add(new item_store("s_25",     	"25",    "2,000원",      "heart",			"",	"",		""));//하트    
            arItem.add(new item_store("s_40",       "40",    "3,000원",      "heart",			"",	"",		""));//하트    
            arItem.add(new item_store("s_80",    	"80",    "5,000원",      "heart",			"",	"",		""));//하트    
            arItem.add(new item_store("s_200",      "200",   "10,000원",     "heart",			"",	"",		""));//하트    
        }else{																				//영어
            arItem.add(new item_store("s_10",       "10",    "$0.99",      "heart",				"",	"",		""));//하트    
            arItem.add(new item_store("s_25",       "25",    "$1.99",      "heart",				"",	"",		""));//하트    
            arItem.add(new item_store("s_40",       "40",    "$2.99",      "heart",				"",	"",		""));//하트    
            arItem.add(new item_store("s_80",    	"80",    "$4.99",      "heart",				"",	"",		""));//하트    
            arItem.add(new item_store("s_200",      "200",   "$9.99",      "heart",				"",	"",		""));//하트    
        }
        
        return arItem;
    }
  	
  	public ArrayList<item_store> store_friend_d_get_item(){										//친구만 보기
        boolean 					flag = new lib_check_language().f_check_language_ko();
        ArrayList<item_store> 		arItem = new ArrayList<>();
        if(flag){//한국어    																							//한국어
            // The sku spells out the offer. For example, friend_d_10_20 pairs with 10 and 20 as
            // the fifth and sixth arguments, matching its 10 people x 20 days label.
            arItem.add(new item_store("friend_d_10_10",     "10명 x 10일",     "2,000원",      	"friend_d","10"	,"10",		"2000"));//볼 수 있는 친구     
            arItem.add(new item_store("friend_d_10_20",     "10명 x 20일",     "3,000원",      	"friend_d","10"	,"20",		"3000"));//볼 수 있는 친구     
            arItem.add(new item_store("friend_d_10_30",     "10명 x 30일",     "4,000원",      	"friend_d","10"	,"30",		"4000"));//볼 수 있는 친구     
        }else{																						//영어
            arItem.add(new item_store("friend_d_10_10",     "10 people x 10 days",     "$1.99",     "friend_d","10"	,"10",		"2000"));//볼 수 있는 친구     
            arItem.add(new item_store("friend_d_10_20",     "10 people x 20 days",     "$2.99",     "friend_d","10"	,"20",		"3000"));//볼 수 있는 친구     
            arItem.add(new item_store("friend_d_10_30",     "10 people x 30 days",     "$3.99",     "friend_d","10"	,"30",		"4000"));//볼 수 있는 친구     
        }

        return arItem;
    }
  	
  	public ArrayList<item_store> store_boast_get_item() {
        boolean 					flag = new lib_check_language().f_check_language_ko();
        ArrayList<item_store> 		arItem = new ArrayList<>();
        if(flag){//한국어    														//한국어
            arItem.add(new item_store("boast_7",     	"7일권",     "1,000원",      "boast","1"	,"7",		"1000"));//친구    
            arItem.add(new item_store("boast_15",     	"15일권",    "2,000원",      "boast","1"	,"15",		"2000"));//친구    
        }else{																//영어
            arItem.add(new item_store("boast_7",     	"7 days",     "$0.99",      "boast","1"	,"7",		"1000"));//친구    
            arItem.add(new item_store("boast_15",     	"15 days",    "$1.99",      "boast","1"	,"15",		"2000"));//친구    
        }

        return arItem;
    }
  	
  	public ArrayList<item_store> store_friend_s_get_item() {					//1회
        boolean 					flag = new lib_check_language().f_check_language_ko();
        ArrayList<item_store> 		arItem = new ArrayList<>();
        if(flag){//한국어    														//한국어
            // Count-based friend packs reverse the friend_d layout: the fifth argument follows the
            // pack size (10, 25, 50) while the sixth stays 1.
            arItem.add(new item_store("friend_s_10",     	"10번",     "1,000원",      "friend_s","10"	,"1",		"1000"));//친구    
            arItem.add(new item_store("friend_s_25",     	"25번",    "2,000원",      "friend_s","25"	,"1",		"2000"));//친구    
            arItem.add(new item_store("friend_s_50",     	"50번",    "3,000원",      "friend_s","50"	,"1",		"3000"));//친구    
        }else{																//영어
            arItem.add(new item_store("friend_s_10",     		"10 times",     "$0.99",      "friend_s","10"	,"1",		"1000"));//친구    
            arItem.add(new item_store("friend_s_25",     		"25 times",    "$1.99",      "friend_s","25"	,"1",		"2000"));//친구    
            arItem.add(new item_store("friend_s_50",     	"50 times",    "$2.99",      "friend_s","50"	,"1",		"3000"));//친구    
        }

        return arItem;
    }
  		
  	/**
  	 * Only the heart catalogue is searched, so a sku from any other list, or an unknown one,
  	 * yields the default "0". For example, get_cnt("boast_7") returns "0". The list is rebuilt on
  	 * each call through the language check, but heart skus and counts are the same in both
  	 * branches.
  	 */
  	public String get_cnt(String sku){
		String cnt = "0";//스토어에서 구매한 하트 개수
  		ArrayList<item_store> 	items_store   = new ArrayList<>();
		items_store  = store_heart_get_item();	
		for(item_store item :items_store){
			// The first entry whose sku equals the argument wins and the loop stops. Heart skus
			// are all distinct, so at most one entry can match.
			if(item.sku.equals(sku)){
				cnt = item.cnt;
				break;
			}
		}
		
		return cnt;
  	}

	
}
