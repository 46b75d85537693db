/*
 * Background task that downloads the comments of one post and passes them to MyPostAdapter for the
 * list row at the constructor's position. doInBackground turns each element of response.comments
 * into a LoginManager holding the comment fields plus a nested LoginManager for its author, and
 * builds a separate list of like counts. onPostExecute closes the progress dialog opened in the
 * constructor and hands both lists over only when the comments array was non-empty.
 */
package com.briletia.Helper.Service;

import android.os.AsyncTask;
import android.util.Log;

import com.briletia.Apapter.MyPostAdapter;
import com.briletia.Fragment.HomeFragment;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.model.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetComments extends AsyncTask<String, String, String>{

	int return_id,position;
	String return_string;
	List<String> li_likes_count;
	/**
	 * Raw comments array from the response; it is left null when the request or parsing fails,
	 * which onPostExecute treats as nothing to show.
	 */
	private JSONArray commentList;
	private ArrayList<LoginManager> li_lo;
	HomeFragment activity;
	
	/**
	 * Opens the progress dialog immediately, so the task should be constructed on the UI thread
	 * and executed afterwards; onPostExecute is the only place the dialog is closed.
	 */
	public GetComments(HomeFragment act,
			int i) {
		this.activity=act;
		this.position=i;
		Dialog_Manager.startProgressDialog(act.getActivity());
	}

	/**
	 * arg0[0] is the post id. Any exception, including a missing key in one comment, ends parsing
	 * at that point, and comments already added stay in li_lo.
	 */
	@Override
	protected String doInBackground(String... arg0) {
		
		try {
			
			
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("post_id", arg0[0]));
		   
		   
		   Log.e("Response: params ", "> " +params);
		   
				String jsonStr = sh.makeServiceCall(Url.GetComment__Url,
						ServiceHandler.POST, params);
				Log.e("Response: GetComments   ", "> " + jsonStr);
				
				commentList =new JSONObject(jsonStr).getJSONObject("response").getJSONArray("comments");
		    	
			 	li_lo = new ArrayList<LoginManager>();
			 	// Holds the like counts in response order, alongside li_lo, and both lists are
			 	// given to the adapter together.
			 	li_likes_count = new ArrayList<String>();
			 	
			 	  for(int j=0; j<commentList.length();j++){
			 		  
			 		 LoginManager comment_p = new LoginManager();
			 		   JSONObject object_comment = commentList.getJSONObject(j);

			 	       comment_p.comment_id           =   object_comment.getString("comment_id");
			 	      comment_p.post_id          =   object_comment.getString("post_id");
			 	     comment_p.user_id   =   object_comment.getString("user_id");
			 	   comment_p.date          =   object_comment.getString("date");
			 	  comment_p.comment_desc          =   object_comment.getString("comment_desc");
			 	  Log.e("comment ", comment_p.comment_desc);
			 	comment_p.is_liked          =   object_comment.getString("is_liked");
			 	comment_p.likes_count          =   object_comment.getString("likes_count");
			 	
	                  // The like count is stored both on the comment object and in the separate
	                  // list passed to the adapter.
	                  li_likes_count.add(object_comment.getString("likes_count"));
			 	  	  
			 		   
			 		  // Every field of the nested user object is read with getString, so a comment
			 		  // whose user lacks any of these keys throws JSONException and stops the
			 		  // loop.
			 		  JSONObject comment_user_detail = object_comment.getJSONObject("user");
			 		 LoginManager user_cpmment =new LoginManager();
			 		user_cpmment.reg_id             = comment_user_detail.getString("reg_id");
			 		user_cpmment.name           = comment_user_detail.getString("name");
			 		user_cpmment.email          = comment_user_detail.getString("email");
			 		user_cpmment.password            = comment_user_detail.getString("password");
			 		user_cpmment.age          =comment_user_detail.getString("age");
			 		user_cpmment.user_description = comment_user_detail.getString("user_description");
			 		user_cpmment.user_image 	= comment_user_detail.getString("user_image");
			 		user_cpmment.quickblox_userId = comment_user_detail.getString("quickblox_userId");
			 		user_cpmment.device_token     = comment_user_detail.getString("device_token");
			 		user_cpmment.active           = comment_user_detail.getString("active");
			 		user_cpmment.loginType       =comment_user_detail.getString("loginType");
			 		user_cpmment.fid            =comment_user_detail.getString("fid");
			 		user_cpmment.verified        = comment_user_detail.getString("verified");
			 		user_cpmment.disable_status    =comment_user_detail.getString("disable_status");
			 		user_cpmment.user_validate_status= comment_user_detail.getString("user_validate_status");
			 		user_cpmment.block_start_date =comment_user_detail.getString("block_start_date");
			 		user_cpmment.block_end_date  =comment_user_detail.getString("block_end_date");
			 		user_cpmment.block_status     =comment_user_detail.getString("block_status");
			 		user_cpmment.facebook_link    = comment_user_detail.getString("facebook_link");
			 		
			 		user_cpmment.twitter_link    =comment_user_detail.getString("twitter_link");
			 	    user_cpmment.kik_link      =comment_user_detail.getString("kik_link");
			 		user_cpmment.instagram_link=comment_user_detail.getString("instagram_link");
			 	  	user_cpmment.snapchat_link=comment_user_detail.getString("snapchat_link");
			 	    user_cpmment.wechat_link   =comment_user_detail.getString("wechat_link");
			 		user_cpmment.phone_link    =comment_user_detail.getString("phone_link");
			 		user_cpmment.linkedin_link =comment_user_detail.getString("linkedin_link");
			 		user_cpmment.email_link    =comment_user_detail.getString("email_link");
			 		user_cpmment.read_notif_time =comment_user_detail.getString("read_notif_time");
			 		
			 		
			 		// The author travels inside the comment object through post_userList rather
			 		// than as a separate list.
			 		comment_p.post_userList.add(user_cpmment);
			 		
			 	 li_lo.add(comment_p);

			 	  }
			 		    
				
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		Dialog_Manager.stopProgressDialog();
		// An empty or missing comments array leaves the row unchanged; only the dialog is closed.
		if(commentList!=null && commentList.length()>0){
			
			System.out.println("1.   "+li_lo.size());
			System.out.println("2.   "+li_likes_count.size());
		
		
		
	           MyPostAdapter.setCommentData(position,li_lo,li_likes_count);  
		
		
			
		}

		
	}

}
