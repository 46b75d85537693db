/*
 * Builds the rows of a short slider menu, each showing a label from values and a count from
 * list_count at the same position. The two counters passed to the constructor decide, per
 * position, whether a count shows plainly or as a red "+" badge. The static
 * MyActivityFragment.selected_pos picks the highlighted row.
 */
package com.briletia.Apapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletia.Fragment.MyActivityFragment;
import com.briletia.R;

import java.util.List;

public class MyActivitySlider_Adapter extends BaseAdapter {
    private final Context context;
    private final String[] values;
    /**
     * Counts are indexed like values; there must be an entry for every row whose count is set, or
     * get throws IndexOutOfBoundsException.
     */
    List<Integer> list_count;
    int my_count=0;
    int comment_count=0;
	public MyActivitySlider_Adapter(Context context, String[] values,List<Integer> listcount,int my_count,int comment_count) {
        this.context = context;
        this.values = values;
        this.list_count=listcount;
        this.comment_count=comment_count;
        this.my_count=my_count;
    }

    public int getCount() {
        return values.length;
    }

    public Object getItem(int position) {
        return values[position];
    }

    public long getItemId(int position) {
        // Every row reports id 0, whatever its position.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.view_slider_myactivity, parent, false);
        TextView textView = (TextView) rowView.findViewById(R.id.label);
        TextView label_count = (TextView) rowView.findViewById(R.id.label_count);
        textView.setText(values[position]);
        // When both counters are negative, every row shows its plain count. Otherwise row 0 is a
        // red "+" badge unless both counters are zero, row 1 is always plain, row 2 follows
        // my_count and row 3 follows comment_count; rows past 3 keep the layout's default text.
        // Example: my_count 2, comment_count 0 and counts [5,1,2,7] give red "+5", "1", red "+2"
        // and "7".
        if(my_count<0 && comment_count<0)
        {
            label_count.setText(""+String.valueOf(list_count.get(position)));
        }
        else 
        {
        if(my_count==0 && comment_count==0)
        {
        	if(position==0)
        	{
                label_count.setText(""+String.valueOf(list_count.get(position)));
        	}
        }
        else
        {
        	if(position==0)
	    	{
	            label_count.setText("+"+String.valueOf(list_count.get(position)));
	            label_count.setTextColor(Color.RED);
	    	}
        }
    	if(position==1)
    	{
            label_count.setText(""+String.valueOf(list_count.get(position)));
    	}
    	if(my_count==0)
    	{
        	if(position==2)
        	{
	    		label_count.setText(""+String.valueOf(list_count.get(position)));
        	}
    	}
    	else
        {
    		if(position==2)
        	{
        	label_count.setText("+"+String.valueOf(list_count.get(position)));
        	label_count.setTextColor(Color.RED);
        	}
        }
    	if(comment_count==0)
    	{
        	if(position==3)
        	{
	            label_count.setText(""+String.valueOf(list_count.get(position)));
        	}
    	}
    	else
        {
        	if(position==3)
        	{
        	label_count.setText("+"+String.valueOf(list_count.get(position)));
        	label_count.setTextColor(Color.RED);
        	}
        }
        }
        // Only the row at selected_pos gets the hoverlist colour; every other row is set to white
        // on each draw.
        if(position==MyActivityFragment.selected_pos)
        {
        	rowView.setBackgroundColor(context.getResources().getColor(R.color.hoverlist));
        }
        else 
        {
        	rowView.setBackgroundColor(context.getResources().getColor(R.color.White));
		}
        return rowView;
    }
    
}
