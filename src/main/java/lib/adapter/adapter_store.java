/*
 * Shows store products, choosing an icon and composing a count line and a description line from
 * string resources by the item's type. Four types are handled: heart, friend_d, boast and
 * friend_s. All four set the price as plain text. Any other type sets nothing, so the views keep
 * whatever a recycled row held or the layout's defaults.
 */
package lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.item.item_store;

public class adapter_store extends BaseAdapter 
{
	public ArrayList<item_store> arItem;
	private LayoutInflater mInflater;
	private Activity activity;
	
	public adapter_store( Activity _activity, ArrayList<item_store> item ) { 
       mInflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       this.arItem = item;
       this.activity = _activity;
    } 
	
	@Override
	public int getCount() { return arItem.size(); }

	@Override
	public item_store getItem( int position ) { return arItem.get(position); }

	@Override
	public long getItemId( int position ) { return position; }
	
	@Override
	public int getItemViewType( int position ) {  return 1; } 
	
	@Override
	public int getViewTypeCount() { return 1; }

	/**
	 * adapter getView
	 */
	@Override
	public View getView( final int position, View convertView, ViewGroup parent ) {
		try { 
			if (convertView == null ) {
				int res = R.layout.listview_widget_store;
				convertView = mInflater.inflate(res, parent, false);
			}
			
			// Reads the item once and reuses it in every branch below.
			item_store tmpItem = arItem.get(position);
			TextView textview_cnt_1  = (TextView)convertView.findViewById(R.id.textview_cnt_1);
			TextView textview_cnt_2  = (TextView)convertView.findViewById(R.id.textview_cnt_2);
			TextView textview_price  = (TextView)convertView.findViewById(R.id.textview_price);
			ImageView imageView_store_type = (ImageView)convertView.findViewById(R.id.imageView_store_type);
			
			// The type is compared exactly, so case or spacing differences fall through to no
			// branch.
			if(tmpItem.type.equals("heart")){//찜
				imageView_store_type.setImageResource(R.drawable.store_icon02);
				// For cnt 5 this gives "x 5" followed by the store_heart_01 text.
				textview_cnt_1.setText("x " + tmpItem.cnt + activity.getResources().getString(R.string.store_heart_01));
				// The description is store_heart_02, a space, the count, store_heart_01, then
				// store_heart_03, with no further spacing added.
				textview_cnt_2.setText(activity.getResources().getString(R.string.store_heart_02) +" " + tmpItem.cnt + activity.getResources().getString(R.string.store_heart_01) + activity.getResources().getString(R.string.store_heart_03));
				// The price is concatenated into a string with no grouping or currency, e.g. 1200
				// shows as "1200".
				textview_price.setText(""+tmpItem.price);
			}else if(tmpItem.type.equals("friend_d")){//친구/까꿍하기
				imageView_store_type.setImageResource(R.drawable.store_icon01);
				// Unlike the other types, this count has two leading spaces and no "x" prefix.
				textview_cnt_1.setText("  "+tmpItem.cnt);
				textview_cnt_2.setText(activity.getResources().getString(R.string.store_friend_d_02) +" " + tmpItem.cnt + activity.getResources().getString(R.string.store_friend_d_03));
				textview_price.setText(""+tmpItem.price);
			}else if(tmpItem.type.equals("boast")){//자랑하기
				imageView_store_type.setImageResource(R.drawable.store_icon03);
				textview_cnt_1.setText("x "+tmpItem.cnt);
				textview_cnt_2.setText(activity.getResources().getString(R.string.store_boast_02) +" " + tmpItem.cnt + activity.getResources().getString(R.string.store_boast_03));
				textview_price.setText(""+tmpItem.price);
			}else if(tmpItem.type.equals("friend_s")){
				imageView_store_type.setImageResource(R.drawable.store_icon04);
				textview_cnt_1.setText("x "+tmpItem.cnt);
				textview_cnt_2.setText(activity.getResources().getString(R.string.store_friend_s_02) +" " + tmpItem.cnt + activity.getResources().getString(R.string.store_friend_s_03));
				textview_price.setText(""+tmpItem.price);
			}
			
		} catch (Exception e) {			
		} catch (Throwable e) { }
		
		// Returned even if a lookup threw midway, which can leave some fields showing earlier
		// values.
		return convertView;
	}
}
