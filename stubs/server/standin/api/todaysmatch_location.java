/*
 * Stand-in back end: todaysmatch_location.php. Members by type (1 newest sign-up, 2 latest active,
 * 3 nearest in the area), later sign-ups first among equals, 100 after the cursor sent; prime
 * members have a valid show item and a greeting. Each row's regdt, moddt and distance carry the
 * member's own number after a '#', so that the cursor the app sends back (the last row's) never
 * ties with another member's.
 */
package standin.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class todaysmatch_location implements Api {

	static final int PAGE = 100;

	public JSONObject handle(Req r) throws Exception {
		String type = r.get("type"), area = r.get("area");
		// The phone's position, as a member without an email: the request names no caller.
		Data.Member here = new Data.Member();
		here.lat = number(r.get("la"));
		here.lng = number(r.get("lo"));
		List<Data.Member> list = new ArrayList<>();
		for (Data.Member m : Data.members.values()) {
			if (m.deactivated) continue;
			if (type.equals("3") && !area.equals("") && !m.location.equals(area)) continue;
			list.add(m);
		}
		Collections.reverse(list); // later sign-ups first among equals
		List<Data.Member> prime = new ArrayList<>(list);
		prime.removeIf(m -> !Data.valid(m.show_enddt) || m.comment.equals(""));
		prime.sort(Comparator.comparing((Data.Member m) -> m.comment_dt).reversed());
		if (type.equals("2")) list.sort(Comparator.comparing((Data.Member m) -> m.moddt).reversed());
		else if (type.equals("3")) list.sort(Comparator.comparingDouble(m -> Data.distance(m, here)));
		else list.sort(Comparator.comparing((Data.Member m) -> m.regdt).reversed());
		JSONArray items = new JSONArray(), primes = new JSONArray();
		for (Data.Member m : prime) primes.put(item(m, here));
		String[] cursor = r.get(type.equals("2") ? "last_moddt" : type.equals("3") ? "distance" : "last_regdt").split("#");
		for (Data.Member m : list) {
			if (items.length() == PAGE) break;
			if (cursor.length == 2) {
				// where m stands against the cursor: below 0 it came before, on a tie the later sign-up came first
				int c = type.equals("3") ? Double.compare(Data.distance(m, here), number(cursor[0]))
						: cursor[0].compareTo(type.equals("2") ? m.moddt : m.regdt);
				if (c < 0 || (c == 0 && m.number >= Integer.parseInt(cursor[1]))) continue;
			}
			items.put(item(m, here));
		}
		return Api.envelope("Y", "").put("prime_item", primes).put("item_info", items);
	}

	private static JSONObject item(Data.Member m, Data.Member here) throws Exception {
		return Data.card(m, here).put("comment", m.comment).put("moddt", m.moddt + "#" + m.number).put("regdt", m.regdt + "#" + m.number)
				.put("distance", Data.distance(m, here) + "#" + m.number).put("show_item", Data.valid(m.show_enddt) ? "1" : "0");
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
