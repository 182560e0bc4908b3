/*
 * Holds eight string fields for one room entry, from room_idx through picture links to age, copied
 * as given by the constructor.
 */
package lib.item;

public class item_chatting_list_history {
	
	public String room_idx = "";
	public String status = "";
	public String name = "";
	public String email = "";
	public String sex = "";
	public String pic1 = "";
	public String pic1_thumb = "";
	public String age = "";
	
	public item_chatting_list_history(
			String room_idx, 
			String status, 
			String name, 
			String email, 
			String sex, 
			String pic1, 
			String pic1_thumb, 
			String age
		) {
		this.room_idx = room_idx;
		this.status = status;
		this.name = name;
		this.email = email;
		this.sex = sex;
		this.pic1 = pic1;
		this.pic1_thumb = pic1_thumb;
		this.age = age;
	}
}
