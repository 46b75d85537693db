/*
 * Decides where the app goes at start-up. onCreate starts the Facebook SDK, tracks its access
 * token into fb_token, shows a progress dialog and loads the stored login id into
 * Constants.User_id. Each onResume checks GPS and asks the user to turn it on if it is off.
 * Otherwise it starts GPSService and, after three seconds, opens the login screen or logs the
 * stored user into chat. A "simple" login goes through LoginChat; any other login goes through
 * registerUser and then loginToChatFacebook, which opens HomeFragmentActivity with the "type"
 * extra.
 */
package com.briletia.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.Location.GPSService;
import com.briletia.Helper.LoginChat;
import com.briletia.Helper.util.PrefManager;
import com.briletia.R;
import com.briletia.app.AppConfig;
import com.briletia.app.MyApplication;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookSdk;
import com.quickblox.auth.model.QBProvider;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.QBSettings;
import com.quickblox.core.exception.BaseServiceException;
import com.quickblox.core.server.BaseService;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.List;

import org.jivesoftware.smack.SmackException;

public class MainActivity extends Activity {

	private AccessTokenTracker accessTokenTracker          = null;

	/**
	 * Stays empty until the tracker reports a token and then holds the latest one.
	 */
	String fb_token = "";
	
	
	protected LocationManager mLocationManager;
	/**
	 * Read again on every onResume, so coming back from the location settings re-runs the check.
	 */
	boolean isGPSEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		FacebookSdk.sdkInitialize(getApplicationContext());

		try {
			accessTokenTracker = new AccessTokenTracker() {
				@Override
				protected void onCurrentAccessTokenChanged(
						AccessToken oldAccessToken, AccessToken newAccessToken) {
					// Keep the latest access token when it's loaded or set.
					try {
						Log.e("Response: newToken   ", "> "
								+ (newAccessToken != null));

						// A null new token throws here and the empty catch skips it, so fb_token
						// keeps its last value.
						fb_token = newAccessToken.getToken();

					} catch (Exception e) {
					}
				}
			};
			accessTokenTracker.startTracking();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// The dialog stays up until one of the delayed branches or a login callback stops it; it
		// is not stopped while GPS is off.
		Dialog_Manager.startProgressDialog(MainActivity.this);
		// The instance is not kept; the next line and onResume read the static PrefManager.pref.
		new PrefManager(getApplicationContext());

		// 0 when no login id is stored, and onResume treats 0 as not logged in.
		Constants.User_id = PrefManager.pref.getInt("Login_ID", 0);

	}

	/**
	 * Signs in to QuickBlox with the given Facebook token and passes the returned user id and the
	 * unchanged type to the chat login.
	 */
	private void registerUser(String token, final String type) {
		QBUsers.signInUsingSocialProvider(QBProvider.FACEBOOK, token, null,
				new QBEntityCallbackImpl<QBUser>() {

					@Override
					public void onSuccess(QBUser user, Bundle args) {
						int quickblox_id = user.getId();

						Log.e("Response:   facebook login data  ", "> "
								+ quickblox_id);
						loginToChatFacebook(quickblox_id, type);
					}

					@Override
					public void onError(List<String> errors) {
						Dialog_Manager.stopProgressDialog();
						AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
						// Once the error is read, the login screen opens so the user can sign in again.
						dialog.setMessage("facebook login errors: " + errors).setOnDismissListener(
								new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface d) {
										startActivity(new Intent(MainActivity.this, LoginFragmentActivity.class));
										finish();
									}
								}).create().show();
					}
				});
	}

	/**
	 * Sets up the chat service, stores it in AppConfig.chatService for other code, and logs in as
	 * the given user id.
	 */
	private void loginToChatFacebook(final int userid, final String type) {
		QBChatService.setDebugEnabled(true);
		QBSettings.getInstance().fastConfigInit("YOUR_QB_APP_ID", "YOUR_QB_AUTH_KEY",
				"YOUR_QB_AUTH_SECRET");
		// Init runs only once, so later calls reuse the service that is already set up.
		if (!QBChatService.isInitialized()) {
			QBChatService.init(MainActivity.this);
		}
		AppConfig.chatService = QBChatService.getInstance();

		final QBUser user = new QBUser();
		user.setId(userid);
		try {
			// Chat login uses the current session token as the password; without one the login
			// stops with that error.
			user.setPassword(BaseService.getBaseService().getToken());
		} catch (BaseServiceException e2) {
			e2.printStackTrace();
			Dialog_Manager.stopProgressDialog();
			new AlertDialog.Builder(MainActivity.this).setMessage("chat login errors: " + e2.getMessage()).create().show();
			return;
		}

		// On success the user becomes the app's current user and the home screen opens with the
		// type passed in.
		AppConfig.chatService.login(user, new QBEntityCallbackImpl() {
			@Override
			public void onSuccess() {

				try {
					// If presence cannot start, the error is only printed and the login still goes
					// on.
					AppConfig.chatService.startAutoSendPresence(AppConfig.AUTO_PRESENCE_INTERVAL_IN_SECONDS);
				} catch (SmackException.NotLoggedInException e) {
					e.printStackTrace();
				}
				user.setId(userid);

				((MyApplication) MainActivity.this.getApplicationContext())
						.setCurrentUser(user);

				System.out.println("Facebook login successfully ");

				Dialog_Manager.stopProgressDialog();
				Intent intent = new Intent(getApplicationContext(),
						HomeFragmentActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);

				// Closing this activity means Back from the home screen does not come back to it.
				finish();

			}

			@Override
			public void onError(List errors) {
				// Unlike a failed sign-in, a failed chat login leaves this activity open and only
				// shows the error.
				Dialog_Manager.stopProgressDialog();
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						MainActivity.this);
				dialog.setMessage("chat login errors: " + errors).create()
						.show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tracker stays null if building it threw, so this check comes before stopTracking.
		if (accessTokenTracker != null) {
			accessTokenTracker.stopTracking();
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();

		try {
			mLocationManager = (LocationManager) getApplicationContext()
					.getSystemService(Context.LOCATION_SERVICE);

			isGPSEnabled = mLocationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (!isGPSEnabled) {
				askUserToOpenGPS();

			} else {
				startService(new Intent(getApplicationContext(),
						GPSService.class));

				try {
					// getExtras() is null when the launching intent has no extras; the
					// NullPointerException then goes to the catch below, which runs the same task
					// with an empty type.
					final String type = getIntent().getExtras().getString(
							"type", "");

					// Three seconds after each resume with GPS on, either the login screen opens
					// or the chat login starts.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							// Example: with no "Login_ID" stored, User_id is 0 and the login
							// screen replaces this activity.
							if (Constants.User_id == 0) {
								Dialog_Manager.stopProgressDialog();
								// Not logged in: open the login screen
								Intent i = new Intent(MainActivity.this,LoginFragmentActivity.class);
								startActivity(i);

								finish();

							} else {

								LoginChat log = new LoginChat(MainActivity.this, 0);

								
								String LoginTYpe = PrefManager.pref.getString("Login_TYPE", "");
								int Quickblox_ID =  Integer.parseInt(PrefManager.pref.getString("Login_QUICK_ID", ""));

								System.out.println(LoginTYpe + "  Quickblox_ID  " + Quickblox_ID);
								
								// Ignores case, so "Simple" counts too; any other value, including
								// "" when nothing is stored, takes the Facebook path.
								if (LoginTYpe.equalsIgnoreCase("simple")) {
									
									String username =PrefManager.pref.getString("Login_NAME", "");
									String password = PrefManager.pref.getString("Login_QuickPassword", "");

									log.SetChat(username, password,type);

								} 
								else {
									String Token = PrefManager.pref.getString("FB_token", "");

									System.out.println(LoginTYpe + "  fbToken  " + (Token != null && !Token.isEmpty()));
									// Uses the token saved under "FB_token", not the tracker's
									// fb_token field.
									registerUser(Token,type);
								}
							}
						}
					}, 3000);
				} catch (NullPointerException e) {
					// No extras on the launching intent: continue without a type
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							// Same choice as the task above, except that an empty type is passed
							// on.
							if (Constants.User_id == 0) {
								Dialog_Manager.stopProgressDialog();
								// Not logged in: open the login screen
								Intent i = new Intent(MainActivity.this,LoginFragmentActivity.class);
								startActivity(i);

								finish();

							} else {

								LoginChat log = new LoginChat(MainActivity.this, 0);

							
								String LoginTYpe = PrefManager.pref.getString("Login_TYPE", "");
								int Quickblox_ID =  Integer.parseInt(PrefManager.pref.getString("Login_QUICK_ID", ""));

								System.out.println(LoginTYpe + "  Quickblox_ID  " + Quickblox_ID);
								
								
								if (LoginTYpe.equalsIgnoreCase("simple")) {
									
									String username =PrefManager.pref.getString("Login_NAME", "");
									String password = PrefManager.pref.getString("Login_QuickPassword", "");

									log.SetChat(username, password,"");

								} else {
									String Token = PrefManager.pref.getString("FB_token", "");

									
									System.out.println(LoginTYpe + "  fbToken  " + (Token != null && !Token.isEmpty()));
									registerUser(Token,"");
								}
							}
						}
					}, 3000);
				}
			}
		} catch (NullPointerException e) {

		}

	}

	/**
	 * "Open Settings" leaves this activity open, so when the user returns, onResume checks GPS
	 * again; "Cancel" closes the activity.
	 */
	public void askUserToOpenGPS() {

		new android.app.AlertDialog.Builder(this)
				.setTitle("Location not available, Open GPS?")
				.setMessage("GPS to use use location services?")
				.setPositiveButton("Open Settings",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								Intent myIntent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(myIntent);
							}

						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();

								MainActivity.this.finish();
							}
						}).show();
	}

}
