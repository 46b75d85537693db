/*
 * Fills a game's comment list from Gamecommentmanager items, one freshly inflated row each. Each
 * row shows the author's avatar and name, the post time, an optional photo, the comment text and
 * the like count. The inflater comes from the owning fragment's activity. Tapping the like count
 * starts a LikeGameComment task with the comment and game ids.
 */
package com.briletia.Apapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletia.Fragment.GameDetailfragment;
import com.briletia.Helper.RoundedImageView;
import com.briletia.Helper.Service.LikeGameComment;
import com.briletia.Helper.TextChronometer;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.R;
import com.briletia.model.Gamecommentmanager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

/**
 * Comment list for a game. Each adapter keeps its own list, fragment and holder, so a new adapter
 * does not change what an existing one's rows read.
 */
public class MyGameCommentAdapter extends BaseAdapter{
	List<Gamecommentmanager> list_post;
	GameDetailfragment context;
	/**
	 * Reassigned on every getView call, so after drawing it refers to the last row built; each row
	 * keeps its own holder through setTag.
	 */
	private ViewHolder holder;
	public MyGameCommentAdapter(GameDetailfragment c,List<Gamecommentmanager> list) {
		context = c;
    	list_post=list;
	}
	public int getCount() {
		return list_post.size();
	}
	
	public Object getItem(int position) {
		return list_post.get(position);
	}
	
	public long getItemId(int position) {
		return list_post.indexOf(list_post.get(position));
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The fragment must be attached, since getActivity supplies the context for the inflater.
		LayoutInflater inflater = (LayoutInflater) context.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     final View rowView = inflater.inflate(R.layout.view_gamecomment,parent, false);
	        holder=new ViewHolder();
	        holder.postUserImg=(RoundedImageView)rowView.findViewById(R.id.postUserImg);
	        holder.postUsername=(TextView)rowView.findViewById(R.id.postUsername);
	        holder.postTime=(TextChronometer)rowView.findViewById(R.id.postTime);
	        holder.center_layout=(RelativeLayout)rowView.findViewById(R.id.center_layout);
	        holder.postImage=(ImageView) rowView.findViewById(R.id.postImage);
	        holder.postTags=(TextView)rowView.findViewById(R.id.label);
	        holder.txtLike_count=(TextView)rowView.findViewById(R.id.txtLike_count);	
	        Log.e("User image ",list_post.get(position).user_image);
	        // user_image and photo must be non-null; an empty string means no image, while any
	        // other name is appended to the matching Url prefix.
	        if(!list_post.get(position).user_image.equalsIgnoreCase(""))
	        {
	    	ImageLoader.getInstance().displayImage(Url.User_image_Url+list_post.get(position).user_image, holder.postUserImg);
	        }
	        holder.postUsername.setText(list_post.get(position).username);
         	// A date that fails to parse is only printed, leaving the chronometer's time unset.
         	try {
				holder.postTime.setTime(FuncationUtil.parseServerDate(list_post.get(position).date));
				} catch (ParseException e) {
				e.printStackTrace();
		     }
         	Log.e("Post image ",list_post.get(position).photo);
            // Without a photo the whole centre layout is gone, so no empty image area remains in
            // the row.
            if(!list_post.get(position).photo.equalsIgnoreCase(""))
            {
            holder.center_layout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(Url.Game_image_Url+list_post.get(position).photo, holder.postImage);
            }
            else
            {
           	 holder.center_layout.setVisibility(View.GONE);
            }
            
            // Only the exact text "0" uses icon_01; any other count, including "00" or a
            // non-number, uses icon_02.
            if(list_post.get(position).count.equalsIgnoreCase("0"))
            {
            	holder.txtLike_count.setBackgroundResource(R.drawable.icon_01);
            }
            else
            {
            	holder.txtLike_count.setBackgroundResource(R.drawable.icon_02);
            }
	        holder.postTags.setText(list_post.get(position).comment);
	        holder.txtLike_count.setText(list_post.get(position).count);
	        rowView.setTag(holder);
	        // The listener reads list_post at click time for the captured position and passes that
	        // item's comment_id and game_id to LikeGameComment along with the fragment.
	        holder.txtLike_count.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new LikeGameComment(context).execute(list_post.get(position).comment_id,list_post.get(position).game_id);
				}
			});
			return rowView;
	  
	}
	/**
	 * Groups the views of one comment row; stored on the row as its tag.
	 */
	public class ViewHolder{
	    TextView postUsername;
	    RoundedImageView postUserImg;
	    TextView postTags,txtLike_count;
	    TextChronometer postTime;
	    ImageView postImage;
	    RelativeLayout center_layout;
	    
	
	}
	
}
