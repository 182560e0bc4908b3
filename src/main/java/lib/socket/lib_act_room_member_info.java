/*
 * Stores one room member record that arrives over the chat socket. It parses the JSON message,
 * then counts the rows that already exist for the same room and email. With a count of 0 it
 * inserts a new row, and otherwise it updates the existing one. All the work runs inside the
 * constructor, so creating the object is the whole operation.
 */
package lib.socket;

import android.app.Activity;

import lib.db.db_talk_room_member;
import lib.item.item_talk_room_member;

import org.json.JSONObject;

public class lib_act_room_member_info {
    private Activity activity;

    public lib_act_room_member_info(Activity activity, String json_msg) {
        this.activity = activity;

        // If the JSON is malformed or a field is missing, the JSONObject constructor or getString
        // throws before the database is touched, and the error is only printed here.
        try {
            init(json_msg);
        }catch(Exception e) {
            e.printStackTrace();
        }catch(Throwable e) {}
    }

    private void init(String json_msg) throws Exception, Throwable {
        JSONObject object = new JSONObject(json_msg);

        String room_idx = object.getString("room_idx");
        String email = object.getString("email");
        String status = object.getString("status");
        String moddt = object.getString("moddt");
        String name = object.getString("name");
        String pic = object.getString("pic1");
        String pic1_thumb = object.getString("pic1_thumb");
        String sex = object.getString("sex");
        String birth = object.getString("birth");

        int cnt = new db_talk_room_member(activity).f_get_count(room_idx, email);

        item_talk_room_member item = new item_talk_room_member(room_idx, email, status, moddt, name, pic, pic1_thumb, sex, birth, "N");

        if (cnt == 0) {
            new db_talk_room_member(activity).f_insert(item);
        } else {
            new db_talk_room_member(activity).f_update(item);
        }


    }

}
