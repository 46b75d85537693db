/*
 * Loads the bubbles for a city from the server into the shared Staticclass.list_bubble, then tells
 * a fragment to rebuild its adapter from that list. The mode passed to the constructor picks the
 * fragment and whether a progress dialog is shown: 0 refreshes HomeFragment, 1 refreshes
 * FindBubbleFragment, and 2 shows a dialog while loading and then refreshes FindBubbleFragment.
 * The list is cleared when the task is constructed. The fragments are reached through static
 * methods, so the task holds no reference to them.
 */
package com.briletia.Helper.Service;

import android.app.Activity;
import android.os.AsyncTask;

import com.briletia.Fragment.FindBubbleFragment;
import com.briletia.Fragment.HomeFragment;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.model.BubbleManager;
import com.briletia.model.Staticclass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_bubble extends AsyncTask<String, String, String> {
	Activity con;
	/**
	 * Mode from the constructor. Values other than 0, 1 or 2 still fill the list but refresh no
	 * adapter.
	 */
	int value = 0;

	public User_bubble(Activity context, int mode) {
		con = context;
		value = mode;

		// Clearing happens on the constructing thread at construction, before execute, so the list
		// is empty even if the task is never run.
		Staticclass.list_bubble.clear();
		if (value == 2) {
			Dialog_Manager.startProgressDialog(context);
		}

	}

	@Override
	protected String doInBackground(String... args) {
		try {

			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Constants.User_id is read at request time; UpdateQuick_blox_id sets it from the
			// Login_ID preference. args[0] is the city name.
			params.add(new BasicNameValuePair("user_id", "" + Constants.User_id));
			params.add(new BasicNameValuePair("city_name", args[0]));

			String jsonStr = sh.makeServiceCall(Url.User_Bubble_Url, ServiceHandler.POST, params);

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
				b.password = json_obj.getString("password");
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

				// Bubbles are appended in response order. On a JSONException the loop stops and
				// the list keeps the bubbles parsed so far, which onPostExecute still binds.
				Staticclass.list_bubble.add(b);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String file_url) {
		if (value == 0) {
			HomeFragment.bind_bubbleAdapter();

		} else if (value == 1) {
			FindBubbleFragment.bind_bubbleAdapter();
		}else if(value==2){
			// The dialog is stopped only in mode 2, matching the constructor, which starts it only
			// in that mode.
			Dialog_Manager.stopProgressDialog();
			FindBubbleFragment.bind_bubbleAdapter();
		}

	}
}
