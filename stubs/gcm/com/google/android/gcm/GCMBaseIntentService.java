// Stand-in for the old GCM client library (gcm.jar) GCMBaseIntentService, written from this app's calls: turns GCM intents into the callbacks below.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {
	private static final String TAG = "GCMBaseIntentService";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + TextUtils.join(",", senderIds));
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected abstract void onError(Context context, String errorId);

	/** Return value says whether to retry; the stand-in has no service to retry against. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			handleRegistration(context, intent);
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
			String messageType = intent.getStringExtra("message_type");
			if (messageType == null) {
				onMessage(context, intent);
			} else if ("deleted_messages".equals(messageType)) {
				String total = intent.getStringExtra("total_deleted");
				if (total != null) {
					try {
						onDeletedMessages(context, Integer.parseInt(total));
					} catch (NumberFormatException e) {
						Log.e(TAG, "GCM returned invalid number of deleted messages: " + total);
					}
				}
			} else {
				Log.e(TAG, "Received unknown special message: " + messageType);
			}
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra("error");
		String unregistered = intent.getStringExtra("unregistered");
		if (registrationId != null) {
			GCMRegistrar.setRegistrationId(context, registrationId);
			onRegistered(context, registrationId);
		} else if (unregistered != null) {
			onUnregistered(context, GCMRegistrar.clearRegistrationId(context));
		} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
			// In this stub the answer from onRecoverableError is ignored and no retry is
			// scheduled, unlike the GCM library, which backs off and registers again when that
			// method returns true.
			onRecoverableError(context, error);
		} else if (error != null) {
			onError(context, error);
		}
	}
}
