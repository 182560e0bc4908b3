/* Stand-in back end: store_purchase.php add_friend. Adds friend to the member's friends while the friend item runs and its limit allows. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class store_purchase_add_friend implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null || !m.password.equals(r.get("password"))) return Api.envelope("N", "error");
		if (!Data.valid(m.friend_enddt)) return Api.envelope("N", "end");
		if (Data.member(r.get("friend")) == null) return Api.envelope("N", "not_found");
		if (m.friends.contains(r.get("friend"))) return Api.envelope("N", "exist");
		if (m.friends.size() >= m.friend_limit) return Api.envelope("N", "exceed");
		m.friends.add(r.get("friend"));
		return Api.envelope("Y", "");
	}
}
