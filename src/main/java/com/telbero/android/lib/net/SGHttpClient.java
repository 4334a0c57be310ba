/*
 * Blocking HTTP helpers on HttpURLConnection. getApi sends a GET to apiUrl plus path, with the
 * encoded app identifier as query and the API key as header, and parses the body as a JSON object;
 * post sends a UTF-8 text body to any URL. Both finish in read, which turns a non-2xx status into
 * an IOException and always disconnects.
 */
package com.telbero.android.lib.net;

import com.telbero.android.lib.SGConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** The API's and the reporters' HTTP calls; they block, so run them off the main thread. */
public class SGHttpClient {

    /** GETs {apiUrl}path?app=appIdentifier with the API key. */
    public static JSONObject getApi(String path) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(SGConfiguration.apiUrl + path + "?app="
                + URLEncoder.encode(SGConfiguration.appIdentifier, "UTF-8")).openConnection();
        connection.setRequestProperty("X-Api-Key", SGConfiguration.apiKey);
        return new JSONObject(read(connection));
    }

    public static void post(String url, String text) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(text.getBytes("UTF-8"));
        read(connection);
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            // Integer division groups by hundreds: 204 / 100 is 2 and passes, while 302 and 404
            // throw.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + connection.getURL());
            }
            // \A matches only at input start, so one next() returns the whole body.
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } finally {
            connection.disconnect();
        }
    }
}
