/* Stand-in back end: leftmenu.php. The side menu's counts and the member's items, from the member's state. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class leftmenu implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null) return Api.envelope("N", "");
		int rooms = 0, received = 0, sent = 0;
		for (Data.Room room : Data.rooms.values()) {
			if (room.members.contains(m.email) && !room.out.contains(m.email)) rooms++;
		}
		for (Data.Request q : Data.requests) {
			if (q.status.equals("W") && q.to.equals(m.email)) received++;
			if (q.status.equals("W") && q.from.equals(m.email)) sent++;
		}
		JSONObject info = new JSONObject().put("room_cnt", String.valueOf(rooms)).put("rec_cnt", String.valueOf(received))
				.put("req_cnt", String.valueOf(sent)).put("step", String.valueOf(m.step)).put("heart", String.valueOf(m.heart));
		JSONObject items = new JSONObject().put("p_friend_enddt", m.friend_enddt.equals("") ? "0" : m.friend_enddt).put("friend_cnt", String.valueOf(m.friends.size()))
				.put("valid", Data.valid(m.friend_enddt) ? "1" : "0").put("p_show_enddt", m.show_enddt.equals("") ? "0" : m.show_enddt)
				.put("show_valid", Data.valid(m.show_enddt) ? "1" : "0").put("p_search", String.valueOf(m.search_cnt));
		return Api.envelope("Y", "").put("item_info", info).put("item_friend", items);
	}
}
