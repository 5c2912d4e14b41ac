// Stand-in for the Google Mobile Ads SDK (play-services-ads): not the real SDK, no ad service.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
