/*
 * Robolectric end-to-end tests of one-to-one chat. Each test registers fresh accounts, logs one in
 * through the login screen and opens a chat from the other user's profile. It then drives the
 * send, camera and share buttons of HomeFragmentActivity. Results are checked three ways: rows the
 * adapter builds, the history the QuickBlox chat service returns for the dialog, and the push
 * events QuickBlox recorded. Other users act through say, which logs the chat service in as the
 * sender and then as the recipient. await turns any QuickBlox callback into a return value by
 * polling waitFor.
 */
package com.briletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Apapter.ChatDetailAdapter;
import com.briletia.Fragment.ChatDetailFragment;
import com.briletia.Fragment.ChatFragment;
import com.briletia.Fragment.UserProfile;
import com.briletia.Helper.Url;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.messages.QBMessages;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.users.model.QBUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Inherits AppCase's per-test setup, so every test starts with the backend running and a device
 * located in London.
 */
public class ChatTest extends AppCase {

    /**
     * One send end to end: the row appears, the input box is emptied, the text is saved to the
     * dialog history, and a push event carries a JSON payload naming the type, the text and the
     * sender.
     */
    @Test
    public void sentTextIsShownSavedInTheHistoryAndPushedToTheOtherUser() throws Exception {
        String me = register(unique("cara")), other = register(unique("dan"));
        login(me);
        openChatWith(other);
        send("Lunch at noon?");
        waitFor(() -> chat().getCount() == 1);
        assertEquals("Lunch at noon?", rowText(chat(), 0, R.id.txtMessage));
        assertEquals("", text(R.id.editTextcomment));
        assertEquals(list("Lunch at noon?"), bodies(history()));
        // A page size of 100000 fetches the events in one page, so the test can take the last
        // element as the push this send produced.
        QBPagedRequestBuilder page = new QBPagedRequestBuilder();
        page.setPerPage(100000);
        ArrayList<QBEvent> events = await(cb -> QBMessages.getEvents(page, cb));
        QBEvent push = events.get(events.size() - 1);
        JSONObject json = new JSONObject(push.getMessage());
        assertEquals(list("Chat", "Lunch at noon?", me), list(json.getString("type"), json.getString("message"),
                json.getString("sender_name")));
        // The push must go only to the recipient's QuickBlox id, which qbId reads back from the
        // backend profile.
        assertEquals(List.of(qbId(other)), push.getUserIds());
    }

    /**
     * Rows are classed by layout, not text: after the user's own message and a reply, they must
     * read outgoing then incoming, and still do after going back to the profile and reopening the
     * chat.
     */
    @Test
    public void messagesFromTheOtherUserShowAsIncomingAndMineAsOutgoing() throws Exception {
        String me = register(unique("eve")), other = register(unique("fay"));
        login(me);
        openChatWith(other);
        send("Are you near?");
        // dateSent is in epoch seconds, and one second after now places the reply after the
        // message just sent, so it is expected as row 1.
        say(other, me, "Yes, by the fountain", System.currentTimeMillis() / 1000 + 1);
        waitFor(() -> chat().getCount() == 2);
        assertEquals("Yes, by the fountain", rowText(chat(), 1, R.id.txtMessage));
        assertEquals(list("outgoing", "incoming"), sides());
        HomeFragmentActivity.btnback.performClick();
        // Matching the name as well waits until the profile has loaded this user, not just until
        // the fragment is on top.
        waitFor(() -> shown(UserProfile.class) && text(R.id.Username).equals(other)); // the profile has reloaded
        view(R.id.btn_chat).performClick();
        waitFor(() -> shown(ChatDetailFragment.class) && chat().getAdapter() != null && chat().getCount() == 2);
        assertEquals(list("outgoing", "incoming"), sides());
    }

    /**
     * A gallery photo must fill the image row layout and hide the text layout, and be saved with
     * body "Image" and one attachment of type "photo".
     */
    @Test
    public void galleryPhotoIsSentAsAnImageAttachment() throws Exception {
        login(register(unique("gus")));
        openChatWith(register(unique("hal")));
        HomeFragmentActivity.btncamrea.performClick();
        choosePhotoFromGallery();
        waitFor(() -> chat().getCount() == 1);
        View row = row(chat(), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.contentWithBackgroundwithimage).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.contentWithBackground).getVisibility());
        QBChatMessage saved = history().get(0);
        assertEquals("Image", saved.getBody());
        assertEquals("photo", saved.getAttachments().iterator().next().getType());
    }

    @Test
    public void shareLinkSendsTheSavedLinkAndAsksForAMissingOne() throws Exception {
        String me = register(unique("ivy"));
        // The Twitter link is stored on the backend before login, so the share dialog can find it.
        post(Url.edit_social__Url, "user_id", idOf(me), "twitter_link", "@ivy");
        login(me);
        openChatWith(register(unique("jon")));
        HomeFragmentActivity.btnshare.performClick();
        pick(1); // Twitter
        waitFor(() -> chat().getCount() == 1);
        assertEquals("My Twitter is :@ivy", rowText(chat(), 0, R.id.txtMessage));
        HomeFragmentActivity.btnshare.performClick();
        pick(0); // Facebook, not set
        // A missing Facebook link only toasts; the unchanged one-item history below shows nothing
        // was sent.
        assertEquals("Please add the link from setting", ShadowToast.getTextOfLatestToast());
        assertEquals(list("My Twitter is :@ivy"), bodies(history()));
    }

    /**
     * Two dialogs whose last messages differ by 100 seconds: bob's, sent now, must be listed
     * first. The unread counts differ because the user sent the message to bob but received the
     * one from ann.
     */
    @Test
    public void chatListShowsEachConversationAndOpensIt() throws Exception {
        String me = register(unique("kim")), ann = register(unique("lea")), bob = register(unique("max"));
        long now = System.currentTimeMillis() / 1000;
        say(ann, me, "See you", now - 100);
        say(me, bob, "Thanks!", now);
        login(me);
        HomeFragmentActivity.set_Chat();
        waitFor(() -> shown(ChatFragment.class) && list().getAdapter() != null);
        assertEquals(list(bob + "|Thanks!|0 new messages", ann + "|See you|1 new message"),
                List.of(chatRow(0), chatRow(1)));
        // The row is built fresh by row(), and position 1 is what the list's item listener
        // receives.
        list().performItemClick(row(list(), 1), 1, 0);
        waitFor(() -> shown(ChatDetailFragment.class) && chat().getAdapter() != null);
        assertEquals(ann, text(R.id.txt_name));
        assertEquals("See you", rowText(chat(), 0, R.id.txtMessage));
    }

    /**
     * Looked up through top() on every call, so it follows whichever screen is currently shown;
     * the same holds for chat().
     */
    static ListView list() {
        return (ListView) view(R.id.list_chat);
    }

    /**
     * Joins name, last message and count with "|" so one assertEquals compares whole rows.
     */
    static String chatRow(int i) {
        return rowText(list(), i, R.id.txt_name_chat) + "|" + rowText(list(), i, R.id.txt_last_mes_chat) + "|"
                + rowText(list(), i, R.id.txt_count_chat);
    }

    static ListView chat() {
        return (ListView) view(R.id.list_chatDetail);
    }

    /**
     * Both views are found through top(), so this works only while the chat screen is shown.
     */
    static void send(String text) {
        ((EditText) view(R.id.editTextcomment)).setText(text);
        view(R.id.btnsend).performClick();
    }

    /** "outgoing" for a right-hand row without avatar, "incoming" for a left-hand row with one. */
    static List<String> sides() {
        List<String> sides = new ArrayList<>();
        for (int i = 0; i < chat().getCount(); i++) {
            View row = row(chat(), i);
            // The cast assumes the bubble's parent is a LinearLayout; any other parent throws
            // ClassCastException.
            int gravity = ((LinearLayout.LayoutParams) row.findViewById(R.id.contentWithBackgroundmain).getLayoutParams()).gravity;
            boolean avatar = row.findViewById(R.id.prdUserImg).getVisibility() == View.VISIBLE;
            // A row fitting neither pattern gives "mixed", so a wrong gravity or a stray avatar
            // fails the list comparison.
            sides.add(gravity == Gravity.RIGHT && !avatar ? "outgoing" : gravity == Gravity.LEFT && avatar ? "incoming" : "mixed");
        }
        return sides;
    }

    /**
     * The dialog comes from the shown fragment's "dialog" argument, so this must run while
     * ChatDetailFragment is on top; the builder sets no limit or filter.
     */
    static ArrayList<QBChatMessage> history() {
        QBRequestGetBuilder all = new QBRequestGetBuilder();
        QBDialog dialog = (QBDialog) top().getArguments().getSerializable("dialog");
        return await(cb -> QBChatService.getDialogMessages(dialog, all, cb));
    }

    static List<String> bodies(List<QBChatMessage> messages) {
        return messages.stream().map(QBChatMessage::getBody).collect(Collectors.toList());
    }

    /** Opens the other user's profile and its chat button, as the app does. */
    static void openChatWith(String other) throws Exception {
        // setUserprofile takes the backend id, which idOf gets by logging that account in on the
        // backend.
        HomeFragmentActivity.setUserprofile(idOf(other));
        waitFor(() -> shown(UserProfile.class) && text(R.id.Username).equals(other));
        view(R.id.btn_chat).performClick();
        waitFor(() -> shown(ChatDetailFragment.class) && chat().getAdapter() != null);
        assertEquals(other, text(R.id.txt_name));
    }

    /**
     * Both checks are needed because a fragment can be on top before its view has been created.
     */
    static boolean shown(Class<?> screen) {
        return screen.isInstance(top()) && top().getView() != null;
    }

    /**
     * A null convertView makes the adapter inflate a new row each call, so the row reflects the
     * adapter's current data rather than views on screen.
     */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static String rowText(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /** Taps an item of the newest list dialog (plain or support AlertDialog). */
    static void pick(int item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either AlertDialog class may be the newest dialog; any other dialog type fails the cast.
        ListView items = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((android.support.v7.app.AlertDialog) dialog).getListView();
        items.performItemClick(row(items, item), item, item);
    }

    /** Picks "Choose from Gallery" in the open photo dialog and returns a picture as the gallery would. */
    static void choosePhotoFromGallery() throws Exception {
        // Item 1 of the photo dialog is "Choose from Gallery".
        pick(1);
        File picture = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 160 by 120 PNG is written so the app has decodable image data to send.
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The app started a picker for a result; it is answered with RESULT_OK and a file Uri, as
        // a gallery app would.
        ShadowActivity.IntentForResult started = shadowOf(homeScreen).getNextStartedActivityForResult();
        shadowOf(homeScreen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    static int qbId(String name) throws Exception {
        // Reads the QuickBlox user id that register() stored on the backend; a profile without it
        // throws.
        return post(Url.User_profile_Url, "user_id", idOf(name)).getJSONObject("userdata").getInt("quickblox_userId");
    }

    /** Logs the QuickBlox chat service in as that user. */
    static void chatAs(String name) throws Exception {
        QBUser user = new QBUser();
        user.setId(qbId(name));
        user.setPassword("secret123");
        // init runs before every login, since getInstance below is only used after it.
        QBChatService.init(RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        QBChatService.getInstance().login(user, new QBEntityCallbackImpl<Void>() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }
        });
        // A failed login never sets done, so waitFor's assertion fails after its 300 rounds.
        waitFor(() -> done[0]);
    }

    /** One user sends another a chat message through the QuickBlox stand-in, then the chat is the recipient's again. */
    static void say(String from, String to, String text, long dateSent) throws Exception {
        chatAs(from);
        QBChatMessage message = new QBChatMessage();
        message.setBody(text);
        // Asks the chat server to keep the message, so it shows in the dialog history that
        // history() and the chat screen read.
        message.setProperty("save_to_history", "1");
        message.setProperty("username", from);
        message.setDateSent(dateSent);
        QBChatService.getInstance().getPrivateChatManager().createChat(qbId(to), null).sendMessage(message);
        // Switching back leaves the chat service logged in as the recipient for the test's later
        // steps.
        chatAs(to);
    }

    /** The result of a QuickBlox stand-in call. */
    @SuppressWarnings("unchecked")
    static <T> T await(Consumer<QBEntityCallback<T>> call) {
        // Only onSuccess stores a value; an error, or a success with a null value, leaves it null
        // and waitFor fails.
        Object[] result = {null};
        call.accept(new QBEntityCallbackImpl<T>() {
            @Override
            public void onSuccess(T value, Bundle params) {
                result[0] = value;
            }
        });
        waitFor(() -> result[0] != null);
        return (T) result[0];
    }

    @Test
    public void attachmentRowsShowTheirOwnPictureAndSkipAnUndecodableOne() throws Exception {
        login(register(unique("ida")));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: bytes that are no image decode to null
        // a and b are real pictures of 60 and 100 pixels, and bad is an empty text file, all
        // uploaded to get file ids.
        int a = upload(picture(60)), b = upload(picture(100)), bad = upload(File.createTempFile("notes", ".txt"));
        File stored = new File(Environment.getExternalStorageDirectory(), "LooprImages");
        stored.mkdirs();
        // Only b is cached, under its own id, so a must be downloaded.
        Files.copy(picture(100).toPath(), new File(stored, b + ".jpg").toPath());
        // This 140-pixel file would give a width of 70 if a's lookup matched it, instead of the 30
        // the test expects.
        Files.copy(picture(140).toPath(), new File(stored, a + "5.jpg").toPath()); // another attachment, id a*10+5
        ChatDetailAdapter adapter = new ChatDetailAdapter(homeScreen, new ArrayList<>(List.of(image(a), image(b), image(bad))));
        // Both rows start as a's; the second is then reused below for b while a's download is
        // still pending.
        View first = adapter.getView(0, null, null), reused = adapter.getView(0, null, null);
        adapter.getView(1, reused, null); // scrolled: the row waiting for a's download now shows b
        adapter.getView(2, null, null); // its download is no picture: nothing to show, no crash
        settle();
        // Halved widths: a is 60 pixels, giving 30 in the first row; b is 100, giving 50 in the
        // reused row, so a's late download must not land there.
        assertEquals(List.of(30, 50), List.of(shownWidth(first), shownWidth(reused))); // shown at half size
    }

    private static int upload(File file) {
        // Returns the id QuickBlox gives the uploaded file, which image() puts into an attachment.
        return ChatTest.<QBFile>await(cb -> QBContent.uploadFileTask(file, true, null, cb)).getId();
    }

    private static File picture(int size) throws Exception {
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Square PNG of size by size pixels, so the halved width is easy to predict.
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    private static QBChatMessage image(int fileId) {
        QBChatMessage message = new QBChatMessage();
        // One "photo" attachment carrying the file id; the message has no body.
        QBAttachment attachment = new QBAttachment("photo");
        attachment.setId("" + fileId);
        message.addAttachment(attachment);
        return message;
    }

    private static int shownWidth(View row) {
        // Throws ClassCastException or NullPointerException if the row's image view holds no
        // bitmap.
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.chatimage)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void aCameraThatSavesNoPictureSendsNothing() throws Exception {
        login(register(unique("ida")));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: no picture, no bitmap
        openChatWith(register(unique("jay")));
        HomeFragmentActivity.btncamrea.performClick();
        choosePhotoFromGallery();
        // The first photo sets the baseline of one row and one saved message.
        waitFor(() -> chat().getCount() == 1);
        HomeFragmentActivity.btncamrea.performClick();
        pick(0); // Take Photo: the camera answers OK but has saved no picture
        ShadowActivity.IntentForResult started = shadowOf(homeScreen).getNextStartedActivityForResult();
        // A null result Intent stands for a camera that saved nothing; both counts must stay at 1.
        shadowOf(homeScreen).receiveResult(started.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(1, chat().getCount());
        assertEquals(1, history().size());
    }

    @Test
    public void aChatWhoseHistoryCannotLoadSaysSoAndStillSends() throws Exception {
        String me = register(unique("kai")), other = register(unique("lou"));
        login(me);
        // A dialog id the chat server does not know, with both users as occupants so the screen
        // has a chat partner.
        QBDialog gone = new QBDialog(); // a chat the chat server no longer has
        gone.setDialogId("000000000000000000000000");
        gone.setOccupantsIds(new ArrayList<>(List.of(qbId(me), qbId(other))));
        HomeFragmentActivity.set_ChatDetail(gone, other);
        // The alert must quote QuickBlox's error list, and the progress spinner must already be
        // gone.
        assertEquals("load chat history errors: [Not found]", "" + shadowOf(awaitedAlert()).getMessage());
        assertFalse(spinning());
        send("Still there?");
        // Sending still works, and the adapter may only be created by this send.
        waitFor(() -> chat().getAdapter() != null && chat().getCount() == 1);
    }

    @Test
    public void whileTheChatIsDisconnectedNothingIsShownAsSent() throws Exception {
        login(register(unique("mia")));
        openChatWith(register(unique("ned")));
        // Logging out drops the chat connection while the chat screen stays open.
        QBChatService.getInstance().logout(new QBEntityCallbackImpl<Void>()); // the connection drops
        send("Hello?");
        // The typed text is kept so the user can retry.
        assertEquals("Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("Hello?", text(R.id.editTextcomment));
        HomeFragmentActivity.btncamrea.performClick();
        choosePhotoFromGallery();
        settle();
        // The gallery photo adds no row while disconnected, and no spinner is left showing.
        assertEquals(0, chat().getCount());
        assertFalse(spinning());
    }

    static boolean spinning() {
        // True only while a ProgressDialog is still showing; ones already dismissed do not count.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }
}
