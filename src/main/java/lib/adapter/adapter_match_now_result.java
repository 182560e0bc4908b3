/*
 * Binds match results to row views that show a picture, a name, gender and age, and a line
 * combining tend_avg as a percentage with the distance. Tapping a row opens the profile for its
 * email. Tapping the chat area opens lib_popup_chat_request with the adapter's own callback, which
 * finishes the activity on "finish" or redraws the list on "reload".
 */
package lib.adapter;

import activity.chatting.lib_popup_chat_request;
import activity.profile.Activity_Profile_01;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.etc.Callback_Method;
import lib.etc.image.volly.ImageCacheManager;
import lib.etc.lib_gender;
import lib.item.item_chatting_match_now;

import org.json.JSONObject;

public class adapter_match_now_result extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Activity activity;
	
	/**
	 * Passed to every chat-request popup; the "act" value selects the reaction, and other values
	 * or parse errors are ignored.
	 */
	private Callback_Method callback = new Callback_Method() {
		@Override
		public void messageReceived(JSONObject params) {
			try {
				String act = params.getString("act");
				
				if(act.equals("finish")) {
					activity.finish();
				}else if(act.equals("reload")) {
					// Only redraws from arItem; the list itself is not changed here.
					notifyDataSetChanged();
				}
				
			}catch(Exception e) {
				
			}
			catch(Throwable th) {}
		}
	};
	
	public ArrayList<item_chatting_match_now> arItem;
	public adapter_match_now_result(Activity activity, ArrayList<item_chatting_match_now> arItem) {
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.arItem = arItem;
		this.activity = activity;
	}
	
	public int getCount() {
		return arItem.size();
	}

	public item_chatting_match_now getItem(int position) {
		return arItem.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
	    return 1;
	 }
	  
	public int getViewTypeCount() {
	    return 1;
	}
	
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		View v = null;
		
		try {
			v = convertView;
			if(v == null) {
				int res = R.layout.listview_widget_match_now_result;
				v = mInflater.inflate(res, parent, false);
			}
			
			ImageView imageview_thumb = (ImageView) v.findViewById(R.id.imageview_thumb);
			// The placeholder is set first so that a recycled row never shows the previous row's
			// picture while the new one loads.
			imageview_thumb.setImageResource(R.drawable.drawable_background_null);
			// Calls Volley's ImageLoader directly, with drawable_background_null used both while
			// loading and on error; the full picture is used only when pic1_thumb is empty.
			if(!arItem.get(pos).pic1_thumb.equals("")){
				ImageCacheManager.getInstance().getImageLoader().get(arItem.get(pos).pic1_thumb, ImageLoader.getImageListener(imageview_thumb, R.drawable.drawable_background_null, R.drawable.drawable_background_null));
			} else{
				ImageCacheManager.getInstance().getImageLoader().get(arItem.get(pos).pic1, ImageLoader.getImageListener(imageview_thumb, R.drawable.drawable_background_null, R.drawable.drawable_background_null));
			}
			
			TextView textview_name = (TextView) v.findViewById(R.id.textview_name);
			textview_name.setText(arItem.get(pos).name);
			
			TextView textview_sex_age = (TextView) v.findViewById(R.id.textview_sex_age);
			textview_sex_age.setText(lib_gender.f_get_gender_chat(activity, arItem.get(pos).sex) + "," + arItem.get(pos).age);
			
			TextView textview_distance = (TextView) v.findViewById(R.id.textview_distance);
			// E.g. tend_avg 87 and distance 2.34 give "<label1> 87%  <label2> 2.3km", with two
			// spaces before the second label; the distance is rounded to one decimal in the
			// default locale.
			textview_distance.setText(activity.getResources().getString(R.string.match_now_reslult_01) + " " + arItem.get(pos).tend_avg + "%  " + activity.getResources().getString(R.string.match_now_reslult_02) + " " + String.format("%.1f", arItem.get(pos).distance) + "km");
			
			LinearLayout layout_root = (LinearLayout) v.findViewById(R.id.layout_root);
			layout_root.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent i = new Intent(activity, Activity_Profile_01.class);
					i.putExtra("email", arItem.get(pos).email);
					// The profile result returns to the hosting activity under request code 100.
					activity.startActivityForResult(i, 100);
				}
			});
			
			LinearLayout layout_chat = (LinearLayout) v.findViewById(R.id.layout_chat);
			layout_chat.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Boolean myFriendFlag = false;
					// From this list the popup always gets myFriendFlag false, together with the
					// row's email and the callback above.
					new lib_popup_chat_request(activity, callback, arItem.get(pos).email, myFriendFlag);
				}
			});
		}catch(Exception e) {
			
		}
		catch(Throwable th) {}

		// Exceptions above are caught, and the view is returned as far as it was filled.
		return v;
	}
}
