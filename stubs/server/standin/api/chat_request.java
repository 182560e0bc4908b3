/* Stand-in back end: chat.php request. A chat request: refused while blocked, already chatting or already waiting, or without hearts; else it takes a heart. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class chat_request implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member me = Data.member(r.get("my_email")), to = Data.member(r.get("to_email"));
		if (me == null || to == null) return Api.envelope("N", "This member was not found.");
		if (to.blocked.contains(me.email)) return Api.envelope("N_block", "");
		if (Data.room_of(me.email, to.email) != null) return Api.envelope("N_ing", "");
		for (Data.Request q : Data.requests) {
			if (q.from.equals(me.email) && q.to.equals(to.email) && q.status.equals("W")) return Api.envelope("N_req_ing", "");
		}
		if (me.heart <= 0) return Api.envelope("N1", "");
		me.heart--;
		Data.Request q = new Data.Request();
		q.idx = Data.next_idx();
		q.from = me.email;
		q.to = to.email;
		q.message = r.get("message");
		q.regdt = Data.now();
		Data.requests.add(q);
		return Api.envelope("Y", "");
	}
}
