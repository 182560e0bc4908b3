/* Stand-in back end: matchnow_charge.php. A paid search: uses up one of the member's paid searches and finds more members. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class matchnow_charge implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member me = Data.member(r.get("email"));
		if (me == null || me.search_cnt <= 0) return Api.envelope("N", "");
		me.search_cnt--;
		return matchnow.search(me, r.get("befSetting"), matchnow.PAID);
	}
}
