package com.briletia.start;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoder answer for the host: every Geocoder the app creates answers with the
 * address the host was given.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    /**
     * Static and shared by every Geocoder and every test; the same list comes back whatever
     * coordinates or maxResults are asked.
     */
    public static List<Address> answer = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        // Reports a geocoder, so code that checks isPresent() goes on to call getFromLocation.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return answer;
    }
}
