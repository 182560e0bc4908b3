/*
 * Queries the user's friend item status from store_purchase.php with req_type get_myfriend_item
 * and copies the reply into public string fields. post sends the request and hands the body to
 * parseJSON. parseJSON reads return_flag plus three values nested under return_message: p_friend,
 * p_friend_enddt and valid. Every field starts empty and keeps that value when its key is missing
 * or when an error is caught and dropped.
 */
package lib.http.json;

import android.app.Activity;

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

public class lib_http_json_api_myfriend_item_check {

    public String                   return_flag    = "";
    public String                   return_message = "";
    public String                   p_friend       = "";
    public String                   p_friend_enddt = "";
    public String                   valid          = "";

    private Activity activity;

    public lib_http_json_api_myfriend_item_check(Activity _activity ) {
        activity           = _activity;
    }

    /**
     * Blocks on the network until the reply is read, and the client created here is shut down in
     * finally on every path.
     */
    public void post(String email , String password) {
        HttpClient httpclient = new DefaultHttpClient();
        try {
            httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION , HttpVersion.HTTP_1_1);

            StringBuffer sb = new StringBuffer();
            sb.append(lib_util_http.HTTP_URL);
            sb.append("store_purchase.php");
            HttpPost httppost = new HttpPost(sb.toString());
            MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            mpEntity.addPart("email"          , new StringBody(email                                             , "application/xml" , Charset.forName("UTF-8")));
            mpEntity.addPart("password"       , new StringBody(password                                          , "application/xml" , Charset.forName("UTF-8")));
            mpEntity.addPart("req_type"       , new StringBody("get_myfriend_item"                               , "application/xml" , Charset.forName("UTF-8")));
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
            httpclient.getConnectionManager().shutdown();
        }

    }

    private void parseJSON(String msg) {
        try {
            JSONObject      object          = null;
            JSONObject      re_object       = null;
            JSONObject      jsonObject      = null;

            jsonObject = new JSONObject(msg);
            if ( jsonObject.isNull("item_flag")  == false ) {
                object          = jsonObject.getJSONObject( "item_flag" );
                if ( object.isNull("return_flag")     == false )    return_flag     =  object.getString("return_flag");
                // return_message is read twice from the same key, first as a string and then as an
                // object. The string is assigned before getJSONObject runs, so if the value is not
                // an object, return_message keeps the text and the three nested fields stay empty.
                if ( object.isNull("return_message")  == false ) {
                    return_message = object.getString("return_message");
                    re_object = object.getJSONObject("return_message");
                    // With a return_message of {"p_friend":"Y","valid":"1"}, p_friend becomes "Y",
                    // valid becomes "1", and p_friend_enddt stays empty.
                    if ( re_object.isNull("p_friend")         == false )    p_friend         = re_object.getString("p_friend");
                    if ( re_object.isNull("p_friend_enddt")   == false )    p_friend_enddt   = re_object.getString("p_friend_enddt");
                    if ( re_object.isNull("valid")            == false )    valid            = re_object.getString("valid");

                }
            }


        }catch (Exception e){

        }catch(Throwable th){}
    }
}
