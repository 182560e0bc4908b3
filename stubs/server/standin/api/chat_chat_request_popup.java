/* Stand-in back end: chat.php chat_request_popup. The waiting requests the member has not yet marked read, with their messages. */
package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class chat_chat_request_popup implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member me = Data.member(r.get("my_email"));
		if (me == null) return Api.envelope("N", "");
		JSONArray list = new JSONArray();
		for (Data.Request q : Data.requests) {
			if (!q.to.equals(me.email) || !q.status.equals("W") || q.popup_read) continue;
			Data.Member from = Data.member(q.from);
			list.put(new JSONObject().put("from_email", q.from).put("idx", String.valueOf(q.idx)).put("message", q.message)
					.put("name", from.name).put("sex", from.sex).put("pic1", Data.pic(from, 0)).put("age", String.valueOf(Data.age(from.birth))));
		}
		return Api.envelope("Y", "").put("item_info", list);
	}
}
