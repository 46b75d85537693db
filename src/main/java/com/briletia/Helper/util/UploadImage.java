package com.briletia.Helper.util;

import android.util.Log;

import com.briletia.Helper.ServiceHandler;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a multipart entity (form fields and image parts) to the server and returns the response
 * body as text; a failed request gives "" (never null).
 */
public class UploadImage {

    public UploadImage() {
    }

    /**
     * Every caller passes ServiceHandler.POST; the entity is always sent as the POST body.
     */
    public String makeServiceCall(String url, int method, MultipartEntity entity) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and up to 60 s between reads, for slow image uploads.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            long length = entity.getContentLength();
            // A known length streams with a fixed length so the body is not buffered; an unknown
            // length (-1) is sent chunked, where 0 picks the default chunk size.
            if (length >= 0) {
                conn.setFixedLengthStreamingMode(length);
            } else {
                conn.setChunkedStreamingMode(0);
            }
            OutputStream out = conn.getOutputStream();
            entity.writeTo(out);
            out.close();
            // The whole entity is written and closed before the response is read.
            return ServiceHandler.readBody(conn);
        } catch (Exception e) {
            Log.e("UploadImage", "Upload failed: " + url, e);
            // Every failure comes back as "", so callers must treat "" as a failed upload.
            return "";
        } finally {
            if (conn != null) {
                // Runs on success and on failure alike.
                conn.disconnect();
            }
        }
    }
}
