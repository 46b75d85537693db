// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: an uploaded file.
package com.quickblox.content.model;

import java.io.Serializable;

public class QBFile implements Serializable {
    private Integer id;
    private String name, publicUrl;

    public QBFile(Integer id, String name, String publicUrl) {
        this.id = id;
        this.name = name;
        this.publicUrl = publicUrl;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPublicUrl() {
        return publicUrl;
    }
}
