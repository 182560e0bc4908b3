/*
 * Lists the stored user's chat history fetched from the server, or shows a placeholder layout when
 * there is none. init reads the user row, binds the placeholder and back button, then starts a
 * worker that posts the user's email and takes the returned item list. A main-thread handler
 * builds a fresh adapter and chooses whether the list or the placeholder is visible. The adapter
 * is given a callback through which a row can ask for a reload, which reruns the whole fetch, or
 * for the screen to close.
 */
package activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.adapter.adapter_chatting_list_history;
import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.http.json.lib_http_json_api_chat_list_history;
import lib.item.item_chatting_list_history;
import lib.item.item_user;
import lib.loading.lib_loading;

import org.json.JSONObject;

public class Activity_Setting_Chatting_History extends Activity {
    //Context
    private Activity activity_2 = null;

    //Item
    //List Item Array
    private ArrayList<item_chatting_list_history> arItem = new ArrayList<item_chatting_list_history>();

    /**
     * listview is looked up in init_listview on every load, while layout_noimg is bound once in
     * init; f_check_ing_item needs both.
     */
    private ListView listview = null;
    private LinearLayout layout_noimg = null;

    //Callback
    private Callback_Method callback = new Callback_Method() {
        // Handed to each adapter built in init_listview; the act value chooses the action, any
        // other act is ignored, and a message without act makes getString throw, which the catch
        // drops.
        @Override
        public void messageReceived(JSONObject messageObject) {
            try {

                //개별 작업 부분
                String act = messageObject.getString("act");

                //List Reload
                if(act != null && act.equals("reload")){
                    // A reload starts a new fetch with its own loading dialog and replaces the
                    // adapter instead of updating the old one.
                    init_thread();
                }
                //Finish
                else if(act != null && act.equals("finish")){
                    finish();
                }


            } catch (Exception e) {

            }catch(Throwable e){
            }
        }
    };

    private item_user user_info = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_setting_chatting_history);

            activity_2 = this;

            init();

        } catch (Exception e) {

        }catch(Throwable e){
        }
    }

    //초기화
    private void init() throws Exception, Throwable {
        // Must come before init_thread, whose worker reads user_info.email.
        f_get_user_info();

        init_layout_noimg();
        btn_left();

        init_thread();

    }

    //유저 정보 가져오기
    private void f_get_user_info() throws Exception, Throwable {
        user_info = new db_user(activity_2).f_select_item();
    }

    //이미지 없음 설정
    private void init_layout_noimg() throws Exception, Throwable {
        layout_noimg = (LinearLayout) activity_2.findViewById(R.id.layout_noimg);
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

    ///////////////////////////////////////////////////////
    ////////////////////// Thread //////////////////////////
    ///////////////////////////////////////////////////////
    @SuppressLint("HandlerLeak")
    private void init_thread() throws Exception, Throwable {
        //ProgressDialog 띄우기
        final ProgressDialog progressDialog = lib_loading.f_init(activity_2);

        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try{
                    progressDialog.dismiss();

                    //List Setting
                    init_listview();
                    // Runs after init_listview because it uses the listview that method looks up.
                    f_check_ing_item();


                }catch(Exception e){
                }catch(Throwable e){
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // A new request object per load, so a reload never carries results over from the
                // previous one.
                lib_http_json_api_chat_list_history lib_http = new lib_http_json_api_chat_list_history();
                lib_http.post(user_info.email);

                //리스트 어레이
                arItem = lib_http.arItem;

                // Posted after arItem is reassigned, so the handler builds the adapter from the
                // new list.
                mHandler.sendEmptyMessage(0);

            }
        });
        thread.start();
    }

    //list setting
    private void init_listview() throws Exception,Throwable {
        // The worker swaps in a new list object instead of filling the old one, so each load needs
        // a new adapter holding the current arItem.
        adapter_chatting_list_history MyAdapter = new adapter_chatting_list_history(activity_2, callback, arItem);

        listview = (ListView)findViewById(R.id.listview);
        listview.setAdapter(MyAdapter);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    //리스트 내용이 있는지 확인 및 이미지 표시 확인
    private void f_check_ing_item() throws Exception, Throwable {
        // A reply with no items leaves size 0, so the placeholder shows and the list is removed
        // from layout; one or more items reverses that.
        if(arItem.size() == 0){
            layout_noimg.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }else{
            layout_noimg.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }
}
