/*
 * Exercises the login activity's screens under Robolectric: e-mail login, the register and
 * forgot-password forms, their input checks, server refusals, error pages and rotation. A fresh
 * LoginFragmentActivity is built before each test. The helpers reach the fragment in its content
 * area, idling the main looper first so that pending fragment transactions have run. type and
 * click act on views inside whatever fragment is shown at that moment, so a test switches screens
 * by clicking and then works on the new fragment. Dialogs are read through Robolectric's shadows,
 * taking the latest alert or dialog after each action.
 */
package com.briletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Activity.LoginFragmentActivity;
import com.briletia.Fragment.ForgotPasswordFragment;
import com.briletia.Fragment.HomeFragment;
import com.briletia.Fragment.LoginFragment;
import com.briletia.Fragment.RegisterFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class LoginTest extends AppCase {

    LoginFragmentActivity loginScreen;

    @Before
    public void openLoginScreen() {
        // setup() takes the activity to the resumed state, so its first fragment is attached
        // before each test.
        loginScreen = Robolectric.buildActivity(LoginFragmentActivity.class).setup().get();
    }

    /** The screen shown in the login activity's content area. */
    Fragment shown() {
        // Idling the main looper runs queued work such as fragment commits, so the fragment found
        // is the one last requested.
        shadowOf(Looper.getMainLooper()).idle();
        return loginScreen.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
    }

    /**
     * Looks the id up inside the shown fragment rather than the whole activity. Ids used on
     * several screens, such as txtEmail or btnregister, therefore resolve to the current screen's
     * view.
     */
    void type(int id, String text) {
        ((TextView) shown().getView().findViewById(id)).setText(text);
    }

    void click(int id) {
        // Uses the same lookup as type. Effects the click posts to the looper appear on the next
        // call to shown().
        shown().getView().findViewById(id).performClick();
    }

    static void press(AlertDialog dialog, int button) {
        // Idles after the click, so work the button posts, such as a dismiss or a screen change,
        // has run before the caller checks.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void fillRegistration(String name, String email, String password, String confirmation) {
        type(R.id.txtusername, name);
        type(R.id.txtemail, email);
        type(R.id.txtpassword, password);
        // txtcomfiempass holds the password confirmation, which the form compares with
        // txtpassword.
        type(R.id.txtcomfiempass, confirmation);
    }

    /** Picks a birthday in the date picker the age button opens. */
    void pickBirthday(int yearsAgo) {
        click(R.id.btnage);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Going back ten days before subtracting the years means this year's birthday has surely
        // passed. The computed age is then exactly yearsAgo, e.g. 25 gives "Age : 25".
        day.add(Calendar.DAY_OF_MONTH, -10);
        picker.updateDate(day.get(Calendar.YEAR) - yearsAgo, day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        press(picker, DialogInterface.BUTTON_POSITIVE);
        // Reset so that the date picker is not returned as the latest alert by later lookups.
        ShadowAlertDialog.reset();
    }

    String string(int id) {
        return loginScreen.getString(id);
    }

    @Test
    public void emailLoginOpensHomeWithTheUsersName() {
        String name = register(unique("ann"));
        login(name);
        // The email login must land on the feed and show the user's name in the home screen's
        // txt_name.
        assertEquals(HomeFragment.class, top().getClass());
        assertEquals(name, HomeFragmentActivity.txt_name.getText().toString());
    }

    @Test
    public void registerAndForgotPasswordScreensOpenAndBackReturnsToLogin() {
        View back = loginScreen.findViewById(R.id.btnback);
        // The activity's back button is hidden on the login screen and shown on its sub-screens.
        assertEquals(View.GONE, back.getVisibility());
        click(R.id.btnregister);
        assertEquals(RegisterFragment.class, shown().getClass());
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(LoginFragment.class, shown().getClass());
        assertEquals(View.GONE, back.getVisibility());

        click(R.id.btnforgetpass);
        assertEquals(ForgotPasswordFragment.class, shown().getClass());
        // The back key on the forgot-password screen returns to login, just as the back button
        // does.
        loginScreen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(LoginFragment.class, shown().getClass());
        // Back on the login screen itself is swallowed: the screen stays open.
        assertTrue(loginScreen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(LoginFragment.class, shown().getClass());
        assertFalse(loginScreen.isFinishing());
    }

    @Test
    public void registrationFormCreatesAnAccountThatCanLogIn() {
        String name = unique("reg");
        click(R.id.btnregister);
        // With a nine-character password that matches its confirmation and an age picked, the
        // register button opens the Terms dialog instead of sending at once.
        fillRegistration(name, name + "@example.com", "secret123", "secret123");
        pickBirthday(25);
        assertEquals("Age : 25", ((TextView) shown().getView().findViewById(R.id.btnage)).getText().toString());
        click(R.id.btnregister);
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Terms", shadowOf(terms).getTitle().toString());
        press(terms, DialogInterface.BUTTON_POSITIVE);
        // Accepting the terms sends the registration. The success alert's positive button then
        // returns to login, where the new account must be able to sign in.
        AlertDialog done = awaitedAlert();
        assertEquals(string(R.string.registerSuccess), shadowOf(done).getMessage().toString());
        press(done, DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginFragment.class, shown().getClass());

        login(name);
        assertEquals(HomeFragment.class, top().getClass());
    }

    @Test
    public void forgotPasswordAcceptsAKnownEmailAndRefusesAnUnknownOne() {
        click(R.id.btnforgetpass);
        // An address that was never registered gets the server's refusal text, and the form stays.
        type(R.id.txtEmail, unique("nobody") + "@example.com");
        click(R.id.btnSendpassword);
        awaitedAlert();
        assertEquals("Error. This email is not registered", alertMessage());
        assertEquals(ForgotPasswordFragment.class, shown().getClass());

        String name = register(unique("fay"));
        // The current form instance is kept so its replacement, a new instance of the same class,
        // can be detected.
        Fragment form = shown();
        type(R.id.txtEmail, name + "@example.com");
        click(R.id.btnSendpassword);
        // Success shows the forgot-password form again, empty; the spinner closes and no alert follows it.
        waitFor(() -> shown() != form);
        assertEquals(ForgotPasswordFragment.class, shown().getClass());
        assertEquals("", ((TextView) shown().getView().findViewById(R.id.txtEmail)).getText().toString());
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert being a closed ProgressDialog shows that no other alert followed the
        // spinner.
        assertTrue(latest instanceof ProgressDialog && !latest.isShowing());
    }

    @Test
    public void loginAndRegistrationFormsRejectBadInputWithTheMatchingMessage() {
        // Each case fixes one fault at a time, so only the next check fires: blank field, bad
        // e-mail, mismatched confirmation, short password, missing age. "ann@example" has no dot
        // after the @ and counts as a bad e-mail.
        type(R.id.txtEmail, "");
        type(R.id.txtPassword, "secret123");
        click(R.id.btnLogin);
        assertEquals(string(R.string.blank_fields), alertMessage());
        type(R.id.txtEmail, "ann@example");
        click(R.id.btnLogin);
        assertEquals(string(R.string.email_fields), alertMessage());

        click(R.id.btnregister);
        String name = unique("bea");
        // A single space in the e-mail field counts as blank.
        fillRegistration(name, " ", "secret123", "secret123");
        click(R.id.btnregister);
        assertEquals(string(R.string.blank_fields), alertMessage());
        fillRegistration(name, "bea.example.com", "secret123", "secret123");
        click(R.id.btnregister);
        assertEquals(string(R.string.email_fields), alertMessage());
        fillRegistration(name, name + "@example.com", "secret123", "secret124");
        click(R.id.btnregister);
        assertEquals(string(R.string.password_fields), alertMessage());
        // Seven characters are refused while nine pass, so the minimum length lies between the
        // two.
        fillRegistration(name, name + "@example.com", "secret1", "secret1");
        click(R.id.btnregister);
        assertEquals(string(R.string.password_length_fields), alertMessage());
        fillRegistration(name, name + "@example.com", "secret123", "secret123");
        click(R.id.btnregister);
        assertEquals(string(R.string.age_fields), alertMessage());
        // All valid: the terms come up, and rejecting them only says they must be accepted.
        pickBirthday(30);
        click(R.id.btnregister);
        // The negative button on the terms only reports that they must be accepted; nothing is
        // sent and the register screen stays.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(string(R.string.txtnotAccept), alertMessage());
        assertEquals(RegisterFragment.class, shown().getClass());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnTheLoginScreen() {
        String name = register(unique("gus"));
        type(R.id.txtEmail, name + "@example.com");
        type(R.id.txtPassword, "wrongpass1");
        click(R.id.btnLogin);
        awaitedAlert();
        assertEquals("Error. Invalid email or password", alertMessage());
        // No activity was started, so the user is still on the login screen.
        assertNull(shadowOf(loginScreen).getNextStartedActivity());
        assertEquals(LoginFragment.class, shown().getClass());
        // Every dialog shown so far is checked, not just the latest, so any spinner left open
        // fails the test.
        for (Dialog spinner : ShadowDialog.getShownDialogs()) {
            assertFalse("progress dialog left open", spinner.isShowing());
        }
    }

    @Test
    public void rotatingKeepsTheRegisterScreenItsInputAndTheWayBack() {
        // Built here instead of using the activity from openLoginScreen, because recreate() needs
        // the controller.
        ActivityController<LoginFragmentActivity> screen = Robolectric.buildActivity(LoginFragmentActivity.class).setup();
        loginScreen = screen.get();
        click(R.id.btnregister);
        type(R.id.txtusername, "kim");
        // recreate destroys and rebuilds the activity as a configuration change does. The restored
        // register fragment must keep the typed name, and the back button must still lead to
        // login.
        loginScreen = screen.recreate().get();
        assertEquals(RegisterFragment.class, shown().getClass());
        assertEquals("kim", ((TextView) shown().getView().findViewById(R.id.txtusername)).getText().toString());
        loginScreen.findViewById(R.id.btnback).performClick();
        assertEquals(LoginFragment.class, shown().getClass());
    }

    @Test
    public void anErrorPageInsteadOfTheServersReplyIsShownAsAFailure() {
        String name = register(unique("hal"));
        // Inside whileBroken for "login_Url", both login and forgot-password must end in the
        // generic "Please try again." alert, and no activity may start.
        whileBroken("login_Url", () -> {
            type(R.id.txtEmail, name + "@example.com");
            type(R.id.txtPassword, "secret123");
            click(R.id.btnLogin);
            awaitedAlert();
            assertEquals("Please try again.", alertMessage());
            assertNull(shadowOf(loginScreen).getNextStartedActivity());
            click(R.id.btnforgetpass);
            type(R.id.txtEmail, name + "@example.com");
            click(R.id.btnSendpassword);
            awaitedAlert();
            assertEquals("Please try again.", alertMessage());
        });
        // Back to login to reach the register form. The form is filled and submitted while
        // registration still works, so the Terms dialog is already up before the endpoint breaks.
        loginScreen.findViewById(R.id.btnback).performClick();
        click(R.id.btnregister);
        String other = unique("ida");
        fillRegistration(other, other + "@example.com", "secret123", "secret123");
        pickBirthday(25);
        click(R.id.btnregister);
        whileBroken("register_Url", () -> {
            // Only accepting the terms, which sends the request, happens while "register_Url" is
            // broken. The failure must show the registerfaild message.
            press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(string(R.string.registerfaild), shadowOf(awaitedAlert()).getMessage().toString());
        });
    }
}
