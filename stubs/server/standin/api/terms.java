/* Stand-in back end: terms.php. The published terms (T) or privacy policy (P), from stubs/server/data. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Req;
import standin.Stand_In_Server;

public class terms implements Api {

	public JSONObject handle(Req r) throws Exception {
		String type = r.get("type").equals("P") ? "P" : "T";
		return Api.envelope("Y", "").put("item_info", Stand_In_Server.data_file("terms_" + type + ".txt"));
	}
}
