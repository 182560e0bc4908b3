/* Stand-in back end: setting.php deactivate. The member is deactivated: no pushes, out of the searches, and a later login answers N_deact. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class setting_deactivate implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null) return Api.envelope("N", "This member was not found.");
		m.push_id = "";
		m.deactivated = true;
		return Api.envelope("Y", "");
	}
}
