/*
 * Checks the games screens against the backend: the game list, a game's detail, comments on a game
 * with and without a photo, and a like on a comment. The helpers read the list and detail views
 * through the shared view lookup. postComment types and submits a comment, waits until a row with
 * that text appears, and checks that the box was emptied. Photos reach the app as activity results
 * delivered through Robolectric shadows. The camera flow relies on the Media provider below, and
 * the gallery flow on a hand-built cursor.
 */
package com.briletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.briletia.LoopsTest.drawer;
import static com.briletia.LoopsTest.shownAlert;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Fragment.GameDetailfragment;
import com.briletia.Fragment.Gamefragment;
import com.briletia.Helper.InternalStorageContentProvider;
import com.briletia.Helper.Url;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class GamesTest extends AppCase {

    /**
     * Builds the row at that position fresh from the adapter, so it reflects the adapter's data
     * even when that row is off screen.
     */
    static TextView gameRow(int position, int textId) {
        ListView list = (ListView) view(R.id.game_listview);
        return list.getAdapter().getView(position, null, list).findViewById(textId);
    }

    /** The shown comment row with that text, or null. */
    static View comment(String text) {
        // Searches the comment rows in order by their label text, and the first match wins.
        // Callers therefore pass unique texts.
        ViewGroup comments = (ViewGroup) view(R.id.list_comment);
        for (int i = 0; i < comments.getChildCount(); i++) {
            TextView label = comments.getChildAt(i).findViewById(R.id.label);
            if (text.equals(label.getText().toString())) return comments.getChildAt(i);
        }
        return null;
    }

    static void postComment(String text) {
        ((TextView) view(R.id.editTextcomment)).setText(text);
        view(R.id.btncomment).performClick();
        // Waits until the new comment's row appears, then requires the input box to have been
        // emptied.
        waitFor(() -> comment(text) != null);
        assertEquals("", text(R.id.editTextcomment));
    }

    @Test
    public void gamesOfMyLoopListDetailCommentWithPhotoAndLike() throws Exception {
        String me = register(unique("gia"));
        // gus creates Market, 1 km around LAT/LNG. gia then joins loop "1" by literal id rather
        // than by the id the create call returns.
        post(Url.Create_bubble_Url, "user_id", idOf(register(unique("gus"))), "bubble_name", "Market",
                "bubble_area", "1", "metric_type", "km", "latitude", "" + LAT, "longitude", "" + LNG);
        post(Url.Join_bubble_Url, "user_id", idOf(me), "bubble_id", "1");
        login(me);
        // Drawer row 6 opens the games list. The wait also requires its adapter to be set.
        drawer(6);
        waitFor(() -> top() instanceof Gamefragment && ((ListView) view(R.id.game_listview)).getAdapter() != null);

        assertEquals(2, ((ListView) view(R.id.game_listview)).getAdapter().getCount());
        assertEquals("Best street food near you?", gameRow(0, R.id.question_desc).getText().toString());
        assertTrue(gameRow(0, R.id.question_time).getText().toString().startsWith("Expires in "));
        // A running game shows "Expires in …" in a colour other than red. The expired one shows
        // "Expired" in red.
        assertNotEquals(Color.RED, gameRow(0, R.id.question_time).getCurrentTextColor());
        assertEquals("Old riddle", gameRow(1, R.id.question_desc).getText().toString());
        assertEquals("Expired", gameRow(1, R.id.question_time).getText().toString());
        assertEquals(Color.RED, gameRow(1, R.id.question_time).getCurrentTextColor());

        ((View) gameRow(0, R.id.question_desc).getParent()).performClick();
        waitFor(() -> top() instanceof GameDetailfragment && text(R.id.question_desc).equals("Best street food near you?"));
        assertTrue(text(R.id.question_time).startsWith("Expires in "));

        String plain = unique("Chips at the market ");
        postComment(plain);
        // center_layout holds a comment's photo and stays hidden for a comment without one.
        assertEquals(View.GONE, comment(plain).findViewById(R.id.center_layout).getVisibility());

        view(R.id.btncamera).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0); // gallery
        Intent gallery = shadowOf(homeScreen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Writes a 160×120 JPEG into the app's external files dir, to be returned from the gallery
        // pick as a file uri.
        File photo = new File(homeScreen.getExternalFilesDir(null), "pie.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(homeScreen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String withPhoto = unique("Pie stall ");
        postComment(withPhoto);
        assertEquals(View.VISIBLE, comment(withPhoto).findViewById(R.id.center_layout).getVisibility());

        // Liking the plain comment brings up a success alert and raises its count to 1.
        comment(plain).findViewById(R.id.txtLike_count).performClick();
        waitFor(() -> shownAlert("Comment liked successfully") != null);
        waitFor(() -> ((TextView) comment(plain).findViewById(R.id.txtLike_count)).getText().toString().equals("1"));
    }

    /** The host has no media provider; this one answers the camera intent's file scan with no content uri. */
    public static class Media extends InternalStorageContentProvider {
        /**
         * An empty Bundle has no keys, so every value the caller looks up in it reads as absent.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }
    }

    @Test
    public void gameDetailSurvivesAFailedLoadACancelledCameraAndAPhotoWithoutPath() throws Exception {
        login(register(unique("hal")));
        // With the game-detail request failing, opening game 1 shows the retry alert, which
        // FeedTest.nextAlert also dismisses.
        whileBroken("Get_game_detail__Url", () -> {
            HomeFragmentActivity.set_Game_detail("1");
            assertEquals("Please try again.", FeedTest.nextAlert());
        });
        HomeFragmentActivity.set_Game_detail("1");
        waitFor(() -> top() instanceof GameDetailfragment && text(R.id.question_desc).equals("Best street food near you?"));

        // Registers Media under the "media" authority so the camera option's provider call finds
        // it.
        Robolectric.buildContentProvider(Media.class).create("media");
        view(R.id.btncamera).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // camera
        // Cancelling the camera leaves no photo attached, so the next comment has none.
        shadowOf(homeScreen).receiveResult(shadowOf(homeScreen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        String plain = unique("No photo after all ");
        postComment(plain);
        assertEquals(View.GONE, comment(plain).findViewById(R.id.center_layout).getVisibility());

        // A gallery whose media data column is empty for the picked photo.
        view(R.id.btncamera).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0); // gallery
        File photo = new File(homeScreen.getExternalFilesDir(null), "stall.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The cursor answers every column lookup with index 0 and a null string, so the picked
        // photo's path reads as null. The comment posted next still shows a photo.
        shadowOf(homeScreen.getContentResolver()).setCursor(Uri.fromFile(photo), new BaseCursor() {
            public int getColumnIndexOrThrow(String column) { return 0; }
            public boolean moveToFirst() { return true; }
            public String getString(int column) { return null; }
        });
        shadowOf(homeScreen).receiveResult(shadowOf(homeScreen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String withPhoto = unique("Stall ");
        postComment(withPhoto);
        assertEquals(View.VISIBLE, comment(withPhoto).findViewById(R.id.center_layout).getVisibility());
    }
}
