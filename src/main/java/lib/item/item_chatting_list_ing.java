/*
 * Holds one entry's fields, mostly strings plus a numeric distance and a checked flag. It also
 * supplies regdt_Comparator, which orders entries by regdt, newest first.
 */
package lib.item;

import java.util.Comparator;

public class item_chatting_list_ing {
	
	public String room_idx = "";
	public String email = "";
	public String name = "";
	public String sex = "";
	public String age = "";
	public double distance = 0.0d;
	public String pic1 = "";
	public String pic1_thumb = "";
	public String message = "";
	public String cnt = "";
	public String regdt = "";
	/**
	 * Not set by the constructor, so it starts false for every new entry.
	 */
	public boolean checked = false;
	
	public item_chatting_list_ing(
			String room_idx, 
			String email, 
			String name, 
			String sex, 
			String age, 
			double distance, 
			String pic1, 
			String pic1_thumb, 
			String message, 
			String cnt, 
			String regdt
		) {
		this.room_idx = room_idx;
		this.email = email;
		this.name = name;
		this.sex = sex;
		this.age = age;
		this.distance = distance;
		this.pic1 = pic1;
		this.pic1_thumb = pic1_thumb;
		this.message = message;
		this.cnt = cnt;
		this.regdt = regdt;
	}
	
	public static class regdt_Comparator implements Comparator<Object> {
		// 비교 함수 
		public int compare(Object en1, Object en2) {
			// Both arguments are cast, so sorting a list that holds other types throws
			// ClassCastException. regdt is compared as text: "10:00" sorts ahead of "09:30", which
			// follows time order only when every value shares one zero-padded format.
			String value1 = ((item_chatting_list_ing) en1).regdt;
			String value2 = ((item_chatting_list_ing) en2).regdt;
			
			// 역순 정렬
			return  value2.compareTo(value1);
		}
	}
}
