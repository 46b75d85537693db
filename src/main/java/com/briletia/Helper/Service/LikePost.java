/*
 * Likes a post for the current user and updates the screen that started the request. One
 * constructor takes an Activity for the post detail screen, and the other takes a HomeFragment
 * plus a list position. doInBackground posts the user and post ids and keeps the server's id and
 * message. onPostExecute closes the progress dialog, then alerts or refreshes according to value.
 */
package com.briletia.Helper.Service;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.briletia.Fragment.HomeFragment;
import com.briletia.Fragment.PostDetailFragment;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.FuncationUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LikePost extends AsyncTask<String, String, String> {
    Activity activity;
    HomeFragment act;
    int return_id;
    String return_string;
    /**
     * value 1 sends a successful result to PostDetailFragment; any other value goes to the
     * HomeFragment row at position.
     */
    int value, position;

    public LikePost(Activity act, int value) {
        this.activity = act;
        this.value = value;
        Dialog_Manager.startProgressDialog(activity);

    }
    /**
     * This constructor leaves activity null, and the alert fallback in onPostExecute depends on
     * that.
     */
    public LikePost(HomeFragment act, int value,int position) {
        this.act = act;
        this.value = value;
        this.position = position;

        // The dialog needs a context, so it uses the fragment's host activity, which must be
        // attached at this point.
        Dialog_Manager.startProgressDialog(act.getActivity());

    }

    @Override
    protected String doInBackground(String... postid) {
        try {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", ""
                    + Constants.User_id));
            // The post id is the first execute argument.
            params.add(new BasicNameValuePair("post_id", postid[0]));
            Log.e("Response: params ", "> " + params);
            String jsonStr = sh.makeServiceCall(Url.Like_Post_Url, ServiceHandler.POST, params);
            Log.e("Response: Like Post   ", "> " + jsonStr);
            JSONObject json = new JSONObject(jsonStr);
            JSONObject jsonresponce = json.getJSONObject("response");
            return_id = jsonresponce.getInt("id");
            return_string = jsonresponce.getString("message");

        } catch (JSONException e) {
            e.printStackTrace();
            return_id = -1;
            // The parse failure is marked -1, as in the sibling tasks, so the failure branch runs.
            return_string = "Please try again.";
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        Dialog_Manager.stopProgressDialog();
        // Only the already-liked failure produces an alert; any other failure just closes the
        // dialog.
        if (return_id < 0) {
            if (return_string.equalsIgnoreCase("Error. Already liked")) {
                try {
                    FuncationUtil.alert(return_string.replace("Error. Already liked", "Already liked "), activity);
                } catch (NullPointerException e) {
                    // Created from a HomeFragment, so there is no activity field
                    FuncationUtil.alert(return_string.replace("Error. Already liked", "Already liked "), act.getActivity());
                }
            }
        }
        else {
            // Success with value 1 relies on a post detail screen being the caller, because act is
            // not used on that path.
            if (value == 1) {
                PostDetailFragment.alert(return_string);
            } else {
                // For example, value 0 and position 3 ask the home list to move back to row 3
                // after the like.
                act.Set_listview_Postion(position);
            }

        }

    }

}
