/* Stand-in back end: matchsetting.php (get). The member's match settings; no gender saved means the opposite one. */
package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class matchsetting_get implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null) return Api.envelope("N", "");
		String sex = !m.match_sex.equals("") ? m.match_sex : (m.sex.equals("M") ? "F" : "M");
		JSONObject info = new JSONObject().put("sex", sex).put("min_age", m.match_min_age).put("max_age", m.match_max_age)
				.put("cond", m.match_cond.equals("") ? "N" : m.match_cond).put("location", m.match_location);
		return Api.envelope("Y", "").put("item_info", new JSONArray().put(info));
	}
}
