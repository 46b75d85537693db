package com.briletia.start;

import android.content.Intent;

import com.briletia.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app with Robolectric as its host (see README): MainActivity from the launcher intent
 * on a device at -Dlat/-Dlng (-Dcity, -Daddress, -Dcountry), then prints the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class StartApp {

    @Test
    public void start() {
        Host.startBackend();
        // Without -D properties the device is placed in London.
        Host.prepareDevice(Double.parseDouble(System.getProperty("lat", "51.5074")),
                Double.parseDouble(System.getProperty("lng", "-0.1278")),
                System.getProperty("city", "London"),
                System.getProperty("address", "Trafalgar Square"),
                System.getProperty("country", "United Kingdom"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // Gives MainActivity time to start its next activity; without it openStartedActivity finds
        // none and throws.
        Host.idle(3500);
        System.out.println(Host.describe(Host.openStartedActivity()));
    }
}
