/*
 * Starts the app's launcher activity under Robolectric through AppHost, or the activity named by
 * the activity system property, and saves what it draws as a PNG. A name with a dot is used as a
 * full class name; any other gets the app package name and a dot in front. Native graphics mode
 * makes drawing onto a Canvas produce real pixels. After the first screen, started intents with no
 * component are skipped, and the first explicit one found is launched and saved as well.
 */
package com.zenridex.sat.pomodoromoon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does, under Robolectric as the Android host:
 * {@code mvn -q test -Dtest=Launcher [-Dactivity=SettingActivity]}. Writes what each started
 * window shows (the activity, and one that it opens on top) to target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Intent intent = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        String name = System.getProperty("activity");
        if (name != null) {
            intent.setClassName(host.app, name.contains(".") ? name : host.app.getPackageName() + "." + name);
        }
        Activity activity = host.launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
        // Screenshots are taken after the activity is launched, so its decor view has been laid
        // out and has a non-zero size.
        screenshot(activity);
        Intent onTop;
        do {
            onTop = shadowOf(activity).getNextStartedActivity();
        } while (onTop != null && onTop.getComponent() == null);
        if (onTop != null) {
            screenshot(host.launch(Class.forName(onTop.getComponent().getClassName()).asSubclass(Activity.class), onTop).get());
        }
    }

    private static void screenshot(Activity activity) throws Exception {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Files are named by the activity's simple class name, so running the same screen again
        // overwrites its earlier image.
        File file = new File("target/screens", activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getName() + ": " + file);
    }
}
