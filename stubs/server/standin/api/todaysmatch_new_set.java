/* Stand-in back end: todaysmatch_new.php set. Stores the member's greeting for the today's-match strip. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class todaysmatch_new_set implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null) return Api.envelope("N", "");
		m.comment = r.get("comment");
		m.comment_dt = Data.now();
		return Api.envelope("Y", "");
	}
}
