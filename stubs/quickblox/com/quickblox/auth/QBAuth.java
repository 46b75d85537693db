// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: user session creation.
package com.quickblox.auth;

import com.quickblox.auth.model.QBSession;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.server.BaseService;
import com.quickblox.users.model.QBUser;

public class QBAuth {
    /** Signs in by login (or email) and password; the session becomes the current one. */
    public static void createSession(QBUser user, QBEntityCallback<QBSession> cb) {
        for (QBUser u : BaseService.USERS.values()) {
            String name = user.getLogin() != null ? user.getLogin() : user.getEmail();
            boolean named = name != null && (name.equalsIgnoreCase(u.getLogin()) || name.equalsIgnoreCase(u.getEmail()));
            if (named && u.getPassword() != null && u.getPassword().equals(user.getPassword())) {
                BaseService.success(cb, new QBSession(BaseService.startSession(u.getId()), u.getId()));
                return;
            }
        }
        BaseService.error(cb, "Unauthorized");
    }
}
