/*
 * Holds one entry keyed by idx and from_email, with status, name, sex, picture links, age and a
 * numeric distance. Its checked flag is left false by the constructor.
 */
package lib.item;

public class item_chatting_list_rec {
	
	public String idx = "";
	public String from_email = "";
	public String status = "";
	public String name = "";
	public String sex = "";
	public String pic1 = "";
	public String pic1_thumb = "";
	public String age = "";
	public double distance = 0.0d;
	public boolean checked = false;
	
	public item_chatting_list_rec(
			String idx, 
			String from_email, 
			String status, 
			String name, 
			String sex, 
			String pic1, 
			String pic1_thumb, 
			String age, 
			double distance
		) {
		this.idx = idx;
		this.from_email = from_email;
		this.status = status;
		this.name = name;
		this.sex = sex;
		this.pic1 = pic1;
		this.pic1_thumb = pic1_thumb;
		this.age = age;
		this.distance = distance;
	}
}
