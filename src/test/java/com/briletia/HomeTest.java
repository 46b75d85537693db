/*
 * Drives the home screen under Robolectric once a registered user has logged in. The tests cover
 * the side drawer, the toolbar buttons each screen shows, the back stack, and the repeating alarm
 * that offers the game of the loop the device stands in. The helpers read HomeFragmentActivity's
 * static views and its static fragmentList, so each test acts on whichever home activity login
 * leaves in homeScreen. enter must run before anything leaves the feed, and settle is called after
 * clicks and key presses before top() is read. toolbar turns button visibility into a short word
 * list, so each screen's expected buttons fit in one string.
 */
package com.briletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Fragment.CreateBubbleFragment;
import com.briletia.Fragment.CreatepostFragment;
import com.briletia.Fragment.FindBubbleFragment;
import com.briletia.Fragment.GameDetailfragment;
import com.briletia.Fragment.Gamefragment;
import com.briletia.Fragment.HomeFragment;
import com.briletia.Fragment.SettingFragment;
import com.briletia.Fragment.UserProfile;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Location.GPSService;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.PrefManager;
import com.briletia.model.Staticclass;
import com.briletia.start.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class HomeTest extends AppCase {

    /** Logs in and waits for the feed's first load, so that leaving the feed does not race it. */
    static void enter(String name) {
        login(name);
        waitFor(() -> HomeFragment.list_post.getAdapter() != null);
    }

    /** A loop of 5 km around the device, created for the user as the create-loop screen does. */
    static String loop(String userId, String name) {
        // Posts straight to the create-loop endpoint instead of going through the form. The
        // device's LAT and LNG put the new loop around the device, and the reply's "id" is
        // returned as a string, which is empty when the reply has none (optString's default).
        return post(Url.Create_bubble_Url, "user_id", userId, "bubble_name", name, "bubble_description", "test",
                "bubble_area", "5", "metric_type", "km", "latitude", "" + LAT, "longitude", "" + LNG,
                "bubble_address", "Trafalgar Square, London").optString("id");
    }

    static void back() {
        // Sends a back key-down straight to the activity's onKeyDown, then settles so that the
        // resulting fragment change is what top() sees next.
        homeScreen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The visible toolbar buttons, e.g. "slider map myactivity". */
    static String toolbar() {
        StringBuilder sb = new StringBuilder();
        // names and buttons are parallel arrays: entry i of one names the button at entry i of the
        // other. Their order fixes the order of words in the result.
        String[] names = {"slider", "back", "map", "myactivity", "addpost", "addbubble", "update", "share", "camera", "block"};
        View[] buttons = {HomeFragmentActivity.btnSlider, HomeFragmentActivity.btnback, HomeFragmentActivity.btnMap,
                HomeFragmentActivity.btn_myactivity, HomeFragmentActivity.btnaddpost, HomeFragmentActivity.btnaddbubble,
                HomeFragmentActivity.btnUpdate, HomeFragmentActivity.btnshare, HomeFragmentActivity.btncamrea,
                HomeFragmentActivity.btnblock};
        for (int i = 0; i < names.length; i++) {
            if (buttons[i].getVisibility() == View.VISIBLE) {
                // A space goes before every name but the first, so two visible buttons give e.g.
                // "back addpost", and no visible button gives the empty string.
                sb.append(sb.length() == 0 ? "" : " ").append(names[i]);
            }
        }
        return sb.toString();
    }

    @Test
    public void drawerOpensItsScreensAndShowsTheUser() {
        String name = register(unique("dora"));
        enter(name);
        assertEquals(name, HomeFragmentActivity.txt_name.getText().toString());
        assertEquals("London", HomeFragmentActivity.txt_place.getText().toString());

        ListView drawer = (ListView) homeScreen.findViewById(R.id.drawer);
        // Each pair is a drawer row position and the fragment class that tapping it must put on
        // top. back() after each tap returns to the feed, so the next tap starts from the same
        // screen.
        Object[][] items = {{1, CreatepostFragment.class}, {2, CreateBubbleFragment.class}, {3, FindBubbleFragment.class},
                {6, Gamefragment.class}, {7, SettingFragment.class}};
        for (Object[] item : items) {
            tapRow(drawer, (Integer) item[0]);
            assertEquals(item[1], top().getClass());
            back();
        }
        // Row 5 opens no fragment; it starts a share chooser whose wrapped ACTION_SEND intent
        // carries the store link as plain text.
        tapRow(drawer, 5);
        Intent chooser = shadowOf(homeScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.briletia"));

        homeScreen.findViewById(R.id.profile).performClick();
        settle();
        assertEquals(UserProfile.class, top().getClass());
    }

    @Test
    public void toolbarShowsTheButtonsOfTheScreenOnTop() {
        // This second account exists only so that a profile other than the viewer's own can be
        // opened, which is the case that adds the block button.
        String other = idOf(register(unique("otto")));
        enter(register(unique("tina")));
        assertEquals("slider map myactivity", toolbar());
        HomeFragmentActivity.setCreatePost();
        assertEquals("back addpost", toolbar());
        HomeFragmentActivity.setfindbubble();
        assertEquals("back addbubble", toolbar());
        HomeFragmentActivity.setSocialLinks();
        assertEquals("back update", toolbar());
        // The viewer's own profile is matched against Constants.User_id and shows only back;
        // another user's id also shows block.
        HomeFragmentActivity.setUserprofile("" + Constants.User_id);
        assertEquals("back", toolbar());
        HomeFragmentActivity.setUserprofile(other);
        assertEquals("back block", toolbar());
        HomeFragmentActivity.setSetting();
        assertEquals("back", toolbar());
    }

    @Test
    public void backPopsToThePreviousScreenAndDrawerHomeClearsTheStack() {
        enter(register(unique("bea")));
        // The map button opens FindBubbleFragment, whose add button opens CreateBubbleFragment.
        // That makes a two-deep stack for back and btnback to unwind.
        HomeFragmentActivity.btnMap.performClick();
        settle();
        HomeFragmentActivity.btnaddbubble.performClick();
        settle();
        assertEquals(CreateBubbleFragment.class, top().getClass());
        back();
        assertEquals(FindBubbleFragment.class, top().getClass());
        assertEquals("back addbubble", toolbar());
        HomeFragmentActivity.btnback.performClick();
        settle();
        assertEquals(HomeFragment.class, top().getClass());
        assertEquals("slider map myactivity", toolbar());
        // Back on the feed itself neither pops further nor finishes the activity.
        back();
        assertEquals(HomeFragment.class, top().getClass());
        assertFalse(homeScreen.isFinishing());

        // Two screens are pushed with no settle between them. Drawer row 0 must then collapse
        // fragmentList to the single feed entry and restore the feed's toolbar.
        HomeFragmentActivity.setSetting();
        HomeFragmentActivity.setSocialLinks();
        settle();
        tapRow((ListView) homeScreen.findViewById(R.id.drawer), 0);
        assertEquals(HomeFragment.class, top().getClass());
        assertEquals(1, HomeFragmentActivity.fragmentList.size());
        assertEquals("slider map myactivity", toolbar());
    }

    @Test
    public void alarmOffersTheGameOfTheLoopTheDeviceIsIn() {
        String name = register(unique("gus"));
        String id = idOf(name);
        // games.json puts the games in loop "1": join it (or make it, in a run without loops) and stand in it.
        if (post(Url.Join_bubble_Url, "user_id", id, "bubble_id", "1").optInt("id") < 0) {
            assertEquals("1", loop(id, "Game loop"));
        }
        // The user's first loop is taken as the game loop. Its stored coordinates become the
        // device position, so the location service places the device inside that loop.
        JSONObject gameLoop = post(Url.User_Bubble_Url, "user_id", id, "city_name", "").optJSONArray("bubbles").optJSONObject(0);
        Application app = Host.prepareDevice(gameLoop.optDouble("latitude"), gameLoop.optDouble("longitude"), "London", "In the loop", "United Kingdom");
        // The GPS service is started and run before login, so the position inside the loop is set
        // first.
        app.startService(new Intent(app, GPSService.class));
        Host.runStartedServices();
        login(name);
        // Cleared so that the wait below can only end on games the alarm loaded.
        Staticclass.list_game.clear();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) homeScreen.getSystemService(Context.ALARM_SERVICE));
        // The scheduled alarm repeats every 10000 ms. Firing it directly avoids waiting out that
        // interval.
        assertEquals(10000, alarms.peekNextScheduledAlarm().getIntervalMs());
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        waitFor(() -> !Staticclass.list_game.isEmpty());
        assertEquals("1", Staticclass.list_game.get(0).question_id);

        view(R.id.btnmenu).performClick();
        ListView loops = (ListView) view(R.id.list_tags_bubbles);
        // The loop list is filled asynchronously, so the test waits for two rows before tapping
        // row 1.
        waitFor(() -> loops.getAdapter() != null && loops.getAdapter().getCount() == 2);
        tapRow(loops, 1);
        view(R.id.touchlayout).performClick();
        waitFor(() -> view(R.id.GameNotification).getVisibility() == View.VISIBLE);
        assertEquals("Best street food near you?", text(R.id.GameNotification));

        // Tapping the notice must open the game's detail screen and store its question id under
        // "Question_id" in the shared preferences.
        view(R.id.GameNotification).performClick();
        settle();
        assertEquals(GameDetailfragment.class, top().getClass());
        assertEquals("1", PrefManager.pref.getString("Question_id", ""));
    }
}
