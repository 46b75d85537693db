/*
 * Signs a user in, either with an email and password posted to the app's login endpoint or through
 * Facebook, where the Facebook token is exchanged for a QuickBlox session and then sent to the
 * backend's Facebook endpoint. Each path runs an AsyncTask whose background step parses the
 * server's "response" object into loginDetail through getLoginData. Its onPostExecute either shows
 * the server message, for a negative id, or copies the first LoginManager into preferences and
 * static Constants through set_value_pref. Email accounts of type "simple" then hand chat sign-in
 * to LoginChat, while the Facebook path logs in to QuickBlox chat itself in ChatFacebook and opens
 * HomeFragmentActivity. Facebook results reach the callback only because onActivityResult forwards
 * them to callbackManager, which onCreate creates before onViewCreated registers it on the button.
 */
package com.briletia.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Activity.LoginFragmentActivity;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.LoginChat;
import com.briletia.Helper.RegisterDevice;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.font.Fontfamily;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.Helper.util.PrefManager;
import com.briletia.Helper.util.QuickbloxUtil;
import com.briletia.R;
import com.briletia.app.AppConfig;
import com.briletia.app.MyApplication;
import com.briletia.model.LoginManager;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.quickblox.auth.model.QBProvider;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.QBSettings;
import com.quickblox.core.exception.BaseServiceException;
import com.quickblox.core.server.BaseService;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jivesoftware.smack.SmackException;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener {

	Button btnLogin, btnFogotpass, btnRegister, btnFbLogin;

	View view;
	EditText txt_email, txt_pass;

	/**
	 * Filled by getLoginData from both background tasks and read only at index 0 by
	 * set_value_pref. It is cleared only when the view is created, and an empty list after a reply
	 * is what turns a non-negative server id into a failure.
	 */
	List<LoginManager> loginDetail = new ArrayList<LoginManager>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_login, container, false);
		txt_email = (EditText) view.findViewById(R.id.txtEmail);
		txt_pass = (EditText) view.findViewById(R.id.txtPassword);

		btnLogin = (Button) view.findViewById(R.id.btnLogin);
		btnRegister = (Button) view.findViewById(R.id.btnregister);
		btnFogotpass = (Button) view.findViewById(R.id.btnforgetpass);

		PrefManager p = new PrefManager(getActivity());
		loginDetail.clear();
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnFogotpass.setOnClickListener(this);

		txt_email.setTypeface(Fontfamily.getRobotoRegular(getActivity()));
		txt_pass.setTypeface(Fontfamily.getRobotoRegular(getActivity()));

		// Makes the root view clickable, so touches on its empty areas are consumed here rather
		// than reaching views layered beneath the fragment.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			new RegisterDevice(getActivity());
			valid();
			break;
		case R.id.btnregister:
			LoginFragmentActivity.setRegister();
			break;
		case R.id.btnforgetpass:
			LoginFragmentActivity.setForgetpassword();
			break;

		default:
			break;
		}

	}

	private void valid() {
		String u_email = txt_email.getText().toString();
		String u_password = txt_pass.getText().toString();

		if (u_email.replace(" ", "").length() == 0
				|| u_password.replace(" ", "").length() == 0) {
			FuncationUtil.alert(getString(R.string.blank_fields), getActivity());
			return;
		} else if (!Patterns.EMAIL_ADDRESS.matcher(u_email).matches()) {
			FuncationUtil
					.alert(getString(R.string.email_fields), getActivity());
			return;
		}
		FuncationUtil.hideKeyboard(getActivity(), btnLogin);
		loginUser obj = new loginUser();
		// The argument order (email, password, device id) is the order loginUser.doInBackground
		// reads as arg0[0], arg0[1] and arg0[2].
		obj.execute(u_email, u_password, Constants.TAG_Devid);

	}

	/**
	 * Reached when the Graph reply lacks id, email or name, or when QuickBlox social sign-in
	 * fails. Pressing OK logs out of Facebook, so the next press of the Facebook button starts a
	 * new login rather than reusing the session that just failed.
	 */
	public void alert() {

		Dialog_Manager.stopProgressDialog();
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setTitle("cannot login");
		builder.setMessage("it seems that you have "
				+ "privacy settings enabled on your facebook account " + "or "
				+ "there might be some issue with your facebook account, please check "
				+ "or use the native login." + "\n");

		builder.setCancelable(false).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						FacebookSdk.sdkInitialize(getActivity());
						com.facebook.login.LoginManager.getInstance().logOut();

					}
				});
		final AlertDialog alertdialog = builder.create();
		alertdialog.show();
	}

	private CallbackManager callbackManager;
	private AccessTokenTracker accessTokenTracker;

	/**
	 * onCreate runs before onCreateView and onViewCreated, so callbackManager already exists when
	 * onViewCreated registers it and when onActivityResult forwards to it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
		callbackManager = CallbackManager.Factory.create();

		try {
			// The token-change handler does nothing. Tracking started here is paired with
			// stopTracking in onStop.
			accessTokenTracker = new AccessTokenTracker() {
				@Override
				protected void onCurrentAccessTokenChanged(
						AccessToken oldAccessToken, AccessToken currentAccessToken) {
				}
			};
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		accessTokenTracker.startTracking();

	}

	private LoginButton loginButton;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loginButton = (LoginButton) view.findViewById(R.id.btnLoginwithfb);
		// user_birthday is requested so that the Graph request in the callback can ask for the
		// birthday field.
		loginButton.setReadPermissions("user_friends", "email", "public_profile",
				"user_birthday");
		// Makes the Facebook login activity result come back to this fragment's onActivityResult
		// instead of only to the host activity's.
		loginButton.setFragment(this);
		loginButton.registerCallback(callbackManager, callback);
		// Clears the SDK's own icon and caption, so the button shows neither.
		loginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		loginButton.setText("");

	}

	/**
	 * onSuccess fetches the user's profile and passes it to registerUser. onCancel and onError are
	 * empty, so a cancelled or failed Facebook login leaves the screen as it is, with no message.
	 */
	private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult loginResult) {
			final AccessToken accessToken = loginResult.getAccessToken();

			GraphRequest request = GraphRequest.newMeRequest(
					loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

						@Override
						public void onCompleted(JSONObject user,
								GraphResponse graphResponse) {
							String name, email, Fb_id, birthday;
							try {

								Dialog_Manager.startProgressDialog(getActivity());
								System.out.println(user.toString());

								// getString throws JSONException when a key is absent, for example
								// when the user withholds email. The outer catch then stops the
								// progress dialog and shows alert(), and nothing is registered.
								Fb_id = user.getString("id");
								email = user.getString("email");
								name = user.getString("name");

								try {
									birthday = user.getString("birthday");
									Calendar calendar = Calendar.getInstance();
									SimpleDateFormat formatter = new SimpleDateFormat(
											"MM/dd/yyyy", Locale.US);
									// For example, "07/15/1990" parses under MM/dd/yyyy. The
									// string sent on is whatever getDiffYears returns for that
									// date, not the date itself.
									Date dateObj = formatter.parse(birthday);
									Log.e("date ", ""
											+ FuncationUtil.getDiffYears(dateObj));
									// The server expects the age in years, not the date
									birthday = FuncationUtil.getDiffYears(dateObj)
											+ "";
								} catch (NullPointerException | ParseException | JSONException e) {
									// A birthday that is withheld, or shared without its full
									// date, registers without an age.
									System.out.println("facebook user birthday");
									birthday = "";
								}

								// The raw token string is what QuickBlox needs for its Facebook
								// social sign-in.
								registerUser(accessToken.getToken(), name, email,
										Fb_id, birthday);

							} catch (JSONException e) {
								Dialog_Manager.stopProgressDialog();
								alert();
							}
						}
					});
			Bundle parameters = new Bundle();
			// The Graph API returns id with every /me reply, so only the other three fields need
			// listing.
			parameters.putString("fields", "email,name,birthday");
			request.setParameters(parameters);
			request.executeAsync();

		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(FacebookException error) {
		}
	};

	/**
	 * Without this forwarding, the FacebookCallback never receives the login result and the
	 * Facebook path stops after the Facebook dialog.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onStop() {
		super.onStop();
		accessTokenTracker.stopTracking();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * On a successful QuickBlox sign-in, this subscribes the device to push notifications and
	 * saves the Facebook token under "FB_token". It then starts facebook_login with name, email,
	 * age, QuickBlox id, Facebook id and device id, in the order facebook_login reads arg0[0] to
	 * arg0[5]. The name, email and Facebook id sent are the ones QuickBlox returns; only the age
	 * comes from the Graph reply.
	 */
	private void registerUser(final String facebookAccessToken,
			final String name, final String email, final String fb_id,
			final String birthday) {
		new RegisterDevice(getActivity());
		QBUsers.signInUsingSocialProvider(QBProvider.FACEBOOK,
				facebookAccessToken, null,
				new QBEntityCallbackImpl<QBUser>() {
					@Override
					public void onSuccess(QBUser user, Bundle params) {
						// SUCCESSFULLY SIGNED VIA FACEBOOK ACCOUNT.
						final int userid = user.getId();
						// subscribe to push notification
						QuickbloxUtil.subscribeToPushNotifications(
								Constants.TAG_Devid, getActivity());

						Dialog_Manager.startProgressDialog(getActivity());

						PrefManager.editor.putString("FB_token",
								facebookAccessToken);
						PrefManager.editor.commit();

						facebook_login facebookLoginTask = new facebook_login();
						facebookLoginTask.execute(user.getFullName(), user.getEmail(),
								birthday, "" + user.getId(),
								user.getFacebookId(), Constants.TAG_Devid);

					}

					@Override
					public void onError(List<String> errors) {
						alert();
					}
				});
	}

	/**
	 * Initializes the chat service only if it is not already initialized, then logs in to chat as
	 * userid. On success it starts automatic presence, stores the user in MyApplication and opens
	 * HomeFragmentActivity. Finishing the login activity keeps the back button from returning to
	 * it.
	 */
	private void ChatFacebook(final int userid) {
		QBChatService.setDebugEnabled(true);
		QBSettings.getInstance().fastConfigInit("YOUR_APP_ID",
				"YOUR_AUTH_KEY", "YOUR_AUTH_SECRET");
		if (!QBChatService.isInitialized()) {
			QBChatService.init(getActivity());
		}
		AppConfig.chatService = QBChatService.getInstance();
		final QBUser user = new QBUser();
		user.setId(userid);
		// Social sign-in users log in to chat with the current session token
		try {
			// If the session token cannot be read, the exception is only printed and chat login
			// goes ahead without a password.
			user.setPassword(BaseService.getBaseService().getToken());
		} catch (BaseServiceException e) {
			e.printStackTrace();
		}

		AppConfig.chatService.login(user, new QBEntityCallbackImpl() {
			@Override
			public void onSuccess() {
				try {
					AppConfig.chatService.startAutoSendPresence(AppConfig.AUTO_PRESENCE_INTERVAL_IN_SECONDS);
				} catch (SmackException.NotLoggedInException e) {
					e.printStackTrace();
				}

				user.setId(userid);
				((MyApplication) getActivity().getApplicationContext())
						.setCurrentUser(user);

				System.out.println("Login with facebook first time");
				Dialog_Manager.stopProgressDialog();
				Intent i = new Intent(getActivity(), HomeFragmentActivity.class);
				i.putExtra("type", "");
				startActivity(i);
				getActivity().finish();

			}

			@Override
			public void onError(List errors) {
				// The error list is shown as its toString() inside the message.
				Dialog_Manager.stopProgressDialog();
				android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
				dialog.setMessage("chat login errors: " + errors).create().show();
			}
		});
	}

	/**
	 * Each field is read with getString, so one missing key throws JSONException. That exception
	 * is printed and nothing is added, which leaves loginDetail empty; the calling task then
	 * reports "Please try again.".
	 */
	public void getLoginData(JSONObject json) {
		try {
			JSONObject Object_userdata = json.getJSONObject("userdata");
			LoginManager Login = new LoginManager();
			Login.reg_id = Object_userdata.getString("reg_id");
			Login.name = Object_userdata.getString("name");
			Login.email = Object_userdata.getString("email");
			Login.password = Object_userdata.getString("password");
			Login.age = Object_userdata.getString("age");
			Login.user_description = Object_userdata.getString("user_description");
			Login.user_image = Object_userdata.getString("user_image");
			Login.quickblox_userId = Object_userdata.getString("quickblox_userId");
			Login.device_token = Object_userdata.getString("device_token");
			Login.active = Object_userdata.getString("active");
			Login.loginType = Object_userdata.getString("loginType");
			Login.fid = Object_userdata.getString("fid");
			Login.verified = Object_userdata.getString("verified");
			Login.disable_status = Object_userdata.getString("disable_status");
			Login.user_validate_status = Object_userdata.getString("user_validate_status");
			Login.block_start_date = Object_userdata.getString("block_start_date");
			Login.block_end_date = Object_userdata.getString("block_end_date");
			Login.block_status = Object_userdata.getString("block_status");
			Login.facebook_link = Object_userdata.getString("facebook_link");
			Login.twitter_link = Object_userdata.getString("twitter_link");
			Login.kik_link = Object_userdata.getString("kik_link");
			Login.instagram_link = Object_userdata.getString("instagram_link");
			Login.snapchat_link = Object_userdata.getString("snapchat_link");
			Login.wechat_link = Object_userdata.getString("wechat_link");
			Login.phone_link = Object_userdata.getString("phone_link");
			Login.linkedin_link = Object_userdata.getString("linkedin_link");
			Login.email_link = Object_userdata.getString("email_link");
			Login.read_notif_time = Object_userdata.getString("read_notif_time");
			loginDetail.add(Login);

		} catch (NullPointerException e) {

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * reg_id must be numeric, because parseInt throws NumberFormatException otherwise and nothing
	 * here catches it. "Login_Email" holds the account email, while "Login_EMAIL" holds
	 * email_link; the keys differ only in case.
	 */
	public void set_value_pref(List<LoginManager> loginDetail) {
		PrefManager p = new PrefManager(getActivity());
		PrefManager.editor.putInt("Login_ID", Integer.parseInt(loginDetail.get(0).reg_id));
		PrefManager.editor.putString("Login_Email", loginDetail.get(0).email);
		PrefManager.editor.putString("Login_NAME", loginDetail.get(0).name);
		PrefManager.editor.putString("Login_IMAGE", loginDetail.get(0).user_image);
		PrefManager.editor.putString("Login_QUICK_ID", loginDetail.get(0).quickblox_userId);
		PrefManager.editor.putString("Login_FACEBOOK", loginDetail.get(0).facebook_link);
		PrefManager.editor.putString("Login_TWITTER", loginDetail.get(0).twitter_link);
		PrefManager.editor.putString("Login_INSTAGRAM", loginDetail.get(0).instagram_link);
		PrefManager.editor.putString("Login_SNAPCHAT", loginDetail.get(0).snapchat_link);
		PrefManager.editor.putString("Login_WECHAT", loginDetail.get(0).wechat_link);
		PrefManager.editor.putString("Login_KIK", loginDetail.get(0).kik_link);
		PrefManager.editor.putString("Login_PHONENUMBER", loginDetail.get(0).phone_link);
		PrefManager.editor.putString("Login_LINKEDIN", loginDetail.get(0).linkedin_link);
		PrefManager.editor.putString("Login_EMAIL", loginDetail.get(0).email_link);
		PrefManager.editor.putString("Login_TYPE", loginDetail.get(0).loginType);
		PrefManager.editor.commit();

		// The values are read back into static Constants so other screens can use the id, name and
		// image without reading preferences again.
		Constants.User_id = PrefManager.pref.getInt("Login_ID", 0);
		Constants.User_name = PrefManager.pref.getString("Login_NAME", "");
		Constants.User_image = PrefManager.pref.getString("Login_IMAGE",
				"No Image");
	}

	/**
	 * doInBackground always returns null. The outcome travels to onPostExecute in return_id and
	 * return_string, where a negative id means failure.
	 */
	private class loginUser extends AsyncTask<String, String, String> {
		int return_id = 0;
		String return_string;

		@Override
		protected void onPreExecute() {
			Dialog_Manager.startProgressDialog(getActivity());
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				ServiceHandler sh = new ServiceHandler();
				// Making a request to url and getting response
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("email",
						arg0[0]));
				params.add(new BasicNameValuePair("password",
						arg0[1]));
				params.add(new BasicNameValuePair(
						"device_token", arg0[2]));
				params.add(new BasicNameValuePair("noti_type",
						"A"));
				params.add(new BasicNameValuePair(
						"latitude", Constants.User_Latitude
								+ " "));
				params.add(new BasicNameValuePair(
						"longitude", Constants.User_Longitude + ""));

				String jsonStr = sh.makeServiceCall(Url.login_Url,
						ServiceHandler.POST, params);

				// The reply is expected to look like
				// {"response":{"id":n,"message":"...","userdata":{...}}}. A missing "response",
				// "id" or "message" lands in the JSONException branch below.
				JSONObject jsonresponce = new JSONObject(jsonStr)
						.getJSONObject("response");
				return_id = jsonresponce.getInt("id");
				return_string = jsonresponce.getString("message");

				try {
					getLoginData(jsonresponce);
				} catch (NullPointerException e) {
				}
				// For example, id 1 with a malformed "userdata" leaves loginDetail empty, so the
				// attempt becomes id -1 with "Please try again.".
				if (return_id >= 0 && loginDetail.isEmpty()) {
					return_id = -1;
					return_string = "Please try again.";
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return_id = -1;
				return_string = "Please try again.";
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (return_id < 0) {
				FuncationUtil.alert(return_string, getActivity());
				Dialog_Manager.stopProgressDialog();
			} else {
				PrefManager pp = new PrefManager(getActivity());
				// The password is read again from the EditText on the UI thread. It is stored so
				// LoginChat can use it below as the chat password.
				PrefManager.editor.putString("Login_QuickLogin", txt_email
						.getText().toString());
				PrefManager.editor.putString("Login_QuickPassword", txt_pass
						.getText().toString());
				PrefManager.editor.commit();
				set_value_pref(loginDetail);

				// Only accounts whose loginType equals "simple", ignoring case, start chat login
				// from here.
				if (PrefManager.pref.getString("Login_TYPE", "").equalsIgnoreCase("simple")) {

					LoginChat lchat = new LoginChat(getActivity(), 0);
					lchat.SetChat(PrefManager.pref.getString("Login_NAME", ""),
							PrefManager.pref.getString("Login_QuickPassword", ""), "");
				}
			}
		}
	}

	/**
	 * Its arguments arrive from registerUser in a fixed order. No dialog is opened in onPreExecute
	 * because registerUser has already started one.
	 */
	private class facebook_login extends AsyncTask<String, String, String> {
		int return_id;
		String return_string;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				ServiceHandler sh = new ServiceHandler();
				// Making a request to url and getting response
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("name",
						arg0[0]));
				params.add(new BasicNameValuePair("email",
						arg0[1]));
				params.add(new BasicNameValuePair("age",
						arg0[2]));
				params.add(new BasicNameValuePair(
						"quickblox_userId", arg0[3]));
				params.add(new BasicNameValuePair(
						"fid", arg0[4]));

				params.add(new BasicNameValuePair(
						"device_token", arg0[5]));
				params.add(new BasicNameValuePair("noti_type",
						"A"));
				params.add(new BasicNameValuePair(
						"latitude", Constants.User_Latitude
								+ " "));
				params.add(new BasicNameValuePair(
						"longitude", Constants.User_Longitude + ""));

				String jsonStr = sh.makeServiceCall(Url.facebook_login_Url,
						ServiceHandler.POST, params);

				// Logs the parameters after the call has been made, including the age and both
				// ids.
				Log.e("Facebook register param", "" + params.toString());

				JSONObject jsonresponce = new JSONObject(jsonStr)
						.getJSONObject("response");
				return_id = jsonresponce.getInt("id");
				return_string = jsonresponce.getString("message");
				try {
					getLoginData(jsonresponce);
				} catch (NullPointerException e) {

				}
				if (return_id >= 0 && loginDetail.isEmpty()) {
					return_id = -1;
					return_string = "Please try again.";
				}

			} catch (JSONException e) {
				return_id = -1;
				return_string = "Please try again.";
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (return_id < 0) {
				FuncationUtil.alert(return_string, getActivity());
				Dialog_Manager.stopProgressDialog();
			} else {
				set_value_pref(loginDetail);

				// Login_QUICK_ID was written moments earlier by set_value_pref from
				// quickblox_userId. An empty or non-numeric value makes parseInt throw before chat
				// login starts.
				int Quickblox_ID = Integer.parseInt(PrefManager.pref
						.getString("Login_QUICK_ID", ""));
				String FB_token = PrefManager.pref.getString("FB_token", "");

				ChatFacebook(Quickblox_ID);
			}

		}
	}
}
