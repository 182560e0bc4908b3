/*
 * Runs a four-tab store screen where each tab lists items to buy, starts an in-app billing
 * purchase when a row is tapped, and then reports the purchase to a server. onCreate calls init,
 * which sets up the info panel, loads the local user record, wires the side-menu button, builds
 * the list adapters, starts billing setup and wires the tabs before it selects tab 1. A tapped row
 * is kept in arItem_inapp, and the purchase is consumed. mConsumeFinishedListener then passes it
 * to init_thread for tab 1 or to doBuyItem for the other tabs. Each of these posts on a worker
 * thread and refreshes the header through a main-thread Handler. The static idx, the shared arItem
 * list and the public server-status fields are state that these callbacks all read, so the tab
 * showing when a purchase completes decides which request is sent.
 */
package activity.store;

import activity.sidemenu.Activity_Side_Menu_Base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.jalvetix.bringchat.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import lib.adapter.adapter_store;
import lib.db.db_user;
import lib.etc.lib_check_language;
import lib.etc.lib_dialog;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_leftmenu;
import lib.http.json.lib_http_json_api_store;
import lib.http.json.lib_http_json_api_store_buy;
import lib.http.json.lib_http_json_api_store_count;
import lib.item.item_store;
import lib.item.item_user;
import lib.loading.lib_loading;

public class Activity_Store extends Activity_Side_Menu_Base {
	
	/**
	 * Currently selected tab, 1 to 4 as the trailing note lists. It is static, so it outlives an
	 * instance, and onResume refreshes the header for whichever tab was last shown. The purchase
	 * callbacks read it when they finish, not when the row was tapped.
	 */
	public static int idx = 1; //1:하트, 2:친구, 3:공지, 4:친구검색
	
	private Activity activity = null;
	private IabHelper mHelper = null;
	/**
	 * A single list shared by all four adapters. view_idx clears it and refills it for the chosen
	 * tab, so a click position always indexes the items of the tab that is currently visible.
	 */
	private ArrayList<item_store> arItem = new ArrayList<item_store>();
	/**
	 * The row chosen at tap time. doBuyItem's worker thread reads its item_count, period and
	 * price_value, so it must be set before a purchase completes.
	 */
	private item_store arItem_inapp = null;
	
	private adapter_store MyAdapter_1 = null;
	private adapter_store MyAdapter_2 = null;
	private adapter_store MyAdapter_3 = null;
	private adapter_store MyAdapter_4 = null;
	
	/**
	 * Request code given to launchPurchaseFlow. onActivityResult hands every result to mHelper,
	 * which recognises its own purchase by this code.
	 */
	private int inapp_billing_resultCode = 1000;
	
	Button button_store_1 = null;
	Button button_store_2 = null;
	Button button_store_3 = null;
	Button button_store_4 = null;
	
	LinearLayout linearLayout_button_store_1 = null;
	LinearLayout linearLayout_button_store_2 = null;
	LinearLayout linearLayout_button_store_3 = null;
	LinearLayout linearLayout_button_store_4 = null;
	
	LinearLayout linearLayout_store_1 = null;
	LinearLayout linearLayout_store_2 = null;
	LinearLayout linearLayout_store_3 = null;
	LinearLayout linearLayout_store_4 = null;
	
	ListView listview_store_1 = null;
	ListView listview_store_2 = null;
	ListView listview_store_3 = null;
	ListView listview_store_4 = null;
	
	TextView textview_store_type_title = null;
	ImageView imageView_store_type = null;
	
	TextView textviewstore_type_num = null;
	
	/**
	 * Written by itemCount's worker thread from the count response and read by
	 * textviewstore_type_num on the main thread once the Handler message arrives.
	 */
	public String return_flag = "";
	public String return_message = "";
	public String valid = "";
	public String p_friend = "";
	public String p_friend_enddt = "";
	public String p_show_enddt = "";
	
	ImageView iv = null;
	Button button_info = null;
	ScrollView scrollView_info = null;
	
	/**
	 * Local user record loaded in init. Its email and password go with every server request, so
	 * f_get_user_info must run before any purchase or count request.
	 */
	private item_user user_info = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			
			// Must come before setContentView, because Android throws if a window feature is
			// requested after the content has been set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.activity_store);
			
			activity = this;
			
			init();
		}
		catch(Exception e) { e.printStackTrace(); }
		catch(Throwable e) { }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Lets the billing helper handle the result first. Only results that it does not
			// consume reach the default Activity handling.
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	            super.onActivityResult(requestCode, resultCode, data);
	        }
		}
		catch(Exception e) { }
		catch(Throwable e) { }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// dispose releases the helper's resources. The field is then cleared so that no later call
		// reuses the disposed helper.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
		
	 }
	
    @Override 
    protected void onResume() {
       super.onResume(); 
       
       try {
    	   // Refreshes the header when the screen returns. Tab 1 reads the heart count directly,
    	   // while other tabs fetch their data from the server first.
    	   if(idx == 1) textviewstore_type_num();
    	   else itemCount(idx);
       }
       catch(Exception e) { }
  	   catch(Throwable e) { }
    } 
    
	
	//****************************************************************
	// 초기화
	//****************************************************************	
	
	private void init() throws Exception , Throwable {
		
		// The order matters. view_idx(1) at the end uses the adapters from init_listview and the
		// views found in init_tap, and the purchase path needs user_info and mHelper, which are
		// set here.
		f_check_view_info();
		
		
		f_get_user_info();
		
		//메뉴 버튼
		btn_left();
		
		//리스트 뷰
		init_listview();
		
		//인앱빌링 초기화
		init_inapp_billing();
		
		//탭 버튼 초기화
		init_tap();
		
		//기본 탭: 하트구매
		view_idx(1);
	}
	
	private void f_check_view_info() throws Exception , Throwable {
		
		scrollView_info = (ScrollView) findViewById(R.id.scrollView_info);
		
		iv = (ImageView)findViewById(R.id.imageView_info);
		// Tapping the info image hides the whole info panel again.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					scrollView_info.setVisibility(View.GONE);
				}
				catch(Exception e) { }
				catch(Throwable e) { }
			}
		});
		
		ImageView button_info = (ImageView) findViewById(R.id.button_info);
		button_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollView_info.setVisibility(View.VISIBLE);
			}
			
		});
		
		// The stored flag defaults to N when unset. On the first visit it is saved as Y and the
		// panel opens by itself; later visits keep the panel hidden until button_info is tapped.
		String key_flag = new lib_sharePreferences().getAppPreferences_str(activity , lib_sharePreferences.key_story_info, "N");
		
		if(key_flag.equals("N")) {
			new lib_sharePreferences().setAppPreferences_str(activity , lib_sharePreferences.key_story_info, "Y");	
			scrollView_info.setVisibility(View.VISIBLE);
		}
		
		boolean ko_flag = new lib_check_language().f_check_language_ko();
		
		// A Korean locale gets the Korean info image, and every other locale gets the English one.
		if(ko_flag) iv.setImageResource(R.drawable.store_info_720);
		else iv.setImageResource(R.drawable.store_info_eng_720);
	}
		
	//버튼 클릭이벤트 셋팅, 버튼 4개
	private void init_tap() {
		
		textview_store_type_title	= (TextView) findViewById(R.id.textview_store_type_title);
		imageView_store_type 		= (ImageView) findViewById(R.id.imageView_store_type);
		textviewstore_type_num 		= (TextView) findViewById(R.id.textviewstore_type_num);
		
		button_store_1 = (Button) findViewById(R.id.button_store_1);
		button_store_2 = (Button) findViewById(R.id.button_store_2);
		button_store_3 = (Button) findViewById(R.id.button_store_3);
		button_store_4 = (Button) findViewById(R.id.button_store_4);
		
		// The surrounding layouts, not the buttons, receive the tab clicks set below, so the whole
		// tab area is tappable.
		linearLayout_button_store_1 = (LinearLayout) findViewById(R.id.linearLayout_button_store_1);
		linearLayout_button_store_2 = (LinearLayout) findViewById(R.id.linearLayout_button_store_2);
		linearLayout_button_store_3 = (LinearLayout) findViewById(R.id.linearLayout_button_store_3);
		linearLayout_button_store_4 = (LinearLayout) findViewById(R.id.linearLayout_button_store_4);
		
		linearLayout_store_1 = (LinearLayout) findViewById(R.id.linearLayout_store_1);
		linearLayout_store_2 = (LinearLayout) findViewById(R.id.linearLayout_store_2);
		linearLayout_store_3 = (LinearLayout) findViewById(R.id.linearLayout_store_3);
		linearLayout_store_4 = (LinearLayout) findViewById(R.id.linearLayout_store_4);
		
		//언어별 배경 이미지 세팅---------------------------------
		boolean flag = new lib_check_language().f_check_language_ko();
		
		// A Korean locale uses the Korean tab artwork, and any other locale uses the English set.
		if(flag) {
			button_store_1.setBackgroundResource(R.drawable.store_tapmenu_01);
			button_store_2.setBackgroundResource(R.drawable.store_tapmenu_02);
			button_store_3.setBackgroundResource(R.drawable.store_tapmenu_03);
			button_store_4.setBackgroundResource(R.drawable.store_tapmenu_04);
		} else {
			button_store_1.setBackgroundResource(R.drawable.store_tapmenu_eng_01);
			button_store_2.setBackgroundResource(R.drawable.store_tapmenu_eng_02);
			button_store_3.setBackgroundResource(R.drawable.store_tapmenu_eng_03);
			button_store_4.setBackgroundResource(R.drawable.store_tapmenu_eng_04);
		}
		
		// Padding is cleared after setting the backgrounds, because a background drawable can
		// bring its own padding and shift the tab content.
		button_store_1.setPadding(0, 0, 0, 0);
		button_store_2.setPadding(0, 0, 0, 0);
		button_store_3.setPadding(0, 0, 0, 0);
		button_store_4.setPadding(0, 0, 0, 0);
		//-------------------------------------------------------
		
		linearLayout_button_store_1.setOnClickListener(new View.OnClickListener() {
			// Each tab area calls view_idx with its own number. Errors are swallowed, so a failed
			// switch leaves the current tab as it was.
			@Override
			public void onClick(View v) {
				try {
					view_idx(1);
				}
				catch (Exception e) { }
				catch (Throwable e) { }
			}
		});
		
		linearLayout_button_store_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					view_idx(2);
				}
				catch (Exception e) { }
				catch (Throwable e) { }
			}
		});
		
		linearLayout_button_store_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					view_idx(3);
				}
				catch (Exception e) { }
				catch (Throwable e) { }
			}
		});
		
		linearLayout_button_store_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					view_idx(4);
				}
				catch (Exception e) { }
				catch (Throwable e) { }
			}
		});
	}
	
	/**
	 * Hides all four panels and resets every tab background, then refills arItem for the chosen
	 * tab, shows its panel, notifies its adapter and refreshes the header. A tab outside 1 to 4
	 * leaves all panels hidden, arItem empty and idx unchanged.
	 */
	private void view_idx(int tab) {
		try {
			lib_store_item lib_s = new lib_store_item();
			
			// Cleared first because the four adapters share this list. Without it, the previous
			// tab's items would stay mixed in.
			arItem.clear();
			
			linearLayout_store_1.setVisibility(View.GONE);
			linearLayout_store_2.setVisibility(View.GONE);
			linearLayout_store_3.setVisibility(View.GONE);
			linearLayout_store_4.setVisibility(View.GONE);
			
			linearLayout_button_store_1.setBackgroundResource(R.drawable.selector_store_tapmenu_bg);
			linearLayout_button_store_2.setBackgroundResource(R.drawable.selector_store_tapmenu_bg);
			linearLayout_button_store_3.setBackgroundResource(R.drawable.selector_store_tapmenu_bg);
			linearLayout_button_store_4.setBackgroundResource(R.drawable.selector_store_tapmenu_bg);
			
			if(tab == 1) {
				idx = 1;
				linearLayout_button_store_1.setBackgroundResource(R.drawable.store_tapmenu_bg_on);
				arItem.addAll(lib_s.store_heart_get_item());
				linearLayout_store_1.setVisibility(View.VISIBLE);
				// The notify comes after addAll so the adapter redraws from the refilled list.
				MyAdapter_1.notifyDataSetChanged();
				
			} else if(tab == 2) {
				idx = 2;
				linearLayout_button_store_2.setBackgroundResource(R.drawable.store_tapmenu_bg_on);
				arItem.addAll(lib_s.store_friend_d_get_item());
				linearLayout_store_2.setVisibility(View.VISIBLE);
				MyAdapter_2.notifyDataSetChanged();
			} else if(tab == 3) {
				idx = 3;
				linearLayout_button_store_3.setBackgroundResource(R.drawable.store_tapmenu_bg_on);
				arItem.addAll(lib_s.store_boast_get_item());
				linearLayout_store_3.setVisibility(View.VISIBLE);
				MyAdapter_3.notifyDataSetChanged();
			} else if(tab == 4) {
				idx = 4;
				
				linearLayout_button_store_4.setBackgroundResource(R.drawable.store_tapmenu_bg_on);
				
				arItem.addAll(lib_s.store_friend_s_get_item());
				linearLayout_store_4.setVisibility(View.VISIBLE);
				MyAdapter_4.notifyDataSetChanged();
			}
			
			// Tab 1 shows the heart count at once. The other tabs need a server round trip through
			// itemCount, which calls textviewstore_type_num when it finishes.
			if(idx == 1) textviewstore_type_num();
		   	else itemCount(idx);
			
			// The tab backgrounds were just reset, so their drawable padding is cleared again
			// here.
			linearLayout_button_store_1.setPadding(0, 0, 0, 0);
			linearLayout_button_store_2.setPadding(0, 0, 0, 0);
			linearLayout_button_store_3.setPadding(0, 0, 0, 0);
			linearLayout_button_store_4.setPadding(0, 0, 0, 0);
			
		}
		catch (Exception e) { e.printStackTrace(); }
		catch (Throwable e) { e.printStackTrace(); }
	}
	
	private void f_get_user_info() throws Exception , Throwable {
		// Reads the single stored user row from the local database.
		user_info  = new db_user(activity).f_select_item();
	}
	
	//****************************************************************
	// 메뉴 1) 왼쪽 메뉴 버튼
	//****************************************************************
	
	private void btn_left() throws Exception , Throwable {
		
		ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_left);
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
	}
	
	
	/**
	 * Fills the header title and value for the current idx. Tabs 2 and 3 show their stored end
	 * date one day earlier; for example, an end date on the first of a month shows as the last day
	 * of the previous month.
	 */
	private void textviewstore_type_num() throws Exception , Throwable {
		
		String p_friend_enddt_sub = "";
		
		if(idx == 2) {
			try {
				
				// Copied before parsing, so if the date is empty or not yyyy-MM-dd, parse throws
				// and the raw text is shown unchanged.
				p_friend_enddt_sub = p_friend_enddt;
				
				SimpleDateFormat format = new SimpleDateFormat ( "yyyy-MM-dd");
				Date date = format.parse (p_friend_enddt_sub);
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DAY_OF_MONTH, -1);
				
				p_friend_enddt_sub = format.format(cal.getTime());
			}
			catch(Exception e) { }
		} else if(idx == 3) {
			
			try {
				
				// Same one-day shift as tab 2, but applied to p_show_enddt.
				p_friend_enddt_sub = p_show_enddt;
				
				SimpleDateFormat format = new SimpleDateFormat ( "yyyy-MM-dd");
				Date date = format.parse (p_friend_enddt_sub);
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DAY_OF_MONTH, -1);
				
				p_friend_enddt_sub = format.format(cal.getTime());
			}
			catch(Exception e) { }
		}
		
		if(idx == 1) {// 하트
			
			textview_store_type_title.setText(R.string.store_1);
			// The heart count is followed by its localized unit text.
			textviewstore_type_num.setText(lib_http_json_api_leftmenu.heart + activity.getResources().getString(R.string.store_heart_01));
		} else if(idx == 2) { // 프리미엄친구 접속
			
			// Only a valid of "1" shows the title and the shifted end date. Any other value,
			// including the empty default before the first count request, shows store_non with a
			// blank value.
			if(valid.toString().equals("1")) {
				textview_store_type_title.setText(R.string.store_2);
				textviewstore_type_num.setText(p_friend_enddt_sub);
			} else {
				textview_store_type_title.setText(R.string.store_non);
				textviewstore_type_num.setText("");
			}
		} else if(idx == 3) { // 공지 상단 노출
			
			if(valid.toString().equals("1")) {
				textview_store_type_title.setText(R.string.store_3);
				textviewstore_type_num.setText(p_friend_enddt_sub);
			} else {
				textview_store_type_title.setText(R.string.store_non);
				textviewstore_type_num.setText("");
			}
		} else if(idx == 4) { // 친구검색
			
			textview_store_type_title.setText(R.string.store_4);
			// The return_message from the last count request is shown, followed by a localized
			// suffix.
			textviewstore_type_num.setText(return_message + activity.getResources().getString(R.string.store_friend_s_01));
		}
	}
	
	//****************************************************************
	// 리스트 뷰
	//****************************************************************
	
	private void init_listview() throws Exception , Throwable {
		
		//하트구매 section
		//---------------------------------------------------------
		MyAdapter_1 = new adapter_store(activity, arItem);
		// All four adapters wrap the same arItem instance, so a refill in view_idx reaches
		// whichever list is visible once that adapter is notified.
		listview_store_1 = (ListView)findViewById(R.id.listview_store_1);
		listview_store_1.setAdapter(MyAdapter_1);
		listview_store_1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		//프리미엄 친구 section
		//---------------------------------------------------------
		MyAdapter_2 = new adapter_store(activity, arItem);
		listview_store_2 = (ListView)findViewById(R.id.listview_store_2);
		listview_store_2.setAdapter(MyAdapter_2);
		listview_store_2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		//공지 상단 노출 section
		//---------------------------------------------------------
		MyAdapter_3 = new adapter_store(activity, arItem);
		listview_store_3 = (ListView)findViewById(R.id.listview_store_3);
		listview_store_3.setAdapter(MyAdapter_3);
		listview_store_3.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		//친구 검색 section
		//---------------------------------------------------------
		MyAdapter_4 = new adapter_store(activity, arItem);
		listview_store_4 = (ListView)findViewById(R.id.listview_store_4);
		listview_store_4.setAdapter(MyAdapter_4);
		listview_store_4.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		//---------------------------------------------------------
		
		listview_store_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					
					// The new item_store is replaced at once by the tapped row. arItem_inapp keeps
					// that row for doBuyItem's request fields.
					arItem_inapp = new item_store();
					arItem_inapp = arItem.get(position);
					
					// Starts the purchase for the row's sku. The outcome comes back through
					// onActivityResult to mHelper and then to mPurchaseFinishedListener. A bad
					// position or a missing mHelper throws, and the tap is ignored.
					mHelper.launchPurchaseFlow(activity, arItem.get(position).sku, inapp_billing_resultCode, mPurchaseFinishedListener);
				}
				catch(Exception e) { }
				catch(Throwable e) { }
			}
		});
		
		listview_store_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					
					arItem_inapp = new item_store();
					arItem_inapp = arItem.get(position);
					
					// Same flow as the first list. The position indexes the shared arItem, which
					// holds this tab's items while the tab is shown.
					mHelper.launchPurchaseFlow(activity, arItem.get(position).sku, inapp_billing_resultCode, mPurchaseFinishedListener);
				}
				catch(Exception e) { }
				catch(Throwable e) { }
			}
		});
		
		listview_store_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					
					arItem_inapp = new item_store();
					arItem_inapp = arItem.get(position);
					
					// Same flow as the first list, used for the tab 3 items.
					mHelper.launchPurchaseFlow(activity, arItem.get(position).sku, inapp_billing_resultCode, mPurchaseFinishedListener);
				}
				catch(Exception e) { }
				catch(Throwable e) { }
			}
		});
		
		listview_store_4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					
					arItem_inapp = new item_store();
					arItem_inapp = arItem.get(position);
					
					// Same flow as the first list, used for the tab 4 items.
					mHelper.launchPurchaseFlow(activity, arItem.get(position).sku, inapp_billing_resultCode, mPurchaseFinishedListener);
				}
				catch(Exception e) { }
				catch(Throwable e) { }
			}
		});
	}
	
	
	//****************************************************************
	// 인앱 빌링
	//****************************************************************
	
	private void init_inapp_billing() throws Exception, Throwable {
	
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
        // The helper is given the app's public key, which it uses to verify the signatures of
        // purchases.
        mHelper = new IabHelper(activity, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Setup is asynchronous. Owned items are queried only from inside its callback, once the
        // billing connection has been attempted.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                result.isSuccess();
                
                mHelper.queryInventoryAsync(mGotInventoryListener);
        	}
        });
	}
	
    /**
     * For every item currently in arItem that the inventory still shows as owned, starts a consume
     * so the item can be bought again. The consume callback takes no further action.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
    	
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        	
        	try {
	            if (!result.isFailure()) {
	                // does the user have the item in their inventory?
	            	for(item_store item : arItem) {
	            		Purchase purchase = inv.getPurchase(item.sku);
	            		
	            		if(purchase != null) {
			            	// consume the item, make it available for purchase again
			                mHelper.consumeAsync(inv.getPurchase(item.sku), mConsume_check_FinishedListener);
	            		}
	            	}
	            }
	            
        	}
        	catch(Exception e) { }
        	catch(Throwable e) { }
        }
    };
    
    /**
     * A successful purchase is consumed straight away, and the server is told only after
     * consumption succeeds, in mConsumeFinishedListener. A failed or cancelled purchase stops
     * here.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
    	
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	
        	try {
	            if (!result.isFailure()) {
	            	//구매가 성공 후 받아서 처리할거
	                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	            }
        	}
        	catch(Exception e) { }
        	catch(Throwable e) { }
        }
    };
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsume_check_FinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Left empty on purpose: consuming leftover items needs no follow-up.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        	
        }
    };
    
    // Called when consumption of a new purchase is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
    	 
        // Routes a consumed purchase by the current idx. Tab 1 sends the heart amount that get_cnt
        // derives from the sku to init_thread, and other tabs send the receipt to doBuyItem. Both
        // pass the purchase's original JSON and its signature.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        	
			try {
				
				if (result.isSuccess()) {
					
					if(idx == 1) {
						String dataSignature = purchase.getSignature();
						String purchaseData = purchase.getOriginalJson();
	
						String contents_num = new lib_store_item().get_cnt(purchase.getSku());
						
						init_thread(contents_num , purchaseData, dataSignature);
					} else {
						String dataSignature = purchase.getSignature();
						String purchaseData = purchase.getOriginalJson();
						
						doBuyItem(purchaseData , dataSignature);
					}
				}
			}
			catch(Exception e) { }
			catch(Throwable e) { }
        }
    };
    
	//****************************************************************
	// 아이템구매 후 JSON DATA 받기 함수 (다른 스레드에서 실행될 함수를 정의)
	//****************************************************************
    
    @SuppressLint("HandlerLeak")
	private void doBuyItem(final String purchaseData , final String dataSignature) throws Exception , Throwable {
    	
    	// The loading dialog opens here and is dismissed in the Handler once the worker thread
    	// posts.
    	final ProgressDialog progressDialog = lib_loading.f_init(activity);
    	
    	lib_http_json_api_store_buy lib_http = new lib_http_json_api_store_buy();
		    	 
		 // 스레드가 통신을 끝낸 다음 이 핸들러를 실행시킴.
		 // 핸들러는 메인스레드에서 실행됨
		 Handler mHandler = new Handler(){
			 
		     @Override
		     public void handleMessage(Message msg) { //메인스레드로 돌아왔으니 다시 쓰레드를 돌리면 안되고 메인 스레드에서 돌려야 한다.
		    	 try { 
		    		progressDialog.dismiss();
		    	 
		    		 // On success the header is refreshed the same way view_idx does it. Otherwise
		    		 // the fixed purchase_01 message is shown, not the server's text.
		    		 if(lib_http.return_flag.equals("Y")) {
		    			 
		    			if(idx == 1) textviewstore_type_num();
		    			else itemCount(idx);
		    			
		    		 } else {
		    			 new lib_dialog().f_dialog_msg(activity , R.string.purchase_01);
		    		 }
		    	 }
		    	 catch(Exception e) { }
		       	 catch(Throwable e) { }
		     }
		 };
				
		 Thread thread = new Thread(new Runnable() { //메인스레드와 다른스레드를 돌려야 하니까
			 @Override
			 public void run() {
				   
				  // item_type stays empty for tab 1. Tabs 2, 3 and 4 map to server codes 3, 1 and
				  // 2, which do not follow tab order.
				  String item_type 	= "";
				  String req_type 	= "buy";
				  String email 		= user_info.email;							//(SQLite) 사용자 이메일
				  String password 	= user_info.password;						//(SQLite) 사용자 비밀번호
				  // Quantity, period and price come from the row tapped before the purchase, not
				  // from the purchase itself.
				  String item_count = arItem_inapp.item_count;					//상품 수량
				  String period 	= arItem_inapp.period;						//기간
				  String price 	= arItem_inapp.price_value;						//가격
				  String os_type 	= "ANDROID";										//OS타입
				  
				  if(idx != 1) {
					  if(idx == 2) {
						  item_type = "3"; //프리미엄 친구
					  } else if(idx == 3) {
						  item_type = "1"; //공지 상단 노출
					  } else if(idx == 4) {
						  item_type = "2"; //친구검색
					  }
				  }
				  
				  // A blocking network call made on this worker thread. The left-menu request is
				  // built afterwards, so both finish before the Handler is signalled.
				  lib_http.post(item_type, req_type, email, password, item_count, period, price, os_type, purchaseData , dataSignature);
				  new lib_http_json_api_leftmenu(activity);
				  // The message carries no data. The Handler reads lib_http's fields directly, and
				  // they are read only after this send.
				  mHandler.sendEmptyMessage(0); //메세지를 보낼변수
			 }
		 });

		 thread.start();
    }

    
    //****************************************************************
	// 하트구매 후 JSON DATA 받기 함수 (다른 스레드에서 실행될 함수를 정의)
	//****************************************************************
    
    @SuppressLint("HandlerLeak")
	private void init_thread(final String contents_num , final String purchaseData , final String dataSignature) throws Exception , Throwable {
    	
    	// The heart purchase path. It posts the email, the heart amount and the receipt, then lets
    	// the Handler refresh the heart header or show the server's return_message.
    	final ProgressDialog progressDialog = lib_loading.f_init(activity);
    	
    	lib_http_json_api_store lib_http = new lib_http_json_api_store();
		    	 
		 // 스레드가 통신을 끝낸 다음 이 핸들러를 실행시킴.
		 // 핸들러는 메인스레드에서 실행됨
		 Handler mHandler = new Handler(){
			 
		     @Override
		     public void handleMessage(Message msg) { //메인스레드로 돌아왔으니 다시 쓰레드를 돌리면 안되고 메인 스레드에서 돌려야 한다.
		    	 try { 
		    		progressDialog.dismiss();
		    	 
		    		 if(lib_http.return_flag.equals("Y")) {
		    			 
		    			 textviewstore_type_num();
		    		 } else {
		    			 new lib_dialog().f_dialog_msg(activity , lib_http.return_message);
		    		 }
		    	 }
		    	 catch(Exception e) { }
		       	 catch(Throwable e) { }
		     }
		 };
				
		 Thread thread = new Thread(new Runnable() { //메인스레드와 다른스레드를 돌려야 하니까
			 @Override
			 public void run() {
				   // Runs off the main thread, since the network post blocks. The heart count is
				   // refreshed through the left-menu call before the UI is signalled.
				   lib_http.post(user_info.email , contents_num , purchaseData , dataSignature);
				   new lib_http_json_api_leftmenu(activity);
				   mHandler.sendEmptyMessage(0); //메세지를 보낼변수
			 }
		 });

		 thread.start();
    }
    
    
    //****************************************************************
 	// 친구 및 공지노출 사용권 인원 숫자 구하기
 	//****************************************************************
     
     @SuppressLint("HandlerLeak")
 	private void itemCount(final int idx) throws Exception , Throwable {
     	
     	// Fetches the given tab's usage data and copies it into the public fields. The parameter
     	// idx shadows the static field, so the request uses the value passed at call time, while
     	// textviewstore_type_num later reads the static idx.
     	final ProgressDialog progressDialog = lib_loading.f_init(activity);
     	
     	lib_http_json_api_store_count lib_http = new lib_http_json_api_store_count();
 		    	 
 		 // 스레드가 통신을 끝낸 다음 이 핸들러를 실행시킴.
 		 // 핸들러는 메인스레드에서 실행됨
 		 Handler mHandler = new Handler(){
 			 
 		     @Override
 		     public void handleMessage(Message msg) { //메인스레드로 돌아왔으니 다시 쓰레드를 돌리면 안되고 메인 스레드에서 돌려야 한다.
 		    	 try { 
 		    		progressDialog.dismiss();
 		    	 
 		    		 if(lib_http.return_flag.equals("Y")) {
 		    			 textviewstore_type_num();
 		    		 } else {
 		    			 new lib_dialog().f_dialog_msg(activity , lib_http.return_message);
 		    		 }
 		    	 }
 		    	 catch(Exception e) { }
 		       	 catch(Throwable e) { }
 		     }
 		 };
 		 
 		final Thread thread = new Thread(new Runnable() { //메인스레드와 다른스레드를 돌려야 하니까
 			 @Override
 			 public void run() {
 				String req_type = "";
 				
 				// idx 1 leaves req_type empty. Callers pass only 2 to 4, because tab 1 goes to
 				// textviewstore_type_num directly.
 				if(idx != 1) {
 					
 					if(idx == 2) {
 						  req_type = "get_myfriend_item"; //프리미엄 친구
 					  } else if(idx == 3) {
 						  req_type = "get_show_item"; //공지 상단 노출
 					  } else if(idx == 4) {
 						  req_type = "get_s_cnt"; //친구검색
 					  }
 				}
 				   
 				lib_http.post(user_info.email , user_info.password , req_type);
 				   
 				// Written on the worker thread before the message is sent, so the Handler's call
 				// to textviewstore_type_num reads the new values.
 				return_flag		= lib_http.return_flag;
 				return_message 	= lib_http.return_message;
 				valid 			= lib_http.valid;
 				p_friend 		= lib_http.p_friend;
 				p_friend_enddt 	= lib_http.p_friend_enddt;
 				p_show_enddt 	= lib_http.p_show_enddt;
 				   
 				// Returns control to the main thread, where the dialog is dismissed and the header
 				// redrawn or an error dialog is shown.
 				mHandler.sendEmptyMessage(0); //메세지를 보낼변수
 			 }
 		 });

 		 thread.start();
     }
}
