// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: no-session error.
package com.quickblox.core.exception;

public class BaseServiceException extends Exception {
    public BaseServiceException(String message) {
        super(message);
    }
}
