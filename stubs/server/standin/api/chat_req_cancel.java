/* Stand-in back end: chat.php req_cancel. The sender takes back a request: a waiting one becomes cancelled, an answered one leaves the sender's list. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class chat_req_cancel implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Request q = Data.request(r.get("idx"));
		if (q == null || !q.from.equals(r.get("my_email")) || q.status.equals("C") || q.status.equals("O")) {
			return Api.envelope("N", "This request can no longer be cancelled.");
		}
		if (q.status.equals("W")) q.status = "C";
		else Data.requests.remove(q);
		return Api.envelope("Y", "");
	}
}
