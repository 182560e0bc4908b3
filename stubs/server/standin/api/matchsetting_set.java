/* Stand-in back end: matchsetting.php (set). Stores the member's match settings. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class matchsetting_set implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null) return Api.envelope("N", "");
		m.match_sex = r.get("gender");
		m.match_min_age = r.get("min_age");
		m.match_max_age = r.get("max_age");
		m.match_cond = r.get("condition");
		m.match_location = r.get("location");
		return Api.envelope("Y", "");
	}
}
