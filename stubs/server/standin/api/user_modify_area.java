/* Stand-in back end: user_modify.php (area). The area the member is often in (free text). */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class user_modify_area implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null) return Api.envelope("N", "");
		m.area = r.get("area");
		return Api.envelope("Y", "");
	}
}
