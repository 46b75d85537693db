/*
 * Signs a user into QuickBlox and, depending on the flow, into chat, then opens the home screen.
 * SetChat configures the SDK and initialises the chat service once. It publishes the service
 * through AppConfig.chatService, then creates a session. On success, a changed QuickBlox id is
 * sent to the server, and the device subscribes to push using Constants.TAG_Devid. The user is
 * stored in MyApplication. The flow then either opens home directly for "Around Bubble" or
 * continues with loginToChat. Error paths and the screen switch stop the shared progress dialog.
 */
package com.briletia.Helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Helper.Service.UpdateQuick_blox_id;
import com.briletia.Helper.util.PrefManager;
import com.briletia.Helper.util.QuickbloxUtil;
import com.briletia.app.AppConfig;
import com.briletia.app.MyApplication;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.model.QBSession;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.QBSettings;
import com.quickblox.users.model.QBUser;

import java.util.List;

import org.jivesoftware.smack.SmackException;

public class LoginChat {
    Activity con;
    PrefManager prefManager;
    /**
     * A value of 0 makes a successful chat login open the home screen; any other value leaves the
     * current screen in place.
     */
    int value;

    public LoginChat(Activity context, int cclassvalue) {
        con = context;
        value = cclassvalue;
        prefManager = new PrefManager(context);
    }

    public void SetChat(String Email, String Password, final String type) {

        QBChatService.setDebugEnabled(true);
        // Applies the application credentials before any session is created.
        QBSettings.getInstance().fastConfigInit("YOUR_QUICKBLOX_APP_ID", "YOUR_QUICKBLOX_AUTH_KEY", "YOUR_QUICKBLOX_AUTH_SECRET");

        // The chat service is initialised only once per process.
        if (!QBChatService.isInitialized()) {
            QBChatService.init(con.getApplicationContext());
        }

        // Published globally so that SettingFragment's logout can reach the same service.
        AppConfig.chatService = QBChatService.getInstance();

        final QBUser user = new QBUser();
        user.setLogin(Email);
        user.setPassword(Password);


        QBAuth.createSession(user, new QBEntityCallbackImpl<QBSession>() {
            @Override
            public void onSuccess(QBSession session, Bundle args) {
                    System.out.println("user id  " + session);
                    System.out.println("user  id " + session.getUserId());
                // A null or 0 user id is treated as a failed login and only shows a toast.
                if ((session.getUserId() != null && session.getUserId() != 0)) {
                    // The stored id defaults to "0", so any nonzero session id then differs. For
                    // example, stored "0" with session id 12345 sends the stored email and "12345"
                    // to the server.
                    if (session.getUserId() != Integer.parseInt(PrefManager.pref.getString(
                            Constants.Login_QUICK_ID, "0"))) {
                        new UpdateQuick_blox_id(con).execute(PrefManager.pref.getString(Constants.Login_Email, ""), "" + session.getUserId());
                    }
                    System.out.println("Login successfully");
                    // The session's id is copied onto the user before it is stored and used for
                    // the chat login.
                    user.setId(session.getUserId());
                    QuickbloxUtil.subscribeToPushNotifications(Constants.TAG_Devid, con);
                    ((MyApplication) con.getApplicationContext()).setCurrentUser(user);
                    // The "Around Bubble" flow skips the chat login and goes home straight after
                    // the session.
                    if (type.equals("Around Bubble")) {
                        Dialog_Manager.stopProgressDialog();
                        Intent i = new Intent(con.getApplicationContext(),
                                HomeFragmentActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("type", type);
                        con.startActivity(i);
                        con.finish();
                    } else {
                        loginToChat(user, type);
                    }
                } else {
                    Toast.makeText(con.getApplicationContext(), "Login error", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(List<String> errors) {
                Dialog_Manager.stopProgressDialog();
                Toast.makeText(con.getApplicationContext(), "Login error", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loginToChat(final QBUser localUser, final String type) {

        AppConfig.chatService.login(localUser, new QBEntityCallbackImpl() {
            @Override
            public void onSuccess() {

                try {
                    // Presence is sent at the AppConfig interval; if the service reports it is not
                    // logged in, the error is printed and the flow continues.
                    AppConfig.chatService.startAutoSendPresence(AppConfig.AUTO_PRESENCE_INTERVAL_IN_SECONDS);
                } catch (SmackException.NotLoggedInException e) {
                    e.printStackTrace();
                }
                if (value == 0) {
                    Dialog_Manager.stopProgressDialog();
                    Intent i = new Intent(con.getApplicationContext(),
                            HomeFragmentActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("type", type);
                    con.startActivity(i);
                    con.finish();
                }


            }

            @Override
            public void onError(List errors) {
                Dialog_Manager.stopProgressDialog();
                Toast.makeText(con.getApplicationContext(), "Login error", Toast.LENGTH_LONG).show();
            }
        });
    }
}
