/*
 * Lists trait names with their explanations from a shared item list, inflating a row only when no
 * recycled view is given.
 */
package lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.item.item_analysis_help;

/**
 * One trait per row: its name and its explanation, both string resource ids.
 */
public class adapter_analysis_help extends BaseAdapter 
{
	public ArrayList<item_analysis_help> arItem;
	private LayoutInflater mInflater;
	
	public adapter_analysis_help( Activity _activity, ArrayList<item_analysis_help> item ) { 
       mInflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       this.arItem = item;
    } 
	
	@Override
	public int getCount() { return arItem.size(); }

	@Override
	public item_analysis_help getItem( int position ) { return arItem.get(position); }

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
		// Any failure is swallowed and convertView is returned as it stands.
		try { 
			if (convertView == null ) {
				int res = R.layout.listview_widget_analysis_help;
				convertView = mInflater.inflate(res, parent, false);
			}
			
			// title
			TextView textview_title = (TextView)convertView.findViewById(R.id.textview_title);
			// setText with an int resolves a string resource, so title must be a valid resource
			// id.
			textview_title.setText(arItem.get(position).title);
			
			// explanation
			TextView textview_content = (TextView)convertView.findViewById(R.id.textview_content);
			textview_content.setText(arItem.get(position).content);
			
		} catch (Exception e) {			
		} catch (Throwable e) { }
		
		return convertView;
	}
}
