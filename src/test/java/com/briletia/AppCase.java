package com.briletia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Activity.LoginFragmentActivity;
import com.briletia.Fragment.HomeFragment;
import com.briletia.Helper.Location.GPSService;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.start.DeviceGeocoder;
import com.briletia.start.Host;
import com.quickblox.core.QBCallbackImpl;
import com.quickblox.core.result.Result;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Runs the app on the Robolectric host against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public abstract class AppCase {
    /**
     * Seeded from the clock so names from separate runs are unlikely to repeat; incrementAndGet
     * keeps them unique within a run.
     */
    static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 100000));
    public static final double LAT = 51.5074, LNG = -0.1278;

    @Before
    public void device() {
        System.setProperty("briletia.games", "src/test/resources/games.json");
        Host.startBackend();
        Application app = Host.prepareDevice(LAT, LNG, "London", "Trafalgar Square", "United Kingdom");
        app.startService(new Intent(app, GPSService.class));
        // Runs the GPS service that was just started, so a location exists before the test's first
        // step.
        Host.runStartedServices();
    }

    /** Waits, running the main looper and started services, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // At most 300 rounds, each moving the main looper clock on by 50 ms and sleeping 10 ms so
        // background threads progress. That is about 15 s of looper time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Host.runStartedServices();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new IllegalStateException(e);
            }
        }
        // The condition is checked once more, so success on the last round still passes.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static void settle() {
        Host.idle(500);
    }

    /** A unique user name; e-mail is name@example.com and the password is "secret123". */
    public static String unique(String base) {
        return base + SEQ.incrementAndGet();
    }

    /** Registers an account as the registration screen does: QuickBlox first, then register.php. */
    public static String register(String name) {
        final QBUser user = new QBUser();
        user.setFullName(name);
        user.setLogin(name);
        user.setEmail(name + "@example.com");
        user.setPassword("secret123");
        // An array so the callback can set it. null means no answer yet; -1 means the sign-up
        // failed, and -1 is still sent to register.php.
        final Integer[] id = {null};
        QBUsers.signUp(user, new QBCallbackImpl() {
            @Override
            public void onComplete(Result result) {
                id[0] = result.isSuccess() ? ((com.quickblox.users.result.QBUserResult) result).getUser().getId() : -1;
            }
        });
        // register.php needs the QuickBlox id, so the sign-up must finish first.
        waitFor(() -> id[0] != null);
        post(Url.register_Url, "name", name, "email", name + "@example.com", "password", "secret123",
                "age", "25", "quickblox_userId", "" + id[0]);
        return name;
    }

    /** A POST to the backend stand-in, as another user's device would make it; returns "response". */
    public static JSONObject post(String url, String... keyValues) {
        List<NameValuePair> params = new ArrayList<>();
        // keyValues alternates key and value. An odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
        }
        try {
            // An answer that is not JSON, or has no "response", becomes IllegalStateException.
            return new JSONObject(new ServiceHandler().makeServiceCall(url, ServiceHandler.POST, params)).getJSONObject("response");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account's id on the backend, as login.php answers it. */
    public static String idOf(String name) {
        // optString gives "" when the answer has no id.
        return post(Url.login_Url, "email", name + "@example.com", "password", "secret123").optString("id");
    }

    /** Logs in through the login screen and returns the home screen it opens. */
    public static HomeFragmentActivity login(String name) {
        Activity login = Robolectric.buildActivity(LoginFragmentActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.txtEmail)).setText(name + "@example.com");
        ((TextView) login.findViewById(R.id.txtPassword)).setText("secret123");
        login.findViewById(R.id.btnLogin).performClick();
        // Waits for login to start its next activity; that same Intent then builds the home
        // screen, so its extras carry over.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        homeScreen = Robolectric.buildActivity(HomeFragmentActivity.class, home).setup().get();
        // A set adapter on the post list means the home screen's first load has finished.
        waitFor(() -> top() instanceof HomeFragment && top().getView() != null
                && HomeFragment.list_post.getAdapter() != null);
        return homeScreen;
    }

    /**
     * Set by login; top, view and text need a login first.
     */
    public static HomeFragmentActivity homeScreen;

    /** The screen shown in the home activity's content area. */
    public static Fragment top() {
        // Idling first applies fragment transactions still queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return homeScreen.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    public static View view(int id) {
        return top().getView().findViewById(id);
    }

    public static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Picks a row of a list (drawer, filter, notifications) as a tap does. */
    public static void tapRow(ListView list, int position) {
        // Uses a freshly built row from the adapter, with position as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** Waits for the alert the app shows after a server call (not the progress spinner before it). */
    public static AlertDialog awaitedAlert() {
        // ProgressDialog is an AlertDialog, so the newest alert may be the spinner; that case is
        // skipped.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The message of the newest alert, which the test then closes. */
    public static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // "" + makes a String of the message; a null message becomes "null".
        String message = dialog == null ? null : "" + shadowOf(dialog).getMessage();
        if (dialog != null) {
            dialog.dismiss();
        }
        // Reset so the next awaitedAlert cannot find this dialog again.
        ShadowAlertDialog.reset();
        return message;
    }

    /** Runs the steps while the named Url field's web service answers an error page, not JSON. */
    public static void whileBroken(String urlField, Runnable steps) {
        try {
            // getField finds only public fields, and set needs the static field to be non-final.
            java.lang.reflect.Field field = Url.class.getField(urlField);
            Object kept = field.get(null);
            field.set(null, Url.main_Server + "/no_such_service.php");
            try {
                steps.run();
            } finally {
                // Restored even when the steps throw.
                field.set(null, kept);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<String> list(String... items) {
        // A fixed-size list, used only for equality checks.
        return Arrays.asList(items);
    }
}
