/*
 * Handles GCM callbacks. Registration, unregistration, errors and deleted messages show a text
 * through FuncationUtil.displayMessage. onMessage turns incoming messages into system
 * notifications. For "Chat" messages each sender id is added to the shared
 * Staticclass.emp_notification list and counted to build text such as "3 messages from" a name.
 * The list is cleared when chat is open; otherwise a notification is posted under the sender id.
 * Other types get random ids, and generateNotification builds a notification that opens
 * MainActivity with the type.
 */
package com.briletia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.briletia.Activity.MainActivity;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.model.Staticclass;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.HashSet;
import java.util.Random;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		// Gives the base class the sender id that the device registers for.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		FuncationUtil.displayMessage(context,
				"Your device registred with GCM");

		System.out.println("register  id" + registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		FuncationUtil.displayMessage(context,
				getString(R.string.gcm_unregistered));
	}

	/**
	 * Method called on Receiving a new message
	 * */

	private String message = "";
	/**
	 * Static, but set back to 0 at the end of each chat message, so it holds a count only inside
	 * one onMessage call.
	 */
	public static int cnt = 0;
	HashSet<notificationClass> set = new HashSet<GCMIntentService.notificationClass>();

	/**
	 * One instance per received chat message, holding its sender id; equals is not overridden, so
	 * two entries for the same sender are still different objects.
	 */
	public class notificationClass {

		public String notification_id;

	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");

		message = intent.getExtras().getString("message");

		String Type = intent.getExtras().getString("type");

		if (Type.equals("Chat")) {
			String Sender_name = intent.getExtras().getString("sender_name");
			String sender_id = intent.getExtras().getString("sender_id");

			notificationClass p = new notificationClass();

			p.notification_id = sender_id;
			Staticclass.emp_notification.add(p);

			set.addAll(Staticclass.emp_notification);

			Log.e("Received message list ", ""
					+ Staticclass.emp_notification.size());

			// Example: the list holds "5", "9", and a new "5" is added; the loop counts 2 matches
			// and the text becomes "2 messages from" the sender name.
			for (int x = 0; x < Staticclass.emp_notification.size(); x++) {

				if (Staticclass.emp_notification.get(x).notification_id
						.equalsIgnoreCase("" + sender_id)) {
					cnt = cnt + 1;
				}
			}

			if (cnt == 1) {
				message = "1 message from " + Sender_name;
			} else {
				message = cnt + " messages from " + Sender_name;
			}

			// While chat is open no notification is posted, and clearing the list starts the next
			// count again at the next message.
			if (Staticclass.is_chat_On == true) {
				cnt = 0;
				Staticclass.emp_notification.clear();


			} else {
				cnt = 0;
				// Using the sender id as the notification id means a newer message from the same
				// sender replaces the earlier notification; the id must be numeric to parse.
				generateNotification(context, message,
						Integer.parseInt(sender_id), Type);
			}

		} else if (Type.equals("Around Bubble")) {

			Random r = new Random();
			// Gives a random positive id, so two such notifications all but never share an id.
			int randomId = r.nextInt(Integer.MAX_VALUE) + 1;

			generateNotification(context, message, randomId, Type);

		} else {
			// Same as the bubble branch: each message gets its own notification.
			Random r = new Random();
			int randomId = r.nextInt(Integer.MAX_VALUE) + 1;

			generateNotification(context, message, randomId, Type);
		}

	}

	/**
	 * Method called on receiving a deleted message
	 * */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		// The deleted-message count is put into the string resource.
		String message = getString(R.string.gcm_deleted, total);
		FuncationUtil.displayMessage(context, message);
	}

	/**
	 * Method called on Error
	 * */

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		FuncationUtil.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		FuncationUtil.displayMessage(context,
				getString(R.string.gcm_recoverable_error, errorId));
		// The retry decision is left to the base class.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message,
			int notification_id, String type) {
		int icon = R.drawable.logo;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		String title = context.getString(R.string.app_name);
		Intent notificationIntent;

		// The tap always opens MainActivity, whose onResume passes the "type" extra on.
		notificationIntent = new Intent(context,MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		notificationIntent.putExtras(bundle);
		// CLEAR_TOP closes activities above an existing MainActivity instead of stacking another
		// on top.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		// random request code so each pending intent stays distinct
		Random random = new Random();
		int m = random.nextInt(Integer.MAX_VALUE) + 1;

		// FLAG_UPDATE_CURRENT replaces extras of any pending intent with the same request code;
		// drawn from the whole positive range, a code all but never repeats.
		PendingIntent intent = PendingIntent.getActivity(context, m,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title, message, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// A notification posted earlier under the same id is replaced.
		notificationManager.notify(notification_id, notification);
	}

}
