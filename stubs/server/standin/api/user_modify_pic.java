/* Stand-in back end: user_modify.php (pic). Stores the sent photo in slot pic_num (pic1..pic5). */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class user_modify_pic implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		int n = slot(r.get("pic_num"));
		if (m == null || n < 0 || r.file("cover") == null) return Api.envelope("N", "");
		m.pics[n] = Data.save_photo(r.file("cover"));
		return Api.envelope("Y", "");
	}

	/** 0..4 for "pic1".."pic5", else -1. */
	static int slot(String pic_num) {
		for (int i = 0; i < 5; i++) if (pic_num.equals("pic" + (i + 1))) return i;
		return -1;
	}
}
