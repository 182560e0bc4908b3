/* Stand-in back end: store_purchase.php get_friend_list. The member's friends as chat_list rows: the room they share (if any), its last message and the messages not yet delivered. */
package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class store_purchase_get_friend_list implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member me = Data.member(r.get("email"));
		if (me == null || !me.password.equals(r.get("password"))) return Api.envelope("N", "error");
		JSONArray list = new JSONArray();
		for (String email : me.friends) {
			Data.Member friend = Data.member(email);
			if (friend == null) continue;
			Data.Room room = Data.room_of(me.email, email);
			String last = "", regdt = room == null ? "" : room.moddt;
			int cnt = 0;
			for (Data.Message m : Data.messages) {
				if (room == null || m.room_idx != room.idx) continue;
				last = m.message;
				if (m.pending.contains(me.email)) cnt++;
			}
			list.put(Data.card(friend, me).put("room_idx", room == null ? "" : String.valueOf(room.idx))
					.put("message", last).put("cnt", String.valueOf(cnt)).put("regdt", regdt));
		}
		return Api.envelope("Y", list);
	}
}
