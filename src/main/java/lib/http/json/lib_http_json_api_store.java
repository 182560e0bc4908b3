/*
 * Sends a heart value to the server's store script along with purchase data and its signature, and
 * keeps the reply status. post sends the email, heart, a fixed version of 1, purchaseData and
 * dataSignature as UTF-8 multipart parts. parseJSON fills return_flag and return_message from
 * item_flag. The call blocks the calling thread and catches every exception, so a failure leaves
 * both fields at "".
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

public class lib_http_json_api_store {
	public String return_flag = "";
	public String return_message = "";

	public void post(String email, String heart, String purchaseData, String dataSignature) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			StringBuffer s_buffer = new StringBuffer();
			s_buffer.append(lib_util_http.HTTP_URL);
			s_buffer.append("store.php");

			HttpPost httppost = new HttpPost(s_buffer.toString());

			MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			// A null argument makes StringBody throw, and the catch below absorbs it before any
			// request is sent.
			mpEntity.addPart("email", new StringBody(email, "application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("heart", new StringBody(heart, "application/xml", Charset.forName("UTF-8")));
			// version is fixed at 1, as in the push info and purchase requests.
			mpEntity.addPart("version", new StringBody("1", "application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("purchaseData", new StringBody(purchaseData, "application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("dataSignature", new StringBody(dataSignature, "application/xml", Charset.forName("UTF-8")));

			httppost.setEntity(mpEntity);

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();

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
			httpclient.getConnectionManager().shutdown();
		}
	}

	private void parseJSON(String s_msg) {
		try {
			JSONObject jObject = new JSONObject(s_msg);

			// Only item_flag is read; anything else in the reply is ignored.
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
