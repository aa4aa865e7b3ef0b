/*
 * Starts MainActivity with no billing store on the machine and checks that the banner is visible
 * and has been given an ad request. It checks this both at start and after the remove-ads menu
 * item is chosen, since the purchase cannot complete without a store.
 */
package com.zenrebex.eiriewebtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.zenrebex.eiriewebtext.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * With no store on the machine the ad-free product is not owned, so the ad shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Test
    public void withNoStoreTheAdShowsAndThePurchaseFlowLeavesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sleeping first gives work started off the main thread time to post its results, which
        // idleFor then runs on the main looper.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AdView ad = main.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertNotNull(ad.getLoadedRequest());

        shadowOf(main).clickMenuItem(R.id.action_remove_ads);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, ad.getVisibility());
    }
}
