/* Stand-in back end: store_purchase.php get_show_item. The member's greeting strip and its end date. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Req;

public class store_purchase_get_show_item implements Api {

	public JSONObject handle(Req r) throws Exception {
		return store_purchase_get_myfriend_item.items(r, true);
	}
}
