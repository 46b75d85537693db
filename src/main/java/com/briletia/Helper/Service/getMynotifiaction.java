/*
 * Downloads the current user's notifications on a background thread and hands them to the
 * HomeFragment that started the task. A progress dialog is shown over the fragment's activity
 * before the request and closed after it. return_id, set to -1 on a parse failure, decides between
 * an alert and delivering the list.
 */
package com.briletia.Helper.Service;

import android.os.AsyncTask;
import android.util.Log;

import com.briletia.Fragment.HomeFragment;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.model.Notificationmanager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getMynotifiaction extends AsyncTask<String, String, String> {

	/**
	 * Filled only in doInBackground and read in onPostExecute, which runs after the background
	 * work has finished.
	 */
	List<Notificationmanager> list_notification = new ArrayList<Notificationmanager>();
	HomeFragment act;
	String return_string;
	int return_id;

	public getMynotifiaction(HomeFragment activity) {
		act = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// getActivity() of the fragment is used both for this dialog and for the retry alert, so
		// the fragment is expected to be attached while the task runs.
		Dialog_Manager.startProgressDialog(act.getActivity());

	}

	@Override
	protected String doInBackground(String... args) {
		try {

			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("user_id", "" + Constants.User_id));

			Log.e("Response: params ", "> " + params);
			String jsonStr = sh.makeServiceCall(Url.Get_My_Notification__Url, ServiceHandler.POST,
					params);

			Log.e("Response: Get get My notification   ", "> " + jsonStr);

			JSONObject jsonObj = new JSONObject(jsonStr);

			JSONObject jsonRes = jsonObj.getJSONObject("response");

			JSONArray array = jsonRes.getJSONArray("notifications");

			for (int i = 0; i < array.length(); i++) {

				JSONObject jsonObject1 = array.getJSONObject(i);
				Notificationmanager n = new Notificationmanager();
				n.row_id = jsonObject1.getString("row_id");
				n.text = jsonObject1.getString("text");
				n.notif_type = jsonObject1.getString("notif_type");
				n.post_date = jsonObject1.getString("post_date");
				n.friend_name = jsonObject1.getString("friend_name");
				n.friend_id = jsonObject1.getString("friend_id");
				n.affected_object_id = jsonObject1
						.getString("affected_object_id");
				n.line = jsonObject1.getString("line");
				// Notifications keep the order of the JSON array. A missing key in any entry stops
				// the loop.
				list_notification.add(n);
			}

			
			
		} catch (JSONException e) {
			e.printStackTrace();
			return_id = -1;
		}

		return null;
	}

	@Override
	protected void onPostExecute(String file_url) {
		Dialog_Manager.stopProgressDialog();
		Log.e("size ", "" + list_notification.size());

		// On failure the partly filled list is not passed on, so the fragment gets a list only
		// when every entry parsed. An empty array still reaches set_notificationData as an empty
		// list.
		if (return_id < 0) {
			FuncationUtil.alert("Please try again.", act.getActivity());
		} else {
			act.set_notificationData(list_notification);
		}
	}

}
