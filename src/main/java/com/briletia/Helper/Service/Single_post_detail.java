/*
 * Converts a JSON array of posts into LoginManager objects, one per post. Each post holds its
 * author as a nested LoginManager in post_userList and its comments as LoginManager entries in
 * post_commentList, and each comment in turn holds its own author in its own post_userList.
 * getpostdata walks the array, reads every field with getString so that a missing key throws
 * JSONException, and appends each finished post to the instance list it returns. The same
 * LoginManager type is used for posts, comments and users, so which fields are filled depends on
 * the level an object came from.
 */
package com.briletia.Helper.Service;

import android.util.Log;

import com.briletia.model.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Single_post_detail {
	/**
	 * Created once per instance and never cleared, so calling getpostdata twice on one object
	 * returns both batches in a single list.
	 */
	List<LoginManager> managerList = new ArrayList<LoginManager>();

	public Single_post_detail() {

	}

	/**
	 * Returns this field list itself rather than a copy. getString throws when a key is absent,
	 * and that exception is caught once around the whole loop, so parsing stops at the first bad
	 * post.
	 */
	public List<LoginManager> getpostdata(JSONArray post_Array) {
		try {

			for (int i = 0; i < post_Array.length(); i++) {
				JSONObject object_post = post_Array.getJSONObject(i);

				// A post is added to managerList only at the end of its iteration, so a post whose
				// author or comments fail to parse is dropped while earlier posts stay. Example:
				// with three posts and a missing key in the second, the result holds only the
				// first.
				LoginManager l = new LoginManager();
				l.post_id = object_post.getString("post_id");
				l.bubble_id = object_post.getString("bubble_id");
				l.user_id = object_post.getString("user_id");
				l.date = object_post.getString("date");
				l.post_description = object_post.getString("post_description");
				l.post_image = object_post.getString("post_image");
				l.visible_name = object_post.getString("visible_name");
				l.cat_id = object_post.getString("cat_id");
				l.my_read_comment = object_post.getString("my_read_comment");
				l.likes_count = object_post.getString("likes_count");
				l.comments_count = object_post.getString("comments_count");
				l.is_liked = object_post.getString("is_liked");

				// post user
				JSONObject user_Detail = object_post.getJSONObject("user");

				// The author goes into a list of one element, so readers of the post take it from
				// post_userList index 0 rather than from fields on the post object.
				LoginManager user_p = new LoginManager();

				user_p.reg_id = user_Detail.getString("reg_id");
				user_p.name = user_Detail.getString("name");
				user_p.email = user_Detail.getString("email");
				user_p.password = user_Detail.getString("password");
				user_p.age = user_Detail.getString("age");
				user_p.user_description = user_Detail
						.getString("user_description");
				user_p.user_image = user_Detail.getString("user_image");
				user_p.quickblox_userId = user_Detail
						.getString("quickblox_userId");
				user_p.device_token = user_Detail.getString("device_token");
				user_p.active = user_Detail.getString("active");
				user_p.loginType = user_Detail.getString("loginType");
				user_p.fid = user_Detail.getString("fid");
				user_p.verified = user_Detail.getString("verified");
				user_p.disable_status = user_Detail
						.getString("disable_status");
				user_p.user_validate_status = user_Detail
						.getString("user_validate_status");
				user_p.block_start_date = user_Detail
						.getString("block_start_date");
				user_p.block_end_date = user_Detail.getString("block_end_date");
				user_p.block_status = user_Detail.getString("block_status");

				user_p.facebook_link = user_Detail.getString("facebook_link");
				user_p.twitter_link = user_Detail.getString("twitter_link");
				user_p.kik_link = user_Detail.getString("kik_link");
				user_p.instagram_link = user_Detail.getString("instagram_link");
				user_p.snapchat_link = user_Detail.getString("snapchat_link");
				user_p.wechat_link = user_Detail.getString("wechat_link");
				user_p.phone_link = user_Detail.getString("phone_link");
				user_p.linkedin_link = user_Detail.getString("linkedin_link");
				user_p.email_link = user_Detail.getString("email_link");
				user_p.read_notif_time = user_Detail.getString("read_notif_time");

				l.post_userList.add(user_p);

				// comment list

				JSONArray commentList = object_post.getJSONArray("comments");
				Log.e("comment list size ", commentList.length() + "");
				// An empty comments array leaves post_commentList empty. The "comments" key itself
				// must exist, or getJSONArray throws and the whole post is lost.
				for (int j = 0; j < commentList.length(); j++) {

					LoginManager comment_p = new LoginManager();

					JSONObject object_comment = commentList.getJSONObject(j);

					comment_p.comment_id = object_comment
							.getString("comment_id");
					comment_p.post_id = object_comment.getString("post_id");
					comment_p.user_id = object_comment.getString("user_id");
					comment_p.date = object_comment.getString("date");
					comment_p.comment_desc = object_comment
							.getString("comment_desc");

					Log.e("comment ", comment_p.comment_desc);
					comment_p.is_liked = object_comment.getString("is_liked");
					comment_p.likes_count = object_comment.getString("likes_count");

				

					// detail user

					JSONObject comment_user_detail = object_comment
							.getJSONObject("user");

					// The comment author is parsed with the same keys as the post author but
					// stored on the comment, so a comment's user sits at comment_p.post_userList
					// index 0.
					LoginManager user_cpmment = new LoginManager();
					user_cpmment.reg_id = comment_user_detail
							.getString("reg_id");
					user_cpmment.name = comment_user_detail.getString("name");
					user_cpmment.email = comment_user_detail.getString("email");
					user_cpmment.password = comment_user_detail
							.getString("password");
					user_cpmment.age = comment_user_detail.getString("age");
					user_cpmment.user_description = comment_user_detail
							.getString("user_description");
					user_cpmment.user_image = comment_user_detail
							.getString("user_image");
					user_cpmment.quickblox_userId = comment_user_detail
							.getString("quickblox_userId");
					user_cpmment.device_token = comment_user_detail
							.getString("device_token");
					user_cpmment.active = comment_user_detail
							.getString("active");
					user_cpmment.loginType = comment_user_detail
							.getString("loginType");
					user_cpmment.fid = comment_user_detail.getString("fid");
					user_cpmment.verified = comment_user_detail
							.getString("verified");
					user_cpmment.disable_status = comment_user_detail
							.getString("disable_status");
					user_cpmment.user_validate_status = comment_user_detail
							.getString("user_validate_status");
					user_cpmment.block_start_date = comment_user_detail
							.getString("block_start_date");
					user_cpmment.block_end_date = comment_user_detail
							.getString("block_end_date");
					user_cpmment.block_status = comment_user_detail
							.getString("block_status");
					user_cpmment.facebook_link = comment_user_detail
							.getString("facebook_link");
					user_cpmment.twitter_link = comment_user_detail
							.getString("twitter_link");
					user_cpmment.kik_link = comment_user_detail
							.getString("kik_link");
					user_cpmment.instagram_link = comment_user_detail
							.getString("instagram_link");
					user_cpmment.snapchat_link = comment_user_detail
							.getString("snapchat_link");
					user_cpmment.wechat_link = comment_user_detail
							.getString("wechat_link");
					user_cpmment.phone_link = comment_user_detail
							.getString("phone_link");
					user_cpmment.linkedin_link = comment_user_detail
							.getString("linkedin_link");
					user_cpmment.email_link = comment_user_detail
							.getString("email_link");

					user_cpmment.read_notif_time = comment_user_detail
							.getString("read_notif_time");

					comment_p.post_userList.add(user_cpmment);

					// Comments keep the order of the JSON array.
					l.post_commentList.add(comment_p);

				}

				managerList.add(l);
			}

		} catch (JSONException e) {
			// Only JSONException is caught. After it the method falls through and returns whatever
			// posts were completed before the failure.
			e.printStackTrace();
		}

		return managerList;

	}

}
