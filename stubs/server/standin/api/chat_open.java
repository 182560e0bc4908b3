/* Stand-in back end: chat.php open. The receiver accepts a waiting request: a room for both, the request accepted. The sender opening an accepted one marks it open. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class chat_open implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Request q = Data.request(r.get("idx"));
		String me = r.get("my_email");
		if (q != null && q.to.equals(me) && q.status.equals("W")) {
			Data.Room room = Data.room_of(q.from, q.to);
			if (room == null) room = Data.open_room(q.from, q.to);
			q.room_idx = room.idx;
			q.status = "A";
			return Api.envelope("Y", "");
		}
		if (q != null && q.from.equals(me) && q.status.equals("A")) {
			q.status = "O";
			return Api.envelope("Y", "");
		}
		return Api.envelope("N", "This request can no longer be opened.");
	}
}
