/*
 * Asks the server for the game question of the bubble near the user's stored position and appends
 * it to the shared Staticclass.list_game. The request carries Constants.User_id, User_Latitude and
 * User_Longitude, and the reply's response.gamedata becomes one GameManager. onPostExecute does
 * nothing, so code that reads list_game has to check the list itself.
 */
package com.briletia.Helper.Service;

import android.os.AsyncTask;
import android.util.Log;

import com.briletia.Helper.Constants;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.model.GameManager;
import com.briletia.model.Staticclass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Get_bubble_nearby extends AsyncTask<String, String, String> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... arg0) {

        try {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", "" + Constants.User_id));
            // Coordinates go out in their string form, for example a double 12.5 is sent as
            // "12.5".
            params.add(new BasicNameValuePair("latitude", "" + Constants.User_Latitude));
            params.add(new BasicNameValuePair("longitude", "" + Constants.User_Longitude));

            Log.e("Response: params ", "> " + params);
            String jsonStr = sh.makeServiceCall(Url.Get_Near_bubble_area, ServiceHandler.POST, params);
            Log.e("Response: get bubble area     ", "> " + jsonStr);

            JSONObject json = new JSONObject(jsonStr);
            JSONObject jsonresponce = json.getJSONObject("response");
            JSONObject object_game = jsonresponce.getJSONObject("gamedata");
            GameManager managr = new GameManager();
            // Any missing key throws JSONException before the add, so a partly filled GameManager
            // never reaches the list.
            managr.bubble_id = object_game.getString("bubble_id");
            managr.question_id = object_game.getString("question_id");
            managr.question_desc = object_game.getString("question_desc");
            managr.expiry_date = object_game.getString("expiry_date");
            // The list is static and this task never clears it, so each successful run adds one
            // more entry.
            Staticclass.list_game.add(managr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;


    }

    @Override
    protected void onPostExecute(String result) {
    }
}
