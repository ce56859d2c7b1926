// Stand-in for the ad-mediation SDK's Http: a plain HttpURLConnection client. The ad server's base
// address is the system property "jalreza.http.base" (default http://localhost:8080), so runs and
// tests point it at this machine.
package com.jalreza.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Http {
    public static final String BASE_PROPERTY = "jalreza.http.base";

    private static String base() {
        return System.getProperty(BASE_PROPERTY, "http://localhost:8080");
    }

    public static String ADSTIR_INTER() {
        return base() + "/interstitial";
    }

    public static String ADSTIR_REPORT() {
        return base() + "/report";
    }

    public static String getUA(Context context) {
        return System.getProperty("http.agent", "Android");
    }

    public static String encodeURIComponent(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%21", "!").replace("%27", "'")
                    .replace("%28", "(").replace("%29", ")").replace("%7E", "~");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET; the body on a 2xx answer, else null. timeout is in seconds. */
    public static String getHttp(String url, int timeout, String ua) {
        return request(url, timeout, ua, null);
    }

    /** POST of a form body; the answer's body on 2xx, else null. timeout is in seconds. */
    public static String getHttpPost(String url, int timeout, String ua, String data) {
        return request(url, timeout, ua, data);
    }

    private static String request(String url, int timeout, String ua, String data) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout * 1000);
            conn.setReadTimeout(timeout * 1000);
            if (ua != null) {
                conn.setRequestProperty("User-Agent", ua);
            }
            if (data != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(data.getBytes("UTF-8"));
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.e(e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
