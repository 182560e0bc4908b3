/*
 * Asks the server to remove one friend. post sends email, password, req_type delete_friend and the
 * friend value to store_purchase.php, then parseJSON stores the status pair from the reply.
 * Callers check return_flag and return_message once post returns. Both stay empty when the reply
 * lacks item_flag or the call fails, since errors are caught inside the class.
 */
package lib.http.json;

import android.app.Activity;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.item.item_chatting_list_ing;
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

public class lib_http_json_api_myfriend_del {

    public String                   return_flag    = "";
    public String                   return_message = "";
    public ArrayList<item_chatting_list_ing>    arItem         = new ArrayList<>();

    private Activity activity;

    public lib_http_json_api_myfriend_del(Activity _activity ) {
        activity           = _activity;
    }

    /**
     * friend is sent unchanged as the friend part, next to the credentials. The call blocks until
     * the reply is read, and the finally below closes the client on every path.
     */
    public void post(String email , String password , String friend) {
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
            mpEntity.addPart("req_type"       , new StringBody("delete_friend"                                                , "application/xml" , Charset.forName("UTF-8")));
            mpEntity.addPart("friend"         , new StringBody(friend                                            , "application/xml" , Charset.forName("UTF-8")));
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

    /**
     * Reads only item_flag. Here return_message is read as a plain string, unlike the friend-list
     * reply, where the same key holds an array. JSON errors are printed and then dropped.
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

        }catch (Exception e){
            e.printStackTrace();
        }catch(Throwable th){}
    }
}
