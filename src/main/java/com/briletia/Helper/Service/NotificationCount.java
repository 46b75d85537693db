/*
 * Fetches the count of unread notifications for the current user and shows it on the home screen
 * badge. doInBackground stores the server's response.total_count in the shared
 * Staticclass.total_count. onPostExecute then hides HomeFragmentActivity.Noti_count for "0" or
 * shows it with the count as text.
 */
package com.briletia.Helper.Service;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Helper.Constants;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.model.Staticclass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCount extends AsyncTask<String, String, String> {
    Activity activity;
    int return_id;
    String return_string;

    /**
     * The value field is never set or read in this class.
     */
    int value;

    public NotificationCount(Activity act) {
        this.activity = act;
    }

    @Override
    protected String doInBackground(String... user_id) {
        try {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The count is requested for whatever id is stored in Constants.User_id when the task
            // runs.
            params.add(new BasicNameValuePair("user_id", ""
                 + Constants.User_id));

            Log.e("Response: NotificationCount ", "> " + params);
            String jsonStr = sh.makeServiceCall(Url.Notification_count__Url, ServiceHandler.POST, params);
            Log.e("Response: NotificationCount   ", "> " + jsonStr);
            JSONObject json = new JSONObject(jsonStr);
            JSONObject jsonresponce = json.getJSONObject("response");
            // Kept as the server's string and not parsed as a number, so the badge shows exactly
            // the text that arrived.
            Staticclass.total_count =jsonresponce.getString("total_count");

        } catch (JSONException e) {
            // If parsing fails, total_count keeps its previous value, and onPostExecute shows that
            // older count.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // The test compares text: "0" hides the badge, while a reply such as "00" would still show
        // it.
        if(Staticclass.total_count.equalsIgnoreCase("0")){
            HomeFragmentActivity.Noti_count.setVisibility(View.GONE);
        }else{
            HomeFragmentActivity.Noti_count.setVisibility(View.VISIBLE);
            // For example, a reply of "5" makes the badge visible with the text 5.
            HomeFragmentActivity.Noti_count.setText(Staticclass.total_count);
        }


    }

}
