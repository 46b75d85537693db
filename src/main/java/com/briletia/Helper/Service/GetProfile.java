/*
 * Fetches the signed-in user's profile on a background thread and copies part of it into shared
 * preferences and the Constants session fields. doInBackground posts Constants.User_id to the
 * profile endpoint, unwraps the "response" object and hands it to getLoginData. getLoginData
 * builds one LoginManager from "userdata" and passes the list to set_value_pref. set_value_pref
 * writes the chosen fields, commits, then reloads User_id, User_name and User_image from what was
 * stored. onPostExecute is empty and the task returns null, so the stored preferences and
 * Constants are the task's only output.
 */
package com.briletia.Helper.Service;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.briletia.Helper.Constants;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.PrefManager;
import com.briletia.model.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProfile extends AsyncTask<String, String, String> {
    String return_string;
    int return_id;
    /**
     * Each parsed profile is appended here, and set_value_pref reads only index 0, so if
     * getLoginData ran twice on one instance the first profile would still be the one saved.
     */
    private ArrayList<LoginManager> userDetail = new ArrayList<LoginManager>();
    /**
     * Context for PrefManager; set_value_pref is the only place that uses it.
     */
    Activity act;

    public GetProfile(Activity act) {
        this.act = act;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... args) {

        try {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The int id is turned into text by concatenation, for example 42 is sent as "42".
            params.add(new BasicNameValuePair("user_id", "" + Constants.User_id));
            Log.e("Response: params   ", "> " + params);
            String jsonStr = sh.makeServiceCall(Url.User_profile_Url, ServiceHandler.POST, params);
            // The profile response carries the password, so only its length is logged
            Log.e("Response: User profile", "> " + (jsonStr == null ? 0 : jsonStr.length()));

            JSONObject json = new JSONObject(jsonStr);
            JSONObject jsonresponce = json.getJSONObject("response");
            // A JSONException from the top-level parse or a missing "response" key is printed by
            // the catch below, and preferences stay as they were.
            getLoginData(jsonresponce);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;

    }

    @Override
    protected void onPostExecute(String result) {

    }

    public void getLoginData(JSONObject json) {
        try {

            // getString throws JSONException when any listed key is absent, so one missing field
            // drops the whole profile: nothing is added to userDetail and no preference is
            // written.
            JSONObject Object_userdata = json.getJSONObject("userdata");
            LoginManager manger = new LoginManager();
            manger.reg_id = Object_userdata.getString("reg_id");
            manger.name = Object_userdata.getString("name");
            manger.email = Object_userdata.getString("email");
            manger.password = Object_userdata.getString("password");
            manger.age = Object_userdata.getString("age");
            manger.user_description = Object_userdata.getString("user_description");
            manger.user_image = Object_userdata.getString("user_image");
            manger.quickblox_userId = Object_userdata.getString("quickblox_userId");
            manger.device_token = Object_userdata.getString("device_token");
            manger.active = Object_userdata.getString("active");
            manger.loginType = Object_userdata.getString("loginType");
            manger.fid = Object_userdata.getString("fid");
            manger.verified = Object_userdata.getString("verified");
            manger.disable_status = Object_userdata.getString("disable_status");
            manger.user_validate_status = Object_userdata.getString("user_validate_status");
            manger.block_start_date = Object_userdata.getString("block_start_date");
            manger.block_end_date = Object_userdata.getString("block_end_date");
            manger.block_status = Object_userdata.getString("block_status");
            manger.facebook_link = Object_userdata.getString("facebook_link");
            manger.twitter_link = Object_userdata.getString("twitter_link");
            manger.kik_link = Object_userdata.getString("kik_link");
            manger.instagram_link = Object_userdata.getString("instagram_link");
            manger.snapchat_link = Object_userdata.getString("snapchat_link");
            manger.wechat_link = Object_userdata.getString("wechat_link");
            manger.phone_link = Object_userdata.getString("phone_link");
            manger.linkedin_link = Object_userdata.getString("linkedin_link");
            manger.email_link = Object_userdata.getString("email_link");
            manger.read_notif_time = Object_userdata.getString("read_notif_time");
            // The object must be in the list before the save, because set_value_pref takes the
            // list and reads its first element rather than taking this object.
            userDetail.add(manger);
            set_value_pref(userDetail);
        } catch (NullPointerException n) {


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void set_value_pref(List<LoginManager> Loggedata) {
        // The instance is not kept; the lines below go through PrefManager's static editor and
        // pref fields, so this construction has to come first.
        new PrefManager(act);
        // reg_id must be a decimal integer string, for example "42" stores 42; "" or "abc" throws
        // NumberFormatException, which getLoginData's catches do not handle.
        PrefManager.editor
                .putInt("Login_ID", Integer.parseInt(Loggedata.get(0).reg_id));
        // SharedPreferences keys are case-sensitive, so "Login_Email" here (the account email) and
        // "Login_EMAIL" further down (email_link) are separate entries.
        PrefManager.editor.putString("Login_Email", Loggedata.get(0).email);
        PrefManager.editor.putString("Login_NAME", Loggedata.get(0).name);
        PrefManager.editor.putString("Login_IMAGE", Loggedata.get(0).user_image);
        PrefManager.editor.putString("Login_QUICK_ID",
                Loggedata.get(0).quickblox_userId);
        PrefManager.editor.putString("Login_FACEBOOK",
                Loggedata.get(0).facebook_link);
        PrefManager.editor.putString("Login_TWITTER",
                Loggedata.get(0).twitter_link);
        PrefManager.editor.putString("Login_INSTAGRAM",
                Loggedata.get(0).instagram_link);

        PrefManager.editor.putString("Login_SNAPCHAT",
                Loggedata.get(0).snapchat_link);
        PrefManager.editor.putString("Login_WECHAT",
                Loggedata.get(0).wechat_link);
        PrefManager.editor.putString("Login_KIK",
                Loggedata.get(0).kik_link);
        PrefManager.editor.putString("Login_PHONENUMBER",
                Loggedata.get(0).phone_link);
        PrefManager.editor.putString("Login_LINKEDIN",
                Loggedata.get(0).linkedin_link);
        PrefManager.editor.putString("Login_EMAIL",
                Loggedata.get(0).email_link);
        PrefManager.editor.putString("Login_TYPE",
                Loggedata.get(0).loginType);
        // commit writes synchronously, so the reads below already see the new values.
        PrefManager.editor.commit();
        // The session fields are refreshed from preferences rather than from the list. The
        // defaults 0, "" and "No Image" apply only when a key is not stored.
        Constants.User_id = PrefManager.pref.getInt("Login_ID", 0);
        Constants.User_name = PrefManager.pref.getString("Login_NAME", "");
        Constants.User_image = PrefManager.pref.getString("Login_IMAGE",
                "No Image");


    }
}
