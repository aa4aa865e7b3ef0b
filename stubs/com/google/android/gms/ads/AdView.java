// Stand-in for the Mobile Ads SDK's banner view (play-services-ads is not served here): a plain
// placeholder that shows "Ad" once an ad is loaded and records the request it was given.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdRequest mLoadedRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows placeholder text at once; the real SDK fetches the ad asynchronously.
     */
    public void loadAd(AdRequest request) {
        mLoadedRequest = request;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(0xFF, 0xF5, 0x9D));
    }

    /**
     * The request of the last loadAd call, or null when none was loaded.
     */
    public AdRequest getLoadedRequest() {
        return mLoadedRequest;
    }
}
