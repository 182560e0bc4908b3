/*
 * Holds one entry keyed by idx and to_email, with status, name, sex, picture links, age and a
 * numeric distance. Its checked flag is left false by the constructor.
 */
package lib.item;

public class item_chatting_list_req {
	
	public String idx = "";
	public String to_email = "";
	public String status = "";
	public String name = "";
	public String sex = "";
	public String pic1 = "";
	public String pic1_thumb = "";
	public String age = "";
	public double distance = 0.0d;
	public boolean checked = false;
	
	public item_chatting_list_req(
			String idx, 
			String to_email, 
			String status, 
			String name, 
			String sex, 
			String pic1, 
			String pic1_thumb, 
			String age, 
			double distance
		) {
		this.idx = idx;
		this.to_email = to_email;
		this.status = status;
		this.name = name;
		this.sex = sex;
		this.pic1 = pic1;
		this.pic1_thumb = pic1_thumb;
		this.age = age;
		this.distance = distance;
	}
}
