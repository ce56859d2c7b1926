// Stand-in for the ad-mediation SDK's AndroidManifest: checks with the PackageManager that the app
// declares the named activities.
package com.jalreza.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;

public class AndroidManifest {
    public static boolean hasActivities(Context context, String... names) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            Set<String> declared = new HashSet<>();
            if (info.activities != null) {
                for (ActivityInfo a : info.activities) {
                    declared.add(a.name);
                }
            }
            for (String name : names) {
                if (!declared.contains(name)) {
                    return false;
                }
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
