/* Stand-in back end: chat.php popup_read. The receiver has seen a request in the popup; it stays waiting. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class chat_popup_read implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Request q = Data.request(r.get("idx"));
		if (q == null || !q.to.equals(r.get("my_email"))) return Api.envelope("N", "This request was not found.");
		q.popup_read = true;
		return Api.envelope("Y", "");
	}
}
