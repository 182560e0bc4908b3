/*
 * Pairs an email with a password string, both set by the constructor.
 */
package lib.item;

public class item_user {

	public String email = "";
	public String password = "";

	public item_user(
			String email, 
			String password 
		) {
		this.email = email;
		this.password = password;
	}
}
