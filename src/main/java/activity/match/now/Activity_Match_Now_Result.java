/*
 * Shows a list of match results passed in by the starting intent and lets the user reorder it by
 * one of six criteria. The list read in f_get_parm is the same object the adapter wraps, so
 * sortItem sorts it in place and then only tells the adapter to redraw. The chosen criterion is
 * saved to shared preferences on each menu pick and read back when the list is first built, so the
 * last order carries over to the next visit. The heart counter is reread from a static field on
 * each resume, and the ad view is hidden.
 */
package activity.match.now;

import activity.navigation.Activity_Navigation_Main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nbpcorp.mobilead.sdk.MobileAdListener;
import com.nbpcorp.mobilead.sdk.MobileAdView;
import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.adapter.adapter_match_now_result;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_leftmenu;
import lib.item.item_chatting_match_now;

import widget.actionmenu.Widget_ActionMenu_ActionItem;
import widget.actionmenu.Widget_ActionMenu_QuickAction;

/**
 * MobileAdListener is implemented only to receive ad callbacks, and onReceive ignores them.
 */
public class Activity_Match_Now_Result extends Activity implements MobileAdListener{
	
	private Activity activity = null;
	private MobileAdView adView = null;
	/**
	 * f_get_parm replaces this list with the intent extra, so this empty list is only the value
	 * before that.
	 */
	private ArrayList<item_chatting_match_now> arItem = new ArrayList<item_chatting_match_now>();
	private adapter_match_now_result MyAdapter;
	
	/**
	 * Menu markers: after sortItem runs with an ID from 1 to 6, exactly one of sort_1 to sort_6
	 * holds "●", and the action menu shows each one beside its item. sort_1 starts marked because
	 * ID_1 is also the default sort read in init_listview.
	 */
	private String sort_1 = "●";
	private String sort_2 = "";
	private String sort_3 = "";
	private String sort_4 = "";
	private String sort_5 = "";
	private String sort_6 = "";
	
	/**
	 * These IDs of the six menu entries are passed to sortItem and also stored in preferences, so
	 * changing one changes which saved choice maps to which order.
	 */
	final int ID_1 = 1;
	final int ID_2 = 2;
	final int ID_3 = 3;
	final int ID_4 = 4;
	final int ID_5 = 5;
	final int ID_6 = 6;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any failure during setup is swallowed, so the screen stays partly built and the app does
		// not crash.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.activity_match_now_result);
			activity = this;
			
			init();
			
		} catch (Exception e) {
		} catch (Throwable e) {
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		try {
			textview_heart();
		} catch (Exception e) {
		} catch (Throwable e) {
		} 
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	
	/**
	 * Order matters: f_get_parm must replace arItem before init_listview hands it to the adapter.
	 * init_listview also creates MyAdapter before its own call to sortItem, which calls
	 * notifyDataSetChanged on it.
	 */
	private void init() throws Exception, Throwable{
		init_title();
		f_get_parm();
		
		btn_left();
		layout_type();
		init_listview();
		init_MobileAdView();
		imageview_heart();
	}		
	
	
	/**
	 * Runs on every resume, so each time the screen returns to the front it shows the current
	 * value of the static heart field; no request is made here.
	 */
	private void textview_heart() throws Exception, Throwable{
		TextView textview_heart        = (TextView)findViewById(R.id.textview_heart);
		
		textview_heart.setText(lib_http_json_api_leftmenu.heart);
	}
	
	
	/**
	 * Tapping the heart switches the navigation host to its store tab and closes this screen.
	 */
	private void imageview_heart() throws Exception, Throwable{	
		final ImageView btn = (ImageView)activity.findViewById(R.id.imageview_heart);
		btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				try {
					Activity_Navigation_Main.f_change_tab(Activity_Navigation_Main.tab_store);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	private void init_title() throws Exception, Throwable{		
		TextView textview_navi        = (TextView)findViewById(R.id.textview_navi);
		TextView textview_chatting_cnt        = (TextView)findViewById(R.id.textview_chatting_cnt);
		
		textview_navi.setText(R.string.match_result);
		textview_chatting_cnt.setText("");	
	}	
	
	
	private void f_get_parm() throws Exception, Throwable{
		// Expects a parcelable list under "arItem"; getParcelableArrayListExtra returns null when
		// that extra is absent.
		arItem = getIntent().getParcelableArrayListExtra("arItem");
	}	
	
		
	private void btn_left() throws Exception, Throwable{
		final ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_left);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btn.setImageResource(R.drawable.arrow_left);
	}	
	
	
	private void layout_type() throws Exception, Throwable{			
		final LinearLayout btn = (LinearLayout)activity.findViewById(R.id.layout_type);
		// The menu is rebuilt on every tap, so each item picks up the current sort_N marker.
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Widget_ActionMenu_ActionItem item_1 = new Widget_ActionMenu_ActionItem(ID_1, getResources().getString(R.string.sort_1),    sort_1,    null);
				Widget_ActionMenu_ActionItem item_2 = new Widget_ActionMenu_ActionItem(ID_2, getResources().getString(R.string.sort_2),    sort_2,    null);
				Widget_ActionMenu_ActionItem item_3 = new Widget_ActionMenu_ActionItem(ID_3, getResources().getString(R.string.sort_3),    sort_3,    null);
				Widget_ActionMenu_ActionItem item_4 = new Widget_ActionMenu_ActionItem(ID_4, getResources().getString(R.string.sort_4),    sort_4,    null);
				Widget_ActionMenu_ActionItem item_5 = new Widget_ActionMenu_ActionItem(ID_5, getResources().getString(R.string.sort_5),    sort_5,    null);
				Widget_ActionMenu_ActionItem item_6 = new Widget_ActionMenu_ActionItem(ID_6, getResources().getString(R.string.sort_6),    sort_6,    null);
				
				final Widget_ActionMenu_QuickAction quickAction = 
						new Widget_ActionMenu_QuickAction(activity, 1);
				
				quickAction.addActionItem(item_1);
				quickAction.addActionItem(item_2);
				quickAction.addActionItem(item_3);
				quickAction.addActionItem(item_4);
				quickAction.addActionItem(item_5);
				quickAction.addActionItem(item_6);
				
				quickAction.show(btn);
				quickAction.setOnActionItemClickListener(new Widget_ActionMenu_QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(Widget_ActionMenu_QuickAction source, int pos, int actionId) {
						// The list is sorted first and the ID is then saved, so the next visit
						// restores this order.
						sortItem(actionId);
						new lib_sharePreferences().setAppPreferences_int(getApplicationContext(), lib_sharePreferences.sort_id_match_result, actionId);
					}
				});
				
			}
		});
	}
	
			
	private void init_listview() throws Exception, Throwable{
		MyAdapter = new adapter_match_now_result(activity, arItem);
		ListView listview = (ListView)findViewById(R.id.listview);		
		listview.setAdapter(MyAdapter);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}				
		});		
		
		// Restores the last saved sort and falls back to ID_1 when none is stored; for example, a
		// saved 2 marks sort_2 and orders the list with DistanceComparator.
		int actionId = new lib_sharePreferences().getAppPreferences_int(getApplicationContext(), lib_sharePreferences.sort_id_match_result, ID_1);
		sortItem(actionId);
	}
	
	
	@Override
	public void onReceive(int errorCode) {
		
	}	
	
	
	private void init_MobileAdView() throws Exception, Throwable{		
		adView = (MobileAdView)findViewById(R.id.adview_chatting_list);
		// The ad view stays in the layout but is hidden, so no ad is shown.
		adView.setVisibility(View.GONE);
	}
	
	/**
	 * Clears all six markers, then sets the matching marker and applies its comparator. The list
	 * is sorted in place, so notifyDataSetChanged is enough for the adapter to show the new order.
	 * An ID outside 1 to 6 leaves every marker blank and the order unchanged.
	 */
	public void sortItem(int actionId) {		
		sort_1 = "";
		sort_2 = "";
		sort_3 = "";
		sort_4 = "";
		sort_5 = "";
		sort_6 = "";
		
		if(actionId == ID_1){
			sort_1 = "●";
			java.util.Collections.sort(arItem, new item_chatting_match_now.tend_avg_Comparator());
			MyAdapter.notifyDataSetChanged();
		}else if(actionId == ID_2){
			sort_2 = "●";
			java.util.Collections.sort(arItem, new item_chatting_match_now.DistanceComparator());
			MyAdapter.notifyDataSetChanged();
		}else if(actionId == ID_3){
			sort_3 = "●";
			java.util.Collections.sort(arItem, new item_chatting_match_now.jisu2_Comparator());
			MyAdapter.notifyDataSetChanged();
		}else if(actionId == ID_4){
			sort_4 = "●";
			java.util.Collections.sort(arItem, new item_chatting_match_now.jisu3_Comparator());
			MyAdapter.notifyDataSetChanged();
		}else if(actionId == ID_5){
			sort_5 = "●";
			java.util.Collections.sort(arItem, new item_chatting_match_now.jisu4_Comparator());
			MyAdapter.notifyDataSetChanged();
		}else if(actionId == ID_6){
			sort_6 = "●";
			java.util.Collections.sort(arItem, new item_chatting_match_now.Response_Comparator());
			MyAdapter.notifyDataSetChanged();
		}
	}
	
}
