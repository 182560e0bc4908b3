/* Stand-in back end: user_modify.php (info). Renames the member and sets the birth date; a name another member has is refused. */
package standin.api;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;

public class user_modify_info implements Api {

	public JSONObject handle(Req r) throws Exception {
		Data.Member m = Data.member(r.get("email"));
		if (m == null) return Api.envelope("N", "");
		for (Data.Member other : Data.members.values()) {
			if (other != m && other.name.equals(r.get("name"))) return Api.envelope("N", "This nickname is already in use.");
		}
		m.name = r.get("name");
		m.birth = r.get("birth");
		m.moddt = Data.now();
		return Api.envelope("Y", "");
	}
}
