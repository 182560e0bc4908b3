/* Stand-in back end: user_login.php. Y for the right password, N_deact for a deactivated member, else N. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class user_login implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null || !m.password.equals(r.get("password"))) return Api.envelope("N", "");
		if (m.deactivated) return Api.envelope("N_deact", "");
		m.d_id = r.get("d_id");
		m.push_id = r.get("push_id");
		m.moddt = Data.now();
		return Api.envelope("Y", "");
	}
}
