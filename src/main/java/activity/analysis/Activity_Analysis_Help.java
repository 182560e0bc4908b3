/*
 * Static help screen that lists five titles with explanatory texts through adapter_analysis_help.
 * init wires the close button, which finishes the activity, and then fills the list.
 */
package activity.analysis;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.jalvetix.bringchat.R;

import java.util.ArrayList;

import lib.adapter.adapter_analysis_help;
import lib.item.item_analysis_help;

public class Activity_Analysis_Help extends Activity {
	
	private Activity activity = null;
	
	/**
	 * Holds title and help-text resource id pairs. The adapter receives this same list, so entries
	 * must be added before it is built.
	 */
	private ArrayList<item_analysis_help> arItem = new ArrayList<item_analysis_help>();
	
	
	public Activity_Analysis_Help() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception during setup is caught here, leaving the screen open with whatever views
		// were already wired.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.activity_analysis_help);	
	        
	        this.activity = this;
	        init();
			
		} catch(Exception   e) {}
		  catch(Throwable   e) {}
	}

	
	private void   init() throws Exception, Throwable {
		btn_close();
		init_listview();
	}
	
	
	
	private void btn_close()throws Exception, Throwable {
		final ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_close);
		btn.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
	}
	
	
	
	private void  init_listview() throws Exception,Throwable {

		// Five fixed entries in display order; each pairs a name string with its explanatory
		// string.
		arItem.add(new item_analysis_help(R.string.Extraversion	,R.string.Extraversion_help));	
		arItem.add(new item_analysis_help(R.string.Agreeableness	,R.string.Agreeableness_help));	
		arItem.add(new item_analysis_help(R.string.Conscientiousness,R.string.Conscientiousness_help));	
		arItem.add(new item_analysis_help(R.string.Stablity		,R.string.Stablity_help));	
		arItem.add(new item_analysis_help(R.string.Openness		,R.string.Openness_help));	
		
		
    	adapter_analysis_help MyAdapter = new adapter_analysis_help(activity,arItem);
    	final ListView listview = (ListView)findViewById(R.id.listview);
    	listview.setAdapter(MyAdapter);
    	// The item click listener does nothing; rows only display their text.
    	listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	
    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});
	}
}
