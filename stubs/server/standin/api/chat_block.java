/* Stand-in back end: chat.php block. my_email blocks to_email, whose chat requests to my_email then answer N_block. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class chat_block implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member me = Data.member(r.get("my_email"));
		if (me == null || Data.member(r.get("to_email")) == null) return Api.envelope("N", "This member was not found.");
		me.blocked.add(r.get("to_email"));
		return Api.envelope("Y", "");
	}
}
