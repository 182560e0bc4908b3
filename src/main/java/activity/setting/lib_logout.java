/*
 * Clears the signed-in state as soon as it is constructed: the user, message and room-member
 * tables are each dropped and recreated empty, logout preferences are reset, and all notifications
 * are removed. Callers only need to construct it; an exception part-way ends in the constructor's
 * catch, and the later steps are skipped.
 */
package activity.setting;

import android.app.Activity;

import lib.db.db_talk_message;
import lib.db.db_talk_room_member;
import lib.db.db_user;
import lib.etc.lib_sharePreferences;
import lib.gcm.util.util_notification;

public class lib_logout {
    //Context
    private Activity activity = null;

    //construct
    public lib_logout(Activity act){
        activity = act;

        try {

            init();

        } catch (Exception e) {

        }catch(Throwable e){
        }
    }

    //init
    private void init() throws Exception, Throwable {
        // Each table is dropped and then recreated, so its schema exists again, empty, for the
        // next sign-in.
        new db_user(activity).f_drop_table();
        new db_user(activity).f_create_table();

        new db_talk_message(activity).f_drop_message();
        new db_talk_message(activity).f_create_table_message();

        new db_talk_room_member(activity).f_drop_table();
        new db_talk_room_member(activity).f_create_table();

        new lib_sharePreferences().f_init_logout(activity);

        //전체 알림 삭제
        util_notification.f_notification_remove_all(activity);
    }
}
