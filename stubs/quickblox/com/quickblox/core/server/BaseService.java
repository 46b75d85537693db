// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: the session token, plus
// the stand-in's in-memory accounts and sessions (static, for the process) and its main-looper callbacks.
package com.quickblox.core.server;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.BaseServiceException;
import com.quickblox.users.model.QBUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BaseService {
    private static final BaseService INSTANCE = new BaseService();
    /** Stored accounts by id, with their passwords (null for social sign-in accounts). */
    public static final Map<Integer, QBUser> USERS = new LinkedHashMap<Integer, QBUser>();
    private static final Map<String, Integer> SESSIONS = new HashMap<String, Integer>();
    private static String token;
    private static int lastId = 1000;

    public static BaseService getBaseService() {
        return INSTANCE;
    }

    public String getToken() throws BaseServiceException {
        if (token == null) {
            throw new BaseServiceException("No session");
        }
        return token;
    }

    /**
     * A session made here never expires and needs no call to a server, unlike a QuickBlox session
     * token, which the service issues and which expires.
     */
    public static String startSession(int userId) {
        token = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(token, userId);
        return token;
    }

    public static Integer sessionUserId() {
        return token == null ? null : SESSIONS.get(token);
    }

    public static boolean isSessionToken(Integer userId, String candidate) {
        return candidate != null && userId != null && userId.equals(SESSIONS.get(candidate));
    }

    public static synchronized int nextId() {
        return ++lastId;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static <T> void success(final QBEntityCallback<T> cb, final T result) {
        post(new Runnable() {
            public void run() {
                cb.onSuccess(result, new Bundle());
            }
        });
    }

    public static void success(final QBEntityCallback<?> cb) {
        post(new Runnable() {
            public void run() {
                cb.onSuccess();
            }
        });
    }

    public static void error(final QBEntityCallback<?> cb, final String error) {
        post(new Runnable() {
            public void run() {
                cb.onError(Collections.singletonList(error));
            }
        });
    }
}
