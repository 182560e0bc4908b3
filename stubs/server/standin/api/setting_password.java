/* Stand-in back end: setting.php password. Stores the member's new password (6 or more characters). */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class setting_password implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null) return Api.envelope("N", "This member was not found.");
		if (r.get("password").length() < 6) return Api.envelope("N", "The password needs 6 or more characters.");
		m.password = r.get("password");
		return Api.envelope("Y", "");
	}
}
