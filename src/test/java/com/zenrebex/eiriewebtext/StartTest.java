/*
 * Checks what happens at launch: the application is EirApplication, the launch intent opens
 * MainActivity, and with no stored account MainActivity starts AccountsActivity next. A second
 * test checks that the uncaught-exception handler the app installs in onCreate passes crashes on
 * to the handler set before it. print walks each screen's visible view tree and writes each view's
 * class, resource id, text and hint, indented by depth.
 */
package com.zenrebex.eiriewebtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrebex.eiriewebtext.activities.AccountsActivity;
import com.zenrebex.eiriewebtext.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app starts from its launcher activity; with no account stored, AccountsActivity
 * opens. Run alone (README), it prints what the two screens show, with the operator stand-in up.
 */
public class StartTest extends OperatorTestBase {

    @Test
    public void launcherOpensMainScreenThenAccounts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EirApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Two calls give the same billing object, so the application keeps a single instance.
        assertSame(EirApplication.get(main).getBilling(), EirApplication.get(main).getBilling());
        print(main);

        // The next started activity is the one MainActivity opened, with no account in the
        // database.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountsActivity.class.getName(), next.getComponent().getClassName());
        AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class, next).setup().get();
        print(accounts);
    }

    @Test
    public void uncaughtExceptionGoesOnToTheHandlerSetBeforeTheApp() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> caught = new ArrayList<>();
        // Set before onCreate, so the app's handler finds this one as the previous handler to pass
        // crashes to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> caught.add(ex));
        try {
            RuntimeEnvironment.getApplication().onCreate();
            RuntimeException crash = new RuntimeException("crash");
            Thread thread = new Thread(() -> {
                // The thrown exception must reach the test's handler unchanged and exactly once.
                throw crash;
            });
            thread.start();
            thread.join();
            assertEquals(Collections.singletonList(crash), caught);
        } finally {
            // Restored so that the JVM-wide default handler does not leak into later tests.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // INVISIBLE and GONE views both return here, dropping their whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Views without an id print no name, since getResourceEntryName throws for NO_ID.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                + (((TextView) view).getHint() == null ? "" : " hint \"" + ((TextView) view).getHint() + "\"") : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
