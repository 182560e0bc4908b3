/* Stand-in back end: chat.php chat_list. The rooms the member is in and has not left, newest first, with the partner, the last message and the messages not yet delivered to the member. */
package standin.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class chat_chat_list implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member me = Data.member(r.get("my_email"));
		if (me == null) return Api.envelope("N", "");
		JSONArray list = new JSONArray();
		List<Data.Room> rooms = new ArrayList<>(Data.rooms.values());
		rooms.sort((a, b) -> b.moddt.compareTo(a.moddt));
		for (Data.Room room : rooms) {
			if (!room.members.contains(me.email) || room.out.contains(me.email)) continue;
			Data.Member other = Data.member(Data.partner(room, me.email));
			String last = "";
			int cnt = 0;
			for (Data.Message m : Data.messages) {
				if (m.room_idx != room.idx) continue;
				last = m.message;
				if (m.pending.contains(me.email)) cnt++;
			}
			list.put(Data.card(other, me).put("room_idx", String.valueOf(room.idx)).put("message", last)
					.put("cnt", String.valueOf(cnt)).put("regdt", room.moddt));
		}
		return Api.envelope("Y", "").put("item_info", list);
	}
}
