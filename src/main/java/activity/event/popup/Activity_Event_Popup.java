/*
 * Shows a popup for one event: it reads idx, title, img and url from the launching Intent, puts
 * the title in the navigation bar, loads img into the thumbnail and opens url in whatever app
 * handles ACTION_VIEW when the thumbnail is tapped. The left button just closes the popup, while
 * the right button hands idx to db_event's f_insert first and then closes. Every setup step runs
 * once from onCreate through init, in an order where the extras are read before anything uses
 * them.
 */
package activity.event.popup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import lib.db.db_event;
import lib.etc.image.lib_image_save_picture;

public class Activity_Event_Popup extends Activity {

    private Activity activity = null;

    // 액티비티 생성 시 호출
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Window features must be requested before setContentView, which is why this call
            // comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_event_popup);
            activity = this;
            // Any exception or error from init is swallowed here, so a failed step leaves the
            // popup open with only the earlier steps applied.
            init();
        } catch (Exception e) {
        } catch (Throwable e) {
        }
    }

    /**
     * These defaults are replaced by whatever the Intent holds, including null for a missing
     * extra.
     */
    private String idx      = "";
    private String title    = "";
    private String img      = "";
    private String url      = "";

    // init
    private void init() throws Exception {
        // Must run first, because the title, the right button's insert, the tap handler and the
        // image load all read the fields it sets.
        f_get_parm();
        init_title();
        btn_left();
        btn_right();
        imageview_thumb();
    }

    // f_get_parm
    private void f_get_parm()throws Exception {
        Intent intent = getIntent();
        idx     = intent.getStringExtra("idx");
        title   = intent.getStringExtra("title");
        img     = intent.getStringExtra("img");
        url     = intent.getStringExtra("url");
    }

    // 제목
    private void init_title() throws Exception {
        TextView textview_navi = (TextView) findViewById(R.id.textview_navi);
        textview_navi.setText(title);
        textview_navi.setSelected(true);
    }

    // 버튼 이전
    private void btn_left() throws Exception {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_left);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 오늘한번닫기
    private void btn_right() throws Exception {
        Button btn = (Button) activity.findViewById(R.id.btn_right);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The insert runs before finish and uses the idx read when the popup was created.
                new db_event(activity).f_insert(idx);
                finish();
            }
        });
    }

    // 이미지 출력
    private void imageview_thumb() throws Exception {
        ImageView imageview_thumb = (ImageView) findViewById(R.id.imageview_thumb);
        imageview_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A null or unparsable url, or no app able to handle the view Intent, throws
                    // here and is swallowed, so the tap then does nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                } catch (Throwable e) {}
            }
        });

        // Runs last, after the tap handler is attached, and receives the activity, the img value
        // and the view to fill.
        new lib_image_save_picture(activity, img, imageview_thumb);
    }
}
