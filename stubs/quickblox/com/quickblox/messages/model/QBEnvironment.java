// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: push environments.
package com.quickblox.messages.model;

public enum QBEnvironment {
    DEVELOPMENT
}
