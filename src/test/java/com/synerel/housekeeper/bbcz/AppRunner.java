/*
 * Runs the app by hand rather than checking it. System properties choose the preferences to store,
 * the activity to start and its string extras. The launched activity is then followed through
 * every screen that finishes after starting another. The screen finally reached has its visible
 * texts printed and its window drawn into a PNG under target. Preferences are stored before the
 * launch so the first screen can already read them.
 */
package com.synerel.housekeeper.bbcz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, not a test: `mvn -q test -Dtest=AppRunner` starts the launcher (or
 * -Dactivity=.activity.X with -Dextras=key=value;key=value) against the stand-in server, after
 * storing -Dprefs=key=value,... (true/false as booleans), follows a screen that hands on to
 * another and finishes, prints the visible texts and saves target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner extends AppTestBase {

    @Test
    public void run() throws Exception {
        System.out.println("stand-in server at " + MyApplication.BASE_URL);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Each pair splits on its first = only, so values may contain =. A pair without = is
        // skipped, and that includes the single empty string the default yields.
        for (String pair : System.getProperty("prefs", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length < 2) {
                continue;
            }
            // Only the exact words true and false are stored as booleans. Anything else, "1"
            // included, is kept as a string.
            if ("true".equals(kv[1]) || "false".equals(kv[1])) {
                PreferencesUtils.putBoolean(app, kv[0], Boolean.parseBoolean(kv[1]));
            } else {
                PreferencesUtils.putString(app, kv[0], kv[1]);
            }
        }
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // A name starting with a dot is taken relative to the app package: .activity.X becomes
            // the package name followed by .activity.X.
            intent = new Intent().setComponent(new ComponentName(app,
                    name.startsWith(".") ? app.getPackageName() + name : name));
        }
        // Extras are always put as strings, and an entry without = is ignored.
        for (String pair : System.getProperty("extras", "").split(";")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        Activity activity = launch(intent);
        Intent next;
        // Hand-offs are followed only while the current screen is finishing and has started
        // another. A screen that starts one but stays open is where the run stops.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println(activity.getClass().getSimpleName() + " handed on to "
                    + next.getComponent().getShortClassName());
            activity = launch(next);
        }
        System.out.println("screen: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        for (String text : visibleTexts(decor)) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor's laid-out size, so a window of zero width or height would
        // make createBitmap throw. NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // This is a relative path, resolved against the working directory. The target directory
        // must already exist, or the stream fails to open.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
