/*
 * Fetches the user's friend list from store_purchase.php with req_type get_friend_list and turns
 * each entry into an item_chatting_list_ing in arItem. While parsing, it reads the local message
 * store through db_talk_message. For any room with no stored messages, it writes a first text
 * message taken from the app resources. For this reason the Activity given to the constructor is
 * needed both for the database and for the string. Callers construct with an Activity, call post,
 * which blocks on the network, and then read return_flag and arItem.
 */
package lib.http.json;

import android.app.Activity;

import com.jalvetix.bringchat.R;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.db.db_talk_message;
import lib.item.item_chatting_list_ing;
import lib.item.item_talk;
import lib.util.lib_util;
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

public class lib_http_json_api_myfriend {

    public String                   return_flag    = "";
    public String                   return_message = "";
    /**
     * Filled only by parseJSON and never cleared, so repeated post calls on one instance append
     * the same friends again.
     */
    public ArrayList<item_chatting_list_ing>    arItem         = new ArrayList<>();

    /**
     * Used during parsing to open db_talk_message and to load R.string.Chat_19.
     */
    private Activity activity;

    public lib_http_json_api_myfriend(Activity _activity ) {
        activity           = _activity;
    }

    /**
     * Sends email, password and req_type get_friend_list as UTF-8 parts. The same endpoint also
     * serves the delete_friend and get_myfriend_item requests of the other classes, and req_type
     * selects between them.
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
            mpEntity.addPart("req_type"       , new StringBody("get_friend_list"                                                , "application/xml" , Charset.forName("UTF-8")));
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
     * Parse errors are printed and then swallowed, and friends already added stay in arItem.
     * Request errors in post are dropped without printing.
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
                // In this reply return_message holds an array of friend objects, not a string.
                // Because of this, the return_message field is never set by this class and keeps
                // its empty value.
                if ( object_f.isNull("return_message")  == false ) {
                    jsonarray = object_f.getJSONArray("return_message");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        object = jsonarray.getJSONObject(i);
                        String room_idx = "";
                        String email = "";
                        String name = "";
                        String sex = "";
                        String age = "";
                        double distance = 0;
                        String message = "";
                        String cnt = "";
                        String pic1 = "";
                        String pic1_thumb = "";
                        String regdt = "";

                        if ( object.isNull("room_idx")          == false )    room_idx =     object.getString("room_idx");
                        if ( object.isNull("email")             == false )    email =        object.getString("email");
                        if ( object.isNull("name")              == false )    name =         object.getString("name");
                        if ( object.isNull("sex")               == false )    sex =          object.getString("sex");
                        if ( object.isNull("age")               == false )    age =          object.getString("age");
                        // distance is read as a number and stays 0 when the key is absent or null.
                        if ( object.isNull("distance")          == false )    distance =     object.getDouble("distance");
                        if ( object.isNull("pic1")              == false )    pic1 =         object.getString("pic1");
                        if ( object.isNull("pic1_thumb")        == false )    pic1_thumb =   object.getString("pic1_thumb");
                        if ( object.isNull("message")           == false )    message =      object.getString("message");
                        if ( object.isNull("cnt")               == false )    cnt =          object.getString("cnt");
                        if ( object.isNull("regdt")             == false )    regdt =        object.getString("regdt");

                        // 첫채팅이 없으면 추가.
                        if( new db_talk_message(activity).f_select_message_count_room( room_idx ) == 0 ) {
                            // When the local count for room_idx is 0, the server's message is
                            // replaced by the Chat_19 text, and the same text is stored locally,
                            // so the list entry and the database agree. A friend without room_idx
                            // is looked up under the empty string.
                            message = activity.getResources().getString(R.string.Chat_19);
                            item_talk item_t = new item_talk(lib_util.msg_type_text, "", room_idx, email, message,
                                    regdt, "N", "Y");
                            // Because of this insert, a later post for the same room finds a count
                            // above 0 and keeps the server's message instead.
                            new db_talk_message(activity).f_insert_message( item_t );
                        }
                        // Added whether or not a local message was inserted. An exception in the
                        // database step skips this add and ends the whole loop.
                        arItem.add(new item_chatting_list_ing(room_idx     ,        email ,
                                name        ,        sex          ,
                                age         ,        distance     ,
                                pic1        ,        pic1_thumb   ,
                                message     ,        cnt          ,
                                regdt));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch(Throwable th){}
    }
}
