/* Stand-in back end: chat.php rec_delete. The receiver removes a request its sender cancelled. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class chat_rec_delete implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Request q = Data.request(r.get("idx"));
		if (q == null || !q.to.equals(r.get("my_email")) || !q.status.equals("C")) {
			return Api.envelope("N", "Only a cancelled request can be deleted.");
		}
		Data.requests.remove(q);
		return Api.envelope("Y", "");
	}
}
