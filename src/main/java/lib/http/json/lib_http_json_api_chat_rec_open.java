/*
 * Sends an action on one chat entry to chat.php together with both parties' emails, and reports
 * the server's result through return_flag and return_message. The caller chooses the type and
 * passes idx, its own email and the other user's email. post blocks until the reply is read and
 * parsed. Only item_flag is read from the reply.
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

public class lib_http_json_api_chat_rec_open {
	
	/**
	 * A failed request, a null entity and a reply without item_flag all leave these at "", or at
	 * whatever an earlier post on this instance set.
	 */
	public String return_flag = "";
	public String return_message = "";
	
	// -----------------------------------------------------
	// JSON
	// -----------------------------------------------------

	public void post(String type, String idx, String my_email, String to_email){
		// A fresh client per call, shut down in finally whether or not execute succeeds.
		HttpClient httpclient = new DefaultHttpClient();
		try{
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			StringBuffer sbUrl = new StringBuffer();
			sbUrl.append(lib_util_http.HTTP_URL).append("chat.php");
			HttpPost httppost = new HttpPost(sbUrl.toString());		

			MultipartEntity mpEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE );
			mpEntity.addPart("type"				,	new StringBody(type				,"application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("idx"				,	new StringBody(idx				,"application/xml", Charset.forName("UTF-8")));
			mpEntity.addPart("my_email"			,	new StringBody(my_email			,"application/xml", Charset.forName("UTF-8")));
			// The to_email part is what this request adds over the accept class, which otherwise
			// sends the same type, idx and my_email parts.
			mpEntity.addPart("to_email"			,	new StringBody(to_email			,"application/xml", Charset.forName("UTF-8")));
			httppost.setEntity(mpEntity);
			HttpResponse resphonse = httpclient.execute(httppost);
			HttpEntity resEntity = resphonse.getEntity();			

			if(resEntity != null)
			{
				// The body is read whole before parsing; a null entity skips parsing.
				String msg = EntityUtils.toString(resEntity);
				parseJSON(msg);
			}

			//entity consume
			if (resEntity != null) {
				resEntity.consumeContent();
			}
		}catch(Exception e){
		}catch(Throwable e){
		}finally{
			//connection out
			httpclient.getConnectionManager().shutdown();
		}
	}

	// -----------------------------------------------------
	// Parse
	// -----------------------------------------------------

	private void parseJSON(String msg){
		try{
			JSONObject jsonObject = new JSONObject(msg);
			// isNull is true for a missing key or JSON null, so either keeps the defaults.
			if(jsonObject.isNull("item_flag") == false){
				JSONObject jObject = jsonObject.getJSONObject("item_flag");
				if(jObject.isNull("return_flag") == false){return_flag = jObject.getString("return_flag");}
				if(jObject.isNull("return_message") == false){return_message = jObject.getString("return_message");}
			}
		}catch(Exception e){
		}catch(Throwable e){
		}
	}
	
}
