/* Stand-in back end: event_popup.php. The published event (stubs/server/data/event_popup.txt) with its image. */
package standin.api;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

import standin.Api;
import standin.Data;
import standin.Req;
import standin.Stand_In_Server;

public class event_popup implements Api {

	public JSONObject handle(Req r) throws Exception {
		JSONObject popup = new JSONObject();
		for (String line : Stand_In_Server.data_file("event_popup.txt").split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) popup.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
		// The image file is served among the stored photos.
		byte[] img = Files.readAllBytes(new File(Stand_In_Server.DATA_DIR, popup.getString("img")).toPath());
		popup.put("img", "http://" + Stand_In_Server.HOST + "/app/photo/" + Data.save_photo(img) + ".jpg");
		return Api.envelope("Y", "").put("item_info", new JSONObject().put("popup", popup));
	}
}
