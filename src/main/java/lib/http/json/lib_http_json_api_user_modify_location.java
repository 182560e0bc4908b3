/*
 * Updates a user's location through user_modify.php. post builds a multipart body with email, type
 * "location" and the location string, executes it on a new client, and hands the response text to
 * parseJSON. That method copies item_flag.return_flag and item_flag.return_message into public
 * fields, which the caller inspects after post returns. Failures are caught inside the class, so
 * the fields are the only result a caller sees.
 */
package lib.http.json;

import java.nio.charset.Charset;

import lib.util.lib_util_http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_user_modify_location {
	/**
	 * Remains "" until a parsed reply supplies item_flag.return_flag.
	 */
	public String return_flag = "";
	public String return_message = "";

	public void post(String email, String location) {
		// One client per call; its connection manager is shut down in the finally block on success
		// or failure.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			httpclient.getParams().setParameter(
					CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			// URL
			StringBuffer sb = new StringBuffer();
			sb.append(lib_util_http.HTTP_URL);
			sb.append("user_modify.php");
			HttpPost httppost = new HttpPost(sb.toString());
			MultipartEntity mpEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			// パラメータを含める
			mpEntity.addPart("email", new StringBody(email,
					"application/xml", Charset.forName(HTTP.UTF_8)));
			// The type value "location" routes this request at the shared endpoint; the location
			// itself is sent unchanged as a UTF-8 part.
			mpEntity.addPart("type", new StringBody("location",
					"application/xml", Charset.forName(HTTP.UTF_8)));
			mpEntity.addPart("location", new StringBody(location,
					"application/xml", Charset.forName(HTTP.UTF_8)));
			httppost.setEntity(mpEntity);
			// No status check is made, so any reply with a body is passed to parseJSON.
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				String msg = EntityUtils.toString(resEntity);
				parseJSON(msg);
			}
			if (resEntity != null) {
				// Releases the remaining content of the entity after the body has been read.
				resEntity.consumeContent();
			}
		} catch (Exception e) {
		} catch (Throwable e) {
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	private void parseJSON(String msg) {
		// JSONの解析
		try {
			JSONObject jsonObject = new JSONObject(msg);
			// A missing or null item_flag leaves both fields untouched.
			if (!jsonObject.isNull("item_flag")) {
				JSONObject object = jsonObject.getJSONObject("item_flag");
				// return_flag
				if (!object.isNull("return_flag")) {
					return_flag = object.getString("return_flag");
				}
				if (!object.isNull("return_message")) {
					return_message = object.getString("return_message");
				}
			}
		} catch (Exception e) {
		} catch (Throwable e) {
		}
	}
}
