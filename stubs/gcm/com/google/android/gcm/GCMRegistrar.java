// Stand-in for the old GCM client library (gcm.jar) GCMRegistrar, written from this app's calls; with no push service here, register() plays the service's part and answers with a registration id itself.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String PERMISSION_SEND = "com.google.android.c2dm.permission.SEND";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** GCM needs Android 2.2 (API 8) or later. */
	public static void checkDevice(Context context) {
		// Only the API level is checked; the library also throws when the Google Services
		// Framework package is missing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * Throws IllegalStateException unless the manifest declares the permission
	 * &lt;package&gt;.permission.C2D_MESSAGE and a receiver protected by
	 * com.google.android.c2dm.permission.SEND that handles both the RECEIVE and REGISTRATION actions.
	 */
	public static void checkManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		String permission = packageName + ".permission.C2D_MESSAGE";
		try {
			pm.getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		PackageInfo info;
		try {
			info = pm.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get receivers for package " + packageName);
		}
		Set<String> allowed = new HashSet<String>();
		if (info.receivers != null) {
			for (ActivityInfo receiver : info.receivers) {
				if (PERMISSION_SEND.equals(receiver.permission)) {
					allowed.add(receiver.name);
				}
			}
		}
		if (allowed.isEmpty()) {
			throw new IllegalStateException("No receiver allowed to receive " + PERMISSION_SEND);
		}
		checkReceiver(pm, packageName, allowed, ACTION_REGISTRATION);
		checkReceiver(pm, packageName, allowed, ACTION_RECEIVE);
	}

	private static void checkReceiver(PackageManager pm, String packageName, Set<String> allowed, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(packageName);
		List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, PackageManager.GET_INTENT_FILTERS);
		if (receivers.isEmpty()) {
			throw new IllegalStateException("No receivers for action " + action);
		}
		for (ResolveInfo receiver : receivers) {
			if (!allowed.contains(receiver.activityInfo.name)) {
				throw new IllegalStateException("Receiver " + receiver.activityInfo.name + " is not set with permission " + PERMISSION_SEND);
			}
		}
	}

	/** The stored registration id, or "" until a registration has completed. */
	public static String getRegistrationId(Context context) {
		// No app-version check here; the library returns "" when the app version changed since
		// registration.
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Asks for a registration. The answer comes back as the push service would send it: the app's
	 * &lt;package&gt;.GCMIntentService is started with a REGISTRATION intent whose "registration_id"
	 * is "&lt;package&gt;:&lt;sender ids joined by ','&gt;"; GCMBaseIntentService then stores it and
	 * calls onRegistered.
	 */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		String packageName = context.getPackageName();
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setClassName(context, packageName + ".GCMIntentService");
		intent.putExtra(EXTRA_REGISTRATION_ID, packageName + ":" + TextUtils.join(",", senderIds));
		context.startService(intent);
	}

	/** Nothing in the app marks the registration as sent to its server, so this stays false. */
	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	/** Clears the stored id and returns the one it had. */
	static String clearRegistrationId(Context context) {
		String old = getRegistrationId(context);
		setRegistrationId(context, "");
		return old;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
