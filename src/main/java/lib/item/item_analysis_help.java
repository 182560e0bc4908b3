/*
 * Holds two int values, title and content, both set by the constructor.
 */
package lib.item;

public class item_analysis_help {
	
	public int title = 0;
	public int content = 0;
	
	public item_analysis_help(
			int title, 
			int content
		) {
		this.title = title;
		this.content = content;
	}
}
