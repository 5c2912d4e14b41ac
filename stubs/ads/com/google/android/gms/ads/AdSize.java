// Stand-in for the Google Mobile Ads SDK (play-services-ads): not the real SDK, no ad service.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }
}
