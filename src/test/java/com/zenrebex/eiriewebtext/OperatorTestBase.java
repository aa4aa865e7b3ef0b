package com.zenrebex.eiriewebtext;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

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

    /** Runs the main looper until the work done off the UI thread has shown its result. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the Snackbar shown in the activity, or null. */
    public static String snackbarText(Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
