/*
 * Shows interest labels that the user toggles on and off. Each item's flag chooses the on or off
 * background and the pink or text4 colour. A row tap flips the flag in the shared list and
 * re-binds the list, so the current selection is kept in arItem and not in the views.
 */
package lib.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.item.item_profile_interest;
import lib.util.lib_util;

public class adapter_profile_interest extends BaseAdapter 
{
	/**
	 * Shared with the caller by reference. Taps change the flag fields in place.
	 */
	public ArrayList<item_profile_interest> arItem;
	private LayoutInflater mInflater;
	
	public adapter_profile_interest( Activity _activity, ArrayList<item_profile_interest> item ) { 
       mInflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       this.arItem = item;
    } 
	
	@Override
	public int getCount() { return arItem.size(); }

	@Override
	public item_profile_interest getItem( int position ) { return arItem.get(position); }

	@Override
	public long getItemId( int position ) { return position; }
	
	@Override
	public int getItemViewType( int position ) { return 1; } 
	
	@Override
	public int getViewTypeCount() { return 1; }

	/**
	 * adapter getView
	 */
	@SuppressLint("ResourceAsColor") 
	@Override
	public View getView( final int position, View convertView, ViewGroup parent ) {
		final int pos = position;
		try { 
			if (convertView == null ) {
				int res = R.layout.listview_widget_profile_interest;
				convertView = mInflater.inflate(res, parent, false);
			}
			
			// set text
			TextView textview_title = (TextView)convertView.findViewById(R.id.textview_title);
			textview_title.setText(arItem.get(position).value);
			
			// Both branches set the background and the colour, so a recycled label never keeps the
			// other state's look.
			if( arItem.get(position).flag ) { 
				textview_title.setBackgroundResource(R.drawable.hobby_bg_on);
				// Color.parseColor needs a colour string such as "#RRGGBB" and throws on anything
				// else. The outer catch absorbs that.
				textview_title.setTextColor( Color.parseColor(lib_util.color_pink));
			} else {
				textview_title.setBackgroundResource(R.drawable.hobby_bg_off);
				textview_title.setTextColor( Color.parseColor(lib_util.color_text4));
			}
			
			LinearLayout layout_root = (LinearLayout)convertView.findViewById(R.id.layout_root);
		 	layout_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips selection for the item at this index and re-binds to repaint it.
					arItem.get(pos).flag = !arItem.get(pos).flag;
					notifyDataSetChanged();
				}
			});
			
		} catch (Exception e) {			
		} catch (Throwable e) { }
		
		return convertView;
	}
}
