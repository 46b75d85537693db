/*
 * Drives the loop screens from end to end. Loops are made for a second user straight on the
 * server, and then a logged-in user works the map screen's list, its markers and info window, the
 * drawer and the create screen. Most helpers read whatever fragment top() returns, so each one
 * only makes sense while the matching screen is on top. row() returns null on any other screen,
 * and the tests' waitFor conditions rely on that. Tests poll for visible results instead of
 * sleeping, because server replies arrive asynchronously.
 */
package com.briletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briletia.Fragment.CreateBubbleFragment;
import com.briletia.Fragment.FindBubbleFragment;
import com.briletia.Fragment.HomeFragment;
import com.briletia.Helper.Url;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class LoopsTest extends AppCase {

    /** Another user's device makes a loop of 1 km at the given latitude; returns the loop id. */
    static String loop(String ownerId, String name, double lat) throws Exception {
        // The "" + turns the integer id into the string the post helpers take. Longitude is always
        // LNG, so loops made here differ only by latitude, which is what marker() searches on.
        return "" + post(Url.Create_bubble_Url, "user_id", ownerId, "bubble_name", name, "bubble_description", "",
                "bubble_area", "1", "metric_type", "km", "latitude", "" + lat, "longitude", "" + LNG,
                "bubble_address", "London").getInt("id");
    }

    static void drawer(int position) {
        // Positions are drawer list indices. In these tests 0 leads to the home screen, 2 to the
        // create screen and 3 to a loop list on the map screen.
        tapRow(homeScreen.findViewById(R.id.drawer), position);
    }

    /** Opens the map screen from the home toolbar and waits for its nearby loops (or "none"). */
    static void openMap() {
        homeScreen.findViewById(R.id.btnMap).performClick();
        // The wait also ends when the "No near loops available" alert is up, so a location without
        // loops doesn't leave the adapter check waiting.
        waitFor(() -> top() instanceof FindBubbleFragment && (((ListView) view(R.id.list_tags_bubbles)).getAdapter() != null
                || shownAlert("No near loops available") != null));
    }

    /** The alert now showing that message, or null. */
    static AlertDialog shownAlert(String message) {
        // The shown-dialogs list can hold dialogs that have since closed, so isShowing is checked
        // as well. The "" + turns a null message into text rather than throwing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals("" + shadowOf((AlertDialog) dialog).getMessage())) return (AlertDialog) dialog;
        }
        return null;
    }

    /** The row of the map screen's loop list showing that loop name, or null. */
    static View row(String name) {
        if (!(top() instanceof FindBubbleFragment)) return null;
        ListView list = (ListView) view(R.id.list_tags_bubbles);
        // Checking for a null adapter in the loop condition makes a list that hasn't loaded yield
        // null instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Asks the adapter to build the row without a recycled view, then matches it on its
            // label text.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.label)).getText().toString())) return row;
        }
        return null;
    }

    static String button(View row) {
        // Compared in the tests with "Join", "Leave", "Own" or a distance such as "5 KM".
        return ((TextView) row.findViewById(R.id.btnoption)).getText().toString().trim();
    }

    /** The map the shown screen draws on. */
    static GoogleMap map() {
        // The map fragment is looked up among the top fragment's children, so this only works
        // while a screen holding R.id.map is on top.
        return ((SupportMapFragment) top().getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    static Marker marker(double lat) {
        // Uses an exact double comparison, so a marker is found only if its latitude equals the
        // value the test passed to loop(). Returns null when none matches.
        for (Marker m : map().getMarkers()) if (m.getPosition().latitude == lat) return m;
        return null;
    }

    static String infoWindowButton() {
        return ((TextView) map().getInfoWindowView().findViewById(R.id.btn_join)).getText().toString();
    }

    /** A finger tap on the shown info window's button, through the map's wrapper layout. */
    static void tapInfoWindowButton() {
        View window = map().getInfoWindowView(), button = window.findViewById(R.id.btn_join);
        View wrapper = view(R.id.map_relative_layout);
        // The window is taken as centred across the wrapper, and its bottom edge as sitting the
        // window height plus 59 dp above the wrapper's middle. For example, with the wrapper 1080
        // wide, the window 400 wide and the button at left 100 with width 200: x = 100 + 100 + 540
        // - 200 = 540.
        float x = button.getLeft() + button.getWidth() / 2f + wrapper.getWidth() / 2 - window.getWidth() / 2;
        float y = button.getTop() + button.getHeight() / 2f + wrapper.getHeight() / 2 - window.getHeight()
                - FindBubbleFragment.getPixelsFromDp(homeScreen, 59);
        // A down at time 0 and an up 90 ms later at the same point form a short tap. Both go to
        // the wrapper layout, which has to route them to the info window's button.
        wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, x, y, 0));
    }

    static List<String> homeLoopFilter() {
        // Reads the home screen's static loop list, whose labels name the loops the home screen
        // offers to filter by.
        ListView list = HomeFragment.list_tags_bubbles;
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.label)).getText().toString());
        }
        return names;
    }

    @Test
    public void findJoinAndLeaveOtherUsersLoopsOnTheMap() throws Exception {
        // The owner never logs in, so the loops made through loop() are someone else's to the user
        // who logs in later.
        String owner = idOf(register(unique("owen")));
        String cafe = unique("Cafe"), park = unique("Park"), zoo = unique("Zoo");
        // 0.045 degrees of latitude is about 111 km × 0.045 ≈ 5 km, which puts the zoo outside its
        // 1 km area and makes its row show "5 KM". The park, 0.001 degrees away (about 111 m), is
        // joinable.
        double parkLat = LAT + 0.001, zooLat = LAT + 0.045;
        loop(owner, cafe, LAT);
        loop(owner, park, parkLat);
        loop(owner, zoo, zooLat);
        login(register(unique("fay")));
        // Waiting for the zoo row makes sure all three loops have reached the list before going
        // back home.
        drawer(3);
        waitFor(() -> row(zoo) != null);
        homeScreen.findViewById(R.id.btnbackHome).performClick();
        openMap(); // the map screen a second time

        assertEquals("Join", button(row(cafe)));
        assertEquals("5 KM", button(row(zoo)));
        ListView list = (ListView) view(R.id.list_tags_bubbles);
        // Each listed loop gets one marker.
        assertEquals(list.getAdapter().getCount(), map().getMarkers().size());
        marker(zooLat).showInfoWindow();
        assertEquals("5 KM", infoWindowButton());

        // Joining removes the row, because this list holds only loops not yet joined.
        row(cafe).findViewById(R.id.btnoption).performClick();
        waitFor(() -> row(cafe) == null);
        marker(parkLat).showInfoWindow();
        assertEquals(park, ((TextView) map().getInfoWindowView().findViewById(R.id.txt_marker_name)).getText());
        assertEquals("Join", infoWindowButton());
        // Joining the park through the info window also drops its row, while the zoo, which is out
        // of range, stays.
        tapInfoWindowButton();
        waitFor(() -> row(park) == null && row(zoo) != null);

        // btntages switches the list to joined loops, where both joined loops now offer "Leave".
        view(R.id.btntages).performClick();
        waitFor(() -> row(cafe) != null && row(park) != null);
        assertEquals("Leave", button(row(cafe)));
        row(cafe).findViewById(R.id.btnoption).performClick();
        waitFor(() -> row(cafe) == null);
        assertNotNull(row(park));

        // Back home, the loop filter lists only joined loops: the park stays and the left cafe is
        // gone.
        drawer(0);
        waitFor(() -> top() instanceof HomeFragment && homeLoopFilter().contains(park));
        assertFalse(homeLoopFilter().contains(cafe));
    }

    @Test
    public void joiningALoopJoinedOnAnotherDeviceSaysAlreadyJoined() throws Exception {
        String pub = unique("Pub"), me = register(unique("max"));
        String pubId = loop(idOf(register(unique("oda"))), pub, LAT);
        login(me);
        openMap();
        // The join goes to the server after the list loaded, so the row still offers a join and
        // tapping it meets the already-joined reply.
        post(Url.Join_bubble_Url, "user_id", idOf(me), "bubble_id", pubId); // joined on another device
        row(pub).findViewById(R.id.btnoption).performClick();
        waitFor(() -> shownAlert("Already joined") != null);
        // The row stays, because the screen's own join didn't take effect.
        assertNotNull(row(pub));
    }

    @Test
    public void createLoopWithRangeDrawsItsCircleAndListsItAsOwn() {
        login(register(unique("cid")));
        drawer(2);
        // The create screen starts with a single circle, which the range steps below resize.
        waitFor(() -> top() instanceof CreateBubbleFragment && map().getCircles().size() == 1);
        assertEquals("Trafalgar Square, London, United Kingdom", text(R.id.bubble_location));
        view(R.id.btndone).performClick();
        // Done with no name shows the name-required string instead of creating.
        assertEquals(homeScreen.getString(R.string.txt_bubblename), alertMessage());

        String name = unique("Book club");
        ((TextView) view(R.id.bubble_name)).setText(name);
        ((TextView) view(R.id.bubble_Who)).setText("Readers");
        view(R.id.bubble_distance).performClick();
        AlertDialog range = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) range.findViewById(R.id.editText)).setText("3");
        // With the unit still at its default, a range of 3 gives a circle of radius 3. Choosing
        // option 1 below switches to "km", and 3 × 1000 = 3000.
        range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(3, map().getCircles().get(0).getRadius(), 0);
        view(R.id.bubble_distance_option).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("km", text(R.id.bubble_distance_option));
        assertEquals(3000, map().getCircles().get(0).getRadius(), 0);

        view(R.id.btndone).performClick();
        waitFor(() -> shownAlert("Loop created successfully") != null);
        shownAlert("Loop created successfully").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success alert returns to home, and the wait lasts until home's list has
        // loaded.
        waitFor(() -> top() instanceof HomeFragment && HomeFragment.list_tags_bubbles.getAdapter() != null);
        openMap();
        view(R.id.btntages).performClick();
        waitFor(() -> row(name) != null);
        // The creator sees the new loop among the joined loops marked "Own".
        assertEquals("Own", button(row(name)));
    }

    @Test
    public void createLoopKeepsItsRangeOnAnEmptyOneAndReportsAFailedCreate() {
        login(register(unique("ned")));
        drawer(2);
        waitFor(() -> top() instanceof CreateBubbleFragment && map().getCircles().size() == 1);
        view(R.id.bubble_distance).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // range left empty
        // Confirming an empty range keeps the previous value of 15, in the text and in the circle
        // radius.
        assertEquals("15", text(R.id.bubble_distance));
        assertEquals(15, map().getCircles().get(0).getRadius(), 0);
        ((TextView) view(R.id.bubble_name)).setText(unique("Choir"));
        // The create endpoint is broken only inside this block. Waiting for either alert means a
        // create that still succeeds ends the wait and fails the assertion below instead of timing
        // out.
        whileBroken("Create_bubble_Url", () -> {
            view(R.id.btndone).performClick();
            waitFor(() -> shownAlert("Please try again.") != null || shownAlert("Loop created successfully") != null);
        });
        assertNotNull(shownAlert("Please try again."));
    }
}
