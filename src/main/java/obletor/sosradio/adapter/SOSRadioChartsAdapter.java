/*
 * Adapts three parallel string lists to a ListView, one row per entry in nameList. getCount and
 * getItem go by nameList alone, and getView reads artistList at the same position. getView reuses
 * the recycled row the list hands it, inflates chart_list_item only when there is none, and writes
 * "artist - name" into txt_name. The lists are held by reference, so entries callers add later are
 * seen on the next getCount or getView call.
 */
package obletor.sosradio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import obletor.sosradio.R;

import java.util.ArrayList;

/**
 * One row per chart entry, showing its artist and name. imgList is kept for the callers, which
 * always pass it empty.
 */
public class SOSRadioChartsAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<String> imgList;
	private ArrayList<String> artistList;
	private ArrayList<String> nameList;

	public SOSRadioChartsAdapter(Activity activity, ArrayList<String> imgList, ArrayList<String> artistList, ArrayList<String> nameList) {
		this.activity = activity;
		this.imgList = imgList;
		this.artistList = artistList;
		this.nameList = nameList;
	}

	// An entry missing its name leaves artistList one longer; only complete entries are shown.
	public int getCount() {
		return nameList.size();
	}

	public Object getItem(int position) {
		return nameList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Example: artistList ["Ana","Bo"] and nameList ["Rain","Sun"] give row 1 the text "Bo - Sun".
	 * A position at or past artistList's size makes get throw IndexOutOfBoundsException.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.chart_list_item, parent, false);
		}
		TextView txtName = (TextView) row.findViewById(R.id.txt_name);
		txtName.setText(artistList.get(position) + " - " + nameList.get(position));
		return row;
	}
}
