// Stand-in for IGAWorks' IgawCommon (Adbrix): logs the application and session calls under the tag
// "IgawCommon"; nothing is sent.
package com.igaworks;

import android.content.Context;
import android.util.Log;

public class IgawCommon {
    private static final String TAG = "IgawCommon";

    public static void startApplication(Context context) {
        Log.i(TAG, "startApplication " + context.getPackageName());
    }

    public static void startSession(Context context) {
        Log.i(TAG, "startSession " + context.getClass().getSimpleName());
    }

    public static void endSession() {
        Log.i(TAG, "endSession");
    }
}
