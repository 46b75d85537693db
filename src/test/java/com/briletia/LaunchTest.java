/*
 * Starts the app from its launcher activity under Robolectric and checks where the splash screen
 * leads. The cases are the GPS prompt when location is off, the login screen with no stored
 * session, and the home screen with a stored e-mail session. Further cases are the error paths of
 * stored sessions that the servers refuse. Sessions are planted by writing the preference keys
 * into PrefManager's static editor before launch, and Host.idle is given a span in milliseconds so
 * timed steps such as the three-second splash delay can be crossed. GPSService is also checked on
 * its own: how it copies the device's location and address into Constants, and how it stops
 * listening once destroyed.
 */
package com.briletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Activity.LoginFragmentActivity;
import com.briletia.Activity.MainActivity;
import com.briletia.Fragment.HomeFragment;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Location.GPSService;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.PrefManager;
import com.briletia.app.MyApplication;
import com.briletia.start.DeviceGeocoder;
import com.briletia.start.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class LaunchTest extends AppCase {

    static ActivityController<MainActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs the activity through create, start and resume, so any dialog or timer the
        // splash sets up at start is already in place on return.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static String nextScreen(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, the class name for an explicit intent, and
        // otherwise the action, which is how the GPS settings screen is recognised. Each call
        // consumes the intent it returns, so a later call only sees later starts.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void withGpsOffTheAppAsksToOpenGpsAndGoesOnOnceItIsOn() {
        // With the GPS provider off, launch shows the prompt, and its negative button must finish
        // the splash activity.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity cancelled = launch().get();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location not available, Open GPS?", shadowOf(question).getTitle().toString());
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(100);
        assertTrue(cancelled.isFinishing());

        ActivityController<MainActivity> waiting = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextScreen(waiting.get()));
        // Even after 3500 ms nothing else has started, so the splash stays put while GPS remains
        // off.
        Host.idle(3500);
        assertNull(nextScreen(waiting.get()));
        // The user turns GPS on in the settings and comes back.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Pausing and resuming simulates returning from the settings screen. After the resume the
        // usual timer leads to the login screen.
        waiting.pause().resume();
        Host.idle(3500);
        assertEquals(LoginFragmentActivity.class.getName(), nextScreen(waiting.get()));
    }

    @Test
    public void withoutASessionTheLoginScreenOpensAfterThreeSeconds() {
        MainActivity splash = launch().get();
        // Nothing starts at once. After 3000 ms the login screen is started and the splash
        // finishes.
        assertNull(nextScreen(splash));
        Host.idle(3000);
        assertEquals(LoginFragmentActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aStoredSimpleSessionOpensTheHomeScreen() {
        String name = register(unique("sam"));
        // Logging in through the API yields the reg_id and quickblox_userId values that the
        // planted session needs.
        JSONObject user = post(Url.login_Url, "email", name + "@example.com", "password", "secret123")
                .optJSONObject("userdata");
        // The session as LoginFragment stores it after an e-mail login (loginUser, set_value_pref).
        new PrefManager(RuntimeEnvironment.getApplication());
        // PrefManager is constructed first so that PrefManager.editor is ready. commit writes the
        // keys synchronously, so the launch below reads them.
        PrefManager.editor.putInt("Login_ID", Integer.parseInt(user.optString("reg_id")))
                .putString("Login_Email", name + "@example.com").putString("Login_NAME", name)
                .putString("Login_QUICK_ID", user.optString("quickblox_userId")).putString("Login_TYPE", "simple")
                .putString("Login_QuickLogin", name + "@example.com").putString("Login_QuickPassword", "secret123")
                .commit();

        MainActivity splash = launch().get();
        // The wait ends when the splash has started its next activity. By then the application's
        // current user id must equal the stored quickblox_userId.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(Integer.parseInt(user.optString("quickblox_userId")),
                (int) ((MyApplication) splash.getApplication()).getCurrentUser().getId());
        // The started home activity is opened and kept in homeScreen, so top() looks at its
        // fragments.
        homeScreen = (HomeFragmentActivity) Host.openStartedActivity();
        waitFor(() -> top() instanceof HomeFragment && top().getView() != null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theLocationServiceFollowsTheDevice() {
        // The location fields are zeroed and blanked first, so the asserts prove the service wrote
        // them rather than an earlier test.
        Constants.User_Latitude = Constants.User_Longitude = 0;
        Constants.User_place = Constants.User_Current_Address = "";
        launch();
        // Running the started services lets GPSService read the prepared device position and
        // address. The address is joined as line, locality and country with comma-space.
        Host.runStartedServices();
        assertEquals(LAT, Constants.User_Latitude, 1e-9);
        assertEquals(LNG, Constants.User_Longitude, 1e-9);
        assertEquals("London", Constants.User_place);
        assertEquals("Trafalgar Square, London, United Kingdom", Constants.User_Current_Address);

        // prepareDevice gives the device a new last-known location and address. simulateLocation
        // then delivers that location to the registered listeners, which must update all four
        // fields.
        Host.prepareDevice(48.8566, 2.3522, "Paris", "Rue de Rivoli", "France");
        Location paris = locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        shadowOf(locationManager()).simulateLocation(paris);
        Host.idle(100);
        assertEquals(48.8566, Constants.User_Latitude, 1e-9);
        assertEquals(2.3522, Constants.User_Longitude, 1e-9);
        assertEquals("Paris", Constants.User_place);
        assertEquals("Rue de Rivoli, Paris, France", Constants.User_Current_Address);
    }

    @Test
    public void aStoredPasswordQuickBloxRefusesClosesTheSpinnerAndSaysLoginError() {
        String name = register(unique("ivo"));
        // The session LoginFragment stored, with the password since changed on another device.
        new PrefManager(RuntimeEnvironment.getApplication());
        // A Login_QUICK_ID of "0" and a stale password make the session restore fail. The test
        // expects a "Login error" toast and the progress dialog closed.
        PrefManager.editor.putInt("Login_ID", Integer.parseInt(idOf(name))).putString("Login_NAME", name)
                .putString("Login_QUICK_ID", "0").putString("Login_TYPE", "simple")
                .putString("Login_QuickPassword", "oldsecret1").commit();
        launch();
        waitFor(() -> "Login error".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is taken as the spinner that was shown during the attempt.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aOneLineAddressIsKeptAndAStoppedLocationServiceStopsListening() {
        Address oneLine = new Address(Locale.getDefault());
        oneLine.setAddressLine(0, "Trafalgar Square");
        oneLine.setLocality("London");
        oneLine.setCountryName("United Kingdom");
        // Replacing DeviceGeocoder.answer's first entry makes the geocoder return this address.
        DeviceGeocoder.answer.set(0, oneLine);
        // The service is built directly rather than started through the app, so create and one
        // start command run at once.
        ServiceController<GPSService> gps = Robolectric.buildService(GPSService.class).create().startCommand(0, 1);
        assertEquals("Trafalgar Square, London, United Kingdom", Constants.User_Current_Address);
        // After destroy, the service object must no longer be among the location manager's update
        // listeners.
        gps.destroy();
        assertFalse(shadowOf(locationManager()).getRequestLocationUpdateListeners().contains(gps.get()));
    }

    @Test
    public void aRefusedStoredFacebookTokenShowsTheErrorThenTheLoginScreen() {
        new PrefManager(RuntimeEnvironment.getApplication());
        // An empty FB_token with Login_TYPE "facebook" is refused. The spinner must close within
        // 3500 ms, and an error dialog must show the refusal.
        PrefManager.editor.putInt("Login_ID", 7).putString("Login_QUICK_ID", "7").putString("Login_TYPE", "facebook")
                .putString("FB_token", "").commit();
        MainActivity main = launch().get();
        // Taken right after launch, before idling, so it is the spinner rather than the later
        // error dialog.
        Dialog spinner = ShadowDialog.getLatestDialog();
        Host.idle(3500);
        assertFalse("progress dialog left open", spinner.isShowing());
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("facebook login errors: [Unauthorized]", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // Dismissing the error is what leads on to the login screen.
        error.dismiss();
        Host.idle(100);
        assertEquals(LoginFragmentActivity.class.getName(), nextScreen(main));
    }
}
