/*
 * Offers fixed talk-time choices in a single-choice list. A tap stores the matching milliseconds
 * in AllSettings.setTalkTime and shows the label in a toast; SettingsActivity saves that value
 * when its save image is tapped. Nothing is written to preferences here, and the activity stays
 * open after a pick.
 */
package com.soldevel.vipcallfunmaker;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

public class TalkTimeActivity extends ListActivity {

	/**
	 * Parallel to millis: the same index gives the label and its milliseconds, for example "2
	 * minutes" and 120000.
	 */
	String mins[]={"30 sec","1 minute","2 minutes","3 minutes","4 minutes","5 minutes","10 minutes","15 minutes","30 minutes"};
	long millis[]={30000,60000, 120000, 180000, 240000, 300000, 600000,900000,1800000};
	ArrayAdapter<String> mList_adapter;
	ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList_adapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_single_choice,android.R.id.text1,mins);
		setListAdapter(mList_adapter);
		
		mListView = getListView();
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		setContentView(mListView);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> Parent, View item, int position, long selected_id) {
				
				// The tapped position indexes both arrays, so a new choice must be added to both
				// at the same place.
				AllSettings.setTalkTime=millis[position];
				Toast.makeText(TalkTimeActivity.this, "Selected Item is "+mins[position], Toast.LENGTH_SHORT).show();
	
			}
		});
	}

}
