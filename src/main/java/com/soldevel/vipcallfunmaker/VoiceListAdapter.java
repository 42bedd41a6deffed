/*
 * Supplies the rows of the recordings list, one text row per file name. It reads straight from the
 * list it was given, so changes its owner makes show up after notifyDataSetChanged.
 */
package com.soldevel.vipcallfunmaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class VoiceListAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> FileNames;
	TextView tv;
	LayoutInflater inflater;
	
	
	public VoiceListAdapter(Context c, ArrayList<String> names) {
		context=c;
		FileNames=names;
		
	}
	@Override
	public int getCount() {
		
		return FileNames.size();
	}

	@Override
	public Object getItem(int position) {
		
		return FileNames.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		// The id is the position itself.
		return position;
	}

	/**
	 * A new row is inflated on every call and convertView isn't reused; each row shows the file
	 * name at that position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.single_text,null);
		
		tv=view.findViewById(R.id.textView1);
		tv.setText(FileNames.get(position));
			
		return view;
	}

	
}
