/* Stand-in back end: matchnow.php. Members who fit the searcher's match settings, nearest first. */
package standin.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class matchnow implements Api {

	/** Members a free search finds at most; a paid search finds more. */
	static final int FREE = 5, PAID = 20;

	public JSONObject handle(Req r) throws Exception {
		Data.Member me = Data.member(r.get("email"));
		if (me == null) return Api.envelope("N", "");
		return search(me, r.get("befSetting"), FREE);
	}

	/**
	 * befSetting "0": the member's saved settings; else the defaults (opposite gender, any age, any
	 * personality, the member's own country). Personality match: 100 less the mean gap of the five
	 * tendencies; "S" keeps 50 and over, "O" under 50.
	 */
	static JSONObject search(Data.Member me, String bef_setting, int limit) throws Exception {
		boolean saved = bef_setting.equals("0");
		String sex = saved && !me.match_sex.equals("") ? me.match_sex : (me.sex.equals("M") ? "F" : "M");
		int min = saved ? lowest(me.match_min_age) : 0, max = saved ? highest(me.match_max_age) : 200;
		String cond = saved ? me.match_cond : "N", country = saved ? me.match_location : me.location;
		List<Data.Member> found = new ArrayList<>();
		for (Data.Member m : Data.members.values()) {
			int age = Data.age(m.birth), rate = rate(me, m);
			if (m == me || m.deactivated || !m.match_yn.equals("Y") || !m.sex.equals(sex) || age < min || age > max) continue;
			if (me.blocked.contains(m.email) || m.blocked.contains(me.email)) continue;
			if (!country.equals("") && !country.equals(m.location)) continue;
			if (cond.equals("S") && rate < 50 || cond.equals("O") && rate >= 50) continue;
			found.add(m);
		}
		found.sort(Comparator.comparingDouble(m -> Data.distance(m, me)));
		JSONArray list = new JSONArray();
		for (Data.Member m : found.subList(0, Math.min(limit, found.size()))) {
			int[] s = Data.scores(m);
			list.put(Data.card(m, me).put("jisu1", String.valueOf(s[0])).put("jisu2", String.valueOf(s[1]))
					.put("jisu3", String.valueOf(s[2])).put("jisu4", String.valueOf(s[3])).put("tend_avg", String.valueOf(rate(me, m)))
					.put("last_lati", String.valueOf(m.lat)).put("last_longi", String.valueOf(m.lng)));
		}
		return Api.envelope("Y", "").put("item_info", list);
	}

	private static int rate(Data.Member a, Data.Member b) {
		int gap = 0;
		for (int i = 0; i < 5; i++) gap += Math.abs(a.tendency[i] - b.tendency[i]);
		return 100 - gap / 5;
	}

	/** Age keys: "20l" early (20-23), "20m" mid (24-26), "20h" late (27-29); "50" 50-59; "60" 60 and over; "N" any. */
	private static int lowest(String key) {
		if (key.equals("N") || key.equals("")) return 0;
		int decade = Integer.parseInt(key.substring(0, 2));
		return decade + (key.endsWith("m") ? 4 : key.endsWith("h") ? 7 : 0);
	}

	private static int highest(String key) {
		if (key.equals("N") || key.equals("") || key.equals("60")) return 200;
		int decade = Integer.parseInt(key.substring(0, 2));
		return decade + (key.endsWith("l") ? 3 : key.endsWith("m") ? 6 : 9);
	}
}
