// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: old-style request result.
package com.quickblox.core.result;

import java.util.ArrayList;
import java.util.List;

public class Result {
    private final List<String> errors;
    private final String rawBody;

    public Result(List<String> errors, String rawBody) {
        this.errors = errors == null ? new ArrayList<String>() : errors;
        this.rawBody = rawBody;
    }

    public boolean isSuccess() {
        return errors.isEmpty();
    }

    public List<String> getErrors() {
        return errors;
    }

    public String getRawBody() {
        return rawBody;
    }
}
