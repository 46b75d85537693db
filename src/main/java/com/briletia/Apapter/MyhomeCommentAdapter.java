/*
 * Builds comment rows for one post in the feed, with like counts taken from a separate string list
 * parallel to the comments rather than from each comment. MyPostAdapter pulls these views with
 * getView(i, null, null) into a LinearLayout, so parent can be null here. firstposition records
 * which feed post the comments belong to. When a like count is tapped, it goes to LikeComment
 * together with the comment position and the count on screen.
 */
package com.briletia.Apapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletia.Helper.RoundedImageView;
import com.briletia.Helper.Service.LikeComment;
import com.briletia.Helper.TextChronometer;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.R;
import com.briletia.model.LoginManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

public class MyhomeCommentAdapter extends BaseAdapter
{
	String which_class;
	List<LoginManager> comment_post;
	private final Activity context;
	/**
	 * Index i holds the like count shown for comment i, so this list needs at least as many
	 * entries as comment_post.
	 */
	List<String> likes_counttt;
	int firstposition;
	
	public MyhomeCommentAdapter(Activity context,int position,List<LoginManager> data,List<String> likes_count,String classname)
	{
		firstposition=position;
		this.context = context;
		comment_post=data;
		which_class=classname;
		likes_counttt=likes_count;
	}

	@Override
	public int getCount()
	{
		return comment_post.size();
	}
	@Override
	public Object getItem(int position) {
		return comment_post.get(position);
	}

	@Override
	public long getItemId(int position) {
		return comment_post.indexOf(comment_post.get(position));
	}
	
	/**
	 * Built fresh for each row and captured by the click listener, which reads the count text at
	 * tap time.
	 */
	public class ViewHolder
	{
		RoundedImageView postUserImg;
		TextView comment_Username,comment_like_count,comment_desc;
		LinearLayout line;
		TextChronometer comment_Time;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.view_comment, parent,false);

		final ViewHolder holder = new ViewHolder();
		holder.postUserImg = (RoundedImageView)rowView.findViewById(R.id.postUserImg);
		holder.comment_Username = (TextView)rowView.findViewById(R.id.comment_Username);
		holder.comment_Time = (TextChronometer)rowView.findViewById(R.id.comment_Time);
		holder.comment_like_count = (TextView)rowView.findViewById(R.id.comment_like_count);
		holder.comment_desc = (TextView)rowView.findViewById(R.id.comment_desc);
		holder.line = (LinearLayout)rowView.findViewById(R.id.line);
		// The author name comes from the first entry of post_userList, which must not be empty.
		holder.comment_Username.setText(comment_post.get(position).post_userList.get(0).name);
		System.out.println("1111.   "+comment_post.size());
		System.out.println("2222.   "+likes_counttt.size());
		try
		{
			// Only the last comment's divider is hidden.
			if ((comment_post.size()-1) == position) 
			{
				holder.line.setVisibility(View.GONE);
			}

		}
		catch (IndexOutOfBoundsException e) 
		{

		}

		try 
		{
			// An unparsable date prints the trace and leaves the time unset.
			holder.comment_Time.setTime(FuncationUtil.parseServerDate(comment_post.get(position).date));
		} 
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		holder.comment_desc.setText(comment_post.get(position).comment_desc);

		Log.e("User image ", comment_post.get(position).post_userList.get(0).user_image);
		if(!comment_post.get(position).post_userList.get(0).user_image.equalsIgnoreCase(""))
		{
			ImageLoader.getInstance().displayImage(Url.User_image_Url+comment_post.get(position).post_userList.get(0).user_image,holder.postUserImg);
		}
		
		// A string test: "0" picks icon_01 and anything else picks icon_02.
		if(likes_counttt.get(position).equalsIgnoreCase("0"))
		{
			holder.comment_like_count.setBackgroundResource(R.drawable.icon_01);
		}
		else
		{
			holder.comment_like_count.setBackgroundResource(R.drawable.icon_02);
		}
		holder.comment_like_count.setText(likes_counttt.get(position));
		holder.comment_like_count.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Passes the count text shown at the moment of the tap, such as "3", with the
				// comment and post positions; the task runs with the comment id.
				new LikeComment(context,which_class,position,firstposition,holder.comment_like_count.getText().toString()).execute(comment_post.get(position).comment_id);
			}
		});
		return rowView;
	}
}
