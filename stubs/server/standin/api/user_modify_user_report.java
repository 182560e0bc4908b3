/* Stand-in back end: user_modify.php (user_report). Keeps a report on to_email from my_email. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class user_modify_user_report implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member to = Data.member(r.get("to_email"));
		if (to == null || Data.member(r.get("my_email")) == null) return Api.envelope("N", "");
		to.reports.add(r.get("my_email") + ": " + r.get("content"));
		return Api.envelope("Y", "");
	}
}
