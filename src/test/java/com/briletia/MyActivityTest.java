/*
 * Checks the My Activity screen, which merges the user's own posts, posts they commented on and
 * chat conversations into one list, with a pop-up of filters carrying count badges. Data is set up
 * on the server and chat service before login through loop(), newPost() and ChatTest.say(), so the
 * screen loads it when it opens. rows() and badges() flatten each list into strings so that a
 * whole screen compares in one assertion. filter() knows the new rows are in when the list's
 * adapter object is replaced.
 */
package com.briletia;

import static com.briletia.ChatTest.row;
import static com.briletia.ChatTest.rowText;
import static com.briletia.ChatTest.say;
import static com.briletia.ChatTest.shown;
import static com.briletia.ChatTest.spinning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Fragment.ChatDetailFragment;
import com.briletia.Fragment.MyActivityFragment;
import com.briletia.Fragment.PostDetailFragment;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.PrefManager;
import com.quickblox.core.server.BaseService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyActivityTest extends AppCase {

    @Test
    public void allActivityMergesMyPostsCommentedPostsAndConversationsNewestFirst() throws Exception {
        String me = register(unique("rae")), other = register(unique("sam"));
        // Both users must share a loop to post in it: the first id owns it and the rest join it.
        int meId = Integer.parseInt(idOf(me)), otherId = Integer.parseInt(idOf(other)), loop = loop(meId, otherId);
        int mine = newPost(meId, loop, "Bike for sale"), theirs = newPost(otherId, loop, "Who lost a scarf?");
        // Each user comments on the other's post, which gives one post "1 comment" and the other
        // "1 new comment".
        post(Url.Add_Comment_Url, "user_id", "" + meId, "post_id", "" + theirs, "comment_desc", "Not me");
        post(Url.Add_Comment_Url, "user_id", "" + otherId, "post_id", "" + mine, "comment_desc", "How much?");
        // The time is in seconds and set 60 ahead, so the chat is the newest item and leads the
        // merged list.
        say(other, me, "Coffee later?", System.currentTimeMillis() / 1000 + 60);
        login(me);
        HomeFragmentActivity.btn_myactivity.performClick();
        waitFor(() -> shown(MyActivityFragment.class) && posts().getAdapter() != null);
        String chatRow = other + "|Coffee later?|1 new message", theirRow = "Posted by " + other + "|Who lost a scarf?|1 comment",
                myRow = "My post|Bike for sale|1 new comment";
        assertEquals(list(chatRow, theirRow, myRow), rows());
        assertEquals(list(myRow), filter(2)); // My posts
        assertEquals(list(theirRow), filter(3)); // Commented posts
        assertEquals(list(chatRow), filter(1)); // Conversations
        // Row 0 is the conversation, so tapping its title opens that chat with the other user's
        // name.
        row(posts(), 0).findViewById(R.id.txt_mypost).performClick();
        waitFor(() -> shown(ChatDetailFragment.class));
        assertEquals(other, text(R.id.txt_name));
        HomeFragmentActivity.btnback.performClick();
        // Going back reloads the list, so the wait also needs all three rows present again.
        waitFor(() -> shown(MyActivityFragment.class) && posts().getAdapter() != null && posts().getCount() == 3);
        // Row 2 is the user's own post, and the detail screen gets its id as the "post_id"
        // argument.
        row(posts(), 2).findViewById(R.id.txt_mypost).performClick();
        waitFor(() -> shown(PostDetailFragment.class));
        assertEquals("" + mine, top().getArguments().getString("post_id"));
    }

    @Test
    public void trashOnMyPostDeletesItAndItsRowGoes() throws Exception {
        String me = register(unique("tia"));
        int meId = Integer.parseInt(idOf(me)), loop = loop(meId);
        int sofa = newPost(meId, loop, "Old sofa"), plants = newPost(meId, loop, "Free plants");
        login(me);
        ListView drawer = (ListView) homeScreen.findViewById(R.id.drawer);
        // Drawer entry 4 also opens My Activity. Its position and id are both passed as 4.
        drawer.performItemClick(null, 4, 4);
        waitFor(() -> shown(MyActivityFragment.class) && posts().getAdapter() != null);
        // Row 0 is the newer post, "Free plants". The server checks below confirm that only that
        // post was deleted.
        row(posts(), 0).findViewById(R.id.trash).performClick();
        waitFor(() -> posts().getCount() == 1);
        assertEquals(list("My post|Old sofa|0 comment"), rows());
        assertEquals(0, post(Url.Get_Single_Post_Url, "post_id", "" + plants, "user_id", "" + meId).getJSONArray("posts").length());
        assertEquals(1, post(Url.Get_Single_Post_Url, "post_id", "" + sofa, "user_id", "" + meId).getJSONArray("posts").length());
    }

    @Test
    public void badgesShowTotalsUntilACommentIsUnreadThenTheUnreadCounts() throws Exception {
        login(register(unique("uma")));
        HomeFragmentActivity.btn_myactivity.performClick();
        waitFor(() -> shown(MyActivityFragment.class) && options().getAdapter() != null);
        // A user with no loops, posts or chats gets zero on every badge.
        assertEquals(list("All Activity 0", "Conversations 0", "My posts 0", "Commented posts 0"), badges());

        String me = register(unique("val")), other = register(unique("wes"));
        int meId = Integer.parseInt(idOf(me)), otherId = Integer.parseInt(idOf(other)), loop = loop(meId, otherId);
        int mine = newPost(meId, loop, "Lamp");
        long now = System.currentTimeMillis() / 1000;
        // Two messages from one sender make one conversation, so All Activity counts 2: that
        // conversation plus the one post.
        say(other, me, "Hi", now);
        say(other, me, "Still there?", now);
        login(me);
        HomeFragmentActivity.btn_myactivity.performClick();
        waitFor(() -> shown(MyActivityFragment.class) && posts().getAdapter() != null);
        assertEquals(list("All Activity 2", "Conversations 1", "My posts 1", "Commented posts 0"), badges());
        // The comment is added after the screen loaded, so only the reload that filter(0) triggers
        // can see it.
        post(Url.Add_Comment_Url, "user_id", "" + otherId, "post_id", "" + mine, "comment_desc", "Nice lamp");
        filter(0); // All Activity
        assertEquals(list("All Activity +1 red", "Conversations 2", "My posts +1 red", "Commented posts 0"), badges());
    }

    @Test
    public void withoutChatPostsStillLoadAndConversationsShowWithoutPosts() throws Exception {
        String me = register(unique("xia")), other = register(unique("yan"));
        say(other, me, "Hi", System.currentTimeMillis() / 1000);
        login(me);
        HomeFragmentActivity.btn_myactivity.performClick();
        waitFor(() -> shown(MyActivityFragment.class) && posts().getAdapter() != null);
        assertEquals(list(other + "|Hi|1 new message"), rows());
        assertEquals(list("All Activity 1", "Conversations 1", "My posts 0", "Commented posts 0"), badges());
        ListView list = posts(), options = options();
        view(R.id.btnmenu).performClick();
        // Picks "My posts" while the conversation list is still shown, which starts a reload.
        options.performItemClick(row(options, 2), 2, 0); // My posts
        // While the list reloads, the list view's row count keeps matching its adapter's.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        waitFor(() -> !spinning());

        int meId = Integer.parseInt(idOf(me));
        newPost(meId, loop(meId), "Spare keys");
        // A wrong stored chat password makes the chat login fail with "[Unauthorized]", while the
        // posts still load.
        PrefManager.editor.putString("Login_QuickPassword", "stale-password").commit();
        HomeFragmentActivity.btn_myactivity.performClick();
        awaitedAlert();
        assertEquals("[Unauthorized]", alertMessage());
        waitFor(() -> posts().getAdapter() != null);
        assertEquals(list("My post|Spare keys|0 comment"), rows());
        assertFalse(spinning());

        // A Facebook user whose chat session has ended can't fetch dialogs.
        PrefManager.editor.putString("Login_TYPE", "facebook").commit();
        // BaseService's token field is private and static, so reflection is needed to clear it,
        // with null standing for the static owner.
        Field token = BaseService.class.getDeclaredField("token");
        token.setAccessible(true);
        token.set(null, null);
        HomeFragmentActivity.btn_myactivity.performClick();
        waitFor(() -> posts().getAdapter() != null);
        // This error comes in a plain dialog, so its text is read from the message view instead of
        // through alertMessage().
        assertEquals("get dialogs errors: [Token is required]", "" + ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
        assertEquals(list("My post|Spare keys|0 comment"), rows());
    }

    static ListView posts() {
        return (ListView) view(R.id.listView);
    }

    static ListView options() {
        return (ListView) view(R.id.list_Option);
    }

    /** Each row as "title|text|count". */
    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < posts().getCount(); i++) {
            // The third column shows the comment count when that view is visible. Otherwise it
            // shows txt_bubble, which conversation rows use for "1 new message".
            rows.add(rowText(posts(), i, R.id.txt_mypost) + "|" + rowText(posts(), i, R.id.txt_post_desc) + "|"
                    + rowText(posts(), i, row(posts(), i).findViewById(R.id.txt_comment_count).getVisibility() == View.VISIBLE ? R.id.txt_comment_count : R.id.txt_bubble));
        }
        return rows;
    }

    /** Each filter as "label count", with " red" for a red count. */
    static List<String> badges() {
        List<String> badges = new ArrayList<>();
        for (int i = 0; i < options().getCount(); i++) {
            TextView count = (TextView) row(options(), i).findViewById(R.id.label_count);
            // " red" marks a count drawn in Color.RED, which the tests expect for unread comments.
            badges.add(rowText(options(), i, R.id.label) + " " + count.getText() + (count.getCurrentTextColor() == Color.RED ? " red" : ""));
        }
        return badges;
    }

    /** Chooses the filter in the pop-up and returns the rows it leads to. */
    static List<String> filter(int position) {
        // Keeps the current adapter so the wait ends only once the screen installs a new one. A
        // screen that refilled the same adapter would never end it.
        ListAdapter before = posts().getAdapter();
        view(R.id.btnmenu).performClick();
        options().performItemClick(row(options(), position), position, 0);
        waitFor(() -> posts().getAdapter() != before);
        return rows();
    }

    static int loop(int owner, int... members) throws Exception {
        // The loop is always named "Park", is 5 km across and sits at LAT, LNG. Each member in the
        // varargs joins after creation, and with none the owner is the only member.
        int id = post(Url.Create_bubble_Url, "user_id", "" + owner, "bubble_name", "Park", "bubble_area", "5",
                "metric_type", "km", "latitude", "" + LAT, "longitude", "" + LNG).getInt("id");
        for (int member : members) {
            post(Url.Join_bubble_Url, "user_id", "" + member, "bubble_id", "" + id);
        }
        return id;
    }

    static int newPost(int user, int loop, String text) throws Exception {
        // Returns the new post's server id, which the tests compare with screen arguments and
        // delete checks.
        return post(Url.Create_Post_Url, "user_id", "" + user, "bubble_id", "" + loop, "post_description", text).getInt("id");
    }

    @Test
    public void aFailedDeleteSaysTryAgainAndKeepsThePost() throws Exception {
        String me = register(unique("ugo"));
        int meId = Integer.parseInt(idOf(me));
        newPost(meId, loop(meId), "Spare key");
        login(me);
        HomeFragmentActivity.btn_myactivity.performClick();
        waitFor(() -> shown(MyActivityFragment.class) && posts().getAdapter() != null);
        // The delete endpoint is broken only inside this block, so the failure alert is awaited
        // there and the row should survive.
        whileBroken("Delete_post__Url", () -> {
            row(posts(), 0).findViewById(R.id.trash).performClick();
            awaitedAlert();
        });
        assertEquals("Please try again.", alertMessage());
        assertEquals(list("My post|Spare key|0 comment"), rows());
    }
}
