/* Stand-in back end: user_modify.php (hobby). The member's interests, comma-separated codes. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class user_modify_hobby implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null) return Api.envelope("N", "");
		m.hobby = r.get("hobby");
		return Api.envelope("Y", "");
	}
}
