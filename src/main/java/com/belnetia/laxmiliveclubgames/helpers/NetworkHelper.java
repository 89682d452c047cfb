/*
 * Static helpers for the app's server calls: a connectivity check and a blocking form POST that
 * turns every outcome into a string. doConnection does network I/O on the calling thread. The
 * callers in this document run it from AsyncTask.doInBackground and test its reply for "TIMEOUT"
 * and "FAIL".
 */
package com.belnetia.laxmiliveclubgames.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetworkHelper {

    private static final int TIMEOUT_MILLIS = 15000;

    public static boolean isNetworkOn(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Posts params form-encoded to url and returns the body; "TIMEOUT" when the connection times
     * out and "FAIL" on any other failure, never null.
     */
    public static String doConnection(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null value is sent as an empty field. Keys and values are URL-encoded, so
                // {"a": "x y"} becomes a=x+y, and pairs are joined with '&'.
                String value = param.getValue() == null ? "" : param.getValue();
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading may each take up to 15 seconds before a
            // SocketTimeoutException turns into "TIMEOUT".
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 gives "FAIL" without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "FAIL";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                result.write(buffer, 0, read);
            }
            in.close();
            // An empty body returns "", which callers treat as no data.
            return result.toString("UTF-8");
        } catch (SocketTimeoutException e) {
            return "TIMEOUT";
        } catch (Exception e) {
            return "FAIL";
        } finally {
            // Runs on every return path, including both failure strings.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
