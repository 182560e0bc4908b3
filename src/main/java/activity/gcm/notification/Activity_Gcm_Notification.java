/*
 * Acts as an invisible step for a tapped push notification: it clears all notifications, routes by
 * the "act" extra, then closes itself without ever setting a layout. A chat notification
 * broadcasts act=finish on the talk-detail action, makes sure a lib_socket exists and opens the
 * chat screen for the given room and sender. Anything else starts the splash screen only when the
 * stored app-running flag is "N".
 */
package activity.gcm.notification;

import activity.chatting.talk.Activity_Chatting_Talk;
import activity.splash.Activity_Splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import lib.etc.lib_sharePreferences;
import lib.gcm.util.util_notification;
import lib.socket.lib_socket;
import lib.util.lib_util;

public class Activity_Gcm_Notification extends Activity {

    private Activity activity = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        activity = this;
        init();
    }

    /******************************************
     * 초기화
     ******************************************/
    private void init() {
        try {
            util_notification.f_notification_remove_all(activity);
            f_get_parm();
        } catch (Exception e) {}
        // Runs whether or not routing succeeded; a missing "act" extra makes equals throw, which
        // the catch above absorbs, so the activity still closes.
        finish();
    }

    /******************************************
     * getIntent 변수 확인
     * C1 : 대화 참여
     * 그 외 : 앱이 실행 중이 아니면 스플래시 화면 실행
     ******************************************/
    private void f_get_parm() {
        Intent intent = getIntent();
        if (intent.getStringExtra("act").equals(lib_util.act_chat)) {    // 대화 참여
            Intent r = new Intent();
            r.setAction(lib_util.RECEIVER_FLAG_TALK_DETAIL);
            r.putExtra("act", "finish");
            activity.sendBroadcast(r);

            // lib_socket.socket is shared static state, and a new lib_socket is built only while
            // it is still null.
            if(lib_socket.socket == null){
                new lib_socket(activity);
            }

            Intent i = new Intent(activity, Activity_Chatting_Talk.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("room_idx",intent.getStringExtra("room_idx"));
            // The sender arrives under from_email but is passed on under the key email.
            i.putExtra("email",intent.getStringExtra("from_email"));
            startActivity(i);
        } else {
            // A missing preference reads as "N", so the splash also starts when the flag was never
            // written.
            if (new lib_sharePreferences().getAppPreferences_str(activity, lib_sharePreferences.key_app_running, "N").equals("N")) {
                Intent i = new Intent(activity, Activity_Splash.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }
    }
}
