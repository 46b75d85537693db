/*
 * Lets the user edit nine contact and social fields and sends them to the server. onCreateView
 * binds the static EditText fields and prefills each one from stored preferences. The static
 * updateLink reads those same fields, so onCreateView must have run first. UpdateUserLink shows
 * the shared progress dialog and posts the user id plus the nine values to the edit-social URL. It
 * then parses the response in the background. onPostExecute either shows the server message or, on
 * the expected success message, reloads the profile with GetProfile and confirms.
 */
package com.briletia.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.Service.GetProfile;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.Helper.util.PrefManager;
import com.briletia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialLinkFragment extends Fragment {
	private View view;
	private SocialLinkFragment activity;
	/**
	 * Static so that updateLink can read the fields without an instance; they point at the views
	 * from the most recent onCreateView.
	 */
	static EditText txtfb;
	static EditText txtTwitter;
	static EditText txtInstagram;
	static EditText txtsnapchat;
	static EditText txtWechat;
	static EditText txtKik;
	static EditText txtphonenumber;
	static EditText txtlinkdin;
	static EditText txtemail;

	/**
	 * Static host activity that the task uses for the progress dialog, the alerts and GetProfile.
	 */
	static FragmentActivity act;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		act = getActivity();

		activity = this;

		view = inflater.inflate(R.layout.fragment_sociallink, container, false);

		txtfb = (EditText) view.findViewById(R.id.txtFB);

		txtTwitter = (EditText) view.findViewById(R.id.txtTwitter);

		txtInstagram = (EditText) view.findViewById(R.id.txtInstagram);

		txtsnapchat = (EditText) view.findViewById(R.id.txtsnapchat);

		txtWechat = (EditText) view.findViewById(R.id.txtWechat);

		txtKik = (EditText) view.findViewById(R.id.txtkik);

		txtphonenumber = (EditText) view.findViewById(R.id.txtphnnumber);

		txtlinkdin = (EditText) view.findViewById(R.id.txtlinkein);

		txtemail = (EditText) view.findViewById(R.id.txtemail);

		new PrefManager(act);

		// Each field falls back to an empty string when no value is stored under its key.
		txtfb.setText(PrefManager.pref.getString(
				Constants.Login_FACEBOOK, ""));
		txtTwitter.setText(PrefManager.pref.getString(
				Constants.Login_TWITTER, ""));

		txtInstagram.setText(PrefManager.pref.getString(
				Constants.Login_INSTAGRAM, ""));

		txtsnapchat.setText(PrefManager.pref.getString(
				Constants.Login_SNAPCHAT, ""));

		txtWechat.setText(PrefManager.pref
				.getString(Constants.Login_WECHAT, ""));

		txtKik.setText(PrefManager.pref.getString(Constants.Login_KIK, ""));

		txtphonenumber.setText(PrefManager.pref.getString(
				Constants.Login_PHONENUMBER, ""));

		txtlinkdin.setText(PrefManager.pref.getString(
				Constants.Login_LINKEDIN, ""));

		txtemail.setText(PrefManager.pref
				.getString(Constants.Login_EMAIL, ""));

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		return view;
	}

	public static void updateLink() {

		// The argument order must match the indices read in doInBackground: 0 is the user id, 1 to
		// 9 are facebook, twitter, instagram, snapchat, wechat, kik, phone, linkedin and email.
		// With the default User_id of 0, the id is sent as "0".
		new UpdateUserLink().execute(
				"" + Constants.User_id, txtfb.getText().toString(),
				txtTwitter.getText().toString(),
				txtInstagram.getText().toString(),
				txtsnapchat.getText().toString(),
				txtWechat.getText().toString(), txtKik.getText().toString(),
				txtphonenumber.getText().toString(),
				txtlinkdin.getText().toString(),
				txtemail.getText().toString());
	}

	protected static class UpdateUserLink extends
			AsyncTask<String, String, String> {

		/**
		 * Starts false, so if parsing fails before "id" is read, onPostExecute takes the error
		 * branch.
		 */
		boolean return_id = false;
		String return_string;

		@Override
		protected void onPreExecute() {

			Dialog_Manager.startProgressDialog(act);

			super.onPreExecute();
		}

		/**
		 * Runs off the UI thread; each positional argument becomes one form field of the POST.
		 */
		protected String doInBackground(String... arg0) {

			try {

				ServiceHandler sh = new ServiceHandler();

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair(Constants.TAG_USERID, arg0[0]));
				params.add(new BasicNameValuePair(Constants.facebook_link, arg0[1]));
				params.add(new BasicNameValuePair(Constants.twitter_link, arg0[2]));
				params.add(new BasicNameValuePair(Constants.instagram_link, arg0[3]));
				params.add(new BasicNameValuePair(Constants.snapchat_link, arg0[4]));
				params.add(new BasicNameValuePair(Constants.wechat_link, arg0[5]));
				params.add(new BasicNameValuePair(Constants.kik_link, arg0[6]));
				params.add(new BasicNameValuePair(Constants.phone_link, arg0[7]));
				params.add(new BasicNameValuePair(Constants.linkedin_link, arg0[8]));
				params.add(new BasicNameValuePair(Constants.email_link, arg0[9]));

				String jsonStr = sh.makeServiceCall(Url.edit_social__Url,
						ServiceHandler.POST, params);

				Log.e("Response: Login   ", "> " + jsonStr);

				// The response is read as an object with a "response" object that holds a boolean
				// "id" and a string "message".
				JSONObject jsonOBJ = new JSONObject(jsonStr);

				JSONObject jsonresponce = jsonOBJ.getJSONObject("response");

				return_id = jsonresponce.getBoolean("id");

				return_string = jsonresponce.getString("message");

			} catch (JSONException e) {

				e.printStackTrace();
			}

			// Always returns null; the outcome is carried to onPostExecute in return_id and
			// return_string.
			return null;
		}

		protected void onPostExecute(String result) {

			// The dialog is stopped before either branch, so it closes whatever the result.
			Dialog_Manager.stopProgressDialog();

			if (!return_id) {

				FuncationUtil.alert(return_string, act);

			} else {

				// Success needs both id true and this exact message, compared ignoring case; if id
				// is true with any other message, only the dialog is dismissed.
				if (return_string
						.equalsIgnoreCase("Profile updated succesfully")) {

					new GetProfile(act).execute();

					FuncationUtil.alert("User profile updated successfully", act);

				}
			}
		}

	}

}
