/*
 * main runs the nested Run class through JUnitCore so that Robolectric's runner supplies the
 * Android environment, prints any failure traces and exits with 0 only on success. Run.start
 * settles the launcher screen or the single activity that screen starts, draws it and any shown
 * dialog fragments onto one bitmap, and prints the visible texts through the recursive printTexts.
 */
package com.galtator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtator.activity.StageSelectActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start (not a test): runs the app under Robolectric, the Android host here. It launches the
 * launcher activity, follows the activity that it starts as Android would, writes
 * target/screen.png of what the player then sees and prints the texts on it and in any dialog
 * over it. It does the host's part only: telling Robolectric's MediaPlayer the media.
 */
public class Start {
    public static void main(String[] args) {
        File tmp = new File("target/tmp");
        tmp.mkdirs();
        // Set before JUnit starts Robolectric, so temporary files made through java.io.tmpdir land
        // under target/tmp.
        System.setProperty("java.io.tmpdir", tmp.getAbsolutePath());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics makes draw paint real pixels, and the qualifiers fix a 360 by 640 dp screen,
     * which sets the decor's size and so the image's.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public static class Run {
        @Test
        public void start() throws Exception {
            // Gives every data source a 1000 ms duration with no preparation delay; without a
            // provider ShadowMediaPlayer fails on media it has no info for.
            ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            Activity activity = Robolectric.buildActivity(StageSelectActivity.class).setup().get();
            // Only one hop is followed: the intent is reused so its extras arrive, and an activity
            // started in turn is not launched.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
            }
            // Runs the tasks still posted to the main looper so the drawn screen is the settled
            // one.
            shadowOf(Looper.getMainLooper()).idle();

            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printTexts(decor);
            for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                // Each showing dialog is drawn onto the same canvas after the screen, so in the
                // image it covers the screen.
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    View dialog = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
                    dialog.draw(canvas);
                    System.out.println("Dialog: " + fragment.getClass().getSimpleName());
                    printTexts(dialog);
                }
            }
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/screen.png");
        }

        private static void printTexts(View view) {
            // isShown is false when this view or an ancestor is hidden, so hidden subtrees print
            // nothing.
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
