/*
 * Edits four push-notification switches (chat message, chat request, chat accepted, event notice)
 * that live only in local preferences. init reads each flag with a default of true, binds the four
 * check images and paints them, then attaches a toggle to each row and listeners to the back and
 * save buttons. A toggle changes only its in-memory boolean and repaints all four images. Nothing
 * is written until the save dialog is confirmed; then all four flags are stored together and a
 * second dialog's OK closes the screen. No network call is made here.
 */
package activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvetix.bringchat.R;

import lib.etc.lib_sharePreferences;

public class Activity_Setting_Push_Noti extends Activity {
    //Context
    private Activity activity_2 = null;

    //Item
    private boolean msg_push_yn = true;
    /**
     * All four flags default to true here and again in init_item, so a user who never saved sees
     * every notification enabled.
     */
    private boolean req_push_yn = true;
    private boolean accept_push_yn = true;
    private boolean noti_push_yn = true;

    //UI
    //Check Image
    private ImageView imageview_Chat_Message = null;
    /**
     * Bound by init_check_box; f_check_box dereferences all four, so it must run after that.
     */
    private ImageView imageview_Chat_Request = null;
    private ImageView imageview_Caht_Accepted = null;
    private ImageView imageview_Event_Notice = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_setting_push_noti);

            activity_2 = this;

            init();

        } catch (Exception e) {

        }catch(Throwable e){
        }
    }

    //초기화
    private void init() throws Exception, Throwable {
        // Flags are read before the first paint, so f_check_box shows stored values rather than
        // the field defaults.
        init_item();

        btn_left();
        btn_save();

        init_check_box();
        // Painting here, after init_check_box, is needed because the image fields are null until
        // bound.
        f_check_box();
        layout_Chat_Message();
        layout_Chat_Request();
        layout_Caht_Accepted();
        layout_Event_Notice();
    }

    //초기 아이템 셋팅
    private void init_item() throws Exception, Throwable {
        // Each read falls back to true when its key has never been stored; a fresh install
        // therefore shows four checked boxes.
        msg_push_yn = new lib_sharePreferences().getAppPreferences_boolean(activity_2, lib_sharePreferences.key_msg_push_yn, true);
        req_push_yn = new lib_sharePreferences().getAppPreferences_boolean(activity_2, lib_sharePreferences.key_req_push_yn, true);
        accept_push_yn = new lib_sharePreferences().getAppPreferences_boolean(activity_2, lib_sharePreferences.key_accept_push_yn, true);
        noti_push_yn = new lib_sharePreferences().getAppPreferences_boolean(activity_2, lib_sharePreferences.key_noti_push_yn, true);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////// 체크박스 부분 /////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////
    //체크박스 이미지 셋팅
    private void init_check_box() throws Exception, Throwable {
        imageview_Chat_Message = (ImageView) activity_2.findViewById(R.id.imageview_Chat_Message);
        imageview_Chat_Request = (ImageView) activity_2.findViewById(R.id.imageview_Chat_Request);
        imageview_Caht_Accepted = (ImageView) activity_2.findViewById(R.id.imageview_Caht_Accepted);
        imageview_Event_Notice = (ImageView) activity_2.findViewById(R.id.imageview_Event_Notice);
    }

    //체크박스 이미지 교체
    private void f_check_box() throws Exception, Throwable {
        // Repaints all four images on every call, so each row's listener can refresh the whole
        // set; true maps to set_check_on, false to set_check_off.
        if(msg_push_yn){
            imageview_Chat_Message.setBackgroundResource(R.drawable.set_check_on);
        }else {
            imageview_Chat_Message.setBackgroundResource(R.drawable.set_check_off);
        }
        if(req_push_yn){
            imageview_Chat_Request.setBackgroundResource(R.drawable.set_check_on);
        }else {
            imageview_Chat_Request.setBackgroundResource(R.drawable.set_check_off);
        }
        if(accept_push_yn){
            imageview_Caht_Accepted.setBackgroundResource(R.drawable.set_check_on);
        }else {
            imageview_Caht_Accepted.setBackgroundResource(R.drawable.set_check_off);
        }
        if(noti_push_yn){
            imageview_Event_Notice.setBackgroundResource(R.drawable.set_check_on);
        }else {
            imageview_Event_Notice.setBackgroundResource(R.drawable.set_check_off);
        }
    }

    //전 페이지 버튼
    private void btn_left() throws Exception, Throwable {
        ImageButton btn = (ImageButton) activity_2.findViewById(R.id.btn_left);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back discards unsaved toggles, because they are held only in fields.
                finish();

            }
        });
    }

    //저장
    private void btn_save() throws  Exception, Throwable{
        Button btn = (Button) activity_2.findViewById(R.id.btn_save);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try{
                   f_save();
               }catch(Exception e){
                   e.printStackTrace();
               }catch (Throwable e){
                   e.printStackTrace();
               }
            }
        });
    }

    //채팅 메시지 알림
    private void layout_Chat_Message() throws Exception, Throwable {
        LinearLayout btn = (LinearLayout) activity_2.findViewById(R.id.layout_Chat_Message);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips only the field: true becomes false and the image switches to
                // set_check_off, while preferences still hold true until save.
                msg_push_yn = !msg_push_yn;

                try{
                    f_check_box();
                }catch(Exception e){
                    e.printStackTrace();
                }catch (Throwable e){
                    e.printStackTrace();
                }

            }
        });
    }

    //채팅 요청 알림
    private void layout_Chat_Request() throws Exception, Throwable {
        LinearLayout btn = (LinearLayout) activity_2.findViewById(R.id.layout_Chat_Request);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern for the chat request flag.
                req_push_yn = !req_push_yn;

                try{
                    f_check_box();
                }catch(Exception e){
                    e.printStackTrace();
                }catch (Throwable e){
                    e.printStackTrace();
                }

            }
        });
    }

    //채팅 수락 알림
    private void layout_Caht_Accepted() throws Exception, Throwable {
        LinearLayout btn = (LinearLayout) activity_2.findViewById(R.id.layout_Caht_Accepted);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern for the chat accepted flag.
                accept_push_yn = !accept_push_yn;

                try{
                    f_check_box();
                }catch(Exception e){
                    e.printStackTrace();
                }catch (Throwable e){
                    e.printStackTrace();
                }

            }
        });
    }

    //이벤트 공지 알림
    private void layout_Event_Notice() throws Exception, Throwable {
        LinearLayout btn = (LinearLayout) activity_2.findViewById(R.id.layout_Event_Notice);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern for the event notice flag.
                noti_push_yn = !noti_push_yn;

                try{
                    f_check_box();
                }catch(Exception e){
                    e.printStackTrace();
                }catch (Throwable e){
                    e.printStackTrace();
                }

            }
        });
    }

    //저장하기
    private void f_save() throws Exception, Throwable {
        // Cancel closes the confirmation with no change; OK stores all four flags, including ones
        // that were not toggled.
        new AlertDialog.Builder(activity_2)
                .setMessage(R.string.save_01)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    // The writes happen before the success dialog appears, so the values stay
                    // stored even if that dialog is dismissed without its OK.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //set sharepreference
                        new lib_sharePreferences().setAppPreferences_boolean(activity_2, lib_sharePreferences.key_msg_push_yn, msg_push_yn);
                        new lib_sharePreferences().setAppPreferences_boolean(activity_2, lib_sharePreferences.key_req_push_yn, req_push_yn);
                        new lib_sharePreferences().setAppPreferences_boolean(activity_2, lib_sharePreferences.key_accept_push_yn, accept_push_yn);
                        new lib_sharePreferences().setAppPreferences_boolean(activity_2, lib_sharePreferences.key_noti_push_yn, noti_push_yn);

                        // Only this second dialog's OK closes the screen; dismissing it with back
                        // leaves the screen open with the saved values.
                        new AlertDialog.Builder(activity_2)
                                .setMessage(R.string.join_14)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
