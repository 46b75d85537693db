/*
 * Shows one row per game question, with its description in bold Roboto and an expiry text from
 * FuncationUtil.getGameExpiryText. The expiry text turns red once it contains "Expired". Tapping
 * anywhere on a row opens that game's detail through the static
 * HomeFragmentActivity.set_Game_detail with its question id.
 */
package com.briletia.Apapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Helper.font.Fontfamily;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.R;
import com.briletia.model.GameManager;

import java.text.ParseException;
import java.util.List;

public class MyGameAdapter extends BaseAdapter {
	List<GameManager> list_game;
	private final Activity context;
	public MyGameAdapter(Activity c,List<GameManager> list) {
		context = c;
    	list_game=list;
	}
	public int getCount() {
		return list_game.size();
	}
	
	public Object getItem(int position) {
		return list_game.get(position);
	}
	
	public long getItemId(int position) {
		return list_game.indexOf(list_game.get(position));
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		 LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     final View rowView = inflater.inflate(R.layout.view_game,parent, false);
	     // The holder only groups the two text views for this call; it is not stored on the row.
	     ViewHolder holder=new ViewHolder();
	        holder.question_desc=(TextView)rowView.findViewById(R.id.question_desc);
	        holder.question_time=(TextView)rowView.findViewById(R.id.question_time);
	        holder.question_desc.setTypeface(Fontfamily.getRobotobold(context));
	        holder.question_time.setTypeface(Fontfamily.getRobotoRegular(context));
	        holder.question_desc.setText(list_game.get(position).question_desc);
	       // getGameExpiryText is called twice, once for the label and once for the colour check.
	       // A ParseException on the first call leaves the label at the layout default and
	       // uncoloured.
	       try {
	    	holder.question_time.setText(FuncationUtil.getGameExpiryText(list_game.get(position).expiry_date));
	    	if(FuncationUtil.getGameExpiryText(list_game.get(position).expiry_date).contains("Expired"))
	    	{
	    		holder.question_time.setTextColor(Color.RED);
	    	}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	       // The listener reads list_game at click time using the captured position.
	       rowView.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HomeFragmentActivity.set_Game_detail(list_game.get(position).question_id);
				}
			});
		return rowView;
  
	}
	/**
	 * Groups the description and expiry views of one game row.
	 */
	public class ViewHolder{
	    TextView question_desc,question_time;
	    
	}
}
