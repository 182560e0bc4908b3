/* Stand-in back end: user_modify.php (location). The member's country (area code). */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class user_modify_location implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null) return Api.envelope("N", "");
		m.location = r.get("location");
		return Api.envelope("Y", "");
	}
}
