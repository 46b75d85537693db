// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: file upload and download,
// keeping the bytes in memory and a copy in a temp folder whose file: URL is the public URL.
package com.quickblox.content;

import com.quickblox.content.model.QBFile;
import com.quickblox.content.result.QBFileResult;
import com.quickblox.core.QBCallback;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.server.BaseService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class QBContent {
    private static final Map<Integer, byte[]> BYTES = new HashMap<Integer, byte[]>();
    private static final Map<Integer, QBFile> FILES = new HashMap<Integer, QBFile>();

    public static void uploadFileTask(File file, boolean isPublic, String tags, QBEntityCallback<QBFile> cb) {
        // isPublic and tags are ignored in this stub, and the public URL is a local file: URL,
        // unlike the SDK, which uploads to QuickBlox content storage.
        if (BaseService.sessionUserId() == null) {
            BaseService.error(cb, "Token is required");
            return;
        }
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            in.close();
            int id = BaseService.nextId();
            File dir = new File(System.getProperty("java.io.tmpdir"), "qb-content");
            dir.mkdirs();
            File copy = new File(dir, id + "-" + file.getName());
            FileOutputStream out = new FileOutputStream(copy);
            out.write(bytes);
            out.close();
            QBFile stored = new QBFile(id, file.getName(), copy.toURI().toString());
            BYTES.put(id, bytes);
            FILES.put(id, stored);
            BaseService.success(cb, stored);
        } catch (IOException e) {
            BaseService.error(cb, e.toString());
        }
    }

    public static void downloadFileTask(int fileId, QBEntityCallback<InputStream> cb) {
        byte[] bytes = BYTES.get(fileId);
        if (bytes == null) {
            BaseService.error(cb, "Not found");
            return;
        }
        BaseService.success(cb, new ByteArrayInputStream(bytes));
    }

    public static void getFile(int fileId, final QBCallback cb) {
        QBFile f = FILES.get(fileId);
        final QBFileResult result = f == null
                ? new QBFileResult(null, new ArrayList<String>(Collections.singletonList("Not found")), "{\"errors\":[\"Not found\"]}")
                : new QBFileResult(f, null, "{\"blob\":{\"id\":" + f.getId() + ",\"name\":\"" + f.getName() + "\"}}");
        BaseService.post(new Runnable() {
            public void run() {
                cb.onComplete(result);
            }
        });
    }
}
