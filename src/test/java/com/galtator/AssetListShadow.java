package com.galtator;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * The host's part: Robolectric's AssetManager.list names the files of sub-folders too
 * ("stage_1/question_1.json"); Android names only a folder's own entries ("stage_1"). This shadow,
 * set in robolectric.properties, keeps each entry's first path part, as Android does.
 */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class AssetListShadow extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
        // A null listing is passed through unchanged.
        if (all == null) {
            return null;
        }
        // A LinkedHashSet drops repeats and keeps first-seen order: "stage_1/question_1.json" and
        // "stage_1/question_2.json" give only "stage_1".
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String name : all) {
            // A name without "/" is kept whole.
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
