/* Stand-in back end: user_info_ex.php. One member's profile as my_email sees it; a deactivated member answers N_deact. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class user_info_ex implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null) return Api.envelope("N", "");
		if (m.deactivated) return Api.envelope("N_deact", "");
		JSONObject info = new JSONObject().put("name", m.name).put("birthdate", m.birth).put("sex", m.sex)
				.put("age", String.valueOf(Data.age(m.birth))).put("heart", String.valueOf(m.heart))
				.put("introduction", m.intro).put("activity_area", m.area).put("hobby", m.hobby).put("area", m.location)
				.put("cnt_friend", String.valueOf(m.friends.size())).put("step", String.valueOf(m.step));
		// Scores 0..100: share of received requests answered, mean manner and charm stars, requests received.
		int received = 0, answered = 0, manner = 0, charm = 0;
		for (Data.Request q : Data.requests) {
			if (!q.to.equals(m.email) || q.status.equals("C")) continue;
			received++;
			if (!q.status.equals("W")) answered++;
		}
		for (int[] e : m.evaluations) {
			manner += e[0];
			charm += e[1];
		}
		int evals = Math.max(1, m.evaluations.size());
		info.put("jisu1", String.valueOf(received == 0 ? 0 : answered * 100 / received))
				.put("jisu2", String.valueOf(manner * 20 / evals)).put("jisu3", String.valueOf(charm * 20 / evals))
				.put("jisu4", String.valueOf(Math.min(100, received * 20)));
		int sum = 0;
		for (int i = 0; i < 5; i++) {
			info.put("tendency" + (i + 1), String.valueOf(m.tendency[i]));
			sum += m.tendency[i];
		}
		info.put("tend_avg", String.valueOf(sum / 5));
		for (int i = 0; i < 5; i++) info.put("pic" + (i + 1), Data.pic(m, i)).put("pic" + (i + 1) + "_thumb", Data.pic_thumb(m, i));
		return Api.envelope("Y", "").put("item_info", info);
	}
}
