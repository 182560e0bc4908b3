/*
 * Stand-in back end: push_info.php. The app's check-in: stores the push id and the location (a
 * check-in without a fix, 0.0/0.0, keeps the last one); err_info for an unknown or deactivated
 * member, err_D when the member's account is on another device; answers the hearts, and caution Y
 * once other members have reported the member.
 */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class push_info implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null || m.deactivated) return Api.envelope("err_info", "");
		if (!m.d_id.equals(r.get("d_id"))) return Api.envelope("err_D", "");
		m.push_id = r.get("push_id");
		double lat = Double.parseDouble(r.get("latitude")), lng = Double.parseDouble(r.get("longitude"));
		if (lat != 0 || lng != 0) {
			m.lat = lat;
			m.lng = lng;
		}
		m.moddt = Data.now();
		return Api.envelope("Y", new JSONObject().put("heart", String.valueOf(m.heart)).put("caution", m.reports.isEmpty() ? "N" : "Y"));
	}
}
