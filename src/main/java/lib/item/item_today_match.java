/*
 * Pairs an email string with an img string, both set by the constructor.
 */
package lib.item;

public class item_today_match {
	
	public String email = "";
	public String img = "";
	
	public item_today_match(
			String email, 
			String img
		) {
		this.email = email;
		this.img = img;
	}
}
