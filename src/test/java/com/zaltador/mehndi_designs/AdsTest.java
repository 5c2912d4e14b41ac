/*
 * Robolectric tests of the ad flows against BackendStub, each starting from a newly launched
 * MainActivity. They cover the timed popup dialog and where its image leads, which activity owns
 * the popup after a recreate, and how unfilled ad loads leave the banner and interstitial. Time
 * moves by idling the paused main looper for set durations, not by waiting on the clock.
 */
package com.zaltador.mehndi_designs;

import static com.zaltador.mehndi_designs.AppHarness.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zaltador.mehndi_designs.Activity.MainActivity;
import com.zaltador.mehndi_designs.fragments.HandFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.startBackend();
        main = AppHarness.launch();
    }

    @Test
    public void timedPopupAdShowsAPopupImageThatOpensTheGamePage() {
        // Advancing one full load interval fires the popup timer that started at launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(InterstitialHelper.adLoadIntervalMs));
        assertTrue(MainActivity.adDialog.isShowing());
        ImageView image = MainActivity.adDialog.findViewById(R.id.customAd);
        // The image must be one of the popup drawables, checked by the resource ID it was created
        // from.
        assertTrue(InterstitialHelper.popupAdDrawables.contains(shadowOf(image.getDrawable()).getCreatedFromResId()));
        image.performClick();
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, game.getAction());
        assertTrue(game.getDataString().startsWith("https://www.gamezop.com/"));
        assertFalse(MainActivity.adDialog.isShowing());
    }

    @Test
    public void aRecreatedActivityEndsTheOldPopupTimerAndShowsItsOwnDialog() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long first = InterstitialHelper.adLoadIntervalMs;
        // The interval is split 2/3 then 1/3, so the recreate happens before the old timer fires
        // and the two steps add up to exactly one interval.
        looper.idleFor(Duration.ofMillis(first * 2 / 3));
        main.recreate();
        looper.idleFor(Duration.ofMillis(first / 3));
        // the old activity's first popup was due now
        assertTrue(MainActivity.adDialog == null || !MainActivity.adDialog.isShowing());
        // One more interval, 4/3 of an interval after the recreate in total, is enough for the new
        // activity's timer to fire.
        looper.idleFor(Duration.ofMillis(first));
        assertTrue(MainActivity.adDialog.isShowing());
        // The dialog's context is a wrapper. Its base context is the activity that built the
        // dialog, which must be the current mainContext and not the first activity.
        Context owner = ((ContextWrapper) MainActivity.adDialog.getContext()).getBaseContext();
        assertNotSame(main, owner);
        assertSame(MainActivity.mainContext, owner);
    }

    @Test
    public void unfilledAdsKeepBannerHiddenAndRetryTheInterstitial() {
        ViewGroup bottoms = handFragment().getView().findViewById(R.id.bottoms);
        assertEquals(View.INVISIBLE, bottoms.getVisibility());
        assertEquals(0, bottoms.getChildCount());

        long failures = logged("onAdFailedToLoad() with error: ");
        // Setting the counter to 4 makes the next design tap the fifth, and the fifth tap tries an
        // interstitial.
        MainActivity.preferenceStore.putInt("handItemClick", 4);
        main.findViewById(R.id.iv_gridimg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logged("Ad did not load"));
        // The count is compared with its value before the tap, because the launch may already have
        // logged failures.
        assertEquals(failures + 1, logged("onAdFailedToLoad() with error: "));
        assertNull(InterstitialHelper.interstitialAd);
    }

    /**
     * Searches the child fragments of each top-level fragment for the HandFragment tab page and
     * throws if none is found.
     */
    private Fragment handFragment() {
        for (Fragment tabs : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
                if (page instanceof HandFragment) return page;
            }
        }
        throw new AssertionError("no HandFragment");
    }
}
