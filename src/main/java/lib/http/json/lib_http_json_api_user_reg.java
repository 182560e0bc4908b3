/*
 * Registers a user by sending a multipart POST to user_reg.php and storing the server's reply.
 * post builds the form from its arguments plus lib_util.d_type. When the file at image_path can be
 * read, it is attached as a part named cover. The request goes out on a fresh client, and the
 * response body is passed to parseJSON. parseJSON copies return_flag and return_message from the
 * reply's item_flag object into the public fields, which callers read after post returns.
 */
package lib.http.json;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_user_reg {
	
	/**
	 * Set only by parseJSON, and post does not clear them. A failed or incomplete reply therefore
	 * leaves whatever an earlier call stored, starting from empty.
	 */
	public String return_flag = "";
	public String return_message = "";

	// call API
	public void post(
			String email, 
			String nickname, 
			String password, 
			String birth, 
			String gender, 
			String d_id, 
			String push_id, 
			String image_path,
			String location) {
		
		// A new client is made for each call, and the finally block shuts its connection manager
		// down whether the request succeeds or throws.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// Runs before lib_util_http.HTTP_URL is read below, so the request address is built
			// only after this call.
			lib_util_service_info.setServerBaseUrl(email, true);
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			
			StringBuffer sb = new StringBuffer();
			sb.append(lib_util_http.HTTP_URL);
			sb.append("user_reg.php");
			HttpPost httppost = new HttpPost(sb.toString());		
			
			// 파라미터 전송
			MultipartEntity mpEntity = new MultipartEntity ( HttpMultipartMode.BROWSER_COMPATIBLE);
			mpEntity.addPart("email", new StringBody(email, "application/xml", Charset.forName(HTTP.UTF_8)));
			mpEntity.addPart("nickname", new StringBody(nickname, "application/xml", Charset.forName(HTTP.UTF_8)));
			mpEntity.addPart("password", new StringBody(password, "application/xml", Charset.forName(HTTP.UTF_8)));
			mpEntity.addPart("birth", new StringBody(birth, "application/xml", Charset.forName(HTTP.UTF_8)));
			mpEntity.addPart("gender", new StringBody(gender, "application/xml", Charset.forName(HTTP.UTF_8)));
			mpEntity.addPart("d_id", new StringBody(d_id, "application/xml", Charset.forName(HTTP.UTF_8)));
			mpEntity.addPart("push_id", new StringBody(push_id, "application/xml", Charset.forName(HTTP.UTF_8)));
			mpEntity.addPart("d_type", new StringBody(lib_util.d_type, "application/xml", Charset.forName(HTTP.UTF_8)));
			mpEntity.addPart("location", new StringBody(location, "application/xml", Charset.forName(HTTP.UTF_8)));
			
			// 파일 전송
			try {
				// If the file cannot be opened or read, the exception is caught here and the form
				// is still sent, just without a cover part.
				InputStream iStream = new FileInputStream(image_path);
				byte[] inputData = getBytes(iStream);
				mpEntity.addPart("cover", new ByteArrayBody(inputData, "cover.jpg"));
				iStream.close();
			} catch (Exception e) { 
				e.printStackTrace(); 
			} catch (Throwable e) {
			}		
			
			httppost.setEntity(mpEntity);
			
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
	
			if (resEntity != null) {    
				String msg = EntityUtils.toString(resEntity);
				parseJSON(msg);
			}
			// Releases any content left in the entity; after EntityUtils.toString above, the body
			// has already been read.
			if (resEntity != null) { resEntity.consumeContent(); }
	
		} catch (Exception e) { 
			e.printStackTrace(); 
		} catch (Throwable e) {
		} finally {
			httpclient.getConnectionManager().shutdown();
		}	
	}
	
	// JSON Parse
	private void parseJSON(String msg) {
		try {
			// Expects a reply shaped like {"item_flag":{"return_flag":...,"return_message":...}}.
			// Malformed text or a missing key is swallowed and leaves both fields unchanged.
			JSONObject jsonObject = new JSONObject(msg);
			// JSON Object [flag]
			if (!jsonObject.isNull("item_flag")) {
				JSONObject object = jsonObject.getJSONObject("item_flag");
				if (!object.isNull("return_flag")) 	{return_flag = object.getString("return_flag");} 
				if (!object.isNull("return_message")) 	{return_message = object.getString("return_message");} 
			}
		} catch (Exception e) { 
		} catch (Throwable e) {
		}
	}
	
	// byte[]
	private byte[] getBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		// Copies the stream in 1024-byte reads until read returns -1. A 2500-byte file takes reads
		// of 1024, 1024 and 452 bytes and yields one 2500-byte array.
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) byteBuffer.write(buffer, 0, len);
		return byteBuffer.toByteArray();
	}
}
