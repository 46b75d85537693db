// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: sign-up, social sign-in,
// update and lookup of the accounts kept in BaseService.USERS.
package com.quickblox.users;

import com.quickblox.core.QBCallback;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.server.BaseService;
import com.quickblox.users.model.QBUser;
import com.quickblox.users.result.QBUserResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class QBUsers {
    /** "provider:access token" to the account tied to it. */
    private static final Map<String, Integer> SOCIAL = new HashMap<String, Integer>();

    /**
     * Only blank fields and a login or email already taken are refused here. No password length or
     * email format rule applies, and no session is needed first.
     */
    public static void signUp(QBUser user, final QBCallback cb) {
        final List<String> errors = new ArrayList<String>();
        if (user.getLogin() == null && user.getEmail() == null) {
            errors.add("login or email is required");
        }
        if (user.getPassword() == null || user.getPassword().length() == 0) {
            errors.add("password can't be blank");
        }
        checkTaken(user, null, errors);
        QBUser created = null;
        String body;
        if (errors.isEmpty()) {
            QBUser stored = copy(user);
            stored.setId(BaseService.nextId());
            stored.setPassword(user.getPassword());
            BaseService.USERS.put(stored.getId(), stored);
            created = copy(stored);
            body = "{\"user\":{\"id\":" + stored.getId() + "}}";
        } else {
            body = "{\"errors\":" + new org.json.JSONArray(errors) + "}";
        }
        final QBUserResult result = new QBUserResult(created, errors, body);
        BaseService.post(new Runnable() {
            public void run() {
                cb.onComplete(result);
            }
        });
    }

    /** Finds or creates the account tied to this provider token; its session becomes the current one. */
    public static void signInUsingSocialProvider(String provider, String accessToken, String accessTokenSecret,
                                                 QBEntityCallback<QBUser> cb) {
        // The token is never checked with the provider. Accounts are keyed by the token string
        // rather than by the provider's user, so a new token for the same person creates a new
        // account.
        if (accessToken == null || accessToken.length() == 0) {
            BaseService.error(cb, "Unauthorized");
            return;
        }
        Integer id = SOCIAL.get(provider + ":" + accessToken);
        if (id == null) {
            QBUser stored = new QBUser();
            stored.setId(BaseService.nextId());
            stored.setLogin(provider + "_" + stored.getId());
            BaseService.USERS.put(stored.getId(), stored);
            id = stored.getId();
            SOCIAL.put(provider + ":" + accessToken, id);
        }
        BaseService.startSession(id);
        BaseService.success(cb, copy(BaseService.USERS.get(id)));
    }

    /** Updates the session user's login, full name, email and file id where given. */
    public static void updateUser(QBUser user, QBEntityCallback<QBUser> cb) {
        // A password change, and any field other than these four, is ignored here.
        Integer me = BaseService.sessionUserId();
        if (me == null || !me.equals(user.getId())) {
            BaseService.error(cb, "Forbidden");
            return;
        }
        List<String> errors = new ArrayList<String>();
        checkTaken(user, me, errors);
        if (!errors.isEmpty()) {
            BaseService.error(cb, errors.get(0));
            return;
        }
        QBUser stored = BaseService.USERS.get(me);
        if (user.getLogin() != null) stored.setLogin(user.getLogin());
        if (user.getFullName() != null) stored.setFullName(user.getFullName());
        if (user.getEmail() != null) stored.setEmail(user.getEmail());
        if (user.getFileId() != null) stored.setFileId(user.getFileId());
        BaseService.success(cb, copy(stored));
    }

    /** The distinct known users among ids, one page of them. */
    public static void getUsersByIDs(Collection<Integer> ids, QBPagedRequestBuilder builder,
                                     QBEntityCallback<ArrayList<QBUser>> cb) {
        ArrayList<QBUser> found = new ArrayList<QBUser>();
        for (Integer id : new LinkedHashSet<Integer>(ids)) {
            if (BaseService.USERS.containsKey(id)) found.add(copy(BaseService.USERS.get(id)));
        }
        int from = Math.max(0, Math.min(found.size(), (builder.getPage() - 1) * builder.getPerPage()));
        int to = Math.min(found.size(), from + builder.getPerPage());
        BaseService.success(cb, new ArrayList<QBUser>(found.subList(from, to)));
    }

    private static void checkTaken(QBUser user, Integer self, List<String> errors) {
        for (QBUser u : BaseService.USERS.values()) {
            if (u.getId().equals(self)) continue;
            if (user.getLogin() != null && user.getLogin().equalsIgnoreCase(u.getLogin())) {
                errors.add("login has already been taken");
            }
            if (user.getEmail() != null && user.getEmail().equalsIgnoreCase(u.getEmail())) {
                errors.add("email has already been taken");
            }
        }
    }

    private static QBUser copy(QBUser u) {
        QBUser c = new QBUser();
        if (u.getId() != null) c.setId(u.getId());
        if (u.getFileId() != null) c.setFileId(u.getFileId());
        c.setLogin(u.getLogin());
        c.setEmail(u.getEmail());
        c.setFullName(u.getFullName());
        c.setFacebookId(u.getFacebookId());
        return c;
    }
}
