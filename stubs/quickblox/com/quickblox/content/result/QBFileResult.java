// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: old-style file result.
package com.quickblox.content.result;

import com.quickblox.content.model.QBFile;
import com.quickblox.core.result.Result;

import java.util.List;

public class QBFileResult extends Result {
    private final QBFile file;

    public QBFileResult(QBFile file, List<String> errors, String rawBody) {
        super(errors, rawBody);
        this.file = file;
    }

    public QBFile getFile() {
        return file;
    }
}
