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
		int[] scores = Data.scores(m);
		for (int i = 0; i < 4; i++) info.put("jisu" + (i + 1), String.valueOf(scores[i]));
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
