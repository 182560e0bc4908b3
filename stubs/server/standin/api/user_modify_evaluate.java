/* Stand-in back end: user_modify.php (evaluate). Keeps my_email's manner and charm stars on to_email; eval_cnt is how many appraisals my_email has sent. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class user_modify_evaluate implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member me = Data.member(r.get("my_email")), to = Data.member(r.get("to_email"));
		if (me == null || to == null) return Api.envelope("N", "");
		int manner = Math.round(Float.parseFloat(r.get("manner"))), charm = Math.round(Float.parseFloat(r.get("charm")));
		to.evaluations.add(new int[] { manner, charm });
		me.evals_given++;
		return Api.envelope("Y", new JSONObject().put("eval_cnt", String.valueOf(me.evals_given)));
	}
}
