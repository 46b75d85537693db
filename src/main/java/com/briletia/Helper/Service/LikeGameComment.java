/*
 * Likes a comment inside a game and reports back to the game detail screen. The fragment supplies
 * both the context for dialogs and alerts and the callback that refreshes likes. doInBackground
 * posts the user, comment and game ids and keeps the server's id and message. onPostExecute always
 * shows that message and also calls setlikedata when the id is not negative.
 */
package com.briletia.Helper.Service;

import android.os.AsyncTask;
import android.util.Log;

import com.briletia.Fragment.GameDetailfragment;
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

public class LikeGameComment extends AsyncTask<String, String, String> {
    /**
     * A fragment rather than an activity; each use goes through getActivity, so the fragment must
     * still be attached when the dialog opens and when the result arrives.
     */
    GameDetailfragment activity;
    int return_id;
    String return_string;

    public LikeGameComment(GameDetailfragment act) {
        this.activity = act;
        // The dialog starts at construction and is closed only in onPostExecute.
        Dialog_Manager.startProgressDialog(activity.getActivity());

    }

    @Override
    protected String doInBackground(String... commentid) {
        try {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", ""
                    + Constants.User_id));
            // execute needs two arguments in this order, comment id then game id; fewer than two
            // throws ArrayIndexOutOfBoundsException.
            params.add(new BasicNameValuePair("comment_id", commentid[0]));
            params.add(new BasicNameValuePair("game_id", commentid[1]));
            Log.e("Response: params ", "> " + params);
            String jsonStr = sh.makeServiceCall(Url.Add_game_Like__Url, ServiceHandler.POST, params);
            Log.e("Response: Like Game comment   ", "> " + jsonStr);
            JSONObject json = new JSONObject(jsonStr);
            JSONObject jsonresponce = json.getJSONObject("response");
            return_id = jsonresponce.getInt("id");
            return_string = jsonresponce.getString("message");

        } catch (JSONException e) {
            e.printStackTrace();
            // The fallback text "Please try again." is what the user sees when the reply cannot be
            // parsed, because the failure branch below shows return_string as it is.
            return_id = -1;
            return_string = "Please try again.";
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        Dialog_Manager.stopProgressDialog();
        if (return_id < 0) {
            // Unlike the other like tasks, every failure message is shown, not only the one for an
            // already-liked comment.
            FuncationUtil.alert(return_string, activity.getActivity());
        } else {
            FuncationUtil.alert(return_string, activity.getActivity());
            // Runs only on success, after the alert, so the screen reloads its likes only when the
            // server accepted the like.
            activity.setlikedata();

        }

    }

}
