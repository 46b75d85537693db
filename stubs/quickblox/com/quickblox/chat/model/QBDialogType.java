// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: dialog kinds.
package com.quickblox.chat.model;

public enum QBDialogType {
    /**
     * Only PRIVATE here; the SDK also has GROUP and PUBLIC_GROUP.
     */
    PRIVATE
}
