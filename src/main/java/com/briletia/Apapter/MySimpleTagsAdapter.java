/*
 * Shows tag names, each with a colored symbol, from two parallel arrays: values supplies the text
 * and color the symbol color. color therefore needs at least as many entries as values. With
 * isStart, the row at HomeFragment.pos_tags gets the hover color and the rest White; without it,
 * rows keep the layout background.
 */
package com.briletia.Apapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletia.Fragment.HomeFragment;
import com.briletia.R;

@SuppressLint("InflateParams")
public class MySimpleTagsAdapter extends BaseAdapter 
{
	private final Context context;
	private final String[] values;
	private final int[] color;
	boolean isStart;

	public MySimpleTagsAdapter(Context context,String[] value,int[] col,boolean start)
	{
		isStart=start;
		this.context = context;
		color = col;
		values = value;
	}

	@Override
	public int getCount() {
		// The row count follows values alone.
		return values.length;
	}
	@Override
	public Object getItem(int position) 
	{
		return values[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position,View convertView, ViewGroup parent) 
	{

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.view_tags, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.label);
		TextView labelsymbol = (TextView) rowView.findViewById(R.id.labelsymbol);
		textView.setText(values[position]);
		labelsymbol.setTextColor(color[position]);
		if(isStart)
		{
		if(position==HomeFragment.pos_tags)
			rowView.setBackgroundColor(context.getResources().getColor(R.color.hoverlist));
		else
			rowView.setBackgroundColor(context.getResources().getColor(R.color.White));
		}
		return rowView;
	}
}
