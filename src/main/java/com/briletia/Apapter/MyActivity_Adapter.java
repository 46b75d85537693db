/*
 * Lists a user's activity, mixing forum posts and QuickBlox chat dialogs in one list of
 * LoginManager items told apart by isDialog. Post rows show the author, comment counts, bubble
 * name and server date, and only the user's own posts can be swiped to reveal the trash button.
 * Private dialog rows show the opponent's name, unread count and last message; the avatar is
 * fetched asynchronously through getProfilePic and setImage. The trash button and the name label
 * branch on isDialog again: posts go to DeletePost and the post detail screen, dialogs go to
 * delete_pop_up and the chat screen.
 */
package com.briletia.Apapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Fragment.MyActivityFragment;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.RoundedImageView;
import com.briletia.Helper.Service.DeletePost;
import com.briletia.Helper.TextChronometer;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.R;
import com.briletia.app.MyApplication;
import com.briletia.model.LoginManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.content.result.QBFileResult;
import com.quickblox.core.QBCallbackImpl;
import com.quickblox.core.result.Result;
import com.quickblox.users.model.QBUser;

import java.text.ParseException;
import java.util.List;

public class MyActivity_Adapter extends BaseAdapter{
	List<LoginManager> list_posts;
	private Activity context;
	/**
	 * Holds the file id of the most recently drawn dialog row; each dialog row overwrites it just
	 * before passing it to getProfilePic.
	 */
	private Integer blob_id=0;
	public MyActivity_Adapter(Activity c,List<LoginManager> list) {
		context = c;
    	list_posts=list;
	} 
	public int getCount() {
		return list_posts.size();
	}
	
	public Object getItem(int position) {
		return list_posts.get(position);
	}
	
	public long getItemId(int position) {
		return list_posts.indexOf(list_posts.get(position));
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater =  (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row is inflated fresh on each call, so swipe state and text colours start from the
		// layout defaults.
		final View rowView = inflater.inflate(R.layout.view_myactivity,parent, false);
		final SwipeLayout swipeLayout=(SwipeLayout) rowView.findViewById(R.id.main);
		RoundedImageView postUserImg=(RoundedImageView) rowView.findViewById(R.id.postUserImg);
		TextView txt_my_post=(TextView) rowView.findViewById(R.id.txt_mypost);
		TextView txt_comment_count=(TextView) rowView.findViewById(R.id.txt_comment_count);
		TextView txt_post_desc=(TextView) rowView.findViewById(R.id.txt_post_desc);
		TextView txt_bubble=(TextView) rowView.findViewById(R.id.txt_bubble);
		TextChronometer txt_time_date=(TextChronometer) rowView.findViewById(R.id.txt_time_date);
		ImageView btn_delete=(ImageView)rowView.findViewById(R.id.trash);
		ImageView ImbBubble_icon=(ImageView)rowView.findViewById(R.id.ImbBubble_icon);
		if(!list_posts.get(position).isDialog)
		{
			ImbBubble_icon.setVisibility(View.VISIBLE);
		// Ownership is decided by comparing reg_id with Constants.User_id as text, ignoring case;
		// only a match enables the swipe that exposes the trash button.
		if(!list_posts.get(position).reg_id.equalsIgnoreCase(Constants.User_id+""))
		{
		txt_my_post.setText("Posted by "+list_posts.get(position).name);
		swipeLayout.setSwipeEnabled(false);
		}
		else
		{
			txt_my_post.setText("My post");
			swipeLayout.setSwipeEnabled(true);
		}
		Log.e("User image ",list_posts.get(position).user_image);
		// An empty user_image leaves the layout's default picture; otherwise the name is appended
		// to Url.User_image_Url. user_image must not be null, or equalsIgnoreCase throws.
		if(!list_posts.get(position).user_image.equalsIgnoreCase(""))
		{
		ImageLoader.getInstance().displayImage(Url.User_image_Url+list_posts.get(position).user_image, postUserImg);
		}
		// A non-"0" unread count takes priority and is shown in red, so "1" gives "1 new comment"
		// and "3" gives "3 new comments". With no unread comments the total is shown instead,
		// singular for "0" and "1".
		if(!list_posts.get(position).my_read_comment.equalsIgnoreCase("0"))
		{
			txt_comment_count.setTextColor(Color.RED);
			if(list_posts.get(position).my_read_comment.equalsIgnoreCase("1")||list_posts.get(position).my_read_comment.equalsIgnoreCase("0"))
				txt_comment_count.setText(list_posts.get(position).my_read_comment+" new comment");
			else
				txt_comment_count.setText(list_posts.get(position).my_read_comment+" new comments");
		}
		else 
		{
			if(list_posts.get(position).total_comment.equalsIgnoreCase("1")||list_posts.get(position).total_comment.equalsIgnoreCase("0"))
				txt_comment_count.setText(list_posts.get(position).total_comment+" comment");
			else
				txt_comment_count.setText(list_posts.get(position).total_comment+" comments");
		}
		txt_post_desc.setText(list_posts.get(position).post_description);
		txt_bubble.setText(list_posts.get(position).bubble_name);
		// If the server date fails to parse, the exception is only printed and the chronometer is
		// given no time.
		try {
			txt_time_date.setTime(FuncationUtil.parseServerDate(list_posts.get(position).date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    }
		else
		{
			ImbBubble_icon.setVisibility(View.GONE);
			txt_comment_count.setVisibility(View.GONE);
			final QBDialog dialog_=list_posts.get(position).dialog;
		     // Only private dialogs are filled in; other dialog types keep the layout's text,
		     // apart from the hidden icon and comment count.
		     if (dialog_.getType().equals(QBDialogType.PRIVATE)) {

                 // The opponent is looked up in the application object's dialog user map; a
                 // missing entry leaves the name label as the layout set it.
                 Integer opponentID = ((MyApplication) context.getApplicationContext()).getOpponentIDForPrivateDialog(dialog_);

                 QBUser user = ((MyApplication) context.getApplicationContext()).getDialogsUsers().get(opponentID);

                 if (user != null) {
                     txt_my_post.setText(user.getLogin() == null
                             ? user.getFullName() : user.getFullName());
                 }
                 // The label text is built the same way on both branches; only a non-zero unread
                 // count also turns it red.
                 if(dialog_.getUnreadMessageCount().toString().equalsIgnoreCase("0"))
                	 txt_bubble.setText(dialog_.getUnreadMessageCount().toString().equalsIgnoreCase("1")? dialog_.getUnreadMessageCount()+ " new message":dialog_.getUnreadMessageCount()+ " new messages");
                 else
                 {
                	 txt_bubble.setText(dialog_.getUnreadMessageCount().toString().equalsIgnoreCase("1")? dialog_.getUnreadMessageCount()+ " new message":dialog_.getUnreadMessageCount()+ " new messages");
               	  txt_bubble.setTextColor(Color.RED);
                  }
               	  txt_post_desc.setText(dialog_.getLastMessage());
               	  // A null user makes getFileId throw, and this catch swallows it, so the avatar
               	  // is skipped but the time below is still set. A null file id shows the
               	  // blank_user drawable instead.
               	  try{
                	  blob_id=user.getFileId();
                  if(blob_id==null)
                      postUserImg.setBackgroundResource(R.drawable.blank_user);
                  else{
                  System.out.println("id  "+blob_id);
                  getProfilePic(blob_id,postUserImg);}
               	  }catch(NullPointerException e)
               	  {
               		  
               	  }
               	  // The last-message time is multiplied by 1000L, treating it as seconds and
               	  // giving the chronometer milliseconds; the L suffix makes the product a long.
               	  txt_time_date.setTime(dialog_.getLastMessageDateSent()*1000L);	             
		     }
		}
		// Posts are deleted at once by a DeletePost task given the row position and post id;
		// dialogs first go through the delete_pop_up confirmation.
		btn_delete.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!list_posts.get(position).isDialog)
				{		
				new DeletePost(context,position).execute(list_posts.get(position).post_id);
				}
				else
				{
					delete_pop_up(list_posts.get(position).dialog,position);
				}
			}
		});
		txt_my_post.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!list_posts.get(position).isDialog)
				{
				// The tapped post row is highlighted before the static
				// HomeFragmentActivity.setPostDetail opens its detail; dialogs open the chat
				// screen as a private chat.
				rowView.setBackgroundColor(context.getResources().getColor(R.color.hoverlist));
				HomeFragmentActivity.setPostDetail(list_posts.get(position).post_id);
				}
				else
				{
					HomeFragmentActivity.set_ChatDetail(list_posts.get(position).dialog,"PRIVATE");
				}
			}
		});
		return rowView;
		
	}
	/**
	 * QBContent.getFile runs asynchronously. On success the file's public URL is handed to
	 * setImage; on failure the image view is left unchanged.
	 */
	private void getProfilePic(int fileID, final ImageView imageView) {
	        QBContent.getFile(fileID, new QBCallbackImpl() {

	            @Override
	            public void onComplete(Result result) {
				if(result.isSuccess()){
					QBFileResult fileResult = (QBFileResult)result;
                         System.out.println("fileResult "+fileResult.getRawBody());
					QBFile file = fileResult.getFile();
					String fileURL = file.getPublicUrl();
					setImage(fileURL,imageView);
				}

	            }

	        });
	    }

    public void setImage(String path, ImageView imageView){
        System.out.println("path "+path);
        ImageLoader.getInstance().displayImage(path, imageView);
    }
	/**
	 * The buttons are styled only after show(), because an AlertDialog creates its buttons when
	 * shown and getButton returns null before that.
	 */
	public void alert(final int value)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Do you want to delete this post");
		builder.setCancelable(false).setPositiveButton("Delete",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alertdialog = builder.create();
		alertdialog.show();
		Button btnPositive = alertdialog.getButton(Dialog.BUTTON_POSITIVE);
		btnPositive.setTextColor(context.getResources().getColor(R.color.blue));
		btnPositive.setTextSize(22);
		Button btnNegative = alertdialog.getButton(Dialog.BUTTON_NEGATIVE);
		btnNegative.setTextColor(context.getResources().getColor(R.color.blue));
		btnNegative.setTextSize(22);
	}
	/**
	 * On Delete, a progress dialog starts and MyActivityFragment.delete_Dialog receives the chat
	 * dialog and its row position. Cancel, or back since the dialog is cancelable, just dismisses
	 * it.
	 */
	public void delete_pop_up(final QBDialog dialog_,final int value)
	{
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Html.fromHtml("<b>Do you want to delete this?</b>"));
	    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

	        public void onClick(DialogInterface dialog, int which)
	        {
	        	Dialog_Manager.startProgressDialog(context);
	        	MyActivityFragment.delete_Dialog(dialog_,value);
	        }
	    });
	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        }
	    });
	    AlertDialog alertDialog = builder.create();
	    alertDialog.setCancelable(true);
	    alertDialog.show();
	}
}
