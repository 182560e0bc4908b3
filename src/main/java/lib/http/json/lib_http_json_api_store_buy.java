/*
 * Submits a store purchase to the purchase script with its item details and purchase proof, and
 * keeps the reply status. post turns its ten string arguments plus a fixed version of 1 into
 * eleven UTF-8 multipart text parts and runs the request on the calling thread. It passes the
 * reply text to parseJSON, which copies return_flag and return_message from item_flag. Every
 * exception, from building a part to parsing the reply, is caught and dropped, so both fields stay
 * "" when the call fails.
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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_store_buy {
	public String return_flag = "";
	public String return_message = "";

	/**
	 * All values are passed on unchanged as text. Numbers such as item_count, period and price are
	 * not checked or converted here, and a null argument makes StringBody throw before anything is
	 * sent.
	 */
	public void post(String item_type, String req_type, String email, String password, String item_count, String period, String price, String os_type,
			String purchaseData, String dataSignature) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			StringBuffer s_buffer = new StringBuffer();
			s_buffer.append(lib_util_http.HTTP_URL);
			// req_type selects the action on this script; the friend request class posts to the
			// same script with req_type add_friend.
			s_buffer.append("store_purchase.php");

			HttpPost httppost = new HttpPost(s_buffer.toString());

			MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			mpEntity.addPart("item_type", new StringBody(item_type, "application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("req_type", new StringBody(req_type, "application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("email", new StringBody(email, "application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("password", new StringBody(password, "application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("item_count", new StringBody(item_count, "application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("period", new StringBody(period, "application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("price", new StringBody(price, "application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("os_type", new StringBody(os_type, "application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("version", new StringBody("1", "application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("purchaseData", new StringBody(purchaseData, "application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("dataSignature", new StringBody(dataSignature, "application/xml", Charset.forName("UTF-8")));

			httppost.setEntity(mpEntity);

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();

			// The reply is read and parsed only when the response has an entity; with none, both
			// fields keep their current values.
			if (resEntity != null) {
				String s_get_msg = EntityUtils.toString(resEntity);
				parseJSON(s_get_msg);
			}
			if (resEntity != null) {
				resEntity.consumeContent();
			}

		} catch (Exception e) {

		} catch (Throwable e) {

		} finally {
			// Runs on every path, so the client's connections close even after a caught failure.
			httpclient.getConnectionManager().shutdown();
		}
	}

	private void parseJSON(String s_msg) {
		try {
			JSONObject jObject = new JSONObject(s_msg);

			// For example, a reply {"item_flag":{"return_flag":"0"}} sets return_flag to "0" and
			// leaves return_message unchanged.
			if (!jObject.isNull("item_flag")) {
				JSONObject object = jObject.getJSONObject("item_flag");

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
