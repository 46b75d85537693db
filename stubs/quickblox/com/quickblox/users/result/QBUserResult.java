// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: old-style user result.
package com.quickblox.users.result;

import com.quickblox.core.result.Result;
import com.quickblox.users.model.QBUser;

import java.util.List;

public class QBUserResult extends Result {
    private final QBUser user;

    public QBUserResult(QBUser user, List<String> errors, String rawBody) {
        super(errors, rawBody);
        this.user = user;
    }

    public QBUser getUser() {
        return user;
    }
}
