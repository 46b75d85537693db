/*
 * Fills a list of nearby bubbles, one row per BubbleManager, each with a compact half panel and an
 * expanded full panel. The static FindBubbleFragment.value decides which row is expanded.
 * Comparing the bubble's parsed distance with its parsed area decides whether joining is offered.
 * When it is, the half and full buttons both start a JoinBubble task for that row; otherwise they
 * show the distance through getJoinText and are disabled.
 */
package com.briletia.Apapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletia.Fragment.FindBubbleFragment;
import com.briletia.Helper.Service.JoinBubble;
import com.briletia.R;
import com.briletia.model.BubbleManager;

import java.util.List;

public class MapNearBubbleAdapter extends BaseAdapter {
    List<BubbleManager> list_bubble;
    private Activity context;
    /**
     * The adapter keeps the caller's list reference, not a copy, so later changes to that list
     * show up on the next redraw.
     */
    public MapNearBubbleAdapter(Activity c, List<BubbleManager> list) {
        context = c;
        list_bubble = list;
    } 
    public int getCount() {
        return list_bubble.size();
    }

    public Object getItem(int position) {
        return list_bubble.get(position);
    }

    public long getItemId(int position) {
        // indexOf returns the first index of an equal element, so for items that compare equal the
        // later ones report the earlier position as their id.
        return list_bubble.indexOf(list_bubble.get(position));
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a fresh row and ignores convertView, so no panel visibility or
        // button state carries over from a recycled view.
        View rowView = inflater.inflate(R.layout.view_maps_bubbles, parent, false);
        RelativeLayout layout_half=(RelativeLayout)rowView.findViewById(R.id.topPanel_main);
        RelativeLayout layout_full=(RelativeLayout)rowView.findViewById(R.id.FullPanel_main);
        	TextView textView = (TextView) rowView.findViewById(R.id.label);
        	final TextView btn_option= (TextView) rowView.findViewById(R.id.btnoption);
        	TextView label_full= (TextView) rowView.findViewById(R.id.label_full);
        	TextView label_full_1= (TextView) rowView.findViewById(R.id.label_full_1);
        	TextView label_full_2= (TextView) rowView.findViewById(R.id.label_full_2);
        	TextView btnoption_member= (TextView) rowView.findViewById(R.id.btnoption_member);
        	TextView btnoption_full= (TextView) rowView.findViewById(R.id.btnoption_full);
        	textView.setText(list_bubble.get(position).bubble_name);
        	label_full.setText(list_bubble.get(position).bubble_name);
        	label_full_1.setText(list_bubble.get(position).bubble_description);
        	label_full_2.setText(list_bubble.get(position).bubble_address);
        	btnoption_member.setText(list_bubble.get(position).members_count+" members");
        	
        	if(FindBubbleFragment.value==-1)
            {
        		layout_half.setVisibility(View.VISIBLE);
            	layout_full.setVisibility(View.GONE);
            }
        	// Only the row whose position equals FindBubbleFragment.value shows the full panel.
        	// Every other row shows the half panel, and that includes all rows when the value is
        	// -1, so this if/else sets visibility for every row.
        	if(FindBubbleFragment.value==position)
            {
        		layout_half.setVisibility(View.GONE);
            	layout_full.setVisibility(View.VISIBLE);
            }
        	else
        	{
            	layout_half.setVisibility(View.VISIBLE);
            	layout_full.setVisibility(View.GONE);
        	}
            // Both strings are parsed as floats on each draw, and a non-numeric value throws
            // NumberFormatException. Example: distance "0.4" with area "1" makes both buttons red,
            // labelled Join and enabled; distance "3.2" with the same area turns them grey,
            // labelled "3 KM" and disabled.
            if(Float.parseFloat(list_bubble.get(position).distance)<Float.parseFloat(list_bubble.get(position).bubble_area))
            {
            	btn_option.setBackgroundColor(Color.RED);
            	btn_option.setText("Join");
            	btn_option.setClickable(true);
            	btn_option.setEnabled(true);
            	
            	btnoption_full.setBackgroundColor(Color.RED);
            	btnoption_full.setText("Join");
            	btnoption_full.setClickable(true);
            	btnoption_full.setEnabled(true);
            }
            else
            {
            	btn_option.setBackgroundColor(Color.GRAY);
            	btn_option.setText(getJoinText(list_bubble.get(position).distance));
            	btn_option.setClickable(false);
            	btn_option.setEnabled(false);
            	
            	btnoption_full.setBackgroundColor(Color.GRAY);
            	btnoption_full.setText(getJoinText(list_bubble.get(position).distance));
            	btnoption_full.setClickable(false);
            	btnoption_full.setEnabled(false);
            }
            	btn_option.setOnClickListener(new  View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The task starts only while the label has four characters, as the "Join"
						// set above does; JoinBubble gets the row position, and the bubble id is
						// passed to execute.
						if(btn_option.getText().length()==4)
						{
						JoinBubble joinbubble=new JoinBubble(context,position,0);
						joinbubble.execute(list_bubble.get(position).bubble_id);
						}
					}
				});
            	btnoption_full.setOnClickListener(new  View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// This reads btn_option's label, not btnoption_full's own, so the
						// full-panel button follows the half-panel button's state.
						if(btn_option.getText().length()==4)
						{
						JoinBubble joinbubble=new JoinBubble(context,position,0);
						joinbubble.execute(list_bubble.get(position).bubble_id);
						}
					}
				});
        
        return rowView;
    }
    /*get text for join button */
    public String getJoinText(String distance)
    {
    	// Distances below 1.0 are shown as "1 KM"; others are rounded with Math.round, so "0.3"
    	// gives "1 KM", "2.4" gives "2 KM" and "2.5" gives "3 KM".
    	String Taxt="";
    	if(Float.parseFloat(distance)<1.0)
    	{
    		Taxt="1 KM";
    	}
    	else
    	{
    		Taxt=  Math.round(Float.parseFloat(distance))+" KM";
    	}
    	return Taxt;
    }

}
