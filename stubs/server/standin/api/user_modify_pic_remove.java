/* Stand-in back end: user_modify.php (pic_remove). Empties photo slot pic_num; the first photo stays. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class user_modify_pic_remove implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		int n = user_modify_pic.slot(r.get("pic_num"));
		if (m == null || n < 1) return Api.envelope("N", "");
		m.pics[n] = "";
		return Api.envelope("Y", "");
	}
}
