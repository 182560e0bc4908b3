/* Stand-in back end: user_reg.php. Stores a new member with the photo; a used email or nickname answers its name. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class user_reg implements Api {

	public JSONObject handle(Req r) throws Exception {
		String email = r.get("email");
		if (email.equals("") || r.get("password").equals("")) return Api.envelope("N", "email");
		if (Data.member(email) != null) return Api.envelope("N", "email");
		for (Data.Member other : Data.members.values()) {
			if (other.name.equals(r.get("nickname"))) return Api.envelope("N", "nickname");
		}
		Data.Member m = new Data.Member();
		m.email = email;
		m.number = Data.members.size() + 1;
		m.password = r.get("password");
		m.name = r.get("nickname");
		m.birth = r.get("birth");
		m.sex = r.get("gender");
		m.d_id = r.get("d_id");
		m.push_id = r.get("push_id");
		m.location = r.get("location");
		m.match_location = m.location;
		m.regdt = m.moddt = Data.now();
		byte[] cover = r.file("cover");
		if (cover != null) m.pics[0] = Data.save_photo(cover);
		Data.members.put(email, m);
		return Api.envelope("Y", "");
	}
}
