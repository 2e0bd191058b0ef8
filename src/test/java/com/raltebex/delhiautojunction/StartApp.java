/*
 * Walks the app's screens one by one, starting from the launcher activity. For each activity it
 * drives the main looper, saves a PNG of the decor view and waits for the activity to start
 * another one. It stops when nothing starts within 5 s or the intent has no component.
 */
package com.raltebex.delhiautojunction;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.StandInServer;

/**
 * The start (see README): starts the server stand-in (as the tests do), launches the manifest's launcher activity
 * under Robolectric, follows each screen into the next one it opens by itself, and writes a
 * screenshot of each screen to target/screens/, printing its path. Run it with
 * mvn test -Dtest=StartApp; it is not one of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends StandInTest {

    @Test
    public void start() throws Exception {
        // ensureStarted returns the server's address; it is printed so the run can be followed.
        System.out.println("Server stand-in at " + StandInServer.ensureStarted());
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int n = 1; intent != null && intent.getComponent() != null; n++) {
            // asSubclass throws ClassCastException if the component is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and visible before the
            // screenshot.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Lets the screen draw and its requests answer before the picture.
            runFor(3000, null);
            // Two-digit numbering keeps the files in screen order, for example screen 3 gives
            // "03-" plus the class's simple name.
            File file = new File(screens, String.format("%02d-%s.png", n, screen.getSimpleName()));
            screenshot(activity, file);
            System.out.println("Screen " + n + ": " + screen.getSimpleName() + " -> " + file.getAbsolutePath());
            intent = runFor(5000, activity);
        }
    }

    // Runs the main looper for a while, or until the activity starts another one, which it returns.
    private static Intent runFor(long millis, Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // peekNextStartedActivity leaves the intent queued; getNextStartedActivity then takes
            // it, so it is not seen twice.
            if (activity != null && shadowOf(activity).peekNextStartedActivity() != null)
                return shadowOf(activity).getNextStartedActivity();
            Thread.sleep(50);
        }
        return null;
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
