// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: a device's push subscription.
package com.quickblox.messages.model;

public class QBSubscription {
    private final Integer userId;
    private final String deviceUdid, registrationId;
    private final QBEnvironment environment;

    public QBSubscription(Integer userId, String deviceUdid, String registrationId, QBEnvironment environment) {
        this.userId = userId;
        this.deviceUdid = deviceUdid;
        this.registrationId = registrationId;
        this.environment = environment;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getDeviceUdid() {
        return deviceUdid;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public QBEnvironment getEnvironment() {
        return environment;
    }
}
