// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: social provider names.
package com.quickblox.auth.model;

public class QBProvider {
    public static final String FACEBOOK = "facebook";
}
