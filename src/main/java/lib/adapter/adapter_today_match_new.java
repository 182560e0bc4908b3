/*
 * Fills a list whose row 0 is a horizontal strip of "prime" entries and whose later rows each show
 * four cells from arItem. The row count is the number of four-item rows needed plus one. The strip
 * row is inflated fresh on every bind and rebuilt from Activity_Today_Match_New.getarItem_boast(),
 * reading at most 20 entries. Tapping a cell or a strip entry opens
 * Activity_Popup_Todaysmatch_View with the item, and an isPremium flag that is true only for strip
 * entries. The strip's icon opens lib_popup_todaysmatch_request, or a dialog offering the store
 * tab, depending on lib_http_json_api_leftmenu.show_valid.
 */
package lib.adapter;

import activity.navigation.Activity_Navigation_Main;
import activity.today.match.Activity_Popup_Todaysmatch_View;
import activity.today.match.Activity_Today_Match_New;
import activity.today.match.lib_popup_todaysmatch_request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.etc.Callback_Method;
import lib.etc.image.volly.ImageCacheManager;
import lib.http.json.lib_http_json_api_leftmenu;
import lib.item.item_today_match_new;
import lib.util.Utils;

import org.json.JSONObject;

public class adapter_today_match_new extends BaseAdapter {

    public ArrayList<item_today_match_new> arItem;
    /**
     * Replaced with a new copy each time row 0 is bound, so it reflects the activity's list as of
     * the last bind.
     */
    public ArrayList<item_today_match_new> arItem_boast;

    /**
     * Matches the four included cell views read in getView.
     */
    private final int col = 4;
    public View firstView, orgView;

    private Callback_Method callback = new Callback_Method() {
        @Override
        public void messageReceived(JSONObject result) {
            try {
                String act = result.getString("act");
                if (act.equals("reload")) {
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
            } catch (Throwable e) {
            }
        }
    };

    // 생성자로 컨텍스트 어댑터 생성
    public adapter_today_match_new(Activity activity, ArrayList<item_today_match_new> arItem) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arItem = arItem;
        this.mActivity = activity;
    }

    // 보여줄 데이터의 갯수를 반환
    public int getCount() {
        // For example, 9 items gives 9 / 4 = 2 full rows, one partial row and the strip row, so 4;
        // 8 items gives 3; 0 items gives 1, the strip alone.
        if (arItem.size() % col == 0) {
            return (arItem.size() / col) + 1;
        } else {
            return (arItem.size() / col) + 1 + 1;
        }
    }

    // position에 해당하는 아이템 반환
    public item_today_match_new getItem(int position) {
        return arItem.get(position);
    }

    // position에 해당하는 아이템 식별자를 반환
    public long getItemId(int position) {
        return position;
    }

    private LayoutInflater mInflater;
    private Activity mActivity;

    @Override
    public int getViewTypeCount() {
        // Two view types keep the strip row and the grid rows from being recycled into each other.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    // 각 position에 해당하는 아이템 View를 생성
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        if (type == 0) {
            // convertView is ignored here because init_layout_boast appends new children to the
            // strip, so a reused view would pile up duplicate entries.
            int res = R.layout.listview_widget_todaysmatch_boast;

            try {
                convertView = mInflater.inflate(res, parent, false);
                init_layout_boast(convertView, position);
            } catch (Exception e) {
            } catch (Throwable e) {
            }
        } else {
            // Maps a list row to its first item index, so row 3 covers items 8 to 11.
            int pos = (position - 1) * col;

            // 리스트 아이템 정의 : 최초 한번만 호출
            try {
                if (convertView == null) {

                    int res = R.layout.listview_widget_todaysmatch;
                    convertView = mInflater.inflate(res, parent, false);
                }

                View view1 = convertView.findViewById(R.id.include_1);
                View view2 = convertView.findViewById(R.id.include_2);
                View view3 = convertView.findViewById(R.id.include_3);
                View view4 = convertView.findViewById(R.id.include_4);

                init_layout(view1, pos);
                init_layout(view2, (pos + 1));
                init_layout(view3, (pos + 2));
                init_layout(view4, (pos + 3));

            } catch (Exception e) {
            } catch (Throwable e) {
            }
        }
        return convertView;
    }

    private void init_layout(View convertView, final int pos) {
        try {
            // Resets visibility first, because a recycled cell may have been hidden for an
            // earlier, shorter row.
            convertView.setVisibility(View.VISIBLE);

            // 아이템이 없는 칸은 숨김
            if (pos >= arItem.size()) {
                // INVISIBLE rather than GONE keeps the empty cell's width, so the last partial row
                // stays aligned with the full rows.
                convertView.setVisibility(View.INVISIBLE);
            } else {
                NetworkImageView imageview_thumb = (NetworkImageView) convertView.findViewById(R.id.imageview_thumb);
                ImageView imageView_boast = (ImageView) convertView.findViewById(R.id.imageView_boast);
                TextView textView_name = (TextView) convertView.findViewById(R.id.textView_name);

                textView_name.setText(arItem.get(pos).name);

                // Sets the fallback image that NetworkImageView shows while the URL is loading.
                imageview_thumb.setDefaultImageResId(R.drawable.todaymatch_noimage);
                if (!arItem.get(pos).pic1_thumb.equals("")) {
                    imageview_thumb.setImageUrl(arItem.get(pos).pic1_thumb, ImageCacheManager.getInstance().getImageLoader());
                } else {
                    imageview_thumb.setImageUrl(arItem.get(pos).pic1, ImageCacheManager.getInstance().getImageLoader());
                }

                // The badge appears only when show_item is exactly "1"; the name is shown either
                // way.
                if (arItem.get(pos).show_item.equals("1")) {
                    imageView_boast.setVisibility(View.VISIBLE);
                    textView_name.setVisibility(View.VISIBLE);
                } else {
                    imageView_boast.setVisibility(View.GONE);
                    textView_name.setVisibility(View.VISIBLE);
                }

                RelativeLayout Layout_Root = (RelativeLayout) convertView.findViewById(R.id.layout_root);
                Layout_Root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(mActivity, Activity_Popup_Todaysmatch_View.class);
                            intent.putExtra("item", arItem.get(pos));
                            // Grid cells always send isPremium false; only the strip's listener
                            // sends true.
                            intent.putExtra("isPremium", false);
                            mActivity.startActivityForResult(intent, 100);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                        }
                    }
                });


            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }
    }

    private void init_layout_boast(View convertView, int pos) {
        try {
            arItem_boast = new ArrayList<>();
            arItem_boast.addAll(Activity_Today_Match_New.getarItem_boast());

            final LinearLayout linearLayout_boast = (LinearLayout) convertView.findViewById(R.id.linearLayout_boast);
            ImageView imageViewBoast = (ImageView) convertView.findViewById(R.id.imageViewBoast);
            imageViewBoast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        boolean valid = false;
                        // Using "1".equals(...) means a null show_valid simply counts as not
                        // valid.
                        String show_valid = lib_http_json_api_leftmenu.show_valid;
                        if ("1".equals(show_valid)) {
                            valid = true;
                        }
                        if (valid) {

                            new lib_popup_todaysmatch_request(mActivity);

                        } else {
                            new AlertDialog.Builder(mActivity)
                                    .setTitle(R.string.app_name)
                                    .setMessage(R.string.area12)
                                    .setPositiveButton(R.string.continue_1, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            try {
                                                // Switches the main navigation to its store tab
                                                // through a static call on Activity_Navigation_Main.
                                                Activity_Navigation_Main.f_change_tab(Activity_Navigation_Main.tab_store);
                                            } catch (Throwable throwable) {
                                                throwable.printStackTrace();
                                            }

                                        }
                                    })
                                    .setNegativeButton(R.string.stop, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            return;
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                    }
                }
            });

            NetworkImageView iv;
            RelativeLayout rl;
            TextView tv;

            // Converts 76 dp for the entry width and 7 dp for the margins into pixels for this
            // device.
            int width = Utils.dpToPx(mActivity, 76);
            int imagemargin = Utils.dpToPx(mActivity, 7);

            // Reads at most the first 20 entries, and skips those whose type is not "prime", so
            // fewer than 20 entries may appear.
            int size = Math.min(arItem_boast.size(), 20);
            for (int i = 0; i < size; ++i) {

                if (arItem_boast.get(i).item_type.equals("prime")) {
                    rl = new RelativeLayout(mActivity);
                    iv = new NetworkImageView(mActivity);
                    tv = new TextView(mActivity);
                    tv.setText(arItem_boast.get(i).name);
                    tv.setSingleLine(true);
                    tv.setTextSize(13);
                    tv.setTextColor(Color.WHITE);
                    tv.setGravity(Gravity.BOTTOM);
                    tv.setSingleLine();
                    // These padding values are raw pixels, not dp, unlike the width and margins
                    // above.
                    tv.setPadding(13, 0, 0, 10);
                    {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(0, 0, 0, 0);
                        tv.setLayoutParams(params);
                    }

                    // The same params object goes to both the image and its wrapper, so both share
                    // the 76 dp width and the 7 dp margins on the top, right and bottom.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, imagemargin, imagemargin, imagemargin);
                    iv.setClickable(true);
                    iv.setFocusable(true);
                    iv.setLayoutParams(params);
                    rl.setLayoutParams(params);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setDefaultImageResId(R.drawable.todaymatch_noimage);
                    iv.setImageUrl(arItem_boast.get(i).pic1_thumb, ImageCacheManager.getInstance().getImageLoader());

                    rl.addView(iv);
                    rl.addView(tv);

                    linearLayout_boast.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout_boast.addView(rl);
                    // The tag carries each entry's item, so the click handler reads the right item
                    // from the clicked view rather than from the loop variable.
                    iv.setTag(arItem_boast.get(i));
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(mActivity, Activity_Popup_Todaysmatch_View.class);
                                intent.putExtra("item", (item_today_match_new) v.getTag());
                                intent.putExtra("isPremium", true);
                                mActivity.startActivityForResult(intent, 100);

                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable e) {
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
        }
    }
}
