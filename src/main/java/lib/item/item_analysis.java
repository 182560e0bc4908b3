/*
 * Holds an int rid paired with a String flag, both set by the constructor.
 */
package lib.item;

public class item_analysis {
	
	public int rid = 0;
	public String flag = "";
	
	public item_analysis(
			int rid, 
			String flag
		) {
		this.rid = rid;
		this.flag = flag;
	}
}
