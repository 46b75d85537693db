/*
 * Shows one post fetched from the server by the "post_id" argument, with its author, time, image,
 * tag, like count and comments, and lets the user comment, like the post or zoom its image.
 * onCreateView inflates the layout, and initControl binds the views to static fields and starts
 * getSinglePost. That task's onPostExecute fills the views through setData once the shared static
 * list_posts holds the parsed post. addComment posts a comment, then reloads the post at once on
 * success, or after the alert's OK when the server refuses it. The views, activity and post id are
 * static so that the static task and static methods can reach them, and they point at the most
 * recently created fragment.
 */
package com.briletia.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletia.Apapter.MySinglepostCommentAdapter;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.RoundedImageView;
import com.briletia.Helper.Service.LikePost;
import com.briletia.Helper.Service.Single_post_detail;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.TextChronometer;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.R;
import com.briletia.model.LoginManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static so that setData, setCommentList and the static getSinglePost task, none of which has
	 * an instance, can write into the inflated layout.
	 */
	private static View view;
	static Activity act;
	private static RoundedImageView  postUserImg;
	private static TextView postUsername, postDesc, postTags,postTags_symbol;
	private static TextChronometer postTime;
	private static ImageView postImage;
	public static ImageView expanded_image;
	private static TextView txtLike_count,txtCommentClick;
	/**
	 * Read from the fragment arguments in initControl and reused by the like, comment and reload
	 * requests.
	 */
	static String post_id = "";
	/**
	 * Holds the fetched post at index 0. It is cleared before each request and replaced by the
	 * parse result, and setData and the image zoom click read index 0.
	 */
	static List<LoginManager> list_posts = new ArrayList<LoginManager>();
	private static LinearLayout list_comments;
	private static EditText editTextcomment;
	private static TextView btnpost,btncancel;
	private static RelativeLayout center_layout;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		act = getActivity();
		view = inflater.inflate(R.layout.fragment_post_detail, container, false);

		initControl();

		// An empty listener makes the root view clickable, so taps on its empty areas are consumed
		// by it and do not reach views beneath the fragment.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		return view;
	}

	private void initControl() {

		// The fragment must be created with an arguments bundle holding "post_id"; with no bundle,
		// getArguments() returns null and this line throws.
		post_id = getArguments().getString("post_id");

		postUserImg = (RoundedImageView) view.findViewById(R.id.postUserImg);
		postUsername = (TextView) view.findViewById(R.id.postUsername);
		postTime = (TextChronometer) view.findViewById(R.id.postTime);
		center_layout = (RelativeLayout) view.findViewById(R.id.center_layout);
		postImage = (ImageView) view.findViewById(R.id.postImage);
		postDesc = (TextView) view.findViewById(R.id.postDesc);
		postTags = (TextView) view.findViewById(R.id.label);
		postTags_symbol = (TextView) view.findViewById(R.id.labelsymbol);
		txtCommentClick = (TextView) view.findViewById(R.id.txtCommentClick);
		txtLike_count = (TextView) view.findViewById(R.id.txtLike_count);
		list_comments = (LinearLayout) view.findViewById(R.id.list_comment);
		editTextcomment = (EditText) view.findViewById(R.id.editTextcomment);
		expanded_image = (ImageView) view.findViewById(R.id.expanded_image);

		btnpost = (TextView) view.findViewById(R.id.btnpost);
		btncancel = (TextView) view.findViewById(R.id.btncancel);

		txtLike_count.setOnClickListener(this);
		btnpost.setOnClickListener(this);
		btncancel.setOnClickListener(this);
		postImage.setOnClickListener(this);
		expanded_image.setOnClickListener(this);

		// The fetch starts only after every view is bound, because onPostExecute writes into these
		// fields.
		new getSinglePost().execute(post_id);
	}

	@Override
	public void onClick(View v) {
		String com = "";
		switch (v.getId()) {
		case R.id.btnpost:
			com = editTextcomment.getText().toString();
			// Whitespace-only input is ignored: "   " trims to length 0, so no request is sent and
			// the keyboard stays open.
			if (com.trim().length() != 0) {
				FuncationUtil.hideKeyboard(getActivity(), btnpost);
				new addComment().execute(post_id, com);
			}
			break;

		case R.id.btncancel:
			editTextcomment.setText("");

			FuncationUtil.hideKeyboard(getActivity(), btncancel);
			break;

		case R.id.expanded_image:
			FuncationUtil.onZoomedBack();
			break;
		case R.id.postImage:
			// Builds the full image address from the post image base URL and the loaded post's
			// image name at index 0.
			FuncationUtil.zoomImage(postImage, Url.Post_image_Url
					+ list_posts.get(0).post_image, expanded_image, view);
			break;
		case R.id.txtLike_count:
			// Sends the like for the current post; how the reply is handled is left to LikePost.
			new LikePost(act, 1).execute(post_id);
			break;
		}

	}

	/*---------------------METHOD THAT UPDATES THE DATA------------------------------*/

	public static void setData() {
		// Called only from onPostExecute when list_posts is non-empty; the first entry of the
		// post's user list is taken as the author.
		Log.e("User image "   , list_posts.get(0).post_userList.get(0).user_image);
		// An empty user image name skips the load, so the avatar view keeps whatever it already
		// showed.
		if (!list_posts.get(0).post_userList.get(0).user_image.equalsIgnoreCase("")) {
			ImageLoader.getInstance().displayImage(	Url.User_image_Url	+ list_posts.get(0).post_userList.get(0).user_image, postUserImg);
		}
		postUsername.setText(list_posts.get(0).post_userList.get(0).name);
		
		try {
			// A date the parser rejects only logs the trace; the time view stays unset and the
			// remaining fields are still filled.
			postTime.setTime(FuncationUtil.parseServerDate(list_posts.get(0).date));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		Log.e("Post image "   , list_posts.get(0).post_image);
		
		// With no image name, the whole image area is hidden rather than left as an empty frame.
		if (!list_posts.get(0).post_image.equalsIgnoreCase("")) {
			center_layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(Url.Post_image_Url+ list_posts.get(0).post_image, postImage);
		}else{
			center_layout.setVisibility(View.GONE);	
		}

		// The count is compared as text: "0" picks icon_01, and any other value such as "3" picks
		// icon_02.
		if (list_posts.get(0).likes_count.equalsIgnoreCase("0")) {
			txtLike_count.setBackgroundResource(R.drawable.icon_01);
		} else {
			txtLike_count.setBackgroundResource(R.drawable.icon_02);
		}

		postDesc.setText(list_posts.get(0).post_description);
		// The tag is shown without "#" and surrounding spaces, e.g. "#food " becomes "food"; the
		// same cleaned value picks the symbol colour below.
		postTags.setText(list_posts.get(0).cat_id.replace("#", "").trim());
		txtCommentClick.setText(list_posts.get(0).comments_count + " comments");
		txtLike_count.setText(list_posts.get(0).likes_count);

		FuncationUtil.getcolor(act,	list_posts.get(0).cat_id.replace("#", "").trim(), postTags_symbol);

		// Old rows are removed first, so a reload after commenting does not append a second copy
		// of every comment.
		list_comments.removeAllViews();
		MySinglepostCommentAdapter myCommentAdapter = new MySinglepostCommentAdapter(act, list_posts.get(0).post_commentList, "PostDetail");
		setCommentList(myCommentAdapter);

	}

	public static void setCommentList(MySinglepostCommentAdapter mySinglepostCommentAdapter) {

		// The adapter serves only as a row factory. Each row is built with getView(i, null, null)
		// and added to the LinearLayout, so all comments are laid out at once with no view
		// recycling.
		for (int i = 0; i < mySinglepostCommentAdapter.getCount(); i++) {
			list_comments.addView(mySinglepostCommentAdapter.getView(i, null,
					null));
		}

	}

	/**
	 * Used after a refused comment. addComment has already cleared list_posts, so OK starts a
	 * fresh load of the post.
	 */
	public static void alert(String messages) {

		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setMessage(messages);
		builder.setCancelable(false).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						new getSinglePost().execute(post_id);
					}
				});
		AlertDialog alertdialog = builder.create();
		alertdialog.show();
	}

	/*----------------------------------ASYNCTASK THAT GETS DATA FROM SERVER-----------------------------*/
	private static class getSinglePost extends AsyncTask<String, String, String> {
		int return_id;
		String return_string;

		/*---------------------------------METHOD CALLED BEFORE DOINBACKGROUND--------------------------------*/
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			list_posts.clear();
			Dialog_Manager.startProgressDialog(act);
		}

		/*---------------------------------BACKGROUND METHOD--------------------------------*/
		@Override
		protected String doInBackground(String... args) {
			try {

				ServiceHandler sh = new ServiceHandler();

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The user id is turned into a string by concatenating it with "".
				params.add(new BasicNameValuePair("user_id", ""+ Constants.User_id));
				params.add(new BasicNameValuePair("post_id", args[0]));

				Log.e("Response: params ", "> " + params);

				String jsonStr = sh.makeServiceCall(Url.Get_Single_Post_Url,
						ServiceHandler.POST, params);

				Log.e("Response: Get Single Post   ", "> " + jsonStr);

				JSONObject jsonObj = new JSONObject(jsonStr);

				// The reply is expected as {"response": {"posts": [...]}}; a missing key throws
				// JSONException, which the catch below only logs.
				JSONObject root_object = jsonObj.getJSONObject("response");

				JSONArray array_Post = root_object.getJSONArray("posts");
				
				Single_post_detail single_post_detail = new Single_post_detail();
				// Replaces the list as a whole. If the JSON fails to parse, the list stays empty
				// and onPostExecute shows an error instead of calling setData.
				list_posts = single_post_detail.getpostdata(array_Post);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The task's outcome is carried by list_posts, not by its return value.
			return null;
		}

		/*---------------------------------METHOD CALLED AFTER DOINBACKGROUND--------------------------------*/
		@Override
		protected void onPostExecute(String result) {
			Dialog_Manager.stopProgressDialog();
			Log.e("Response: Get size   ", "> " + list_posts.size());
			// An empty list after a load hides the image area and asks the user to try again.
			if (list_posts.size() == 0) {
				center_layout.setVisibility(View.GONE);
				FuncationUtil.alert("Please try again.", act);
			} else {
				setData();
			}
		}

	}

	/*----------------------------------ASYNCTASK THAT SENDS A NEW COMMENT TO THE SERVER-----------------------------*/
	private class addComment extends AsyncTask<String, String, String> {
		/**
		 * Set in doInBackground to the server's id, or to -1 when the reply cannot be parsed, and
		 * read in onPostExecute.
		 */
		int return_id;
		String return_string;

		/*---------------------------------METHOD CALLED BEFORE DOINBACKGROUND--------------------------------*/
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list is cleared here too; the post is reloaded after a successful comment, and
			// after a refused one once its alert is closed.
			list_posts.clear();
			Dialog_Manager.startProgressDialog(act);

		}

		/*---------------------------------BACKGROUND METHOD--------------------------------*/
		@Override
		protected String doInBackground(String... args) {

			try {

				ServiceHandler sh = new ServiceHandler();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_id", ""+ Constants.User_id));
				params.add(new BasicNameValuePair("post_id", args[0]));
				params.add(new BasicNameValuePair("comment_desc", args[1]));

				Log.e("Response: params ", "> " + params);

				String jsonStr = sh.makeServiceCall(Url.Add_Comment_Url,
						ServiceHandler.POST, params);

				Log.e("Response: add Post comment    ", "> " + jsonStr);

				JSONObject jsonobject = new JSONObject(jsonStr);
				JSONObject jsonresponce = jsonobject.getJSONObject("response");
				// A negative id means the server refused the comment; a reply that cannot be parsed
				// counts as refused.
				return_id = jsonresponce.getInt("id");
				return_string = jsonresponce.getString("message");

			} catch (JSONException e) {
				e.printStackTrace();
				return_id = -1;
				return_string = "Please try again.";
			}
			return null;
		}

		/*---------------------------------METHOD CALLED AFTER DOINBACKGROUND--------------------------------*/
		@Override
		protected void onPostExecute(String result) {
			
			Dialog_Manager.stopProgressDialog();
			// A refusal goes through this class's own alert, whose OK reloads the post that
			// onPreExecute cleared.
			if (return_id < 0) {
				alert(return_string);
			} else {
				// On success the input is emptied, the post is reloaded to show the new comment,
				// and a fixed success message replaces the server's message.
				editTextcomment.setText("");
				return_string = "Comment created successfully";
				new getSinglePost().execute(post_id);
				FuncationUtil.alert(return_string, act);
			}

		}

	}

}
