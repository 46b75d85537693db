// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: old-style callback.
package com.quickblox.core;

import com.quickblox.core.result.Result;

public interface QBCallback {
    void onComplete(Result result);
}
