/*
 * Sends the user's email and QuickBlox user id to the server on a background thread, then reads
 * the returned user record and stores the logged-in user's fields in shared preferences and in
 * static Constants fields. doInBackground posts the request and hands the "response" object to
 * getLoginData, which builds a single LoginManager and passes it to set_value_pref. Nothing is
 * returned to onPostExecute, so callers see the effect only through PrefManager and Constants.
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

public class UpdateQuick_blox_id extends AsyncTask<String, String, String> {
	/**
	 * Holds the parsed user. set_value_pref reads only index 0, so a second call to getLoginData
	 * on the same instance appends a record that is never stored.
	 */
	private ArrayList<LoginManager> userDetail = new ArrayList<LoginManager>();
	Activity act;
	String return_string;
	int return_id;

	public UpdateQuick_blox_id(Activity activity) {
		act = activity;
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

			// Callers must pass the email first and the QuickBlox id second. With fewer than two
			// arguments, indexing args throws ArrayIndexOutOfBoundsException, and only
			// JSONException is caught here.
			params.add(new BasicNameValuePair("email", args[0]));

			params.add(new BasicNameValuePair("quickblox_userId", args[1]));

			Log.e("Response: params   ", "> " + params);
			String jsonStr = sh.makeServiceCall(Url.update_quick_blox_id, ServiceHandler.POST,
					params);

			// A malformed body or a missing "response" object raises JSONException, which is
			// caught below, so no preferences are written.
			JSONObject jsonObj = new JSONObject(jsonStr);

			JSONObject jsonresponce = jsonObj.getJSONObject("response");

			getLoginData(jsonresponce);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String file_url) {

	}

	/**
	 * Every key is read with getString, so one missing field in "userdata" ends the method before
	 * anything is stored. A NullPointerException, for instance when json is null, is ignored
	 * without a trace.
	 */
	public void getLoginData(JSONObject json) {

		try {

			JSONObject Object_userdata = json.getJSONObject("userdata");

			LoginManager l = new LoginManager();

			l.reg_id = Object_userdata.getString("reg_id");
			l.name = Object_userdata.getString("name");
			l.email = Object_userdata.getString("email");
			l.password = Object_userdata.getString("password");
			l.age = Object_userdata.getString("age");
			l.user_description = Object_userdata.getString("user_description");
			l.user_image = Object_userdata.getString("user_image");
			l.quickblox_userId = Object_userdata.getString("quickblox_userId");
			l.device_token = Object_userdata.getString("device_token");
			l.active = Object_userdata.getString("active");
			l.loginType = Object_userdata.getString("loginType");
			l.fid = Object_userdata.getString("fid");
			l.verified = Object_userdata.getString("verified");
			l.disable_status = Object_userdata.getString("disable_status");
			l.user_validate_status = Object_userdata
					.getString("user_validate_status");
			l.block_start_date = Object_userdata.getString("block_start_date");
			l.block_end_date = Object_userdata.getString("block_end_date");
			l.block_status = Object_userdata.getString("block_status");
			l.facebook_link = Object_userdata.getString("facebook_link");
			l.twitter_link = Object_userdata.getString("twitter_link");
			l.kik_link = Object_userdata.getString("kik_link");
			l.instagram_link = Object_userdata.getString("instagram_link");
			l.snapchat_link = Object_userdata.getString("snapchat_link");
			l.wechat_link = Object_userdata.getString("wechat_link");
			l.phone_link = Object_userdata.getString("phone_link");
			l.linkedin_link = Object_userdata.getString("linkedin_link");
			l.email_link = Object_userdata.getString("email_link");

			l.read_notif_time = Object_userdata.getString("read_notif_time");

			userDetail.add(l);

			set_value_pref(userDetail);

		}

		catch (NullPointerException ex) {

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void set_value_pref(List<LoginManager> loginDetail) {

		// The new instance is not kept. The writes below go through the static PrefManager.editor
		// and the reads through PrefManager.pref.
		new PrefManager(act);

		// reg_id must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException. Example: "42" is stored as the int 42 under Login_ID.
		PrefManager.editor.putInt("Login_ID",
				Integer.parseInt(loginDetail.get(0).reg_id));
		PrefManager.editor.putString("Login_Email", loginDetail.get(0).email);
		PrefManager.editor.putString("Login_NAME", loginDetail.get(0).name);

		PrefManager.editor
				.putString("Login_IMAGE", loginDetail.get(0).user_image);

		PrefManager.editor.putString("Login_QUICK_ID",
				loginDetail.get(0).quickblox_userId);

		PrefManager.editor.putString("Login_FACEBOOK",
				loginDetail.get(0).facebook_link);
		PrefManager.editor.putString("Login_TWITTER",
				loginDetail.get(0).twitter_link);
		PrefManager.editor.putString("Login_INSTAGRAM",
				loginDetail.get(0).instagram_link);
		PrefManager.editor.putString("Login_SNAPCHAT",
				loginDetail.get(0).snapchat_link);
		PrefManager.editor.putString("Login_WECHAT",
				loginDetail.get(0).wechat_link);
		PrefManager.editor
				.putString("Login_KIK", loginDetail.get(0).kik_link);
		PrefManager.editor.putString("Login_PHONENUMBER",
				loginDetail.get(0).phone_link);
		PrefManager.editor.putString("Login_LINKEDIN",
				loginDetail.get(0).linkedin_link);
		// Login_EMAIL holds the email contact link and is separate from Login_Email above, which
		// holds the account email, because preference keys are case-sensitive.
		PrefManager.editor.putString("Login_EMAIL",
				loginDetail.get(0).email_link);

		PrefManager.editor.putString("Login_TYPE", loginDetail.get(0).loginType);

		PrefManager.editor.commit();

		// Reading back after commit keeps Constants in step with what was just stored. The
		// defaults 0, empty string and "No Image" apply only if a key was never written.
		Constants.User_id = PrefManager.pref.getInt("Login_ID", 0);
		Constants.User_name = PrefManager.pref.getString("Login_NAME", "");
		Constants.User_image = PrefManager.pref
				.getString("Login_IMAGE", "No Image");

	}

}
