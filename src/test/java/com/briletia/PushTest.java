/*
 * Simulates GCM push delivery by broadcasting RECEIVE intents to the application, then checks the
 * notifications the app posts through Robolectric's NotificationManager shadow. Chat pushes are
 * notified under the sender's numeric id, with a running message count per sender, and they post
 * nothing new while Staticclass.is_chat_On is set. Tests reset that static flag themselves so it
 * doesn't carry into other tests. Taps are checked through the intent each notification's
 * PendingIntent would launch.
 */
package com.briletia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Activity.LoginFragmentActivity;
import com.briletia.Activity.MainActivity;
import com.briletia.Fragment.FindBubbleFragment;
import com.briletia.Helper.Constants;
import com.briletia.model.Staticclass;
import com.briletia.start.Host;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppCase {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A push as the GCM service delivers it to the device: a RECEIVE broadcast with the message's extras. */
    static void push(String... extras) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Extras come as key and value pairs; for example, push("type", "Chat", "message", "hi")
        // sets two extras. An odd count throws on extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        app().sendBroadcast(push);
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static String text(Notification notification) {
        // A missing notification gives null, so polling before it exists simply compares unequal.
        // The "" + turns a null content text into text.
        return notification == null ? null : "" + shadowOf(notification).getContentText();
    }

    /** Waits until notification `id` shows the text. */
    static Notification awaitNotification(int id, String text) {
        // The expected text is the receiver of equals, so a null result returns false instead of
        // throwing.
        waitFor(() -> text.equals(text(shadowOf(notifications()).getNotification(id))));
        return shadowOf(notifications()).getNotification(id);
    }

    static Intent tapIntent(Notification notification) {
        // The saved intent is the one tapping the notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    static String sender() {
        // Each call takes the next value of the shared counter, so sender ids, which are also
        // notification ids, don't repeat counts left by earlier pushes.
        return "" + SEQ.incrementAndGet();
    }

    @Test
    public void theDeviceRegistersForPushOnTheLoginScreenAndTheIdIsUsedAfterwards() {
        // The first login tap happens before registration completes, so the device id it uses is
        // still empty. Once the registration id is stored, the second tap copies it.
        Constants.TAG_Devid = "";
        Activity login = Robolectric.buildActivity(LoginFragmentActivity.class).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        // Each tap ends in an alert, which is read here before the next step.
        alertMessage();
        assertEquals("", Constants.TAG_Devid);
        // The push service answers through GCMIntentService.onRegistered; the id is then stored.
        waitFor(() -> !GCMRegistrar.getRegistrationId(app()).isEmpty());
        login.findViewById(R.id.btnLogin).performClick();
        alertMessage();
        assertEquals(GCMRegistrar.getRegistrationId(app()), Constants.TAG_Devid);
    }

    @Test
    public void aChatPushNotifiesUnderTheSendersIdAndOpensTheApp() {
        Staticclass.is_chat_On = false;
        String bob = sender();
        push("type", "Chat", "message", "hello", "sender_name", "Bob", "sender_id", bob);
        // The sender id is the notification id, so each sender gets one notification.
        Notification notification = awaitNotification(Integer.parseInt(bob), "1 message from Bob");
        assertEquals(app().getString(R.string.app_name), "" + shadowOf(notification).getContentTitle());
        assertEquals(MainActivity.class.getName(), tapIntent(notification).getComponent().getClassName());
        assertEquals("Chat", tapIntent(notification).getStringExtra("type"));
    }

    @Test
    public void chatMessagesAreCountedPerSenderAndDroppedWhileTheChatIsOpen() {
        Staticclass.is_chat_On = false;
        String bob = sender(), carl = sender();
        push("type", "Chat", "message", "one", "sender_name", "Bob", "sender_id", bob);
        awaitNotification(Integer.parseInt(bob), "1 message from Bob");
        push("type", "Chat", "message", "two", "sender_name", "Bob", "sender_id", bob);
        awaitNotification(Integer.parseInt(bob), "2 messages from Bob");
        push("type", "Chat", "message", "hi", "sender_name", "Carl", "sender_id", carl);
        awaitNotification(Integer.parseInt(carl), "1 message from Carl");
        // The number of notifications shown before the chat opens, for comparison after the push
        // that arrives while it is open.
        int shown = shadowOf(notifications()).size();

        try {
            Staticclass.is_chat_On = true; // as ChatDetailFragment.onResume sets it
            push("type", "Chat", "message", "three", "sender_name", "Bob", "sender_id", bob);
            // An empty emp_notification is the sign the test waits for that the push was handled.
            waitFor(() -> Staticclass.emp_notification.isEmpty());
        } finally {
            Staticclass.is_chat_On = false;
        }
        assertEquals(shown, shadowOf(notifications()).size());
        assertEquals("2 messages from Bob", text(shadowOf(notifications()).getNotification(Integer.parseInt(bob))));
        // The messages seen in the open chat are not counted again.
        push("type", "Chat", "message", "four", "sender_name", "Bob", "sender_id", bob);
        // The count restarts at 1 after the chat was open, rather than going on to 3.
        awaitNotification(Integer.parseInt(bob), "1 message from Bob");
    }

    @Test
    public void anAroundBubblePushOpensTheFindLoopsScreen() {
        String name = register(unique("ada"));
        login(name);
        // The unique name makes the message unique, so the notification can be found by its text
        // alone.
        String message = "A loop is near you, " + name;
        push("type", "Around Bubble", "message", message);
        waitFor(() -> shadowOf(notifications()).getAllNotifications().stream().anyMatch(n -> message.equals(text(n))));
        Notification notification = shadowOf(notifications()).getAllNotifications().stream()
                .filter(n -> message.equals(text(n))).findFirst().get();
        Intent tap = tapIntent(notification);
        assertEquals("Around Bubble", tap.getStringExtra("type"));

        // Starting the splash activity with the tap intent leads on to the home screen.
        // Host.openStartedActivity builds the activity it started, and that screen should show the
        // find-loops map screen.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        homeScreen = (HomeFragmentActivity) Host.openStartedActivity();
        waitFor(() -> top() instanceof FindBubbleFragment && top().getView() != null);
    }
}
