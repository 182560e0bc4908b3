/* Stand-in back end: chat.php history. Every room the member was in, newest first, with the partner; status B when the member blocked the partner. */
package standin.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class chat_history implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member me = Data.member(r.get("my_email"));
		if (me == null) return Api.envelope("N", "This member was not found.");
		JSONArray list = new JSONArray();
		List<Data.Room> rooms = new ArrayList<>(Data.rooms.values());
		rooms.sort((a, b) -> b.moddt.compareTo(a.moddt));
		for (Data.Room room : rooms) {
			if (!room.members.contains(me.email)) continue;
			Data.Member other = Data.member(Data.partner(room, me.email));
			if (other == null) continue;
			list.put(Data.card(other, me).put("room_idx", String.valueOf(room.idx))
					.put("status", me.blocked.contains(other.email) ? "B" : "N"));
		}
		return Api.envelope("Y", "").put("item_info", list);
	}
}
