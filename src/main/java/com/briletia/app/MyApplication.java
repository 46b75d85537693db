package com.briletia.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application object: sets up the image loader and keeps the logged-in chat user and the users of
 * the loaded chat dialogs, keyed by id.
 */
public class MyApplication extends Application {

    private QBUser currentUser;
    /**
     * This is the same map that getDialogsUsers returns, so holders see every later replacement.
     */
    private final Map<Integer, QBUser> dialogsUsers = new HashMap<Integer, QBUser>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Every displayImage call in the app needs the loader initialised first.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // These options become the default for every displayImage call that passes none, caching
        // images in memory and on disk.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public QBUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(QBUser currentUser) {
        this.currentUser = currentUser;
    }

    public Map<Integer, QBUser> getDialogsUsers() {
        return dialogsUsers;
    }

    /**
     * Replaces the stored dialog users with users.
     */
    public void setDialogsUsers(List<QBUser> users) {
        // Cleared first so users from earlier dialogs do not linger. With duplicate ids, the last
        // user wins.
        dialogsUsers.clear();
        for (QBUser user : users) {
            dialogsUsers.put(user.getId(), user);
        }
    }

    /**
     * The first occupant of the dialog that is not the current user, or -1 if there is none.
     */
    public Integer getOpponentIDForPrivateDialog(QBDialog dialog) {
        // currentUser must be set first; if it is null, this throws NullPointerException.
        Integer myId = currentUser.getId();
        for (Integer id : dialog.getOccupants()) {
            // equals rather than ==, because Integer identity fails for ids outside the small
            // cached range.
            if (!id.equals(myId)) {
                return id;
            }
        }
        // Returned when the occupants are empty or include only the current user.
        return -1;
    }
}
