/*
 * Shows a full-screen password dialog as soon as it is constructed and, when the typed text
 * matches the stored user's password, opens Activity_Setting_Account for result. The constructor
 * builds and shows the dialog first, then loads the user row and wires OK and cancel to views in
 * the inflated content. A mismatch leaves the dialog open and shows a message, so the user can
 * retry; cancel only dismisses it.
 */
package activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalvetix.bringchat.R;

import lib.db.db_user;
import lib.etc.lib_dialog;
import lib.item.item_user;

public class lib_popup_password_input {
    //Context
    private Activity activity_2 = null;

    //UI
    private EditText edittext_password = null;

    //View
    private View ContentView =null;
    private Dialog mDialog = null;

    //Item
    private item_user user_info = null;

    //construct
    public lib_popup_password_input(Activity activity){
        activity_2 = activity;

        try {

            init();

        } catch (Exception e) {

        }catch(Throwable e){
        }
    }

    //초기화
    private void init() throws Exception, Throwable {
        init_popup();
        f_get_user_info();

        init_text();
        btn_ok();
        btn_cancel();
    }

    //팝업 초기화
    private void init_popup() throws Exception, Throwable{
        // Inflated without a parent so it can serve as the dialog content; every later view lookup
        // goes through ContentView, not the activity.
        ContentView = View.inflate(activity_2, R.layout.activity_popup_password, null);

        mDialog = new Dialog(activity_2);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not dismiss it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(ContentView);
        // The transparent background and MATCH_PARENT size let the layout draw its own frame over
        // the whole screen; ADJUST_PAN pans the window so the password field stays above the
        // keyboard.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mDialog.show();
    }

    //유저 정보 가져오기
    private void f_get_user_info() throws Exception, Throwable {
        user_info = new db_user(activity_2).f_select_item();
    }

    //텍스트 편집
    private void init_text() throws Exception, Throwable {
        edittext_password = (EditText) ContentView.findViewById(R.id.edittext_password);
    }

    //확인
    private void btn_ok() throws  Exception, Throwable{
        Button btn = (Button) ContentView.findViewById(R.id.btn_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    f_check();

                }catch(Exception e){
                    e.printStackTrace();
                }catch (Throwable e){
                    e.printStackTrace();
                }

            }
        });
    }

    //확인부분
    private void f_check() throws Exception, Throwable {
        //password
        String password = edittext_password.getText().toString();

        // Exact, case-sensitive comparison with the password held in the local user row.
        if(password.equals(user_info.password)){

            //dialog 끄기
            mDialog.dismiss();

            //다음페이지 이동
            Intent intent = new Intent(activity_2, Activity_Setting_Account.class);
            // Request code 100 is what the calling activity receives in onActivityResult when the
            // account screen returns.
            activity_2.startActivityForResult(intent, 100);

        }else{
            //dialog 띄우기
            new lib_dialog().f_dialog_msg(activity_2, R.string.password_input_hint);
        }
    }

    //취소
    private void btn_cancel() throws  Exception, Throwable{
        Button btn = (Button) ContentView.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }
}
