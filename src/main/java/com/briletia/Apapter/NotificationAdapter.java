/*
 * Builds one row per Notificationmanager entry: its text, plus its post_date parsed by
 * FuncationUtil.parseServerDate and handed to a TextChronometer that shows the elapsed time. The
 * adapter reads the list it was given in place, so entries added to that list appear once the
 * ListView refreshes.
 */
package com.briletia.Apapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletia.Helper.TextChronometer;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.R;
import com.briletia.model.Notificationmanager;

import java.text.ParseException;
import java.util.List;

/**
 * Rows of the home notification list: the notification text and how long ago it was posted. The
 * row click is handled by HomeFragment.
 */
public class NotificationAdapter extends BaseAdapter {
	List<Notificationmanager> list_notification;
	private Activity context;

	public NotificationAdapter(Activity c, List<Notificationmanager> list) {
		context = c;
		list_notification = list;
	}

	@Override
	public int getCount() {
		return list_notification.size();
	}

	@Override
	public Object getItem(int position) {
		return list_notification.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is also the id, so an id stays tied to an entry only while the list
		// order does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing parent with attachToRoot false gives the row the ListView's layout params
		// without adding it; the ListView adds the returned view itself.
		View rowView = inflater.inflate(R.layout.view_notification, parent, false);
		TextView txt_notification = (TextView) rowView.findViewById(R.id.txt_notification);
		TextChronometer txt_time_date = (TextChronometer) rowView.findViewById(R.id.txt_time_date);
		txt_notification.setText(list_notification.get(position).text);
		try {
			// If post_date does not parse, the exception is only printed and the time view is left
			// unset, while the notification text is still shown.
			txt_time_date.setTime(FuncationUtil.parseServerDate(list_notification.get(position).post_date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return rowView;
	}
}
