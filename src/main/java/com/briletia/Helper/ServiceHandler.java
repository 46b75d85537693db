package com.briletia.Helper;

import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends a form request to the server and returns the response body as text. A failed request
 * gives "" (never null), so callers' JSON parsing fails with a JSONException.
 */
public class ServiceHandler {

    public final static int GET = 1;
    public final static int POST = 2;

    public ServiceHandler() {
    }

    /**
     * GET appends the params to the url as a query string; POST sends them as a UTF-8
     * form-urlencoded body.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            String query = encode(params);
            // The separator depends on an existing query. "a.php?x=1" becomes "a.php?x=1&name=v",
            // while "a.php" becomes "a.php?name=v".
            if (method == GET && query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // A connect timeout of 15 s and a read timeout of 30 s. A timeout ends up as "" like
            // any other failure.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (method == POST) {
                // The body is encoded before the length is set, because the fixed length counts
                // bytes and must equal exactly what is written.
                byte[] body = query.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            return readBody(conn);
        } catch (Exception e) {
            Log.e("ServiceHandler", "Request failed: " + url, e);
            return "";
        } finally {
            // disconnect runs after readBody has read the whole body, or after a failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                // "&" is placed only between pairs, with none leading or trailing.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                // A null value is sent as "name=" with an empty value.
                if (pair.getValue() != null) {
                    sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reads the body of the response, or of the error response for status codes of 400 and up.
     * Also used by UploadImage.
     */
    public static String readBody(HttpURLConnection conn) throws IOException {
        // For status 400 and up the error body is returned, so callers parse the server's error
        // reply. A missing error stream gives "".
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 whatever charset the response declares.
        return buffer.toString("UTF-8");
    }
}
