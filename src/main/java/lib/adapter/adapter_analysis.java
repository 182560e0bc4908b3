/*
 * Shows a yes/no questionnaire and keeps each answer in the shared item list. A tap writes the
 * flag on the item and redraws the list, and getView then paints each row's two choices from that
 * flag. The screen reads the same list to collect the answers.
 */
package lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.item.item_analysis;
import lib.util.lib_util;

/**
 * One test question per row with a yes and a no choice. The choice is kept in the item's flag:
 * "Y" for yes, "N" for no, "" while unanswered. The screen joins the flags and posts them.
 */
public class adapter_analysis extends BaseAdapter 
{
	/**
	 * Public and not copied, so the screen and the adapter see the same flags.
	 */
	public ArrayList<item_analysis> arItem;
	private LayoutInflater mInflater;
	private Activity activity;
	
	public adapter_analysis( Activity _activity, ArrayList<item_analysis> item ) { 
       mInflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       this.activity = _activity;
       this.arItem = item;
    } 
	
	@Override
	public int getCount() { return arItem.size(); }

	@Override
	public item_analysis getItem( int position ) { return arItem.get(position); }

	@Override
	public long getItemId( int position ) { return position; }
	
	/**
	 * One row layout, so any recycled view can serve any position.
	 */
	@Override
	public int getItemViewType( int position ) { return 1; } 
	
	@Override
	public int getViewTypeCount() { return 1; }

	/**
	 * adapter getView
	 */
	@Override
	public View getView( final int position, View convertView, ViewGroup parent ) {
		// Captured for the click listeners, which run after this bind.
		final int pos = position;
		try { 
			if (convertView == null ) {
				int res = R.layout.listview_widget_analysis;
				convertView = mInflater.inflate(res, parent, false);
			}
			
			// question
			TextView textview_question = (TextView)convertView.findViewById(R.id.textview_question);
			// rid is a string resource id, resolved through the activity on every bind.
			textview_question.setText(activity.getString(arItem.get(pos).rid));
			
			// choices: both are set on every bind, so a recycled row never keeps another row's mark
			ImageView imageview_yes = (ImageView)convertView.findViewById(R.id.imageview_yes);
			ImageView imageview_no = (ImageView)convertView.findViewById(R.id.imageview_no);
			TextView textview_yes = (TextView)convertView.findViewById(R.id.textview_yes);
			TextView textview_no = (TextView)convertView.findViewById(R.id.textview_no);
			
			// An empty flag matches neither test, so an unanswered row shows both choices
			// unchecked.
			if( arItem.get(pos).flag.equals("Y") ) {
				imageview_yes.setImageResource(R.drawable.check);
				textview_yes.setTextColor(Color.parseColor(lib_util.color_pink));
			} else {
				imageview_yes.setImageResource(R.drawable.checkno);
				textview_yes.setTextColor(Color.parseColor(lib_util.color_text4));
			}
			
			if( arItem.get(pos).flag.equals("N") ) {
				imageview_no.setImageResource(R.drawable.check);
				textview_no.setTextColor(Color.parseColor(lib_util.color_pink));
			} else {
				imageview_no.setImageResource(R.drawable.checkno);
				textview_no.setTextColor(Color.parseColor(lib_util.color_text4));
			}
			
			LinearLayout layout_yes = (LinearLayout)convertView.findViewById(R.id.layout_yes);
			// A new listener is set on each bind, so a recycled row always writes to the position
			// it now shows.
			layout_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the flag changes here; the check image and colour change when
					// notifyDataSetChanged rebinds the row.
					arItem.get(pos).flag = "Y";
					notifyDataSetChanged();
				}
			});
			
			LinearLayout layout_no = (LinearLayout)convertView.findViewById(R.id.layout_no);
			layout_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					arItem.get(pos).flag = "N";
					notifyDataSetChanged();
				}
			});
			
		} catch (Exception e) {			
		} catch (Throwable e) { }
		
		return convertView;
	}
}
