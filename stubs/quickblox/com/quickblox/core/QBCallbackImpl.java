// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: empty old-style callback.
package com.quickblox.core;

import com.quickblox.core.result.Result;

public class QBCallbackImpl implements QBCallback {
    @Override
    public void onComplete(Result result) {
    }
}
