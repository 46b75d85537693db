/*
 * Builds one row per comment of a single post. Each row takes its author name and avatar from the
 * first entry of the comment's post_userList, so that list must not be empty. Its time, text and
 * like count come from the comment itself. Tapping the like count starts a LikeComment task with
 * the comment id, but only when the class name given to the constructor is "PostDetail", ignoring
 * case.
 */
package com.briletia.Apapter;

import android.annotation.SuppressLint;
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

public class MySinglepostCommentAdapter extends BaseAdapter
{
	String which_class;
	List<LoginManager> comment_post;
	private Activity context;


	public MySinglepostCommentAdapter(Activity context,List<LoginManager> data,String classname)
	{
		this.context = context;
		comment_post=data;
		which_class=classname;              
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
		// indexOf returns the index of the first equal element, so this matches position unless an
		// earlier comment equals this one.
		return comment_post.indexOf(comment_post.get(position));
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates a new row on each call; convertView is not reused.
		View rowView = inflater.inflate(R.layout.view_comment, parent,false);

		RoundedImageView postUserImg = (RoundedImageView)rowView.findViewById(R.id.postUserImg);
		TextView comment_Username = (TextView)rowView.findViewById(R.id.comment_Username);
		TextChronometer comment_Time = (TextChronometer)rowView.findViewById(R.id.comment_Time);
		TextView comment_like_count = (TextView)rowView.findViewById(R.id.comment_like_count);
		TextView comment_desc = (TextView)rowView.findViewById(R.id.comment_desc);
		LinearLayout line = (LinearLayout)rowView.findViewById(R.id.line);
		comment_Username.setText(comment_post.get(position).post_userList.get(0).name);
		try
		{
			// Hides the divider only under the last comment, such as the fourth of four.
			if (comment_post.size()-1 == position) 
			{
				line.setVisibility(View.GONE);
			}

		}
		catch (IndexOutOfBoundsException e) 
		{

		}

		try 
		{
			// An unparsable date prints the trace and leaves the time unset.
			comment_Time.setTime(FuncationUtil.parseServerDate(comment_post.get(position).date));
		} 
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		comment_desc.setText(comment_post.get(position).comment_desc);

		Log.e("User image ", comment_post.get(position).post_userList.get(0).user_image);
		if(!comment_post.get(position).post_userList.get(0).user_image.equalsIgnoreCase("")){
			ImageLoader.getInstance().displayImage(Url.User_image_Url+comment_post.get(position).post_userList.get(0).user_image,postUserImg);
		}


		// A string test: "0" picks icon_01 and any other text picks icon_02.
		if(comment_post.get(position).likes_count.equalsIgnoreCase("0"))
		{
			comment_like_count.setBackgroundResource(R.drawable.icon_01);
		}
		else
		{
			comment_like_count.setBackgroundResource(R.drawable.icon_02);
		}
		comment_like_count.setText(comment_post.get(position).likes_count);
		
		comment_like_count.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// For any other class name the tap does nothing.
				if(which_class.equalsIgnoreCase("PostDetail"))
				{
					new LikeComment(context,"PostDetail").execute(comment_post.get(position).comment_id);
				}
			}
		});
		return rowView;
	}
}
