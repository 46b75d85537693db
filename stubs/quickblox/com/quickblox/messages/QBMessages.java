// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: push subscriptions and
// events, kept in memory (nothing is pushed to a device).
package com.quickblox.messages;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.server.BaseService;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBSubscription;

import java.util.ArrayList;
import java.util.List;

public class QBMessages {
    private static final List<QBSubscription> SUBSCRIPTIONS = new ArrayList<QBSubscription>();
    private static final List<QBEvent> EVENTS = new ArrayList<QBEvent>();

    /** Subscribes the session user's device; a device's earlier subscription is replaced. */
    public static void subscribeToPushNotificationsTask(String registrationId, String deviceId, QBEnvironment environment,
                                                        QBEntityCallback<ArrayList<QBSubscription>> cb) {
        Integer me = BaseService.sessionUserId();
        if (me == null || registrationId == null || registrationId.length() == 0) {
            BaseService.error(cb, me == null ? "Token is required" : "registration id can't be blank");
            return;
        }
        for (QBSubscription s : new ArrayList<QBSubscription>(SUBSCRIPTIONS)) {
            if (s.getDeviceUdid() == null ? deviceId == null : s.getDeviceUdid().equals(deviceId)) SUBSCRIPTIONS.remove(s);
        }
        QBSubscription s = new QBSubscription(me, deviceId, registrationId, environment);
        SUBSCRIPTIONS.add(s);
        ArrayList<QBSubscription> result = new ArrayList<QBSubscription>();
        result.add(s);
        BaseService.success(cb, result);
    }

    /** The session user's subscriptions. */
    public static void getSubscriptions(QBEntityCallback<ArrayList<QBSubscription>> cb) {
        // Without a session this answers with an empty list, whereas the QuickBlox service refuses
        // a request that carries no session token.
        Integer me = BaseService.sessionUserId();
        ArrayList<QBSubscription> result = new ArrayList<QBSubscription>();
        for (QBSubscription s : SUBSCRIPTIONS) {
            if (s.getUserId().equals(me)) result.add(s);
        }
        BaseService.success(cb, result);
    }

    public static void createEvent(QBEvent event, QBEntityCallback<QBEvent> cb) {
        if (BaseService.sessionUserId() == null) {
            BaseService.error(cb, "Token is required");
            return;
        }
        EVENTS.add(event);
        BaseService.success(cb, event);
    }

    /** Events created so far, oldest first, one page of them. */
    public static void getEvents(QBPagedRequestBuilder builder, QBEntityCallback<ArrayList<QBEvent>> cb) {
        // No session is needed here, and every event created in this process is listed, with no
        // filter by user or application.
        int from = Math.max(0, Math.min(EVENTS.size(), (builder.getPage() - 1) * builder.getPerPage()));
        BaseService.success(cb, new ArrayList<QBEvent>(EVENTS.subList(from, Math.min(EVENTS.size(), from + builder.getPerPage()))));
    }
}
