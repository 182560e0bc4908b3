/*
 * Asks the server for a list of candidate matches and turns the JSON reply into
 * item_chatting_match_now objects. A caller creates the class, calls post, and then reads
 * return_flag, return_message and arItem. post fills these through parseJSON on the same thread.
 * post builds a multipart request, picks one of two endpoints, sends it and passes the body text
 * to parseJSON. Every failure is caught and dropped inside the class, so callers see trouble only
 * as fields left at their defaults.
 */
package lib.http.json;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.item.item_chatting_match_now;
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

public class lib_http_json_api_match_now {

    /**
     * Stays empty when the reply has no item_flag object or no return_flag inside it, or when the
     * request fails before parsing.
     */
    public String                                       return_flag    = "";
    public String                                       return_message = "";
    /**
     * Never cleared by this class, so calling post twice on one instance appends the second batch
     * after the first.
     */
    public ArrayList<item_chatting_match_now>           arItem         = new ArrayList<item_chatting_match_now>();

    /**
     * Blocks until the server answers. flag chooses the endpoint under lib_util_http.HTTP_URL:
     * true sends to matchnow_charge.php and false to matchnow.php. A null flag makes the unboxing
     * throw inside the try. The catch below swallows it after the finally shuts the client down.
     */
    public void post(String email , Boolean flag , String befSetting) {
        HttpClient httpclient = new DefaultHttpClient();
        try {
            httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION , HttpVersion.HTTP_1_1);

            StringBuffer sb = new StringBuffer();
            sb.append(lib_util_http.HTTP_URL);
            if( flag )
                sb.append("matchnow_charge.php");
            else
                sb.append("matchnow.php");
            HttpPost httppost = new HttpPost(sb.toString());
            MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // Each part is a UTF-8 text part tagged application/xml, and the server reads the
            // parts by the names email and befSetting.
            mpEntity.addPart("email"         , new StringBody(email                   , "application/xml" , Charset.forName("UTF-8")));
            mpEntity.addPart("befSetting"    , new StringBody(befSetting              , "application/xml" , Charset.forName("UTF-8")));
            httppost.setEntity(mpEntity);

            HttpResponse      response  = httpclient.execute(httppost);
            HttpEntity        resEntity = response.getEntity();
            String            msg       = "";

            // With no entity nothing is parsed, and every result field keeps the value it had
            // before the call.
            if (resEntity != null) {
                msg = EntityUtils.toString(resEntity);
                parseJSON(msg);
            }

            if (resEntity != null) {
                // Releases the response stream. EntityUtils.toString has normally read it already,
                // so this mainly frees the connection before shutdown.
                resEntity.consumeContent();
            }
        }catch(Exception e){}
        catch(Throwable th){}
        finally{
            // Runs on success and on every caught failure. Each call owns and closes its own
            // client, and no client is reused between posts.
            httpclient.getConnectionManager().shutdown();
        }

    }

    /**
     * Expects a top-level object with an optional item_flag object holding return_flag and
     * return_message, and an optional item_info array of user objects. Any JSON error stops
     * parsing at that point and leaves the entries added so far in arItem.
     */
    private void parseJSON(String msg) {
        try {
            JSONObject      object_f        = null;
            JSONObject      object          = null;
            JSONObject      jsonObject      = null;
            JSONArray       jsonarray       = null;

            jsonObject = new JSONObject(msg);

            if (jsonObject.isNull("item_flag") == false) {
                object_f = jsonObject.getJSONObject("item_flag");
                if (object_f.isNull("return_flag") == false)
                    return_flag = object_f.getString("return_flag");
                if (object_f.isNull("return_message") == false)
                    return_message = object_f.getString("return_message");
            }
            if (jsonObject.isNull("item_info") == false) {
                jsonarray = jsonObject.getJSONArray("item_info");
                // Each array element becomes one item. Missing or null keys fall back to empty
                // strings, and distance falls back to 0.
                for (int i = 0; i < jsonarray.length(); i++) {
                    object = jsonarray.getJSONObject(i);
                    String email = "";
                    String name = "";
                    String sex = "";
                    String birthdate = "";
                    String jisu1 = "";
                    String jisu2 = "";
                    String jisu3 = "";
                    String jisu4 = "";
                    String tend_avg = "";
                    String last_lati = "";
                    String last_longi = "";
                    String pic1 = "";
                    String age = "";
                    double distance = 0;
                    String pic1_thumb = "";

                    if ( object.isNull("email")            == false )    email =     object.getString("email");
                    if ( object.isNull("name")            == false )    name =            object.getString("name");
                    if ( object.isNull("sex")             == false )    sex =             object.getString("sex");
                    if ( object.isNull("birthdate")       == false )    birthdate =       object.getString("birthdate");
                    if ( object.isNull("jisu1")           == false )    jisu1 =           object.getString("jisu1");
                    if ( object.isNull("jisu2")           == false )    jisu2 =           object.getString("jisu2");
                    if ( object.isNull("jisu3")           == false )    jisu3 =           object.getString("jisu3");
                    if ( object.isNull("jisu4")           == false )    jisu4 =           object.getString("jisu4");
                    if ( object.isNull("tend_avg")        == false )    tend_avg =        object.getString("tend_avg");
                    if ( object.isNull("last_lati")       == false )    last_lati =       object.getString("last_lati");
                    if ( object.isNull("last_longi")      == false )    last_longi =      object.getString("last_longi");
                    if ( object.isNull("pic1")            == false )    pic1 =            object.getString("pic1");
                    if ( object.isNull("pic1_thumb")      == false )    pic1_thumb =      object.getString("pic1_thumb");
                    if ( object.isNull("age")             == false )    age =             object.getString("age");
                    // distance is the only numeric field: a reply with "distance": 3.5 gives 3.5,
                    // while a missing key leaves 0.
                    if ( object.isNull("distance")        == false )    distance =        object.getDouble("distance");
                    // The constructor takes pic1, age, distance and pic1_thumb in that order,
                    // which differs from the read order above, so any new field must be placed by
                    // constructor position.
                    arItem.add(new item_chatting_match_now(                                               email,
                            name ,              sex ,               birthdate ,         jisu1      ,
                            jisu2     ,         jisu3 ,             jisu4 ,             tend_avg   ,
                            last_lati ,         last_longi ,        pic1 ,              age        ,
                            distance  ,         pic1_thumb));
                }
            }
        }catch (Exception ex){
        }catch(Throwable th){}
    }
}
