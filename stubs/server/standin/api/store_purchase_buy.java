/* Stand-in back end: store_purchase.php buy. Credits a bought item (1 greeting strip, 2 paid searches, 3 friend item) once per purchase. */
package standin.api;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class store_purchase_buy implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null || !m.password.equals(r.get("password"))) return Api.envelope("N", "");
		String type = r.get("item_type");
		if (!type.equals("1") && !type.equals("2") && !type.equals("3")) return Api.envelope("N", "item_type");
		String id = store.purchase_id(r.get("purchaseData"));
		if (id == null) return Api.envelope("N", "no purchase");
		int count = Integer.parseInt(r.get("item_count")), period = Integer.parseInt(r.get("period"));
		if (!Data.credited_purchases.add(id)) return Api.envelope("N", "already credited");
		if (type.equals("1")) m.show_enddt = extend(m.show_enddt, period);
		else if (type.equals("2")) m.search_cnt += count;
		else {
			m.friend_enddt = extend(m.friend_enddt, period);
			m.friend_limit = count;
		}
		return Api.envelope("Y", "");
	}

	/** An end date period days on from the item's end while it runs, else from today. */
	private static String extend(String enddt, int period) throws Exception {
		if (!Data.valid(enddt)) return Data.today_plus(period);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(f.parse(enddt));
		c.add(Calendar.DATE, period);
		return f.format(c.getTime());
	}
}
