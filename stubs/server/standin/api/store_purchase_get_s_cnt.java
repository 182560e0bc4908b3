/* Stand-in back end: store_purchase.php get_s_cnt. The member's paid searches left. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class store_purchase_get_s_cnt implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null || !m.password.equals(r.get("password"))) return Api.envelope("N", "");
		return Api.envelope("Y", String.valueOf(m.search_cnt));
	}
}
