/*
 * Drives the home feed end to end against the backend. Setup helpers create users, loops, posts
 * and comments through direct requests, and each test then logs in and checks what the feed, its
 * filter menu, the notifications, the post detail and the create-post screen show. The helpers
 * read HomeFragment's static list view and post list directly, so they work only after the home
 * screen is up. Loading is asynchronous, so checks go through waitFor. nextAlert both reads and
 * dismisses the next message dialog, so later waits see only new alerts. whileBroken runs its
 * block with the named request failing, which is how the tests reach the error alerts.
 */
package com.briletia;

import static com.briletia.HomeTest.enter;
import static com.briletia.HomeTest.loop;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Apapter.MyPostAdapter;
import com.briletia.Fragment.CreatepostFragment;
import com.briletia.Fragment.HomeFragment;
import com.briletia.Fragment.PostDetailFragment;
import com.briletia.Fragment.UserProfile;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.UploadImage;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FeedTest extends AppCase {

    /**
     * Joins the user to the loop with a direct backend request, without going through the app's
     * screens.
     */
    static void join(String userId, String loop) {
        post(Url.Join_bubble_Url, "user_id", userId, "bubble_id", loop);
    }

    /** A post made as the given user's device would make it (setup data). */
    static String postIn(String userId, String loop, String tag, String text) {
        // Returns the new post's id from the response, or an empty string if the response has
        // none, because optString never throws.
        return post(Url.Create_Post_Url, "user_id", userId, "bubble_id", loop, "cat_id", tag,
                "post_description", text).optString("id");
    }

    /** The feed's row for post i, as on screen. */
    static View row(int i) {
        return MyPostAdapter.getViewByPosition(i, HomeFragment.list_post);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The descriptions of the posts the feed shows. */
    static List<String> feed() {
        // Counts rows by the backing list list_posts rather than by the list view, so footer views
        // are never read. With no adapter set yet, the feed reads as empty.
        List<String> rows = new ArrayList<>();
        if (HomeFragment.list_post.getAdapter() != null) {
            for (int i = 0; i < HomeFragment.list_posts.size(); i++) {
                rows.add(text(row(i), R.id.postDesc));
            }
        }
        return rows;
    }

    /** Waits for a message dialog (not the progress one), presses its OK and returns its message. */
    static String nextAlert() {
        AlertDialog dialog = awaitedAlert();
        // Concatenating with "" turns the message CharSequence into a String, and gives "null"
        // when the dialog has no message.
        String message = "" + shadowOf(dialog).getMessage();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clears Robolectric's record of shown alert dialogs, so a later lookup of the latest
        // alert cannot return this dismissed one.
        ShadowAlertDialog.reset();
        return message;
    }

    /** The texts of a list's rows. */
    static List<String> rows(ListView list, int textId) {
        List<String> rows = new ArrayList<>();
        // The adapter is checked on every pass, so a list without one gives an empty result. Each
        // row is built fresh with no recycled view, so it reflects the adapter's current data
        // rather than what is on screen.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list), textId));
        }
        return rows;
    }

    static ImageView postImage() {
        return (ImageView) row(0).findViewById(R.id.postImage);
    }

    /** The comments shown under a post (a feed row or the post detail). */
    static List<String> comments(View row) {
        // Reads comment_desc from each child in order, so the result holds only the comments
        // currently inflated under the post, not the post's full comment count.
        LinearLayout list = (LinearLayout) row.findViewById(R.id.list_comment);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), R.id.comment_desc));
        }
        return texts;
    }

    /** A quick horizontal swipe across the first post's text: towards the left moves to the next loop. */
    static void fling(boolean toTheLeft) {
        ListView list = HomeFragment.list_post;
        View text = list.getChildAt(0).findViewById(R.id.postDesc);
        // y is the vertical centre of postDesc inside the first visible row. For example, row top
        // 0, text top 40 and height 20 give y = 50, which keeps the gesture on the text.
        float y = list.getChildAt(0).getTop() + text.getTop() + text.getHeight() / 2f;
        // The gesture starts and ends 10 pixels inside the edges. With a width of 480, a left
        // fling runs from x 470 to x 10.
        float from = toTheLeft ? list.getWidth() - 10 : 10, to = toTheLeft ? 10 : list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Five moves 10 ms apart, then UP at 60 ms. For width 480 the x steps are 378, 286, 194,
        // 102 and 10, a short, quick horizontal gesture.
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void feedShowsPostsOfMyLoopsFilteredByLoopTagAndFling() {
        // fay owns Park and Market. Away belongs to bob alone, so its post must not reach her
        // feed.
        String me = register(unique("fay")), myId = idOf(me), bob = idOf(register(unique("bob")));
        String park = loop(myId, "Park"), market = loop(myId, "Market"), away = loop(bob, "Away");
        join(bob, park);
        join(bob, market);
        postIn(bob, park, "#Food", "Picnic at noon");
        postIn(bob, market, "#Music", "Band at the market");
        postIn(bob, away, "None", "Not for fay");
        login(me);
        // Newest post first, so the Market post, made last, leads.
        waitFor(() -> feed().equals(list("Band at the market", "Picnic at noon")));

        view(R.id.btnmenu).performClick();
        ListView filters = (ListView) view(R.id.list_tags_bubbles);
        // The loop filter lists "All Loops" and then fay's own loops in creation order. bob's Away
        // is absent.
        waitFor(() -> rows(filters, R.id.label).equals(list("All Loops", "Park", "Market")));
        // Row 2 is Market.
        tapRow(filters, 2);
        // The chosen row is highlighted; loop rows carry the pin, "All Loops" does not.
        View all = filters.getAdapter().getView(0, null, filters), last = filters.getAdapter().getView(2, null, filters);
        assertEquals(0xFFBBDEFB, ((ColorDrawable) last.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) all.getBackground()).getColor());
        assertEquals(View.VISIBLE, last.findViewById(R.id.imageView2).getVisibility());
        assertEquals(View.GONE, all.findViewById(R.id.imageView2).getVisibility());
        // Tapping the touch layout applies the chosen filter. After that only Market's post
        // remains, and the header names the loop.
        view(R.id.touchlayout).performClick();
        waitFor(() -> feed().equals(list("Band at the market")));
        assertEquals("Market", text(R.id.txtHeader));

        view(R.id.btnmenu).performClick();
        // btntages fills the same list view with tags. Row 1 is #Food, and the header keeps its
        // "#".
        view(R.id.btntages).performClick();
        tapRow(filters, 1);
        assertEquals("#Food", text(R.id.txtHeader));
        view(R.id.touchlayout).performClick();
        waitFor(() -> feed().equals(list("Picnic at noon")));

        // Flings from right to left step through my loops up to the last; left to right steps back.
        view(R.id.btnmenu).performClick();
        // Back to the loop list and to "All Loops", where the flings start.
        view(R.id.btnbubbles).performClick();
        tapRow(filters, 0);
        view(R.id.touchlayout).performClick();
        waitFor(() -> feed().size() == 2);
        // A left fling from All Loops goes to Park, the first loop.
        fling(true);
        waitFor(() -> feed().equals(list("Picnic at noon")));
        assertEquals("Park", text(R.id.txtHeader));
        fling(true);
        waitFor(() -> feed().equals(list("Band at the market")));
        // Another left fling at Market, the last loop, stays on Market with the same post.
        fling(true);
        waitFor(() -> feed().equals(list("Band at the market")));
        assertEquals("Market", text(R.id.txtHeader));
        fling(false);
        waitFor(() -> feed().equals(list("Picnic at noon")));
        assertEquals("Park", text(R.id.txtHeader));
    }

    @Test
    public void moreThanFivePostsLoadTheNextPageOnScroll() {
        String me = register(unique("pam")), myId = idOf(me);
        String park = loop(myId, "Park");
        // Seven posts: one page of five, then a second page of two.
        for (int i = 1; i <= 7; i++) {
            postIn(myId, park, "None", "Post " + i);
        }
        login(me);
        waitFor(() -> feed().size() == 5);
        // The first page holds the five newest posts, newest first.
        assertEquals(list("Post 7", "Post 6", "Post 5", "Post 4", "Post 3"), feed());
        // getCount includes any footer, so selecting count - 1 lands at the very end of the list,
        // which loads the next page.
        HomeFragment.list_post.setSelection(HomeFragment.list_post.getCount() - 1);
        waitFor(() -> feed().size() == 7);
        assertEquals(list("Post 7", "Post 6", "Post 5", "Post 4", "Post 3", "Post 2", "Post 1"), feed());
    }

    @Test
    public void postsAreLikedAndCommentedFromTheFeed() {
        String me = register(unique("liz")), myId = idOf(me), bob = idOf(register(unique("bob")));
        String park = loop(myId, "Park");
        join(bob, park);
        String sunny = postIn(bob, park, "#Travel", "Sunny day");
        for (String c : new String[]{"First", "Second", "Third"}) {
            post(Url.Add_Comment_Url, "user_id", bob, "post_id", sunny, "comment_desc", c);
        }
        login(me);
        waitFor(() -> feed().equals(list("Sunny day")));
        // The count label reports all three comments, while only the newest two are inflated under
        // the row.
        assertEquals("3 comments", text(row(0), R.id.txtCommentClick));
        assertEquals(list("Second", "Third"), comments(row(0)));

        // Liking sets the count to 1 and swaps the like background to icon_02. A second like
        // brings up an "Already liked" alert instead.
        row(0).findViewById(R.id.txtLike_count).performClick();
        waitFor(() -> text(row(0), R.id.txtLike_count).equals("1"));
        assertEquals(R.drawable.icon_02, shadowOf(row(0).findViewById(R.id.txtLike_count).getBackground()).getCreatedFromResId());
        row(0).findViewById(R.id.txtLike_count).performClick();
        assertEquals("Already liked", nextAlert().trim());

        // txt_comment opens the home screen's shared comment box. Posting through it adds to this
        // post, and the row again shows only the newest two comments.
        row(0).findViewById(R.id.txt_comment).performClick();
        assertEquals(View.VISIBLE, view(R.id.lay_home_comment).getVisibility());
        ((TextView) view(R.id.editTextcomment)).setText("Lovely");
        view(R.id.btnpost).performClick();
        waitFor(() -> text(row(0), R.id.txtCommentClick).equals("4 comments"));
        assertEquals(list("Third", "Lovely"), comments(row(0)));

        // Tapping the count label expands the row to every comment, oldest first.
        row(0).findViewById(R.id.txtCommentClick).performClick();
        waitFor(() -> comments(row(0)).size() == 4);
        assertEquals(list("First", "Second", "Third", "Lovely"), comments(row(0)));

        // In the expanded list, index 1 is "Second"; liking it sets that comment's count to 1.
        View second = ((LinearLayout) row(0).findViewById(R.id.list_comment)).getChildAt(1);
        second.findViewById(R.id.comment_like_count).performClick();
        waitFor(() -> text(((LinearLayout) row(0).findViewById(R.id.list_comment)).getChildAt(1), R.id.comment_like_count).equals("1"));

        // Tapping the author's name opens their profile, where the block button is shown.
        row(0).findViewById(R.id.postUsername).performClick();
        settle();
        assertEquals(UserProfile.class, top().getClass());
        assertEquals(View.VISIBLE, HomeFragmentActivity.btnblock.getVisibility());
    }

    @Test
    public void othersActivityOnMyPostIsNotifiedAndOpensThePostDetail() {
        // bob comments and then likes, so the notification list, newest first, shows the like on
        // top.
        String me = register(unique("nia")), myId = idOf(me), bobName = register(unique("bob")), bob = idOf(bobName);
        String park = loop(myId, "Park");
        join(bob, park);
        String mine = postIn(myId, park, "#News", "Road closed");
        post(Url.Add_Comment_Url, "user_id", bob, "post_id", mine, "comment_desc", "Thanks for telling");
        post(Url.Like_Post_Url, "user_id", bob, "post_id", mine);
        login(me);
        // The badge counts both of bob's actions on nia's post.
        waitFor(() -> HomeFragmentActivity.Noti_count.getVisibility() == View.VISIBLE);
        assertEquals("2", HomeFragmentActivity.Noti_count.getText().toString());

        HomeFragmentActivity.blanklayout.performClick();
        ListView notifications = (ListView) view(R.id.listViewnotification);
        waitFor(() -> notifications.getVisibility() == View.VISIBLE);
        assertEquals(list(bobName + " liked your post", bobName + " commented on your post"),
                rows(notifications, R.id.txt_notification));
        // Row 1 is the comment notification, and tapping it opens the detail of that post.
        tapRow(notifications, 1);
        waitFor(() -> top() instanceof PostDetailFragment && text(R.id.postDesc).equals("Road closed"));
        assertEquals(list("Thanks for telling"), comments(top().getView()));
        assertEquals("1 comments", text(R.id.txtCommentClick));
        // The detail shows the tag without the "#" it was created with ("#News").
        assertEquals("News", text(R.id.label));
        // Opening the notification clears the badge.
        waitFor(() -> HomeFragmentActivity.Noti_count.getVisibility() == View.GONE);

        ((TextView) view(R.id.editTextcomment)).setText("Welcome");
        view(R.id.btnpost).performClick();
        // In the detail, a comment and a like each report success in an alert, which nextAlert
        // reads and dismisses.
        assertEquals("Comment created successfully", nextAlert());
        waitFor(() -> comments(top().getView()).equals(list("Thanks for telling", "Welcome")));
        // The count starts at 1 from bob's like and rises to 2 after nia's.
        assertEquals("1", text(R.id.txtLike_count));
        view(R.id.txtLike_count).performClick();
        assertEquals("Post liked successfully", nextAlert());
        waitFor(() -> text(R.id.txtLike_count).equals("2"));
    }

    @Test
    public void createdPostShowsOnTheFeedWithItsLoopAndTag() {
        String me = register(unique("cal")), myId = idOf(me);
        loop(myId, "Park");
        loop(myId, "Market");
        enter(me);
        view(R.id.btnAddpost).performClick();
        settle();
        assertEquals(CreatepostFragment.class, top().getClass());
        // An empty description only brings up an alert.
        HomeFragmentActivity.btnaddpost.performClick();
        assertEquals("Please enter post description", nextAlert());

        ((TextView) view(R.id.editTextpost)).setText("Fresh bread");
        ((Spinner) view(R.id.spinner_bubble)).setSelection(1);
        ((Spinner) view(R.id.spinner_tags)).setSelection(2);
        // Index 1 of the loop spinner lands on Market and index 2 of the tag spinner on Music, as
        // the row's labels confirm. The tag label carries no "#".
        HomeFragmentActivity.btnaddpost.performClick();
        waitFor(() -> top() instanceof HomeFragment && feed().equals(list("Fresh bread")));
        assertEquals("Market", text(row(0), R.id.txt_bubble));
        assertEquals("Music", text(row(0), R.id.label));
    }

    @Test
    public void postWithAGalleryPhotoShowsTheServedImageWhichZooms() throws Exception {
        String me = register(unique("ivy")), myId = idOf(me);
        loop(myId, "Park");
        enter(me);
        // Drawer row 1 opens the create-post screen, whose description box is filled next.
        tapRow((ListView) homeScreen.findViewById(R.id.drawer), 1);
        ((TextView) view(R.id.editTextpost)).setText("Sunset");
        view(R.id.btncamera).performClick();
        // The photo source dialog is a support-library AlertDialog. Its row 1 starts an
        // ACTION_PICK intent, the gallery.
        ListView options = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        tapRow(options, 1);
        Intent pick = shadowOf(homeScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 60×40 JPEG is registered under a media content uri, so the app's read of the picked
        // uri gets real image bytes.
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(homeScreen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        // Delivers the pick result as if the gallery had returned that uri.
        shadowOf(homeScreen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        HomeFragmentActivity.btnaddpost.performClick();

        waitFor(() -> top() instanceof HomeFragment && feed().equals(list("Sunset")));
        // The row shows the picture as the backend serves it back: the photo, decoded at half size.
        waitFor(() -> postImage().getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) postImage().getDrawable()).getBitmap().getWidth() == 30);

        // Tapping the thumbnail shows the enlarged image and hides the thumbnail. Tapping the
        // enlarged image hides it and brings the thumbnail back.
        ImageView thumb = postImage();
        thumb.performClick();
        assertEquals(View.VISIBLE, view(R.id.expanded_image).getVisibility());
        assertEquals(View.INVISIBLE, thumb.getVisibility());
        view(R.id.expanded_image).performClick();
        assertEquals(View.GONE, view(R.id.expanded_image).getVisibility());
        assertEquals(View.VISIBLE, thumb.getVisibility());
    }

    @Test
    public void feedReloadFlingToTheOnlyLoopAndAFailedNextPage() {
        String me = register(unique("ola")), myId = idOf(me), park = loop(myId, "Park");
        // Six posts, one more than a page of five, so a next page is still to come.
        for (int i = 1; i <= 6; i++) {
            postIn(myId, park, "None", "Post " + i);
        }
        login(me);
        waitFor(() -> feed().size() == 5);
        ListView list = HomeFragment.list_post;
        // Kept so the reload can be detected by the adapter being replaced.
        ListAdapter shown = list.getAdapter();
        view(R.id.btnmenu).performClick();
        view(R.id.touchlayout).performClick();
        // While a reload runs, the list view's row count keeps matching its adapter's.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        waitFor(() -> list.getAdapter() != shown && feed().size() == 5);
        // Park is the only loop, so a left fling from All Loops lands on Park and reloads the same
        // five posts.
        fling(true);
        assertEquals(list.getAdapter().getCount(), list.getCount());
        waitFor(() -> text(R.id.txtHeader).equals("Park") && feed().size() == 5);
        // With the posts request failing, scrolling to the end drops the loading footer again. The
        // feed keeps its first page, without Post 1.
        whileBroken("GetPost_Url", () -> {
            list.setSelection(list.getCount() - 1);
            waitFor(() -> list.getFooterViewsCount() == 0);
            settle();
        });
        assertEquals(list("Post 6", "Post 5", "Post 4", "Post 3", "Post 2"), feed());
    }

    @Test
    public void postDetailSurvivesAFailedLoadAndAFailedComment() throws Exception {
        String me = register(unique("uli")), myId = idOf(me), park = loop(myId, "Park");
        // Builds the create-post multipart by hand so the post carries an image. Unlike postIn, no
        // cat_id is sent.
        MultipartEntity entity = new MultipartEntity();
        for (String[] field : new String[][]{{"user_id", myId}, {"bubble_id", park}, {"post_description", "Kite"}}) {
            entity.addPart(field[0], new StringBody(field[1]));
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        entity.addPart("post_image", new ByteArrayBody(jpeg.toByteArray(), "image/jpeg", "kite.jpeg"));
        // The new post's id is read from the "response" object of the reply.
        String kite = new JSONObject(new UploadImage().makeServiceCall(Url.Create_Post_Url, ServiceHandler.POST, entity)).getJSONObject("response").optString("id");
        login(me);
        // A failed single-post load shows "Please try again." and leaves center_layout hidden.
        whileBroken("Get_Single_Post_Url", () -> {
            HomeFragmentActivity.setPostDetail(kite);
            assertEquals("Please try again.", nextAlert());
        });
        assertEquals(View.GONE, view(R.id.center_layout).getVisibility());

        HomeFragmentActivity.setPostDetail(kite);
        waitFor(() -> top() instanceof PostDetailFragment && text(R.id.postDesc).equals("Kite"));
        // A failed comment request brings up an alert, dismissed unread. The test then waits until
        // no dialog is still showing before checking that the detail still works.
        whileBroken("Add_Comment_Url", () -> {
            ((TextView) view(R.id.editTextcomment)).setText("Nice kite");
            view(R.id.btnpost).performClick();
            nextAlert();
        });
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // center_layout is shown because this post has an image, and tapping that image still
        // enlarges it.
        assertEquals(View.VISIBLE, view(R.id.center_layout).getVisibility());
        view(R.id.postImage).performClick();
        assertEquals(View.VISIBLE, view(R.id.expanded_image).getVisibility());
    }
}
