/*
 * Shared base for the app tests. Before each test it starts a local server on a free port and
 * points the app's base URL at it. After each test it stops the server and clears EventBus's
 * default instance. settle() drives the main looper until the app's OkHttp client has no queued or
 * running calls and the looper stays idle, so launch and the view checks see screens after their
 * replies arrive. visibleTexts walks a view tree for shown text.
 */
package com.synerel.housekeeper.bbcz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.utils.okhttp.HttpUtilNew;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/**
 * Runs the app under Robolectric against a fresh stand-in server for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The server for the current test. Subclasses ask it for things such as the last SMS code it
     * made.
     */
    protected StandInServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server take any free port, read back through port(); the seed file is
        // passed as its starting data.
        server = StandInServer.start(0, "stubs/server/seed.txt");
        // This is set before any activity launches, so every request in the test goes to this
        // server.
        MyApplication.BASE_URL = "http://127.0.0.1:" + server.port();
    }

    /** Screens a test left open stay subscribed to the default EventBus: a new one for each test. */
    @After
    public void stopServer() throws ReflectiveOperationException {
        server.stop();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Nulling the static field makes EventBus.getDefault() build a new bus on its next call.
        bus.set(null, null);
    }

    /** Runs the main looper until no request is under way and nothing is left to run. */
    public static void settle() {
        Dispatcher dispatcher = dispatcher();
        // Gives up after 15 seconds even if work never stops, so a screen that keeps polling
        // cannot hang a test.
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        // Three idle checks in a row, 20 ms apart, are needed. A reply can post looper work or
        // start a new call just after a single quiet check.
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
            // Any busy check resets the count to zero.
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static Dispatcher dispatcher() {
        try {
            // Reads HttpUtilNew's static client field by reflection. If that field is renamed or
            // missing, every settle throws IllegalStateException.
            Field field = HttpUtilNew.class.getDeclaredField("client");
            field.setAccessible(true);
            return ((OkHttpClient) field.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity the intent names, as Android would, and lets it load. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name a component. Its class is loaded by name and cast unchecked to
            // the caller's T.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() drives create, start, resume and visible in order, as a real start would.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
    }

    /** The texts of the TextViews a person sees under this view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out. Order is depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
