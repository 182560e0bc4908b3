/* Stand-in back end: store_purchase.php get_myfriend_item. The member's friend item and its end date. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class store_purchase_get_myfriend_item implements Api {

	public JSONObject handle(Req r) throws Exception {
		return items(r, false);
	}

	/** The member's items; valid tells whether the friend item (or the greeting strip) runs. */
	static JSONObject items(Req r, boolean show) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null || !m.password.equals(r.get("password"))) return Api.envelope("N", "");
		boolean valid = Data.valid(show ? m.show_enddt : m.friend_enddt);
		return Api.envelope("Y", new JSONObject().put("p_friend", String.valueOf(m.friend_limit))
				.put("p_friend_enddt", m.friend_enddt).put("p_show_enddt", m.show_enddt).put("valid", valid ? "1" : "0"));
	}
}
