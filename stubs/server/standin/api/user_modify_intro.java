/* Stand-in back end: user_modify.php (intro). The member's introduction. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class user_modify_intro implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null) return Api.envelope("N", "");
		m.intro = r.get("intro");
		return Api.envelope("Y", "");
	}
}
