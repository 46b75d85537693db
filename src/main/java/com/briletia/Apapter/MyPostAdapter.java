/*
 * Builds one row per post in a feed list: author avatar and name, elapsed time, an optional
 * picture, text, a tag, a like count and an inline comment block. The comment block is not a
 * nested list: setCommentList appends MyhomeCommentAdapter views to a LinearLayout. The fragment
 * and the post list are static. Once an adapter has been constructed, the static helpers
 * setCommentData and setCommentLikeData can store new comment or like data in
 * HomeFragment.list_posts and rebuild the comment block of one row found through
 * getViewByPosition. Clicks in a row start background tasks or call static HomeFragment and
 * HomeFragmentActivity methods with the row position.
 */
package com.briletia.Apapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Fragment.HomeFragment;
import com.briletia.Helper.RoundedImageView;
import com.briletia.Helper.Service.GetComments;
import com.briletia.Helper.Service.LikePost;
import com.briletia.Helper.TextChronometer;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.R;
import com.briletia.model.LoginManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;

@SuppressLint("InflateParams")
public class MyPostAdapter extends BaseAdapter
{
	/**
	 * Static, so it holds the row most recently built by any instance; getView fills it and
	 * returns it within the same call.
	 */
	private static View rowView;
	/**
	 * Shared by all instances, so each constructor call replaces the list that every adapter
	 * reads.
	 */
	static List<LoginManager> list_post;
	/**
	 * Static so the static helpers below can reach the fragment's Activity; a constructor must
	 * have run first, or this is still null.
	 */
	static HomeFragment context;

	public MyPostAdapter(HomeFragment homeFragment, List<LoginManager> data)
	{
		this.context = homeFragment;
		list_post = data;
	}

	@Override
	public int getCount() 
	{
		return list_post.size();
	}
	@Override
	public Object getItem(int position) {
		return list_post.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell posts apart.
		return 0;
	}

	/**
	 * Groups a row's child views; it is stored as the row's tag, but getView builds a new one on
	 * each call and never reads a tag back.
	 */
	public class ViewHolder
	{
		RoundedImageView postUserImg;
		TextView postUsername,postDesc,postTags,postTags_symbol,postbubble,txtLike_count,txtCommentClick,txt_comment;
		

		TextChronometer postTime;
		ImageView postImage;
		RelativeLayout center_layout;
		LinearLayout list_comments,line,topPanel_main;
	}
	

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{	
		// Each call inflates a new row and does not reuse convertView, so the comment block starts
		// empty and setCommentList can append to it without clearing.
		final LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rowView = inflater.inflate(R.layout.view_homepost, parent , false);

		final ViewHolder holder = new ViewHolder();
		holder.postUserImg = (RoundedImageView)rowView.findViewById(R.id.postUserImg);
		holder.postUsername = (TextView)rowView.findViewById(R.id.postUsername);
		holder.postTime = (TextChronometer)rowView.findViewById(R.id.postTime);
		holder.center_layout = (RelativeLayout)rowView.findViewById(R.id.center_layout);
		holder.postImage = (ImageView)rowView.findViewById(R.id.postImage);
		holder.postDesc = (TextView)rowView.findViewById(R.id.postDesc);
		
		holder.txt_comment = (TextView)rowView.findViewById(R.id.txt_comment);
		holder.postTags = (TextView)rowView.findViewById(R.id.label);
		holder.postTags_symbol = (TextView)rowView.findViewById(R.id.labelsymbol);
		holder.list_comments = (LinearLayout)rowView.findViewById(R.id.list_comment);
		holder.line = (LinearLayout)rowView.findViewById(R.id.line);
		holder.txtLike_count = (TextView)rowView.findViewById(R.id.txtLike_count);
		holder.txtCommentClick = (TextView)rowView.findViewById(R.id.txtCommentClick);
		holder.topPanel_main = (LinearLayout)rowView.findViewById(R.id.topPanel_main);
		holder.postbubble = (TextView)rowView.findViewById(R.id.txt_bubble);
		
		Log.e("User image ", list_post.get(position).user_image);
		// An empty image name skips loading and leaves the avatar as the layout defines it.
		if(!list_post.get(position).user_image.equalsIgnoreCase(""))
		{
			ImageLoader.getInstance().displayImage(Url.User_image_Url+list_post.get(position).user_image,holder.postUserImg);
		}
		
		holder.postUsername.setText(list_post.get(position).name);
		try 
		{
			// When the date string does not parse, the trace is printed and the time view is left
			// unset.
			holder.postTime.setTime(FuncationUtil.parseServerDate(list_post.get(position).date));
		}
		catch (ParseException e1) {
			e1.printStackTrace();
		}
		Log.e("Post image ", list_post.get(position).post_image);
		// With no post image, the whole image area is removed from the layout (GONE), not just
		// left blank.
		if(!list_post.get(position).post_image.equalsIgnoreCase(""))
		{
			holder.center_layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(Url.Post_image_Url+list_post.get(position).post_image,holder.postImage);
		}
		else
		{
			holder.center_layout.setVisibility(View.GONE);
		}
		holder.postbubble.setText(list_post.get(position).bubble_name);
		// The test is on the string, so "0" gets icon_01 and any other text, including "00", gets
		// icon_02.
		if(list_post.get(position).likes_count.equalsIgnoreCase("0"))
		{
			holder.txtLike_count.setBackgroundResource(R.drawable.icon_01);
		}
		else
		{
			holder.txtLike_count.setBackgroundResource(R.drawable.icon_02);
		}
		holder.postDesc.setText(list_post.get(position).post_description);
		// A tag string containing "None" hides both tag views. Otherwise every "#" is stripped and
		// the rest trimmed, so "#food " shows as "food", and the same text picks the symbol color.
		if(list_post.get(position).cat_id.contains("None"))
		{
			holder.postTags.setVisibility(View.GONE);
			holder.postTags_symbol.setVisibility(View.GONE);
		}
		else
		{
		holder.postTags.setText(list_post.get(position).cat_id.replace("#","").trim());
		FuncationUtil.getcolor(context.getActivity(),list_post.get(position).cat_id.replace("#","").trim(),holder.postTags_symbol);
		}
		holder.txtLike_count.setText(list_post.get(position).likes_count);
		
		// comments_count must be a decimal integer string, or parseInt throws and the row is not
		// built. Only counts above 2 replace the link text: "5" gives "5 comments", while "2"
		// keeps the layout's text.
		if(Integer.parseInt(list_post.get(position).comments_count)>2)
		{
			holder.txtCommentClick.setText(list_post.get(position).comments_count+" comments");
		}

		// Comments and their like counts are read from HomeFragment.list_posts at the same
		// position, not from list_post, so that list needs an entry for every row here.
		MyhomeCommentAdapter adapter = new MyhomeCommentAdapter(context.getActivity(),position,HomeFragment.list_posts.get(position).post_commentList,HomeFragment.list_posts.get(position).commentLikesCount,"Homepage");
		setCommentList(adapter,holder.list_comments);

		holder.txtLike_count.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The like task gets the fragment, 0 and the row position, and runs with the post
				// id.
				new LikePost(context,0,position).execute(list_post.get(position).post_id);
			}
		});
		
		holder.postUsername.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				HomeFragmentActivity.setUserprofile(list_post.get(position).user_id);
				
			}
		});
		
		holder.txtCommentClick.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				new GetComments(context,position).execute(list_post.get(position).post_id);
			
			}
		});
		holder.txt_comment.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
			
				HomeFragment.openCommentLay(position);
				
			}
		});
		
		holder.list_comments.setTag(position);
		holder.postImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The flag is set before the zoom call is made.
				FuncationUtil.zoomfromFlag="zoom";
				// Passes the full URL of the same picture that the thumbnail loaded.
				HomeFragment.zoomImageFromThumb(holder.postImage, Url.Post_image_Url+list_post.get(position).post_image);
			}
		});
		
		
		
		rowView.setTag(holder);
		return rowView;
	}


	

	/**
	 * Writes the bitmap to a time-named file under the external "hello" folder, then starts the
	 * launch intent for the Google Drive package, when installed, with the file attached. The
	 * failure of mkdir is ignored, so the write can then throw. Although the file is named .jpg, the
	 * data is PNG, and PNG ignores the quality value of 85.
	 */
	public  void save_chat_file(Bitmap image_for_group)
	{
		FileOutputStream fOut;
		try 
		{
			File direct = new File(Environment.getExternalStorageDirectory() + "/hello");
			if(!direct.exists())
			{
				if(direct.mkdir())
				{ 
				}
			}
			long timestamp = System.currentTimeMillis();
			// Files go to <external storage>/hello/<millis>.jpg, so two saves in the same
			// millisecond get the same path and the second overwrites the first.
			String capturepath =direct.getAbsolutePath()+"/"+timestamp+".jpg";

			File file = new File(capturepath);
			fOut = new FileOutputStream(file);
			try
			{
				image_for_group.compress(Bitmap.CompressFormat.PNG, 85, fOut);
				fOut.flush();
			}
			finally
			{
				// Closing in finally releases the stream even when compress or flush throws; the
				// outer catch then prints the error, and no share is started.
				fOut.close();
			}

			// getLaunchIntentForPackage returns null when that package is not installed; nothing
			// is started then.
			Intent share = context.getActivity().getPackageManager().getLaunchIntentForPackage("com.google.android.apps.docs");
			if (share == null)
			{
				return;
			}
			share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			share.setType("image/png");
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			share.putExtra(Intent.EXTRA_TEXT, "My Image");
			// Started through the fragment, which must still be attached to an Activity at this
			// point.
			context.startActivity(share);
		} 
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Appends one view per adapter item in order, passing null for both convertView and parent, so
	 * 3 comments add 3 views. It does not clear the container, so a caller rebuilding an existing
	 * block must call removeAllViews first.
	 */
	public static void setCommentList(MyhomeCommentAdapter adapter,LinearLayout list_comments)
	{
		for (int i = 0; i < adapter.getCount(); i++) 
		{
			list_comments.addView(adapter.getView(i, null, null));
		}
	}
	
	
	
	/**
	 * Finds the row's comment container, clears it, stores li and likescount on the post at pos,
	 * then rebuilds from the stored lists. When the row is off screen, getViewByPosition returns a
	 * detached row; the stored data is then what the next getView for that position shows.
	 */
	public static void setCommentData(int pos,List<LoginManager> li, List<String> likescount)
	{
		LinearLayout lay=(LinearLayout)getViewByPosition(pos, HomeFragment.list_post).findViewById(R.id.list_comment);
		lay.removeAllViews();
		HomeFragment.list_posts.get(pos).post_commentList=li;
		HomeFragment.list_posts.get(pos).commentLikesCount=likescount;
		MyhomeCommentAdapter adapter = new MyhomeCommentAdapter(context.getActivity(),pos,HomeFragment.list_posts.get(pos).post_commentList,HomeFragment.list_posts.get(pos).commentLikesCount,"Homepage");
		setCommentList(adapter, lay);
	}

	// Rows that are not on screen are built fresh by the list's adapter.
	public static  View getViewByPosition(int pos, ListView listView) 
	{
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		// Example: first visible position 10 with 5 children gives last 14, so pos 12 maps to
		// child index 2, and pos 15 is built fresh.
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition ) 
		{
			return listView.getAdapter().getView(pos, null, listView);
		} 
		else 
		{
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}
	
	/**
	 * firstpos picks the post and sec_pos the comment within it. likescount must parse as an int,
	 * and the stored count at sec_pos becomes likescount plus one, so "3" gives "4".
	 */
	public static void setCommentLikeData(int firstpos,int sec_pos,String likescount)
	{
		LinearLayout lay=(LinearLayout)getViewByPosition(firstpos, HomeFragment.list_post).findViewById(R.id.list_comment);
		lay.removeAllViews();
		Log.e("first", ""+firstpos);
		Log.e("sec", ""+sec_pos);
		
		
		List<String> li =HomeFragment.list_posts.get(firstpos).commentLikesCount;
		int newCount=Integer.parseInt(likescount)+1;
		
		// Removing and then inserting at the same index replaces one entry and keeps the list's
		// size and order; sec_pos must lie within the list. The list is changed in place, so the
		// reassignment below stores the same object.
		li.remove(sec_pos);
		li.add(sec_pos, ""+newCount);
		
		HomeFragment.list_posts.get(firstpos).commentLikesCount=li;
		for (int i = 0; i < HomeFragment.list_posts.get(firstpos).commentLikesCount.size(); i++)
		{
			System.out.println("ii:   "+HomeFragment.list_posts.get(firstpos).commentLikesCount.get(i));
		}
		// Rebuilds the cleared container from the updated counts.
		MyhomeCommentAdapter adapter = new MyhomeCommentAdapter(context.getActivity(),firstpos,HomeFragment.list_posts.get(firstpos).post_commentList,HomeFragment.list_posts.get(firstpos).commentLikesCount,"Homepage");
		setCommentList(adapter, lay);
	}
	
}
