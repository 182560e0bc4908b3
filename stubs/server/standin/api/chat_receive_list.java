/* Stand-in back end: chat.php receive_list. The requests the member received that wait for an answer or that their sender cancelled. */
package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class chat_receive_list implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member me = Data.member(r.get("my_email"));
		if (me == null) return Api.envelope("N", "");
		JSONArray list = new JSONArray();
		for (Data.Request q : Data.requests) {
			if (q.to.equals(me.email) && "WC".contains(q.status)) list.put(row(q, Data.member(q.from), me).put("from_email", q.from));
		}
		return Api.envelope("Y", "").put("item_info", list);
	}

	/** The fields of a request row, with the other member's card. */
	static JSONObject row(Data.Request q, Data.Member other, Data.Member me) throws Exception {
		return Data.card(other, me).put("idx", String.valueOf(q.idx)).put("status", q.status);
	}
}
