/*
 * Registers the device for GCM push when the class is constructed. It stores the registration id
 * in Constants.TAG_Devid. The constructor checks the device and manifest and registers a receiver
 * for AppConfig.DISPLAY_MESSAGE_ACTION. It then reads any existing id. If the id is empty, it
 * requests registration. Otherwise, if the device is not yet registered on the server, it starts a
 * background task.
 */
package com.briletia.Helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Log;

import com.briletia.Helper.pushnotification.WakeLocker;
import com.briletia.app.AppConfig;
import com.google.android.gcm.GCMRegistrar;

public class RegisterDevice {
    Context context;
    AsyncTask<Void, Void, Void> mRegisterTask;
    // Broadcast receiver for incoming push messages
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        // On each broadcast the receiver acquires a wake lock to wake the device and releases it
        // at once.
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras().getString(AppConfig.EXTRA_MESSAGE);
            // Waking up mobile if it is sleeping
            WakeLocker.acquire(context.getApplicationContext());
            WakeLocker.release();
        }
    };

    public RegisterDevice(Context con){
        context=con;
        RegisterDevice();
    }


    private void RegisterDevice() {
        GCMRegistrar.checkDevice(context.getApplicationContext());
        GCMRegistrar.checkManifest(context.getApplicationContext());
        // The receiver stays registered on this context until it is unregistered.
        context.registerReceiver(mHandleMessageReceiver, new IntentFilter(AppConfig.DISPLAY_MESSAGE_ACTION));
        Constants.TAG_Devid = GCMRegistrar.getRegistrationId(context.getApplicationContext());
        Log.e("Register id ", Constants.TAG_Devid);
        // An empty id means no registration exists yet, so registration is requested with the
        // sender id.
        if (Constants.TAG_Devid.equals("")) {
            GCMRegistrar.register(context.getApplicationContext(), "YOUR_GCM_SENDER_ID");
        } else {

            if (!GCMRegistrar.isRegisteredOnServer(context.getApplicationContext())) {
                mRegisterTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Clears the task reference once it has finished.
                        mRegisterTask = null;
                    }

                };

                // execute AsyncTask
                mRegisterTask.execute(null, null, null);

            }

        }
    }

}
