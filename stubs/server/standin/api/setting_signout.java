/* Stand-in back end: setting.php signout. The member's phone no longer gets pushes. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class setting_signout implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null) return Api.envelope("N", "This member was not found.");
		m.push_id = "";
		return Api.envelope("Y", "");
	}
}
