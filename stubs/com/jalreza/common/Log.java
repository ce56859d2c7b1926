// Stand-in for the ad-mediation SDK's Log: writes to Android's log under the tag "jalreza".
package com.jalreza.common;

public class Log {
    private static final String TAG = "jalreza";

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }

    public static void e(Exception e) {
        android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
