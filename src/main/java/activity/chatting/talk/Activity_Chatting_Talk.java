/*
 * Shows one chat room's conversation: messages are read from the local message database on a
 * worker thread, drawn in a pull-to-refresh list, and kept current by broadcasts that either add
 * an incoming message or replace a message this user sent. A sent message is stored and shown at
 * once under a temporary index with send flag "R", then pushed over the shared socket; a later
 * "update" broadcast swaps it for the server's version by that index. Lifecycle callbacks report
 * entering ("I") or leaving ("O", or "D" once the chat is ended) to the server, and record in
 * shared preferences whether the screen is stopped ("N"), paused ("P") or open on a room (the room
 * index). A friend-registration flow first checks eligibility over HTTP and only then registers
 * the chat partner.
 */
package activity.chatting.talk;

import activity.navigation.Activity_Navigation_Main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import lib.adapter.adapter_talk;
import lib.date.lib_caculate_year;
import lib.date.lib_get_date;
import lib.db.db_talk_message;
import lib.db.db_talk_room_member;
import lib.db.db_user;
import lib.etc.lib_dialog;
import lib.etc.lib_edittext;
import lib.etc.lib_gender;
import lib.etc.lib_sharePreferences;
import lib.gcm.util.util_notification;
import lib.http.json.lib_http_json_api_leftmenu;
import lib.http.json.lib_http_json_api_myfriend_item_check;
import lib.http.json.lib_http_json_api_myfriend_reg;
import lib.item.item_talk;
import lib.item.item_talk_room_member;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.socket.lib_socket;
import lib.util.lib_util;

import org.json.JSONObject;

import widget.pulltorefresh.library.PullToRefreshBase;
import widget.pulltorefresh.library.PullToRefreshListView;

public class Activity_Chatting_Talk extends Activity {
    /**
     * Backing list for the adapter, kept sorted with item_talk.regdtComparator after every insert.
     * init_listview hands this same list to the adapter, and onResume replaces it, so it reassigns
     * MyAdapter.arItem as well.
     */
    private ArrayList<item_talk> arItem = new ArrayList<item_talk>();

    private adapter_talk MyAdapter;
    private EditText edittext_des = null;
    private Button btn_send = null;
    private PullToRefreshListView listview;
    private ListView actualListView;

    /**
     * Both come from the launching intent via f_get_parm. room_idx filters incoming broadcasts and
     * keys every database query and socket message; email is the partner sent in the
     * friend-registration request.
     */
    private String room_idx = "";
    private String email = "";

    /**
     * Sent as the "flag" of a room member state change. Ending the chat in btn_right sets
     * status_out to "D", so every later onPause or onBackPressed reports "D" instead of "O".
     */
    private String status_in = "I"; // in
    private String status_out = "O"; // out

    /**
     * Written by the worker threads of doItemCheck and doFriendReg and read by their handlers
     * after sendEmptyMessage, so both flows share these three fields.
     */
    private String return_flag = "";
    private String return_message = "";
    private String valid = "";

    /**
     * Dispatches on the "act" extra. Every exception is swallowed, so an intent without "act" or
     * an item for an unloaded list simply does nothing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String act = intent.getStringExtra("act");
                if (act.equals("add")) { // 메세지 추가
                    item_talk item = intent.getParcelableExtra("item");

                    // Only messages for the open room are appended; broadcasts for other rooms are
                    // dropped here.
                    if (item.room_idx.equals(room_idx)) {
                        f_receive_message(item);
                    }
                } else if (act.equals("update")) { // 메세지 업데이트
                    String random_message_idx = intent
                            .getStringExtra("random_message_idx");

                    item_talk item = intent.getParcelableExtra("item");
                    // No room check here: f_update_message_db only changes a row whose temporary
                    // index and sender email both match.
                    f_update_message_db(item, random_message_idx);
                } else if (act.equals(lib_util.act_room_member_state_change)) { // 입장,퇴장에 따른 View 변화
                    // Member status changed: the rows are redrawn, the title is rebuilt and
                    // layout_bottom hides the input bar if this user's record is now "D".
                    MyAdapter.notifyDataSetChanged();

                    init_title();

                    layout_bottom();

                } else if (act.equals("finish")) { // 액티비티 종료
                    // Goes through onBackPressed so the exit status is sent and the running
                    // preference reset before finishing.
                    onBackPressed();
                }
            } catch (Exception e) {
            } catch (Throwable e) {
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_chatting_talk);
            // activity_2 must be set before init, because every helper uses it as the Context for
            // views, databases and preferences.
            activity_2 = this;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // "N" marks the screen as not running; onResume only reloads when it finds "P".
            new lib_sharePreferences().setAppPreferences_str(
                    activity_2,
                    lib_sharePreferences.key_talk_detail_activity_running,
                    "N");

            f_act_room_member_status_change(status_out);// 입장,퇴장 유져 변경

            // Unregistering comes before finish. onDestroy unregisters again; the second call
            // throws IllegalArgumentException, which its catch ignores. If anything here throws,
            // the catch blocks still finish the activity.
            unregisterReceiver(mReceiver);
            finish();
        } catch (Exception e) {
            finish();
        } catch (Throwable e) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            new lib_sharePreferences().setAppPreferences_str(
                    activity_2,
                    lib_sharePreferences.key_talk_detail_activity_running,
                    "N");
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // 입장,퇴장 유져 변경
            f_act_room_member_status_change(status_out);

            // "P" tells the next onResume that this screen was only paused, so it should reload
            // recent messages from the database.
            new lib_sharePreferences().setAppPreferences_str(
                    activity_2,
                    lib_sharePreferences.key_talk_detail_activity_running,
                    "P");
        } catch (Exception e) {
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // 최근 메시지만 로드한다.

            String act_running = new lib_sharePreferences().getAppPreferences_str(
                    activity_2,
                    lib_sharePreferences.key_talk_detail_activity_running,
                    "N");

            // Only after a pause: the list is re-read from the database using the regdt of the
            // oldest shown message, then re-sorted.
            if (act_running.equals("P")) {
                // The adapter is created asynchronously in init_listview, so it can still be null
                // on the first resume; an empty list also has no oldest regdt to pass.
                if (arItem != null && MyAdapter != null && arItem.size() > 0) {
                    arItem = new db_talk_message(activity_2).f_select_message_resume(room_idx, arItem.get(0).regdt);
                    Collections.sort(arItem, new item_talk.regdtComparator());
                    // The adapter holds its own reference to the list, so the new list must be
                    // handed to it before notifyDataSetChanged.
                    MyAdapter.arItem = arItem;
                    MyAdapter.notifyDataSetChanged();
                }

            }
            // Room and partner are re-read from the intent before they are used in the status
            // message and the notification removal.
            f_get_parm();

            f_act_room_member_status_change(status_in);// 입장,퇴장 유져 변경

            // Clears the talk notification for this room, since its messages are now on screen.
            util_notification.f_notification_remove(activity_2, room_idx,
                    util_notification.NOTIFICATION_ID_TALK.intValue());

            // While the screen is visible, the running key holds the open room's index, which
            // replaces any "P" left by onPause.
            new lib_sharePreferences().setAppPreferences_str(
                    activity_2,
                    lib_sharePreferences.key_talk_detail_activity_running,
                    room_idx);

            // 채팅 -> 메세지 전부 읽음으로 업데이트
            new db_talk_message(activity_2).f_update_message_not_read(room_idx);
            init_title();
        } catch (Exception e) {
        } catch (Throwable e) {
        }
    }

    private void f_register_recevier() throws Exception, Throwable {
        // The filter starts with an empty action and adds RECEIVER_FLAG_TALK_DETAIL, so only
        // broadcasts with one of those actions reach mReceiver.
        IntentFilter intentFilter = new IntentFilter("");
        intentFilter.addAction(lib_util.RECEIVER_FLAG_TALK_DETAIL);
        // The three-argument registerReceiver exists from API 33. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent by this app; below 33 the app's own signature-level
        // permission does.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter, "com.jalvetix.bringchat.permission.BROADCAST", null);
        }
    }

    /**
     * Order matters: room_idx must be known before the receiver can filter by room, and user_info
     * must be loaded before init_view, because init_title and layout_bottom look up the member by
     * user_info.email.
     */
    private void init() throws Exception, Throwable {
        f_get_parm();

        f_register_recevier(); // 리시버 초기화

        f_get_user_info(); // 유져 정보 얻기

        init_view(); // 화면

        f_act_room_member_status_change(status_in);// 입장,퇴장 유져 변경

        f_get_room_member_info();

        // The list is built on a worker thread; until its handler runs init_listview, MyAdapter
        // and actualListView are null and receiver paths that use them end in a caught exception.
        init_thread_read_message_db(); // 메세지 DB 로드 쓰레드

    }

    /**
     * The local user's record from db_user. Its email identifies this user's own messages and
     * member record, and its email and password are the credentials for both HTTP requests.
     */
    private item_user user_info = null;

    private void f_get_parm() throws Exception, Throwable {
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so a launch without "room_idx" leaves
        // room_idx null.
        room_idx = intent.getStringExtra("room_idx");
        email = intent.getStringExtra("email");
    }

    private void f_get_user_info() throws Exception, Throwable {
        user_info = new db_user(activity_2).f_select_item();
    }

    private Activity activity_2 = null;

    private void init_view() throws Exception, Throwable {
        init_title(); // 상단 title

        btn_left(); // 상단 좌측 버튼

        btn_right(); // 상단 우측 버튼

        btn_send(); // 메세지 전송 버튼

        button_friend_reg();

        init_edittext(); // edittext (message)

        layout_bottom();
    }

    private void init_title() throws Exception, Throwable {
        // Builds the title from the member record returned for this room and the user's email:
        // name, gender text and a year count from birth. For name A, gender text G and year count
        // 25 the text is "A(G,25) ".
        item_talk_room_member item_member = new db_talk_room_member(activity_2)
                .f_select_item(room_idx, user_info.email);

        StringBuffer sb = new StringBuffer();
        sb.append(item_member.name);
        sb.append("(");
        sb.append(lib_gender.f_get_gender(activity_2, item_member.sex));
        sb.append(",");
        sb.append(new lib_caculate_year().f_get_year_count(activity_2, item_member.birth));
        sb.append(") ");

        TextView textview_navi = (TextView) findViewById(R.id.textview_navi);
        // Selection is what lets a TextView using marquee ellipsizing scroll long text.
        textview_navi.setSelected(true);
        textview_navi.setText(sb.toString());
    }

    private void btn_left() throws Exception, Throwable {
        ImageButton btn = (ImageButton) activity_2.findViewById(R.id.btn_left);
        btn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void btn_right() throws Exception, Throwable {
        ImageButton btn = (ImageButton) activity_2.findViewById(R.id.btn_right);
        btn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Two choices: index 0 just leaves the room, index 1 ends the chat after a
                    // confirmation dialog.
                    final String[] item = {
                            activity_2.getResources().getString(R.string.Chat_03),
                            activity_2.getResources().getString(R.string.Chat_04), };
                    AlertDialog.Builder adb = new AlertDialog.Builder(activity_2);
                    adb.setItems(item,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    switch (which) {
                                        case 0: // 퇴장
                                            onBackPressed();
                                            break;
                                        case 1: // 채팅 종료
                                            AlertDialog.Builder adb = new AlertDialog.Builder(
                                                    activity_2);
                                            adb.setMessage(
                                                    activity_2
                                                            .getResources()
                                                            .getString(R.string.Chat_05))
                                                    .setPositiveButton(
                                                            R.string.Chat_06,
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    try {
                                                                        JSONObject object_w = new JSONObject();
                                                                        // Ending the chat sends act_room_exit for this room
                                                                        // over the socket, then sets status_out to "D" so
                                                                        // that leaving afterwards reports "D".
                                                                        object_w.put(
                                                                                "act",
                                                                                lib_util.act_room_exit);
                                                                        object_w.put(
                                                                                "room_idx",
                                                                                room_idx);
                                                                        lib_socket
                                                                                .init_thread_send(object_w);
                                                                        status_out = "D";

                                                                        item_talk_room_member item_member = new db_talk_room_member(
                                                                                activity_2)
                                                                                .f_select_item(
                                                                                        room_idx,
                                                                                        user_info.email);

                                                                        // The appraisal popup gets the email from the member
                                                                        // record returned for this room and the user's
                                                                        // email.
                                                                        new lib_popup_chat_appraisal(
                                                                                activity_2,
                                                                                room_idx,
                                                                                item_member.email);

                                                                    } catch (Exception e) {
                                                                    } catch (Throwable e) {
                                                                    }
                                                                }
                                                            })
                                                    .setNegativeButton(
                                                            android.R.string.cancel,
                                                            null).show();
                                            break;
                                    }
                                }
                            });
                    adb.show();

                } catch (Exception e) {
                } catch (Throwable e) {
                }
            }
        });
    }

    private void init_edittext() throws Exception, Throwable {
        edittext_des = (EditText) findViewById(R.id.edittext_des);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard and focuses the message field so typing can start right away.
        imm.showSoftInput(edittext_des, 0);

        edittext_des.requestFocus();

        edittext_des.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Whitespace-only input counts as empty: "   " trims to length 0, so the
                    // button is greyed and disabled.
                    if (s.toString().trim().length() == 0) {
                        btn_send.setTextColor(Color.parseColor(lib_util.color_text4));
                        btn_send.setEnabled(false);
                    } else {
                        btn_send.setTextColor(Color.parseColor(lib_util.color_pink));
                        btn_send.setEnabled(true);
                    }
                } catch (Exception e) {
                } catch (Throwable e) {
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void btn_send() throws Exception, Throwable {
        btn_send = (Button) activity_2.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    f_send_check(); // 전송
                } catch (Exception e) {
                } catch (Throwable e) {
                }
            }
        });
        // The field starts empty, so sending starts disabled until the watcher sees real text.
        btn_send.setEnabled(false);
    }

    private void button_friend_reg()
            throws Exception, Throwable {

        Button btn = (Button) activity_2.findViewById(R.id.button_friend_reg);
        btn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The negative button (Chat_33) starts the eligibility check; the positive
                    // slot carries cancel and does nothing.
                    new AlertDialog.Builder(activity_2)
                            .setMessage(R.string.Chat_30)
                            .setNegativeButton(R.string.Chat_33, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        doItemCheck();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setPositiveButton(android.R.string.cancel, null)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void doItemCheck()
            throws Exception, Throwable {
        // The progress dialog stays up until the handler runs, which always happens because the
        // worker sends its message outside the try block.
        final ProgressDialog progressDialog = lib_loading.f_init(activity_2);

        final lib_http_json_api_myfriend_item_check lib_http = new lib_http_json_api_myfriend_item_check(activity_2);

        // Created on the UI thread, so handleMessage runs there. With flag "Y" and valid "1"
        // registration proceeds; with "Y" and any other valid a dialog offers to switch to the
        // store tab; any other flag only dismisses the progress dialog.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    progressDialog.dismiss();

                    if (return_flag.equals("Y")) {
                        if (valid.equals("1")) { // 진행
                            doFriendReg();
                        } else { // 종료
                            new AlertDialog.Builder(activity_2)
                                    .setMessage(R.string.Chat_35)
                                    .setNegativeButton(
                                            R.string.Chat_34,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        // The tab switch is delayed 400 ms by
                                                        // init_thread_tab, and this activity finishes
                                                        // straight away.
                                                        init_thread_tab(Activity_Navigation_Main.tab_store);
                                                        finish();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    } catch (Throwable e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            })
                                    .setPositiveButton(android.R.string.cancel, null)
                                    .show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                }
            }
        };

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new lib_http_json_api_leftmenu(activity_2);
                    lib_http.post(user_info.email, user_info.password);
                    return_flag = lib_http.return_flag;
                    return_message = lib_http.return_message;
                    valid = lib_http.valid;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                }

                // Outside the try block, so the handler runs and dismisses the progress dialog
                // even if the request throws.
                mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    @SuppressLint("HandlerLeak")
    private void init_thread_tab(final String tab) {
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    Activity_Navigation_Main.f_change_tab(tab);
                } catch (Exception e) {
                } catch (Throwable e) {
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(400);
                } catch (Exception e) {
                } catch (Throwable e) {
                }
                mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    @SuppressLint("HandlerLeak")
    private void doFriendReg() throws Exception, Throwable {

        // Same pattern as doItemCheck: progress dialog, HTTP request on a worker thread, result
        // handled on the UI thread.
        final ProgressDialog progressDialog = lib_loading.f_init(activity_2);

        final lib_http_json_api_myfriend_reg lib_http = new lib_http_json_api_myfriend_reg(activity_2);

        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    progressDialog.dismiss();

                    // The flag of this request: the field may still hold the item check's "Y".
                    if (lib_http.return_flag.equals("Y")) {
                        new AlertDialog.Builder(activity_2)
                                .setMessage(R.string.Chat_32)
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    } else {
                        lib_dialog ld = new lib_dialog();
                        // Failure messages are chosen from return_message, which this request's
                        // worker just copied from lib_http; a value matching none of the listed
                        // codes shows nothing.
                        if (return_message.equals("exist")) { // 이미 등록됨
                            ld.f_dialog_msg(Activity_Chatting_Talk.this, R.string.Chat_36);
                        } else if (return_message.equals("error")) { // 등록
                            // 실패
                            ld.f_dialog_msg(Activity_Chatting_Talk.this, R.string.Chat_37);
                        } else if (return_message.equals("end")) { // 종료된
                            // 이벤트
                            ld.f_dialog_msg(Activity_Chatting_Talk.this, R.string.Chat_38);
                        } else if (return_message.equals("exceed")) { // 상한선
                            // 초과
                            ld.f_dialog_msg(Activity_Chatting_Talk.this, R.string.Chat_39);
                        } else if (return_message.equals("not_found")) { // 친구 정보 없음
                            ld.f_dialog_msg(Activity_Chatting_Talk.this, R.string.Chat_40);
                        } else if (return_message.equals("error_insert")) { // 처리
                            // 오류
                            ld.f_dialog_msg(Activity_Chatting_Talk.this, R.string.Chat_41);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                }
            }
        };

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new lib_http_json_api_leftmenu(activity_2);

                    // Sends the user's credentials plus the partner email read from the intent.
                    lib_http.post(user_info.email, user_info.password, email);
                    return_flag = lib_http.return_flag;
                    return_message = lib_http.return_message;

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                }

                // Always sent, so the progress dialog is dismissed even when the request fails.
                mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    private void layout_bottom() throws Exception, Throwable {
        // Looks up the member record for this room and the user's email; status "D" (chat ended)
        // hides the input bar and the keyboard, and any other status shows them.
        item_talk_room_member item_member = new db_talk_room_member(activity_2)
                .f_select_item(room_idx, user_info.email);

        LinearLayout layout_bottom = (LinearLayout) activity_2.findViewById(R.id.layout_bottom);

        if (item_member.status.equals("D")) {
            layout_bottom.setVisibility(View.GONE);
            new lib_edittext().f_hide_keyboard(activity_2, edittext_des);
        } else {
            layout_bottom.setVisibility(View.VISIBLE);
        }
    }

    private void f_act_room_member_status_change(String flag) throws Exception, Throwable {
        // "N" means there is no socket connection. In that case a new lib_socket is constructed
        // and the status is not sent on this call.
        if (lib_socket.f_check_socket().equals("N")) {
            new lib_socket(activity_2);
        } else {
            JSONObject object_w = new JSONObject();
            object_w.put("act", lib_util.act_room_member_state_change);
            object_w.put("room_idx", room_idx);
            object_w.put("flag", flag);
            lib_socket.init_thread_send(object_w);
        }
    }

    private void f_get_room_member_info() throws Exception, Throwable {
        // Member info is requested only when connected; unlike f_act_room_member_status_change, no
        // connection is attempted here.
        if (!lib_socket.f_check_socket().equals("N")) {
            JSONObject object_w = new JSONObject();
            object_w.put("act", lib_util.act_room_member_info);
            object_w.put("room_idx", room_idx);
            lib_socket.init_thread_send(object_w);
        }
    }

    @SuppressLint("HandlerLeak")
    private void init_thread_read_message_db() throws Exception, Throwable {
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    init_listview();
                } catch (Exception e) {
                } catch (Throwable e) {
                }
            }
        };

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // An empty datetime is the first load; init_thread_read_reload passes the
                    // oldest shown regdt instead.
                    arItem = new db_talk_message(activity_2).f_select_message(room_idx, "");

                    // An empty room gets one placeholder message (Chat_19) from the member email,
                    // with an empty index and both flags "Y". It lives only in the list and is not
                    // written to the database.
                    if (arItem.size() == 0) {
                        item_talk_room_member item_member = new db_talk_room_member(activity_2).f_select_item(room_idx, user_info.email);
                        item_talk item =
                                new item_talk(
                                        lib_util.msg_type_text,
                                        "",
                                        room_idx,
                                        item_member.email,
                                        activity_2.getResources().getString(R.string.Chat_19),
                                        lib_get_date.f_get_todate_ymdhms(),
                                        "Y",
                                        "Y"
                                );
                        arItem.add(item);
                    }

                    Collections.sort(arItem, new item_talk.regdtComparator());

                    // arItem is replaced on this worker thread, and the adapter is then created
                    // from it on the UI thread.
                    mHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                } catch (Throwable e) {
                }

            }
        });
        thread.start();
    }

    @SuppressLint("HandlerLeak")
    private void init_thread_read_reload(final String datetime) throws Exception, Throwable {
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    int cnt = msg.getData().getInt("cnt");
                    // cnt is the number of older messages fetched. Selecting row cnt keeps the
                    // message that was at the top in view: with 20 older messages added it sits at
                    // row 20.
                    ArrayList<item_talk> arItem_add = (ArrayList<item_talk>) msg.obj;

                    // The list the adapter draws changes only here, on the UI thread.
                    for (int i = 0; i < arItem_add.size(); i++) {
                        arItem.add(arItem_add.get(i));
                    }

                    Collections.sort(arItem, new item_talk.regdtComparator());

                    MyAdapter.notifyDataSetChanged();
                    actualListView.setSelection(cnt);
                    listview.onRefreshComplete();
                } catch (Exception e) {
                } catch (Throwable e) {
                }

            }
        };

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // One second passes before the query, and the pull-to-refresh indicator stays
                    // visible meanwhile.
                    Thread.sleep(1000);
                    ArrayList<item_talk> arItem_add = new db_talk_message(activity_2).f_select_message(room_idx, datetime);

                    Message msg = mHandler.obtainMessage();
                    msg.obj = arItem_add;
                    Bundle b = new Bundle();
                    b.putInt("cnt", arItem_add.size());
                    msg.setData(b);
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                } catch (Throwable e) {
                }
            }
        });
        thread.start();
    }

    private void init_listview() throws Exception, Throwable {
        /** Adapter 연결 */
        MyAdapter = new adapter_talk(activity_2, arItem, room_idx);

        /** ListView 세팅 */
        listview = (PullToRefreshListView) activity_2.findViewById(R.id.listview);

        actualListView = listview.getRefreshableView();
        // The list is sorted oldest first, so the last index is the newest message; the selection
        // is applied again after the adapter is attached.
        actualListView.setSelection(arItem.size() - 1);

        actualListView.setAdapter(MyAdapter);
        actualListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        actualListView.setDividerHeight(0);

        listview.onRefreshComplete();
        actualListView.setSelection(arItem.size() - 1);

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                try {
                    // An older page needs the oldest shown regdt, so an empty list starts no
                    // reload.
                    if (arItem.size() > 0) {
                        init_thread_read_reload(arItem.get(0).regdt); // 메세지
                        // DB 로드
                        // 쓰레드
                    }
                } catch (Exception e) {
                } catch (Throwable e) {
                }
            }
        });
    }

    private void f_send_check() throws Exception, Throwable {
        // Without a socket only a toast is shown; the typed text stays in the field.
        if (lib_socket.f_check_socket().equals("N")) {
            Toast.makeText(activity_2, "서버와 연결이 원활하지않습니다.", Toast.LENGTH_SHORT).show();
        } else {
            // 서버 응답 전까지 사용할 임시 메세지 번호
            Random generator = new Random();
            // The temporary index is the current time in milliseconds plus a random 0 to 99: 5000
            // ms with a draw of 42 gives "5042". The server echoes it back in the "update"
            // broadcast.
            String random_message_idx = String.valueOf(System.currentTimeMillis()
                    + generator.nextInt(100));
            String message = edittext_des.getText().toString();
            String regdt = lib_get_date.f_get_todate_ymdhms();

            JSONObject object_w = new JSONObject();
            object_w.put("act", lib_util.act_chat);
            object_w.put("room_idx", room_idx);
            object_w.put("message", message);
            object_w.put("regdt", regdt);
            object_w.put("random_message_idx", random_message_idx);
            // Stored with read flag "Y" and send flag "R" and shown before it is sent, so the
            // message appears at once even before the server answers.
            f_insert_message_db(random_message_idx, message, "Y", "R", regdt); // 메세지 DB 저장
            lib_socket.init_thread_send(object_w); // 메세지 전송
            // Clearing the field fires the text watcher, which disables the send button again.
            edittext_des.setText("");
        }

    }

    private void f_insert_message_db(String message_idx,
                                     String message,
                                     String read_flag,
                                     String send_flag,
                                     String regdt)
            throws Exception, Throwable {
        item_talk item =
                new item_talk(
                        lib_util.msg_type_text,
                        message_idx,
                        room_idx,
                        user_info.email,
                        message,
                        regdt,
                        read_flag,
                        send_flag
                );
        new db_talk_message(activity_2).f_insert_message(item);

        // The new row goes straight into the visible list, the same path as received messages.
        f_receive_message(item);

    }

    private void f_receive_message(item_talk item) throws Exception, Throwable {
        // Appends, re-sorts by regdt and scrolls to the last row, so a message with an older regdt
        // is still placed in order.
        arItem.add(item);
        Collections.sort(arItem, new item_talk.regdtComparator());
        MyAdapter.notifyDataSetChanged();
        actualListView.setSelection(arItem.size() - 1);
    }

    /**
     * The database row is updated first; then the matching list row is replaced by the server item
     * and the list re-sorted.
     */
    private void f_update_message_db(item_talk item, String random_message_idx) throws Exception, Throwable {
        new db_talk_message(activity_2).f_update_message(item, random_message_idx);

        // Only this user's own messages with the temporary index match; the loop stops at the
        // first match, and if none matches the list is left as it is.
        for (int i = 0; i < arItem.size(); i++) {
            if (arItem.get(i).from_email.equals(user_info.email)) {
                if (arItem.get(i).message_idx.equals(random_message_idx)) {
                    arItem.remove(i);
                    arItem.add(item);

                    Collections.sort(arItem, new item_talk.regdtComparator());

                    MyAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
