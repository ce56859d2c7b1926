/*
 * Builds intents that share text with an optional URL and an optional image. Every public overload
 * ends in _getPostTwitterIntent. That method targets the installed com.twitter.android app with
 * ACTION_SEND when the app is present, and otherwise returns a web tweet intent that carries only
 * the text. The asset overload first decodes an asset into a bitmap, writes it as a PNG under
 * external storage and registers it with MediaStore, so it can attach a content URI.
 */
package com.galtator.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import com.galtator.App;
import com.galtator.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

public class Share {

    public static Intent getPostTwitterIntent(String text) {
        return _getPostTwitterIntent(text, null, null);
    }

    public static Intent getPostTwitterIntent(String text, String url) {
        return _getPostTwitterIntent(text, url, null);
    }

    public static Intent getPostTwitterIntent(String text, String url, int resourceId) {
        // The resource id goes in as a number, so the URI ends in drawable/ followed by the
        // numeric id, not the resource name.
        String img = String.format("android.resource://%s/drawable/%s", App.getInstance().getPackageName(), resourceId);
        return _getPostTwitterIntent(text, url, Uri.parse(img));
    }

    public static Intent getPostTwitterIntent(String text, String url, String img) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = App.getInstance().getResources().getAssets().open(img);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            // no log
        } finally {
            // If open threw, is is still null and close throws NullPointerException, which this
            // broad catch absorbs.
            try {
                is.close();
            } catch (Exception e) {
                // no log
            }
        }
        // An image is attached only when decoding and the MediaStore insert both succeed;
        // otherwise the share goes ahead without it.
        if (bitmap != null) {
            Uri uri = addImageAsApplication(App.getInstance().getContentResolver(), bitmap);
            if (uri != null) {
                return _getPostTwitterIntent(text, url, uri);
            }
        }
        return _getPostTwitterIntent(text, url, (Uri) null);
    }

    private static Intent _getPostTwitterIntent(String text, String url, Uri img) {
        Intent intent = null;

        String shareText;
        // A null or empty url leaves the text alone; otherwise it is appended after one space, so
        // text "Solved" and url "U" give "Solved U".
        if (url != null && url.length() > 0) {
            shareText = text + " " + url;
        } else {
            shareText = text;
        }

        // With the app installed, the intent is pinned to its package, and the type stays
        // text/plain even when an image stream is attached.
        if (isPackageExists(PACKAGE_TWITTER)) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage(PACKAGE_TWITTER);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.setType("text/plain");
            if (img != null) {
                intent.putExtra(Intent.EXTRA_STREAM, img);
            }
        } else {
            // The web fallback drops the image and URL-encodes the combined text as UTF-8. If
            // encoding throws, intent stays null and null is returned, so callers have to check
            // the result.
            try {
                String encodedUrl = "http://twitter.com/intent/tweet?text=" + URLEncoder.encode(shareText, "UTF-8");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(encodedUrl));
            } catch (Exception e) {
                // no log
            }
        }

        return intent;
    }

    private static final String PACKAGE_TWITTER = "com.twitter.android";


    /**
     * The app counts as present when getPackageInfo returns without NameNotFoundException; the
     * returned info itself is not used.
     */
    private static boolean isPackageExists(String targetPackage) {
        PackageManager pm = App.getInstance().getPackageManager();
        boolean flg = false;
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
            flg = true;
        } catch (PackageManager.NameNotFoundException e) {
            // no log
        }
        return flg;
    }

    private static Uri addImageAsApplication(ContentResolver cr, Bitmap bitmap) {
        // A single timestamp feeds both the file name and DATE_TAKEN, so they always agree. The
        // name pattern is yyyy-MM-dd_kk.mm.ss, where kk is the 1 to 24 hour.
        final long dateTaken = System.currentTimeMillis();
        final String name = createName(dateTaken) + ".png";
        // Images go in a folder named after the app_name string at the root of external storage.
        // The same name serves as both title and file name.
        final String path = Environment.getExternalStorageDirectory().toString() + "/" + App.getInstance().getString(R.string.app_name);
        return addImageAsApplication(cr, name, dateTaken, path, name, bitmap, null);
    }

    private static String createName(long dateTaken) {
        return DateFormat.format("yyyy-MM-dd_kk.mm.ss", dateTaken).toString();
    }

    private static Uri addImageAsApplication(ContentResolver cr, String name, long dateTaken, String directory, String filename, Bitmap source, byte[] jpegData) {
        OutputStream outputStream = null;
        String filePath = directory + "/" + filename;
        try {
            // The mkdirs result is not checked; if the folder still can't be used, createNewFile
            // throws IOException and the method returns null.
            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(directory, filename);
            // If a file with this name already exists, as with two saves in the same second,
            // nothing is written, but that path is still registered below.
            if (file.createNewFile()) {
                outputStream = new FileOutputStream(file);
                if (source != null) {
                    // PNG is lossless, so the 75 quality argument has no effect. jpegData is
                    // written raw only when no bitmap is given.
                    source.compress(Bitmap.CompressFormat.PNG, 75, outputStream);
                } else {
                    outputStream.write(jpegData);
                }
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable t) {
                    // no log
                }
            }
        }
        // Seven is only the initial capacity; five values are stored. DATA points MediaStore at
        // the file written above, and insert returns the content URI, or null if the provider
        // rejects it.
        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put("mime_type", "image/png");
        values.put(MediaStore.Images.Media.DATA, filePath);
        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
