/*
 * Reads the user's saved match filter from the server. post sends the email with type get to
 * matchsetting.php, and parseJSON copies the reply into the public string fields. Callers read
 * return_flag, return_message, sex, min_age, max_age, cond and location after post returns. Each
 * field starts empty and stays empty when the reply lacks that key or the call fails, since all
 * errors are caught and dropped.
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
import org.json.JSONArray;
import org.json.JSONObject;

public class lib_http_json_api_matchsetting_get {

    public String                                   return_flag     = "";
    public String                                   return_message  = "";

    public String sex       = "";
    public String min_age   = "";
    public String max_age   = "";
    public String cond      = "";
    public String location  = "";

    /**
     * The type part with value get is what separates this request from the save request sent to
     * the same matchsetting.php by lib_http_json_api_matchsetting_set. The call blocks on the
     * network.
     */
    public void post(String email){
        HttpClient httpclient = new DefaultHttpClient();
        try {
            httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION , HttpVersion.HTTP_1_1);

            StringBuffer sb = new StringBuffer();
            sb.append(lib_util_http.HTTP_URL);
            sb.append("matchsetting.php");

            HttpPost httppost = new HttpPost(sb.toString());
            MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            mpEntity.addPart("email"         , new StringBody(email                   , "application/xml" , Charset.forName("UTF-8")));
            mpEntity.addPart("type"          , new StringBody("get"                   , "application/xml" , Charset.forName("UTF-8")));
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
            // Shuts the client down on every path, so each post opens and closes its own
            // connection.
            httpclient.getConnectionManager().shutdown();
        }
    }
    /**
     * Reads item_flag for the status pair and item_info for the filter values. A JSON error ends
     * parsing with whatever fields were set before it.
     */
    private void parseJSON(String msg) {
        try {
            JSONObject      object_f        = null;
            JSONObject      object          = null;
            JSONObject      jsonObject      = null;
            JSONArray       jsonarray       = null;

            jsonObject = new JSONObject(msg);
            if ( jsonObject.isNull("item_flag")  == false ) {
                object_f        = jsonObject.getJSONObject( "item_flag" );
                if ( object_f.isNull("return_flag")     == false )    return_flag     =  object_f.getString("return_flag");
                if ( object_f.isNull("return_message")  == false )    return_message  =  object_f.getString("return_message");
            }
            // item_info is an array, but every element writes into the same fields, so later
            // elements overwrite earlier ones key by key. For example,
            // [{"sex":"M","min_age":"20"},{"min_age":"25"}] leaves sex "M" and min_age "25".
            if ( jsonObject.isNull("item_info") == false ) {
                jsonarray = jsonObject.getJSONArray( "item_info" );
                for (int i=0; i < jsonarray.length(); i++) {
                    object    = jsonarray.getJSONObject(i);
                    if ( object.isNull("sex")      == false )   sex     = object.getString("sex");
                    if ( object.isNull("min_age")  == false )   min_age = object.getString("min_age");
                    if ( object.isNull("max_age")  == false )   max_age = object.getString("max_age");
                    if ( object.isNull("cond")     == false )   cond    = object.getString("cond");
                    if ( object.isNull("location") == false )   location    = object.getString("location");
                }
            }
        }catch (Exception ex){
        }catch(Throwable th){}
    }

}
