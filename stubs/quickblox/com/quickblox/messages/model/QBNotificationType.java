// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: notification kinds.
package com.quickblox.messages.model;

public enum QBNotificationType {
    PUSH
}
