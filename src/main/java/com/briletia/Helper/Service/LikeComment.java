/*
 * Likes a comment for the current user and updates whichever screen started the request. The
 * constructor opens a progress dialog and records where the call came from. doInBackground posts
 * the user and comment ids and keeps the server's id and message. onPostExecute closes the dialog
 * and, on success, either alerts through PostDetailFragment or updates the like count in
 * MyPostAdapter.
 */
package com.briletia.Helper.Service;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.briletia.Apapter.MyPostAdapter;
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

public class LikeComment extends AsyncTask<String, String, String> {
    Activity activity;
    /**
     * Decides the success path: "PostDetail" (any case) or "Homepage" (exact case); any other
     * value updates nothing.
     */
    String from = "";
    int return_id;
    String return_string;
    /**
     * Only the "Homepage" path reads these. The two-argument constructor leaves both at 0 and
     * likecount null, so that path would update the first row with a null count.
     */
    int sec_position = 0, first_pos = 0;
    String likecount;

    public LikeComment(Activity act, String from) {
        this.activity = act;
        this.from = from;
        Dialog_Manager.startProgressDialog(activity);

    }

    public LikeComment(Activity act, String from, int position, int first_pos1, String likecount) {
        this.activity = act;
        this.from = from;
        this.sec_position = position;
        this.first_pos = first_pos1;
        this.likecount = likecount;
        Dialog_Manager.startProgressDialog(activity);

    }

    @Override
    protected String doInBackground(String... commentid) {
        try {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", ""
                    + Constants.User_id));
            // The comment id comes from the first execute argument.
            params.add(new BasicNameValuePair("comment_id", commentid[0]));
            Log.e("Response: params ", "> " + params);
            String jsonStr = sh.makeServiceCall(Url.Like_Comment_Url, ServiceHandler.POST, params);
            Log.e("Response: Like Post   ", "> " + jsonStr);
            JSONObject json = new JSONObject(jsonStr);
            JSONObject jsonresponce = json.getJSONObject("response");
            return_id = jsonresponce.getInt("id");
            return_string = jsonresponce.getString("message");

        } catch (JSONException e) {
            e.printStackTrace();
            // -1 together with a generic message makes a failed parse look like a server-side
            // failure to onPostExecute.
            return_id = -1;
            return_string = "Please try again.";
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        Dialog_Manager.stopProgressDialog();
        if (return_id < 0) {
            // Only the "Already liked" failure is shown to the user, with its "Error. " prefix
            // removed; other failures stay silent.
            if (return_string.equalsIgnoreCase("Error. Already liked")) {
                FuncationUtil.alert(return_string.replace("Error. Already liked", "Already liked "), activity);
            }
        } else {

            // The two tests differ: equalsIgnoreCase accepts "postdetail", but equals requires
            // exactly "Homepage".
            if (from.equalsIgnoreCase("PostDetail")) {
                PostDetailFragment.alert(return_string);

            } else if (from.equals("Homepage")) {
                // first_pos comes before sec_position in this call, which is the reverse of the
                // order the five-argument constructor takes them.
                MyPostAdapter.setCommentLikeData(first_pos, sec_position, likecount);
            }
        }

    }

}
