/*
 * Fetches the bubbles near a latitude and longitude into the shared Staticclass.list_bubble_near,
 * then either refreshes FindBubbleFragment's near-bubble adapter or shows an alert. onPreExecute
 * shows a progress dialog and empties the list, doInBackground posts the request and fills the
 * list, and onPostExecute closes the dialog before choosing among three outcomes. return_id
 * carries the failure flag from the background thread to onPostExecute.
 */
package com.briletia.Helper.Service;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.briletia.Fragment.FindBubbleFragment;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.model.BubbleManager;
import com.briletia.model.Staticclass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getBubbleNearLocation extends AsyncTask<String, String, String> {

	Activity activity;
	String return_string;
	/**
	 * Stays 0 unless parsing fails, when it becomes -1.
	 */
	int return_id;

	public getBubbleNearLocation(Activity activity) {
		this.activity = activity;

	}

	@Override
	protected void onPreExecute() {

		Dialog_Manager.startProgressDialog(activity);
		// Cleared on the UI thread before the background work starts, so a failed or empty
		// response never leaves older results in the list.
		Staticclass.list_bubble_near.clear();

		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... args) {
		try {
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", "" + Constants.User_id));
			// args[0] is the latitude and args[1] the longitude, both sent as the strings given.
			params.add(new BasicNameValuePair("latitude", args[0]));
			params.add(new BasicNameValuePair("longitude", args[1]));

			Log.e("Response: params ", "> " + params);
			String jsonStr = sh.makeServiceCall(Url.Bubble_around_location_Url,
					ServiceHandler.POST, params);

			JSONObject jsonObj = new JSONObject(jsonStr);

			JSONObject jsonResponse = jsonObj.getJSONObject("response");

			JSONArray array_bubble = jsonResponse.getJSONArray("bubbles");

			for (int i = 0; i < array_bubble.length(); i++) {
				JSONObject json_obj = array_bubble.getJSONObject(i);

				BubbleManager b = new BubbleManager();

				b.bubble_id = json_obj.getString("bubble_id");
				b.user_id = json_obj.getString("user_id");
				b.user_type = json_obj.getString("user_type");
				b.bubble_name = json_obj.getString("bubble_name");
				b.bubble_description = json_obj.getString("bubble_description");
				b.bubble_area = json_obj.getString("bubble_area");
				b.metric = json_obj.getString("metric");
				b.latitude = json_obj.getString("latitude");
				b.longitude = json_obj.getString("longitude");
				b.bubble_address = json_obj.getString("bubble_address");
				b.city_status = json_obj.getString("city_status");
				b.insert_date = json_obj.getString("insert_date");
				b.reg_id = json_obj.getString("reg_id");
				b.name = json_obj.getString("name");
				b.email = json_obj.getString("email");
				b.age = json_obj.getString("age");
				b.user_description = json_obj.getString("user_description");
				b.user_image = json_obj.getString("user_image");
				b.quickblox_userId = json_obj.getString("quickblox_userId");
				b.device_token = json_obj.getString("device_token");
				b.active = json_obj.getString("active");
				b.loginType = json_obj.getString("loginType");
				b.fid = json_obj.getString("fid");
				b.verified = json_obj.getString("verified");
				b.disable_status = json_obj.getString("disable_status");
				b.user_validate_status = json_obj
						.getString("user_validate_status");
				b.block_start_date = json_obj.getString("block_start_date");
				b.block_end_date = json_obj.getString("block_end_date");
				b.block_status = json_obj.getString("block_status");
				b.user_role = json_obj.getString("user_role");
				b.facebook_link = json_obj.getString("facebook_link");
				b.twitter_link = json_obj.getString("twitter_link");
				b.instagram_link = json_obj.getString("instagram_link");
				b.snapchat_link = json_obj.getString("snapchat_link");
				b.wechat_link = json_obj.getString("wechat_link");
				b.kik_link = json_obj.getString("kik_link");
				b.phone_link = json_obj.getString("phone_link");
				b.linkedin_link = json_obj.getString("linkedin_link");
				b.email_link = json_obj.getString("email_link");
				b.read_notif_time = json_obj.getString("read_notif_time");
				b.members_count = json_obj.getString("members_count");
				// Unlike the city lookup in User_bubble, each entry also needs a "distance" key
				// and no "password" key is read. A missing distance fails the whole parse.
				b.distance = json_obj.getString("distance");
				Staticclass.list_bubble_near.add(b);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// The list keeps any bubbles parsed before the failure, but onPostExecute checks this
			// flag first, so they are not shown.
			return_id = -1;
		}

		return null;
	}

	@Override
	protected void onPostExecute(String file_url) {

		Dialog_Manager.stopProgressDialog();

		// Failure is tested before emptiness. Example: an empty "bubbles" array leaves return_id
		// at 0 and size at 0, so the "No near loops" alert appears. A bad third entry sets
		// return_id to -1 and shows the retry alert, even though two entries are in the list.
		if (return_id < 0) {
			FuncationUtil.alert("Please try again.", activity);

		} else if (Staticclass.list_bubble_near.size() == 0) {
			FuncationUtil.alert("No near loops available", activity);

		} else {
			Log.e("size  ", Staticclass.list_bubble_near.size() + "");
			FindBubbleFragment.bind_Near_bubbleAdapter();

		}

	}

}
