// Stand-in for the Mobile Ads SDK's ad request (play-services-ads is not served here).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
