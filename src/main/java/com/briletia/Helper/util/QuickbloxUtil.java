/*
 * Subscribes this device to QuickBlox push messages. It reads the Android ID as the device
 * identifier and passes it, with the GCM registration id, to an asynchronous subscription task
 * whose callback only logs the outcome.
 */
package com.briletia.Helper.util;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.messages.QBMessages;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBSubscription;

import java.util.ArrayList;
import java.util.List;

/**
 * QuickBlox helpers.
 */
public class QuickbloxUtil {

    /**
     * Subscribes the current QuickBlox user's device to push notifications with the GCM
     * registration id, in the DEVELOPMENT environment the chat pushes are sent to.
     */
    public static void subscribeToPushNotifications(String gcmRegistrationId, Activity activity) {
        // The activity is used only for its content resolver, which supplies the ANDROID_ID secure
        // setting.
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The call returns at once and the result arrives later through the callback, so the
        // caller gets no success or failure signal.
        QBMessages.subscribeToPushNotificationsTask(gcmRegistrationId, deviceId, QBEnvironment.DEVELOPMENT,
                new QBEntityCallbackImpl<ArrayList<QBSubscription>>() {
                    @Override
                    public void onSuccess(ArrayList<QBSubscription> subscriptions, Bundle args) {
                        // Only the number of subscriptions returned is logged.
                        Log.e("push subscription", "> " + subscriptions.size());
                    }

                    @Override
                    public void onError(List<String> errors) {
                        // Errors are logged as the list QuickBlox passes and nothing retries.
                        Log.e("push subscription errors", "> " + errors);
                    }
                });
    }
}
