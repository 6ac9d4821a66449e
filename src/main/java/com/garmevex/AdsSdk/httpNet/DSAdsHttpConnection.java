/*
 * Sends one JSON POST per call and hands back the reply text, turning every failure into null.
 */
package com.garmevex.AdsSdk.httpNet;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DSAdsHttpConnection {

    private static String TAG = "DSAdsHttpConnection";

    /**
     * POSTs the signed json to url + type (start, heart or event). Returns the reply body, or null
     * when there is none.
     */
    public static String doPost(String url, String type, String json) {
        HttpURLConnection conn = null;
        try {
            // The type is appended to the base URL directly, so url has to carry any separator
            // itself, for example a base ending in "/" followed by "heart".
            conn = (HttpURLConnection) new URL(url + type).openConnection();
            // Connect and read each wait at most 5 seconds. A timeout lands in the catch and gives
            // null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any status other than 200, including other 2xx codes, is logged and returns null
            // without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, type + " failed: " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            // The collected bytes are decoded as UTF-8 only after the stream ends, so a multi-byte
            // character split across two 1024-byte reads stays whole.
            String result = body.toString("UTF-8");
            Log.d(TAG, type + " -> " + result);
            return result;
        } catch (Exception e) {
            Log.e(TAG, type + " failed: " + e);
            return null;
        } finally {
            // Runs on success, failure and early return alike, releasing the connection each time.
            if (conn != null) conn.disconnect();
        }
    }
}
