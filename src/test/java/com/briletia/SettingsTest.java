/*
 * Exercises the settings screen end to end under Robolectric: each test registers users, logs in,
 * opens settings from the drawer and taps rows of its list, then checks the top fragment, the web
 * view's last URL, the "briletia_pref" preferences and the alerts shown. The static helpers read
 * state through homeScreen. Order matters: each back() must bring the settings list back before
 * the next tapRow on R.id.listView.
 */
package com.briletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.briletia.LoopsTest.drawer;
import static com.briletia.LoopsTest.shownAlert;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.briletia.Activity.LoginFragmentActivity;
import com.briletia.Activity.MainActivity;
import com.briletia.Fragment.BlockedListFragment;
import com.briletia.Fragment.PrivacyFragment;
import com.briletia.Fragment.SettingFragment;
import com.briletia.Fragment.SocialLinkFragment;
import com.briletia.Fragment.TermCondiitionFragment;
import com.briletia.Helper.Url;
import com.briletia.start.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends AppCase {

    /** Opens settings from the drawer, then the row at that position. */
    static void setting(int position) {
        // Drawer position 7 is the one the tests expect to open SettingFragment.
        drawer(7);
        // Waiting for the fragment first keeps tapRow from looking up the list before the settings
        // screen is shown.
        waitFor(() -> top() instanceof SettingFragment);
        tapRow((ListView) view(R.id.listView), position);
    }

    static void back() {
        // Every test taps the settings list again right after this, so this click has to return
        // from the sub-page to that list.
        homeScreen.findViewById(R.id.btnbackHome).performClick();
    }

    static SharedPreferences prefs() {
        // The tests check what the app saved or cleared through the Login_* keys of this file.
        return homeScreen.getSharedPreferences("briletia_pref", Context.MODE_PRIVATE);
    }

    static String pageUrl() {
        // The WebView draws nothing here, so the shadow's last loaded URL is what shows which page
        // opened.
        return shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl();
    }

    static List<String> blocked() {
        ListView list = (ListView) view(R.id.list_blocked);
        List<String> names = new ArrayList<>();
        // The adapter is checked on each pass, so a list with no adapter yet yields an empty list
        // instead of failing, and callers can poll it inside waitFor.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built afresh by the adapter with no recycled view, and only its
            // R.id.label text is kept, in adapter order.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.label)).getText().toString());
        }
        return names;
    }

    @Test
    public void settingsRowsOpenLinksBlockedUsersPagesAndLogoutConfirmation() {
        login(register(unique("sue")));
        setting(0);
        assertTrue(top() instanceof SocialLinkFragment);
        back();
        tapRow((ListView) view(R.id.listView), 1);
        // A new user has no blocks, so an alert appears, yet the blocked-list fragment still
        // opens.
        waitFor(() -> shownAlert("You have no blocked users") != null);
        assertTrue(top() instanceof BlockedListFragment);
        back();
        tapRow((ListView) view(R.id.listView), 2);
        assertTrue(top() instanceof PrivacyFragment);
        assertEquals("file:///android_asset/privacy.html", pageUrl());
        back();
        tapRow((ListView) view(R.id.listView), 3);
        assertTrue(top() instanceof TermCondiitionFragment);
        assertEquals("file:///android_asset/T_C.html", pageUrl());
        back();
        tapRow((ListView) view(R.id.listView), 4);
        // The most recent dialog is the logout confirmation that row 4 opened.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("logout", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Declining must leave the user on settings, with the activity not finishing.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(top() instanceof SettingFragment);
        assertFalse(homeScreen.isFinishing());
    }

    @Test
    public void socialLinksAreSavedAndShownWhenReopened() {
        login(register(unique("lin")));
        setting(0);
        ((TextView) view(R.id.txtFB)).setText("facebook.com/lin");
        ((TextView) view(R.id.txtTwitter)).setText("@lin");
        ((TextView) view(R.id.txtemail)).setText("lin@example.org");
        homeScreen.findViewById(R.id.btnUpdate).performClick();
        // The Twitter key serves as the sign the save has finished; the other two keys are checked
        // only after it.
        waitFor(() -> "@lin".equals(prefs().getString("Login_TWITTER", "")));
        assertNotNull(shownAlert("User profile updated successfully"));
        assertEquals("facebook.com/lin", prefs().getString("Login_FACEBOOK", ""));
        assertEquals("lin@example.org", prefs().getString("Login_EMAIL", ""));

        back();
        // Reopening row 0 shows the saved values again; Kik was never filled, so it stays empty.
        tapRow((ListView) view(R.id.listView), 0);
        assertEquals("facebook.com/lin", text(R.id.txtFB));
        assertEquals("@lin", text(R.id.txtTwitter));
        assertEquals("lin@example.org", text(R.id.txtemail));
        assertEquals("", text(R.id.txtkik));
    }

    @Test
    public void blockedUsersAreListedAndTrashUnblocks() throws Exception {
        String me = register(unique("bea")), bob = register(unique("bob")), cat = register(unique("cat"));
        // Both blocks are made on the backend before login, so the blocked list has to load them
        // when it opens.
        post(Url.Blockuser__Url, "block_by", idOf(me), "block_to", idOf(bob));
        post(Url.Blockuser__Url, "block_by", idOf(me), "block_to", idOf(cat));
        login(me);
        setting(1);
        waitFor(() -> top() instanceof BlockedListFragment && blocked().size() == 2);
        // Bob comes before Cat, the order in which they were blocked.
        assertEquals(list(bob, cat), blocked());

        ListView list = (ListView) view(R.id.list_blocked);
        // Row 0 is Bob, so after the trash tap only Cat should remain.
        list.getAdapter().getView(0, null, list).findViewById(R.id.trash).performClick();
        waitFor(() -> shownAlert("User unblocked successfully") != null);
        assertEquals(list(cat), blocked());

        back();
        tapRow((ListView) view(R.id.listView), 1);
        // Reopening reloads the list, which shows the unblock lasted beyond the old adapter.
        waitFor(() -> top() instanceof BlockedListFragment && list(cat).equals(blocked()));
    }

    @Test
    public void logoutFromTheDrawerReturnsToLoginAndForgetsTheUser() {
        login(register(unique("leo")));
        // Drawer position 8 asks to log out; the positive button confirms it.
        drawer(8);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> homeScreen.isFinishing());
        assertEquals(LoginFragmentActivity.class.getName(),
                shadowOf(homeScreen).getNextStartedActivity().getComponent().getClassName());
        // Logging out resets the ID to 0 and the name to empty.
        assertEquals(0, prefs().getInt("Login_ID", 0));
        assertEquals("", prefs().getString("Login_NAME", ""));

        MainActivity launch = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Host.idle runs the main looper in 100 ms steps, 35 of them for 3500 ms, with started
        // services run on the way, so the fresh MainActivity has time to move on to login; that
        // only happens if the logout state persisted.
        Host.idle(3500);
        assertEquals(LoginFragmentActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }
}
