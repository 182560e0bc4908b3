/*
 * Holds one intro page: a drawable resource id and two string resource ids.
 */
package activity.app.info;

public class item_app_info {

	public item_app_info(int img, int info_1, int info_2) {
		super();
		this.img = img;
		this.info_1 = info_1;
		this.info_2 = info_2;
	}

	public int img   = 0;
	public int info_1 = 0;
	public int info_2 = 0;	
}
