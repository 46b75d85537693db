package com.briletia.Helper.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briletia.Helper.Service.Get_bubble_nearby;

/**
 * Fired by the repeating alarm HomeFragmentActivity sets: reports the user's location and fetches
 * the game running in a nearby bubble (shown as the home screen's game banner).
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new instance is made for each alarm, and onReceive returns right after execute without
        // waiting for it.
        new Get_bubble_nearby().execute();
    }
}
