package com.briletia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletia.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of running the app under Robolectric: what a device supplies (GPS on, a
 * location and its address, granted permissions, started services run, the next started activity
 * shown) and the backend stand-in the app is pointed at.
 */
public class Host {

    /** Starts the backend stand-in once per JVM and points Url.main_Server at it. */
    public static void startBackend() {
        // The property doubles as the once-per-JVM flag: later calls keep the first server's URL.
        if (System.getProperty("briletia.server") == null) {
            System.setProperty("briletia.server", BackendServer.start(0).baseUrl());
        }
    }

    /**
     * GPS on at the given place, the manifest's permissions granted. The geocoder answers as a
     * device does: the street on line 0, the city on line 1, and the country.
     */
    public static Application prepareDevice(double lat, double lng, String city, String address, String country) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so runtime permission checks pass with no dialog to answer.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The Facebook button's analytics bind to the ad-id service, which this host lacks.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped now; a fix with time 0 would look decades old to code that checks its age.
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address a = new Address(Locale.getDefault());
        a.setLocality(city);
        a.setAddressLine(0, address);
        a.setAddressLine(1, city);
        a.setCountryName(country);
        a.setLatitude(lat);
        a.setLongitude(lng);
        // Cleared first so the geocoder answers only with the place given last; the list outlives
        // each test.
        DeviceGeocoder.answer.clear();
        DeviceGeocoder.answer.add(a);
        return app;
    }

    /** Runs the services the app started, as the device would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Services started while another runs are queued too, so the loop drains the queue before
        // returning.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                // An intent with no component (an implicit one) fails here with a
                // NullPointerException.
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper for the given time, with started services run on the way. */
    public static void idle(long millis) {
        // Runs in 100 ms steps, rounding up: idle(150) runs 200 ms, idle(0) runs nothing.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            runStartedServices();
        }
    }

    /** Opens the activity that the app started last, as the device would. */
    @SuppressWarnings("unchecked")
    public static Activity openStartedActivity() {
        // Takes the intent off the queue; with none started, getComponent below throws
        // NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible texts and buttons of a screen, one a line. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void describe(View v, StringBuilder sb) {
        // isShown() is false when any ancestor is hidden, so whole hidden subtrees are skipped.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Text, else the hint in parentheses, else empty. Buttons are TextViews and take this
            // branch too.
            String text = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "(" + t.getHint() + ")";
            sb.append("  ").append(v.getClass().getSimpleName()).append(": ").append(text).append('\n');
        } else if (v.isClickable() && v.getContentDescription() != null) {
            sb.append("  ").append(v.getClass().getSimpleName()).append(": ").append(v.getContentDescription()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
