/*
 * Fetches the body of a URL as text on a low-priority background thread and hands the result to
 * the callback on the main thread through a Handler on the main looper. Any exception during the
 * request yields null, and a successful but empty body yields an empty string, so callers check
 * for both.
 */
package org.jallenia.canews.Libs;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

public class RemoteDataLoader {

    public static void loadData(final String url, final VisitorString callback) {
        Thread loader = new Thread() {
            public void run() {
                final String Response = callURLForResponse(url);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        callback.run(Response);
                    }
                });
            }
        };
        loader.setPriority(Thread.MIN_PRIORITY);
        loader.start();
    }

    private static String callURLForResponse(String urlString) {
        StringBuilder sb = new StringBuilder();
        String s = null;
        try {
            URL url = new URL(urlString);
            URLConnection urlConn = url.openConnection();
            if (urlConn != null) {
                // Sets a 60-second read timeout; no connect timeout is set here.
                urlConn.setReadTimeout(60 * 1000);
            }
            if (urlConn != null && urlConn.getInputStream() != null) {
                // The bytes are decoded with the device's default charset, not with any charset
                // declared by the response.
                InputStreamReader in = new InputStreamReader(urlConn.getInputStream(), Charset.defaultCharset());
                BufferedReader bufferedReader = new BufferedReader(in);
                int cp;

                try {
                    // Reads one character at a time until the end of the stream; the finally block
                    // closes both readers even if reading fails.
                    while ((cp = bufferedReader.read()) != -1) {
                        sb.append((char) cp);
                    }
                } finally {
                    bufferedReader.close();
                    in.close();
                }
            }

            s = sb.toString();
        } catch (Exception ex) {
            // A failed request yields null
        }
        return s;
    }
}
