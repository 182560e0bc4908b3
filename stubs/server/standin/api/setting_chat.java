/* Stand-in back end: setting.php chat. type1 get answers the member's match switch; type1 set stores it (match Y/N). */
package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class setting_chat implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null) return Api.envelope("N", "This member was not found.");
		if (r.get("type1").equals("set")) {
			m.match_yn = r.get("match");
			return Api.envelope("Y", "");
		}
		return Api.envelope("Y", "").put("item_info", new JSONArray().put(new JSONObject().put("match_yn", m.match_yn)));
	}
}
