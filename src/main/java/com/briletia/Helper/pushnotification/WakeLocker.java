package com.briletia.Helper.pushnotification;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the device for an incoming push message: one wake lock held from acquire to release.
 */
public class WakeLocker {

    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        // Any lock from an earlier acquire is dropped first, so only one lock exists even when
        // pushes repeat.
        release();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on and ON_AFTER_RELEASE keeps it lit briefly
        // after release. No timeout is given, so the lock is held until release.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "briletia:WakeLock");
        wakeLock.acquire();
    }

    public static void release() {
        // Calling release with nothing held does nothing.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
