/*
 * Base class for the tests that talk to OperatorServer: a fresh server is started before each test
 * and stopped after it, and subclasses add accounts and lines through the server field. The static
 * helpers start MainActivity, run the main looper while background work finishes and read the
 * Snackbar text.
 */
package com.zenrebex.eiriewebtext;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.zenrebex.eiriewebtext.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import operator.OperatorServer;

/**
 * Runs each test against a fresh operator stand-in, with the JDK's TLS on both ends.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class OperatorTestBase {

    protected OperatorServer server;

    @Before
    public void startServer() throws Exception {
        server = OperatorServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Starts MainActivity with the frames held back, since the progress circle redraws on every
     * frame and an idle main looper would never be reached.
     */
    public static MainActivity startMain() {
        ShadowChoreographer.setPaused(true);
        // Each frame then takes 16 ms of looper time, so the 100 ms idle below advances about six
        // frames instead of looping without end.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * Runs the main looper, a frame at a time, until the work done off the UI thread has shown its
     * result.
     */
    public static void waitFor(BooleanSupplier condition) {
        // A 15 s wall-clock limit turns a result that never shows into a test failure instead of a
        // hang.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                fail("timed out");
            // Each pass runs 16 ms of looper time, about one frame, and the 10 ms sleep gives
            // background threads real time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the Snackbar shown in the activity, or null. */
    public static String snackbarText(Activity activity) {
        // The view is null until a Snackbar has been shown, which lets callers wait for one to
        // appear.
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
