/*
 * Lists bubbles as rows. With isStart, row 0 is an extra "All Loops" entry, the bubble rows shift
 * down by one, and the row whose position equals HomeFragment.pos_bubble is highlighted. Labels
 * come from Staticclass.list_bubble, while the row count and the icon test use the list passed in,
 * so the static list needs at least as many entries.
 */
package com.briletia.Apapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletia.Fragment.HomeFragment;
import com.briletia.R;
import com.briletia.model.BubbleManager;
import com.briletia.model.Staticclass;

import java.util.List;

@SuppressLint("InflateParams")
public class MySimpleBubbleAdapter extends BaseAdapter 
{
	private final Context context;
	List<BubbleManager> list_bubble;
	boolean isStart;

	public MySimpleBubbleAdapter(Context context,List<BubbleManager> list,boolean start)
	{
		isStart=start;
		this.context = context;
		list_bubble=list;
	}

	@Override
	public int getCount() {
		// With isStart, 4 bubbles give 5 rows, the first being "All Loops".
		return isStart ? list_bubble.size() + 1 : list_bubble.size();
	}
	@Override
	public Object getItem(int position) 
	{
		return list_bubble.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position,View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.view_bubbles, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.label);
		ImageView bubbleImage = (ImageView) rowView.findViewById(R.id.imageView2);
		if(isStart)
		{
			// Labels and the icon check read the bubbles shifted by one to make room for row 0.
			if(position==0)
				textView.setText("All Loops");
			else
				textView.setText(Staticclass.list_bubble.get(position-1).bubble_name);
			
			// && binds tighter than ||. Row 0 hides the icon, and any other row hides it only when
			// city_status is not "0" and bubble_id parses to zero or less. For example,
			// city_status "1" with bubble_id "-2" hides it, and city_status "0" shows it.
			// bubble_id must be an integer string whenever city_status is not "0".
			if(position==0 || !list_bubble.get(position-1).city_status.equalsIgnoreCase("0") && Integer.parseInt(list_bubble.get(position-1).bubble_id)<=0)
			{
				bubbleImage.setVisibility(View.GONE);
				if(position==0)
					bubbleImage.setVisibility(View.GONE);
			}
			else
			{
				bubbleImage.setVisibility(View.VISIBLE);
				if(position==0)
					bubbleImage.setVisibility(View.GONE);
			}
			
			// pos_bubble counts the "All Loops" row, so 0 highlights it; every other row is
			// painted White.
			if(position==HomeFragment.pos_bubble)
				rowView.setBackgroundColor(context.getResources().getColor(R.color.hoverlist));
			else
				rowView.setBackgroundColor(context.getResources().getColor(R.color.White));
			System.out.print("pos    "+position);
			System.out.print("pos bubble    "+HomeFragment.pos_bubble);
		}
		else
			textView.setText(Staticclass.list_bubble.get(position).bubble_name);
		return rowView;
	}
}
