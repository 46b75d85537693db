// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: a message attachment.
package com.quickblox.chat.model;

import java.io.Serializable;

public class QBAttachment implements Serializable {
    private final String type;
    private String id, url;

    public QBAttachment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Always null in this stub, which has no setUrl, unlike the SDK.
     */
    public String getUrl() {
        return url;
    }
}
