/* Stand-in back end: chat.php request_list. The requests the member sent that are waiting, accepted or rejected. */
package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class chat_request_list implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member me = Data.member(r.get("my_email"));
		if (me == null) return Api.envelope("N", "");
		JSONArray list = new JSONArray();
		for (Data.Request q : Data.requests) {
			if (q.from.equals(me.email) && "WAR".contains(q.status)) list.put(chat_receive_list.row(q, Data.member(q.to), me).put("to_email", q.to));
		}
		return Api.envelope("Y", "").put("item_info", list);
	}
}
