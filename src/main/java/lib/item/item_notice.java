/*
 * Holds one list entry's idx, title, content, regdt and check_new strings plus a boolean flag, all
 * set by the constructor.
 */
package lib.item;

public class item_notice {
	
	public String idx = "";
	public String title = "";
	public String content = "";
	public String regdt = "";
	public String check_new = "";
	public boolean flag = false;
	
	public item_notice(
			String idx, 
			String title, 
			String content, 
			String regdt, 
			String check_new,
			boolean flag
		) {
		this.idx = idx;
		this.title = title;
		this.content = content;
		this.regdt = regdt;
		this.check_new = check_new;
		this.flag = flag;
	}
}
