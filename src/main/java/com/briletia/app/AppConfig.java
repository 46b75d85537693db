package com.briletia.app;

import com.quickblox.chat.QBChatService;

/**
 * Constants and one shared chat service handle, read statically across the app; nothing here is
 * computed at runtime.
 */
public class AppConfig {

	// QuickBlox application credentials
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String AUTH_KEY = "YOUR_AUTH_KEY";
	public static final String AUTH_SECRET = "YOUR_AUTH_SECRET";

	/**
	 * Interval in seconds between automatic presence updates sent to the chat service.
	 */
	public static final int AUTO_PRESENCE_INTERVAL_IN_SECONDS = 60; // 60 seconds

	// QuickBlox chat service
	public static QBChatService chatService;

	public static final String TAG = "AndroidHive GCM";

	// Google project id
	public static final String SENDER_ID = "YOUR_SENDER_ID";

	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.briletia.DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";
}
