/*
 * Logs a user in by posting email, password, device id, push id and device type to user_login.php,
 * and keeps the server's flag and message from item_flag. post first makes the server setting call
 * for the email, then builds the URL from lib_util_http.HTTP_URL. Callers read return_flag and
 * return_message once post returns.
 */
package lib.http.json;

import java.nio.charset.Charset;

import lib.util.lib_util;
import lib.util.lib_util_http;
import lib.util.lib_util_service_info;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_login {

	/**
	 * Empty for a new instance and left as they are when the request fails or the reply lacks
	 * item_flag, so an empty return_flag also covers a failed call.
	 */
	public String return_flag = "";
	public String return_message = "";

	public void post(String email, String password, String d_id,
			String push_id) {
		HttpClient httpclient = new DefaultHttpClient();
		try {

			// back-end server setting
			lib_util_service_info.setServerBaseUrl(email, true);

			// The server setting call above comes before HTTP_URL is read below, so any base
			// address it sets applies to this request.
			httpclient.getParams().setParameter(
					CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			// -------------------------------------------
			StringBuffer sb = new StringBuffer();
			sb.append(lib_util_http.HTTP_URL);
			sb.append("user_login.php");

			HttpPost httppost = new HttpPost(sb.toString());

			MultipartEntity mpEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			mpEntity.addPart(
					"email",
					new StringBody(email, "application/xml", Charset
							.forName("UTF-8")));
			mpEntity.addPart(
					"password",
					new StringBody(password, "application/xml", Charset
							.forName("UTF-8")));

			mpEntity.addPart(
					"d_id",
					new StringBody(d_id, "application/xml", Charset
							.forName("UTF-8")));
			mpEntity.addPart(
					"push_id",
					new StringBody(push_id, "application/xml", Charset
							.forName("UTF-8")));
			// d_type is read from lib_util rather than passed in, so every login from this class
			// sends the same device type value.
			mpEntity.addPart("d_type", new StringBody(lib_util.d_type, "application/xml",
					Charset.forName("UTF-8")));

			httppost.setEntity(mpEntity);
			// -------------------------------------------

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				String msg = EntityUtils.toString(resEntity);
				parseJSON(msg);
			}
			if (resEntity != null) {
				resEntity.consumeContent();
			}

		} catch (Exception e) {
		} catch (Throwable e) {
		} finally {
			// Shuts down even when the server setting call or execute throws, since both sit
			// inside the same try.
			httpclient.getConnectionManager().shutdown();
		}
	};

	private void parseJSON(String msg) {
		try {
			JSONObject jsonObject = new JSONObject(msg);

			// ===============================================================================
			if (jsonObject.isNull("item_flag") == false) {
				JSONObject object = jsonObject.getJSONObject("item_flag");
				if (object.isNull("return_flag") == false) {
					this.return_flag = object.getString("return_flag");
				}
				if (object.isNull("return_message") == false) {
					this.return_message = object.getString("return_message");
				}
			}

		} catch (Exception e) {
		} catch (Throwable e) {
		} finally {
		}
	}
}
