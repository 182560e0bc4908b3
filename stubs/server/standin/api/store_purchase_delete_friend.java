/* Stand-in back end: store_purchase.php delete_friend. Removes friend from the member's friends. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class store_purchase_delete_friend implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null || !m.password.equals(r.get("password"))) return Api.envelope("N", "error");
		if (!m.friends.remove(r.get("friend"))) return Api.envelope("N", "not_found");
		return Api.envelope("Y", "");
	}
}
