/*
 * Adapts parallel image, detail and name lists to a ListView of events. nameList sets the row
 * count, getItem returns the detail URL at that position, and getView fills social_list_item with
 * the name and starts the poster download. One ImageLoader is made per adapter and shared by every
 * row, and each row starts its own background download.
 */
package obletor.sosradio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import obletor.sosradio.R;
import obletor.sosradio.utils.ImageLoader;

import java.util.ArrayList;

/**
 * One row per event, showing its image and name. urlList is opened by the list's click handler.
 */
public class SOSRadioSocialAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<String> imgList;
	private ArrayList<String> urlList;
	private ArrayList<String> nameList;
	private ImageLoader imageLoader;

	public SOSRadioSocialAdapter(Activity activity, ArrayList<String> imgList, ArrayList<String> urlList, ArrayList<String> nameList) {
		this.activity = activity;
		this.imgList = imgList;
		this.urlList = urlList;
		this.nameList = nameList;
		imageLoader = new ImageLoader(activity);
	}

	// The lists are filled image, detail, name in turn, so nameList holds only complete entries.
	public int getCount() {
		return nameList.size();
	}

	public Object getItem(int position) {
		return urlList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.social_list_item, parent, false);
		}
		TextView txtName = (TextView) row.findViewById(R.id.txt_name);
		txtName.setText(nameList.get(position));
		ImageView imgPoster = (ImageView) row.findViewById(R.id.img_poster);
		// The tag lets ImageLoader skip a download that finishes after the row was reused.
		imgPoster.setTag(imgList.get(position));
		// Clearing the drawable first keeps a recycled row from showing the previous event's
		// poster until the new one arrives.
		imgPoster.setImageDrawable(null);
		// DisplayImage runs on every getView call and ImageLoader keeps no cache, so a row
		// scrolled back into view downloads its image again.
		imageLoader.DisplayImage(imgList.get(position), activity, imgPoster);
		return row;
	}
}
