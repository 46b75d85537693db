/*
 * Joins a bubble for the current user and then refreshes the bubble finder. The constructor opens
 * a progress dialog. doInBackground posts the user and bubble ids and keeps the server's id and
 * message. onPostExecute closes the dialog and either shows an alert or asks FindBubbleFragment to
 * reload.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinBubble extends AsyncTask<String, String, String> {
    String return_string;
    int return_id;
    Activity activity;
    /**
     * click chooses the refresh in onPostExecute: 0 reloads the list by position, and any other
     * value is passed to the map reload.
     */
    int position, click;

    public JoinBubble(Activity act, int position, int click) {
        this.activity = act;
        this.position = position;
        this.click = click;
        // The dialog opens as soon as the task is built, and only onPostExecute closes it, so
        // execute must follow construction.
        Dialog_Manager.startProgressDialog(activity);
    }

    @Override
    protected String doInBackground(String... bubbleid) {
        try {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", ""
                    + Constants.User_id));
            // execute must receive the bubble id as its first argument; calling it with no
            // arguments throws ArrayIndexOutOfBoundsException here.
            params.add(new BasicNameValuePair("bubble_id", bubbleid[0]));

            Log.e("Response: params ", "> " + params);
            String jsonStr = sh.makeServiceCall(Url.Join_bubble_Url, ServiceHandler.POST,
                    params);
            Log.e("Response: Like Post   ", "> " + jsonStr);
            JSONObject json = new JSONObject(jsonStr);
            JSONObject jsonresponce = json.getJSONObject("response");
            return_id = jsonresponce.getInt("id");
            return_string = jsonresponce.getString("message");

        } catch (JSONException e) {
            e.printStackTrace();
            // A local -1 sends onPostExecute down the same failure branch as a negative id from
            // the server.
            return_id = -1;
            return_string = "Please try again.";
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        Dialog_Manager.stopProgressDialog();

        // A negative id means failure. Only the message "Error. Already joined", in any letter
        // case, raises an alert, shown as "Already joined". Any other failure just closes the
        // dialog.
        if (return_id < 0) {
            if(return_string.equalsIgnoreCase("Error. Already joined")){
                FuncationUtil.alert(return_string.replace("Error. Already joined","Already joined"), activity);
            }
        } else {
            if(click == 0){
            // LeaveBubble makes the same call with false, so true here marks the user as joined.
            FindBubbleFragment.callService(position, true);
            }
            else{
                FindBubbleFragment.callServiceonMap(click, true);
            }

        }


    }

}
