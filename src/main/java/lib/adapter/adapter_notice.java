/*
 * Renders notices as expandable rows: title, bracketed date, HTML body with linked text, and a
 * new-icon. Each item's flag decides whether the body is open. A row tap flips that flag and
 * re-binds the list, so the open state lives in the item rather than the recycled view. The icon
 * is shown only when check_new equals "Y".
 */
package lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.item.item_notice;

public class adapter_notice extends BaseAdapter 
{
	/**
	 * The caller's list by reference. The flag field of each item is changed in place by taps.
	 */
	public ArrayList<item_notice> arItem;
	private LayoutInflater mInflater;
	
	public adapter_notice( Activity _activity, ArrayList<item_notice> item ) { 
       mInflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       this.arItem = item;
    } 
	
	@Override
	public int getCount() { return arItem.size(); }

	@Override
	public item_notice getItem( int position ) { return arItem.get(position); }

	@Override
	public long getItemId( int position ) { return position; }
	
	@Override
	public int getItemViewType( int position ) { return 1; } 
	
	@Override
	public int getViewTypeCount() { return 1; }

	/**
	 * adapter getView
	 */
	@Override
	public View getView( final int position, View convertView, ViewGroup parent ) {
		final int pos = position;
		try { 
			// Recycled views keep their old listener and visibility until the steps below
			// overwrite them.
			if (convertView == null ) {
				int res = R.layout.listview_widget_notice;
				convertView = mInflater.inflate(res, parent, false);
			}
			
			// set text
			final TextView textview_title = (TextView)convertView.findViewById(R.id.textview_title);
			textview_title.setText(arItem.get(position).title);
			
			// set text
			final TextView textview_date = (TextView)convertView.findViewById(R.id.textview_date);
			// Wraps the raw regdt string in brackets, e.g. "X" becomes "[X]".
			textview_date.setText("["+arItem.get(position).regdt+"]");
			
			// set text
			final TextView textview_content = (TextView)convertView.findViewById(R.id.textview_content);
			// Html.fromHtml turns the markup into styled text first. Linkify then scans that text
			// for web, email, phone and map patterns.
			textview_content.setText(Html.fromHtml(arItem.get(position).content));
			Linkify.addLinks(textview_content, Linkify.ALL);
			
			// new icon
			ImageView imageveiw_new = (ImageView)convertView.findViewById(R.id.imageveiw_new);
			// Any value other than "Y", including lowercase "y", hides the icon.
			if( arItem.get(position).check_new.equals("Y") ) { imageveiw_new.setVisibility(View.VISIBLE);
			} else { imageveiw_new.setVisibility(View.GONE); }
			
			// arrow
			ImageView imageview_arrow = (ImageView)convertView.findViewById(R.id.imageview_arrow);
			// contents
			LinearLayout layout_content = (LinearLayout)convertView.findViewById(R.id.layout_content);
			// An open item shows the up arrow and its content. A closed item shows the down arrow
			// and hides the content.
			if( arItem.get(position).flag ) { imageview_arrow.setBackgroundResource(R.drawable.top_arrow); layout_content.setVisibility(View.VISIBLE);
			} else { imageview_arrow.setBackgroundResource(R.drawable.down_arrow); layout_content.setVisibility(View.GONE); }
			
			LinearLayout layout_root = (LinearLayout)convertView.findViewById(R.id.layout_root);
		 	layout_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the stored state, and notifyDataSetChanged then re-runs getView to
					// redraw the arrow and body.
					arItem.get(pos).flag = !arItem.get(pos).flag;
					notifyDataSetChanged();
				}
			});
			
		} catch (Exception e) {			
		} catch (Throwable e) { }
		
		return convertView;
	}
}
