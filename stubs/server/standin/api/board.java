/* Stand-in back end: board.php. The published news, events or FAQ (stubs/server/data/board.json) of one type, newest first; "new" Y for those of the last 7 days. */
package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;
import standin.Stand_In_Server;

public class board implements Api {

	public JSONObject handle(Req r) throws Exception {
		JSONArray all = new JSONObject(Stand_In_Server.data_file("board.json")).optJSONArray(r.get("type"));
		if (all == null) return Api.envelope("N", "unknown type");
		String recent = Data.today_plus(-7);
		JSONArray list = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject n = all.getJSONObject(i);
			list.put(new JSONObject().put("idx", n.getString("idx")).put("title", n.getString("title"))
					.put("content", n.getString("content")).put("regdt", n.getString("regdt"))
					.put("new", n.getString("regdt").compareTo(recent) >= 0 ? "Y" : "N"));
		}
		return Api.envelope("Y", "").put("item_info", list);
	}
}
