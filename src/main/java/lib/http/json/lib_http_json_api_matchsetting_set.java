/*
 * Saves the user's match filter on the server. post sends the email with type set, plus gender,
 * age range, condition and location, to matchsetting.php. parseJSON reads back only the status
 * pair. Callers check return_flag and return_message after post returns. Both stay empty if the
 * reply has no item_flag or any step throws, as every error is caught and dropped.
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

public class lib_http_json_api_matchsetting_set {

    public String                                   return_flag     = "";
    public String                                   return_message  = "";

    /**
     * All six arguments go out as UTF-8 text parts. The part names gender and condition differ
     * from the sex and cond keys the get request reads back, so each name must match what
     * matchsetting.php expects for its type. The call blocks until the reply arrives.
     */
    public void post(String email , String gender , String min_age , String max_age ,String condition , String location){
        HttpClient httpclient = new DefaultHttpClient();
        try {
            httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION , HttpVersion.HTTP_1_1);

            StringBuffer sb = new StringBuffer();
            sb.append(lib_util_http.HTTP_URL);
            sb.append("matchsetting.php");

            HttpPost httppost = new HttpPost(sb.toString());
            MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            mpEntity.addPart("email"         , new StringBody(email                   , "application/xml" , Charset.forName("UTF-8")));
            mpEntity.addPart("type"          , new StringBody("set"                   , "application/xml" , Charset.forName("UTF-8")));
            mpEntity.addPart("gender"        , new StringBody(gender                  , "application/xml" , Charset.forName("UTF-8")));
            mpEntity.addPart("min_age"       , new StringBody(min_age                 , "application/xml" , Charset.forName("UTF-8")));
            mpEntity.addPart("max_age"       , new StringBody(max_age                 , "application/xml" , Charset.forName("UTF-8")));
            mpEntity.addPart("condition"     , new StringBody(condition               , "application/xml" , Charset.forName("UTF-8")));
            mpEntity.addPart("location"      , new StringBody(location                , "application/xml" , Charset.forName("UTF-8")));
            httppost.setEntity(mpEntity);

            HttpResponse      response  = httpclient.execute(httppost);
            HttpEntity resEntity        = response.getEntity();
            String            msg       = "";

            if (resEntity != null) {
                msg = EntityUtils.toString(resEntity);
                parseJSON(msg);
            }

            if (resEntity != null) {
                resEntity.consumeContent();
            }
        }catch(Exception e){}
        catch(Throwable th){}
        finally{
            // Runs on every path and closes the client this call created.
            httpclient.getConnectionManager().shutdown();
        }
    }
    /**
     * Only item_flag is read, and any other content in the reply is ignored. JSON errors are
     * dropped and leave both fields as they were.
     */
    private void parseJSON(String msg) {
        try {
            JSONObject      object_f        = null;
            JSONObject      jsonObject      = null;

            jsonObject = new JSONObject(msg);

            if ( jsonObject.isNull("item_flag")  == false ) {
                object_f        = jsonObject.getJSONObject( "item_flag" );
                if ( object_f.isNull("return_flag")     == false )    return_flag     =  object_f.getString("return_flag");
                if ( object_f.isNull("return_message")  == false )    return_message  =  object_f.getString("return_message");
            }
        }catch (Exception ex){
        }catch(Throwable th){}
    }

}
