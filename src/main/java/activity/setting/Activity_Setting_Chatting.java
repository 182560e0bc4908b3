/*
 * Shows and edits two chat settings for the stored user: a match flag held on the server and a
 * pop-up flag held in local preferences, each kept as the string "Y" or "N". On create it loads
 * the user row, wires the back, save and two toggle rows, then starts a background fetch whose
 * handler dismisses the loading dialog and paints both check images. Tapping a row flips its flag
 * and repaints. Saving asks for confirmation, writes the pop-up flag to preferences and sends the
 * match flag to the server on a second thread, whose handler shows either the server's message or
 * a success note that closes the screen.
 */
package activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvetix.bringchat.R;

import lib.db.db_user;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_setting_chat_get;
import lib.http.json.lib_http_json_api_setting_chat_set;
import lib.item.item_user;
import lib.loading.lib_loading;

public class Activity_Setting_Chatting extends Activity {
    //Context
    private Activity activity_2 = null;

    //Item
    private String match_yn = "Y";
    /**
     * Both flags start at "Y" and are overwritten by the fetch thread: match_yn from the server
     * reply, popup_yn from preferences with "Y" as the default when nothing was saved.
     */
    private String popup_yn = "Y";

    /**
     * Loaded from the local user table in init before any thread starts; its email is the key for
     * both the fetch and the save request.
     */
    private item_user user_info = null;

    //UI

    //Check Image
    private ImageView imageview_Match_Allowance = null;
    /**
     * Bound in init_check_box; f_check_box dereferences both, which works because the fetch
     * handler can only run after init has finished on the main thread.
     */
    private ImageView imageview_Chat_Request_Pop_up = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        try {
            // Must come before setContentView, since Android rejects window features requested
            // after the content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_setting_chatting);

            activity_2 = this;

            init();

        } catch (Exception e) {

        }catch(Throwable e){
        }
    }

    //초기화
    private void init() throws Exception, Throwable {
        // Read first because the worker started by init_thread dereferences user_info.email.
        f_get_user_info();

        btn_left();
        btn_save();
        // The fetch starts before the check images are bound; its result arrives through a
        // main-thread Handler, which cannot run until init and onCreate return, so the images are
        // bound by then.
        init_thread();

        init_check_box();
        layout_Match_Allowance();
        layout_Chat_Request_Pop_up();
    }

    //전 페이지 버튼
    private void btn_left() throws Exception, Throwable {
        ImageButton btn = (ImageButton) activity_2.findViewById(R.id.btn_left);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    //유저 정보 가져오기
    private void f_get_user_info() throws Exception, Throwable {
        user_info = new db_user(activity_2).f_select_item();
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

    ///////////////////////////////////////////////////////
    ////////////////////// Thread //////////////////////////
    ///////////////////////////////////////////////////////
    @SuppressLint("HandlerLeak")
    private void init_thread() throws Exception, Throwable {
        //ProgressDialog 띄우기 및 통신 객체 생성
        final ProgressDialog progressDialog = lib_loading.f_init(activity_2);
        // One request object per fetch; the worker copies its match_yn field out only after post
        // returns.
        final lib_http_json_api_setting_chat_get lib_http = new lib_http_json_api_setting_chat_get();

        // Created on the main thread, so handleMessage runs there and may touch views; the empty
        // message only signals completion and its what value is unused.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try{
                    progressDialog.dismiss();

                    // Repaints both checks from the values the worker just stored.
                    f_check_box();

                }catch(Exception e){
                }catch(Throwable e){
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                    // Blocking network call, which is why it runs off the main thread.
                    lib_http.post(user_info.email);

                    match_yn = lib_http.match_yn;

                    //sharePreferences get
                    popup_yn = new lib_sharePreferences().getAppPreferences_str(activity_2, lib_sharePreferences.key_setting_chat_request_pop_up, "Y");

                    // Sent last, after both flags are assigned, so the handler paints the loaded
                    // values.
                    mHandler.sendEmptyMessage(0);

            }
        });
        thread.start();
    }

    //체크박스 이미지 셋팅
    private void init_check_box() throws Exception, Throwable {
        // The layout ids are named imageviewTodayMatchType1 and 2; the first shows match_yn, the
        // second popup_yn.
        imageview_Match_Allowance = (ImageView) activity_2.findViewById(R.id.imageviewTodayMatchType1);
        imageview_Chat_Request_Pop_up = (ImageView) activity_2.findViewById(R.id.imageviewTodayMatchType2);

    }

    //체크박스 이미지 교체
    private void f_check_box() throws Exception, Throwable {
        //match_yn
        if(match_yn.equals("Y")){
            // Only an exact, case-sensitive "Y" paints set_check_on; any other value paints
            // set_check_off.
            imageview_Match_Allowance.setBackgroundResource(R.drawable.set_check_on);
        }else {
            imageview_Match_Allowance.setBackgroundResource(R.drawable.set_check_off);
        }
        //popup_yn
        if(popup_yn.equals("Y")){
            imageview_Chat_Request_Pop_up.setBackgroundResource(R.drawable.set_check_on);
        }else {
            imageview_Chat_Request_Pop_up.setBackgroundResource(R.drawable.set_check_off);
        }
    }

    //매칭 허용
    private void layout_Match_Allowance() throws Exception, Throwable {
        LinearLayout btn = (LinearLayout) activity_2.findViewById(R.id.layout_Match_Allowance);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the in-memory flag changes; nothing is sent or stored until the save dialog
                // is confirmed, so leaving with the back button discards the toggle.
                if(match_yn.equals("Y")) {
                    match_yn = "N";
                }else{
                    match_yn = "Y";
                }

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

    //채팅요청 팝업 알림
    private void layout_Chat_Request_Pop_up() throws Exception, Throwable {
        LinearLayout btn = (LinearLayout) activity_2.findViewById(R.id.layout_Chat_Request_Pop_up);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same toggle for the pop-up flag; any value other than "Y" becomes "Y" on the
                // next tap.
                if(popup_yn.equals("Y")) {
                    popup_yn = "N";
                }else{
                    popup_yn = "Y";
                }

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

    //저장시
    private void f_save() throws Exception, Throwable {
        // Cancel passes a null listener, which only closes the dialog and keeps the edited flags
        // in memory.
        new AlertDialog.Builder(activity_2)
                .setMessage(R.string.save_01)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                         // On OK the pop-up flag is saved locally first and only the match flag
                         // goes to the server, so a rejected request still leaves the pop-up
                         // choice stored.
                         @Override
                         public void onClick(DialogInterface dialog, int which) {

                            //sharepreferance set popup_yn
                            new lib_sharePreferences().setAppPreferences_str(activity_2, lib_sharePreferences.key_setting_chat_request_pop_up, popup_yn);

                             try {
                                init_thread_reg();
                             } catch (Exception e) {
                                e.printStackTrace();
                             } catch(Throwable e) {
                                e.printStackTrace();
                             }

                         }
                     })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    ///////////////////////////////////////////////////////
    ////////////// Thread - servercal ////////////////////
    ///////////////////////////////////////////////////////
    @SuppressLint("HandlerLeak")
    private void init_thread_reg() throws Exception, Throwable {
        //ProgressDialog 띄우기 및 통신 객체 생성
        final ProgressDialog progressDialog = lib_loading.f_init(activity_2);
        // A new set request per save; the handler reads its return_flag and return_message after
        // the worker finishes.
        final lib_http_json_api_setting_chat_set lib_http = new lib_http_json_api_setting_chat_set();

        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try{
                    // Dismissed before either result dialog is built, so the loading dialog never
                    // stays under it.
                    progressDialog.dismiss();

                    //정상적인 작업이 수행되지 않았을 경우
                    if(!lib_http.return_flag.equals("Y")){
                        // A return_flag other than "Y" shows the server's own message and keeps
                        // the screen open, so the user can change the flag and save again.
                        new AlertDialog.Builder(activity_2)
                                .setMessage(lib_http.return_message)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }else{
                        // On success only this dialog's OK closes the activity; dismissing it with
                        // back leaves the screen open.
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


                }catch(Exception e){
                }catch(Throwable e){
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Sends the email with the current match_yn; popup_yn is not part of the request.
                lib_http.post(user_info.email, match_yn);

                mHandler.sendEmptyMessage(0);

            }
        });
        thread.start();
    }
}
