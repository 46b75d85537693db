/*
 * Logs the current user out on the server, then wipes the local session and returns to the login
 * screen. The progress dialog opens in onPreExecute, the request runs in doInBackground, and
 * onPostExecute clears preferences and Constants before starting LoginFragmentActivity and
 * finishing the current activity.
 */
package com.briletia.Helper.Service;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.briletia.Activity.LoginFragmentActivity;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.PrefManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Logout extends AsyncTask<String, String, String> {
    Activity act;
    int return_id;
    String return_string;

    public Logout(Activity act) {
        this.act = act;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Here the dialog opens in onPreExecute on the UI thread, just before the request, rather
        // than in the constructor.
        Dialog_Manager.startProgressDialog(act);

    }

    @Override
    protected String doInBackground(String... user_id) {

        try {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", ""
                    + Constants.User_id));
            Log.e("Response: params ", "> " + params);
            String jsonStr = sh.makeServiceCall(Url.logout, ServiceHandler.POST, params);
            Log.e("Response: Logout   ", "> " + jsonStr);
            JSONObject json = new JSONObject(jsonStr);
            JSONObject jsonresponce = json.getJSONObject("response");
            return_id = jsonresponce.getInt("id");
            return_string = jsonresponce.getString("message");

        } catch (JSONException e) {
            // On a parse failure the error is only printed; return_id and return_string are not
            // read later, so the logout continues anyway.
            e.printStackTrace();
        }

        return null;

    }

    @Override
    protected void onPostExecute(String result) {
        Dialog_Manager.stopProgressDialog();
        // The local session is cleared whatever the server replied, including when its reply could
        // not be parsed.
        PrefManager pref = new PrefManager(act);
        pref.logout();
        // Resetting the shared fields keeps later code from sending or showing the old user's id,
        // name or image.
        Constants.User_id =0;
        Constants.User_image ="";
        Constants.User_name ="";
        // The login screen starts in a new task and the current activity is finished, so pressing
        // back does not return to the signed-in screen.
        Intent inthome = new Intent(act, LoginFragmentActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivity(inthome);
        act.finish();


    }

}
