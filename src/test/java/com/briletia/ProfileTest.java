/*
 * Exercises the profile screen for the user's own profile and for another user's: editing the name
 * and description, changing the avatar, reporting and blocking, and failures while loading, saving
 * or taking a photo. Edits go through the dialogs the screen opens and are then checked on screen,
 * in the server's stored profile and in the user's QuickBlox record. The home activity's btnblock
 * button acts as "Change image" on a zoomed own picture and as the report and block menu on
 * another user's profile.
 */
package com.briletia;

import static com.briletia.ChatTest.pick;
import static com.briletia.ChatTest.rowText;
import static com.briletia.ChatTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Fragment.BlockedListFragment;
import com.briletia.Fragment.HomeFragment;
import com.briletia.Fragment.UserProfile;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Url;
import com.briletia.app.MyApplication;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ProfileTest extends AppCase {

    @Test
    public void ownProfileShowsAndSavesANewNameAndDescription() throws Exception {
        String me = register(unique("nia"));
        login(me);
        openOwnProfile();
        assertEquals(me, text(R.id.Username));
        // The chat button is hidden on one's own profile.
        assertEquals(View.INVISIBLE, view(R.id.btn_chat).getVisibility());
        edit(R.id.btneditDesc, "Walks by the river");
        waitFor(() -> text(R.id.Userdesc).equals("Walks by the river"));
        String renamed = unique("nora");
        edit(R.id.btnnameEdit, renamed);
        waitFor(() -> text(R.id.Username).equals(renamed));
        // A rename also updates the home activity's name label, not just the profile screen.
        assertEquals(renamed, HomeFragmentActivity.txt_name.getText().toString());
        JSONObject saved = profile();
        assertEquals(list(renamed, "Walks by the river"), list(saved.getString("name"), saved.getString("user_description")));
        assertEquals(renamed, quickbloxUser().getFullName());
    }

    @Test
    public void changedPictureIsUploadedAsTheAvatar() throws Exception {
        login(register(unique("ola")));
        openOwnProfile();
        view(R.id.postUserImg).performClick(); // zooms it; the toolbar button turns into "Change image"
        HomeFragmentActivity.btnblock.performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog()); // "Change"
        ChatTest.choosePhotoFromGallery();
        // Constants.User_image stays empty until the upload finishes, so it doubles as the signal
        // to wait for.
        waitFor(() -> !Constants.User_image.isEmpty());
        assertEquals(Constants.User_image, profile().getString("user_image"));
        // Fetches the stored file from the image base URL plus the new name. A non-empty body
        // shows it was saved.
        try (InputStream avatar = new URL(Url.User_image_Url + Constants.User_image).openStream()) {
            assertTrue(avatar.readAllBytes().length > 0);
        }
        assertNotNull(quickbloxUser().getFileId());
    }

    @Test
    public void otherUsersProfileReportsAndBlocksThatUser() throws Exception {
        String other = register(unique("quin"));
        login(register(unique("pam")));
        // Opens the other user's profile by id without going through a list.
        HomeFragmentActivity.setUserprofile(idOf(other));
        waitFor(() -> shown(UserProfile.class) && text(R.id.Username).equals(other));
        // On another user's profile, name editing is hidden, and chat and the report and block
        // button are shown.
        assertEquals(List.of(View.INVISIBLE, View.VISIBLE, View.VISIBLE), List.of(view(R.id.btnnameEdit).getVisibility(),
                view(R.id.btn_chat).getVisibility(), HomeFragmentActivity.btnblock.getVisibility()));
        HomeFragmentActivity.btnblock.performClick();
        pick(0); // Report
        assertEquals("User reported successfully", alertAfter(() -> pick(0))); // "This user posts spam"
        HomeFragmentActivity.btnblock.performClick();
        pick(1); // Block
        AlertDialog block = ShadowAlertDialog.getLatestAlertDialog();
        // Blocking needs the confirmation dialog, so its alert comes only after confirm().
        assertEquals("User blocked successfully", alertAfter(() -> confirm(block)));
        // After a block the app returns to the home screen.
        waitFor(() -> shown(HomeFragment.class));
        HomeFragmentActivity.setBlockedList();
        waitFor(() -> shown(BlockedListFragment.class) && blocked().getAdapter() != null);
        assertEquals(1, blocked().getCount());
        assertEquals(other, rowText(blocked(), 0, R.id.label));
    }

    static ListView blocked() {
        return (ListView) view(R.id.list_blocked);
    }

    static void openOwnProfile() {
        homeScreen.findViewById(R.id.profile).performClick();
        // The screen appears before its data does, so the wait lasts until the name is filled in.
        waitFor(() -> shown(UserProfile.class) && !text(R.id.Username).isEmpty());
    }

    /** Types the value into the edit dialog the button opens and confirms it. */
    static void edit(int button, String value) {
        view(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(value);
        confirm(dialog);
    }

    static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the caller checks the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert the action leads to (progress dialogs aside). */
    static String alertAfter(Runnable action) {
        // Dialogs are counted beforehand so that skip(before) looks only at those shown after the
        // action. This assumes the list keeps the order in which dialogs were shown.
        int before = ShadowDialog.getShownDialogs().size();
        action.run();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().skip(before).anyMatch(ProfileTest::isAlert));
        Dialog alert = ShadowDialog.getShownDialogs().stream().skip(before).filter(ProfileTest::isAlert).findFirst().get();
        return "" + shadowOf((AlertDialog) alert).getMessage();
    }

    static boolean isAlert(Dialog dialog) {
        // ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly.
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog);
    }

    static JSONObject profile() throws Exception {
        // Fetches the logged-in user's stored profile by Constants.User_id and returns its
        // "userdata" object.
        return post(Url.User_profile_Url, "user_id", "" + Constants.User_id).getJSONObject("userdata");
    }

    static QBUser quickbloxUser() {
        List<Integer> id = List.of(((MyApplication) homeScreen.getApplication()).getCurrentUser().getId());
        // ChatTest.await waits for the callback. The lookup asks for one id, and the first result
        // is returned.
        ArrayList<QBUser> users = ChatTest.await(cb -> QBUsers.getUsersByIDs(id, new QBPagedRequestBuilder(), cb));
        return users.get(0);
    }

    @Test
    public void profileThatFailsToLoadOrSaveSaysSoAndKeepsRunning() {
        String me = register(unique("rae"));
        login(me);
        // Profile loading is broken only inside this block, so opening the profile ends in the
        // retry alert.
        whileBroken("User_profile_Url", () -> {
            homeScreen.findViewById(R.id.profile).performClick();
            awaitedAlert();
            assertEquals("Please try again.", alertMessage());
        });
        view(R.id.postUserImg).performClick(); // nothing loaded: nothing to zoom
        openOwnProfile();
        whileBroken("Edit_profile_Url", () -> {
            edit(R.id.btneditDesc, "Sails");
            awaitedAlert();
            assertEquals("Please try again.", alertMessage());
        });
        // After the failed save the screen still responds, and the name shown is unchanged.
        view(R.id.postUserImg).performClick();
        assertEquals(me, text(R.id.Username));
    }

    @Test
    public void aPhotoTheCameraDidNotSaveEndsInAnErrorNotAnEndlessSpinner() {
        login(register(unique("sal")));
        openOwnProfile();
        view(R.id.postUserImg).performClick();
        HomeFragmentActivity.btnblock.performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog()); // "Change"
        pick(0); // Take Photo; the camera returns without writing the file
        ShadowActivity.IntentForResult started = shadowOf(homeScreen).getNextStartedActivityForResult();
        // The camera reports success with an empty Intent while no photo file exists. The screen
        // has to report the FileNotFoundException.
        shadowOf(homeScreen).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        awaitedAlert();
        assertTrue(alertMessage().contains("FileNotFoundException"));
        // Every progress dialog ever shown must be closed by now.
        for (Dialog spinner : ShadowDialog.getShownDialogs()) {
            assertTrue("progress dialog left open", !(spinner instanceof ProgressDialog) || !spinner.isShowing());
        }
    }
}
