/*
 * Holds one selectable interest as three public fields. The constructor copies its arguments in as
 * given, so a null passed in stays null.
 */
package lib.item;

/**
 * One interest chip: code is what gets saved (e.g. "H03"), value is the label shown, flag is
 * whether it is selected.
 */
public class item_profile_interest {
	
	public String code = "";
	public String value = "";
	public boolean flag = false;
	
	public item_profile_interest(
			String code, 
			String value, 
			boolean flag
		) {
		this.code = code;
		this.value = value;
		this.flag = flag;
	}
}
