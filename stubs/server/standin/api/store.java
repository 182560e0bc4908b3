/* Stand-in back end: store.php. Credits the hearts of a purchase the app hands on, once per purchase. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class store implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null) return Api.envelope("N", "");
		String id = purchase_id(r.get("purchaseData"));
		if (id == null) return Api.envelope("N", "no purchase");
		int heart = Integer.parseInt(r.get("heart"));
		if (!Data.credited_purchases.add(id)) return Api.envelope("N", "already credited");
		m.heart += heart;
		return Api.envelope("Y", String.valueOf(m.heart));
	}

	/** The purchase's identity in the billing data (its purchaseToken, else its orderId), or null. */
	static String purchase_id(String purchase_data) {
		try {
			JSONObject p = new JSONObject(purchase_data);
			String id = p.optString("purchaseToken", p.optString("orderId", ""));
			return id.equals("") ? null : id;
		} catch (Exception e) {
			return null;
		}
	}
}
