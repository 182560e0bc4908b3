/* Stand-in back end: chat.php check_message. The messages that did not reach the member while away; each is handed over once. */
package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class chat_check_message implements Api {

	public JSONObject handle(Req r) throws Exception {
		String me = r.get("my_email");
		JSONArray items = new JSONArray();
		for (Data.Message m : Data.messages) {
			if (!m.pending.remove(me)) continue;
			items.put(new JSONObject().put("msg_type", m.msg_type).put("message_idx", String.valueOf(m.idx))
					.put("room_idx", String.valueOf(m.room_idx)).put("from_email", m.from).put("message", m.message).put("regdt", m.regdt));
		}
		return Api.envelope("Y", "").put("item_info", items);
	}
}
