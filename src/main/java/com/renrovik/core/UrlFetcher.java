/*
 * Downloads a URL's body as text over HttpURLConnection, returning any failure as a prefixed
 * message string instead of throwing.
 */
package com.renrovik.core;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlFetcher {
    private static String fetchText(String urlStr) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators, so each line gets '\n' back; a body
                    // "a\r\nb" comes back as "a\nb\n".
                    total.append(line).append('\n');
                }
                return total.toString();
            } catch(Exception e) {
                return "Exception: " + e;
            } finally {
                // Runs after both the return and the read failure.
                urlConnection.disconnect();
            }
        } catch(Exception e) {
            // A malformed URL or a failed openConnection lands here, with a different prefix than
            // a read failure.
            return "Exception1: " + e.getLocalizedMessage();
        }
    }
}
