/*
 * Holds seven string fields describing a store entry, all set by the full constructor.
 */
package lib.item;

public class item_store {
	
	public String sku = "";
	public String cnt = "";
	public String price = "";
	public String type = "";
	public String item_count = "";
	public String period = "";
	public String price_value = "";
	
	public item_store(
			String sku, 
			String cnt, 
			String price, 
			String type, 
			String item_count, 
			String period, 
			String price_value
		) {
		this.sku = sku;
		this.cnt = cnt;
		this.price = price;
		this.type = type;
		this.item_count = item_count;
		this.period = period;
		this.price_value = price_value;
	}
	
	/**
	 * Leaves every field at its empty-string default; since the fields are public, they can be
	 * assigned afterwards.
	 */
	public item_store() {
		
	}
}
