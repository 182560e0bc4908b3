/* Stand-in back end: chat.php receive_reject. The receiver rejects a waiting request. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class chat_receive_reject implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Request q = Data.request(r.get("idx"));
		if (q == null || !q.to.equals(r.get("my_email")) || !q.status.equals("W")) {
			return Api.envelope("N", "This request is no longer waiting.");
		}
		q.status = "R";
		return Api.envelope("Y", "");
	}
}
