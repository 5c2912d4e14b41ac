/*
 * Robolectric tests of what back presses and resumes show. Back first pops the design pager. At
 * home, back finishes the activity and counts up the open_rate preference, and the fifth counted
 * press shows the rating dialog instead. A stored store_version newer than the installed version
 * shows an update AlertDialog on resume.
 */
package com.zaltador.mehndi_designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zaltador.mehndi_designs.Activity.MainActivity;
import com.zaltador.mehndi_designs.Common.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackAndDialogsTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.startBackend();
    }

    @Test
    public void backPopsThePagerThenEveryFifthPressAtHomeShowsRatingDialog() {
        MainActivity main = AppHarness.launch();
        // Opening a design pushes the pager, so the first back press only pops it and leaves one
        // back-stack entry.
        main.findViewById(R.id.iv_gridimg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(main.isFinishing());
        // Presses 1 to 4 each finish the activity and count up. resetIsFinishing clears the
        // shadow's flag so each next press is checked on its own.
        for (int press = 1; press <= 4; press++) {
            main.onBackPressed();
            assertTrue(main.isFinishing());
            assertEquals(press, MainActivity.preferenceStore.getInt("open_rate"));
            shadowOf(main).resetIsFinishing();
        }
        // The fifth press shows the rating dialog, keeps the activity open and resets the counter
        // to 0.
        main.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof MainActivity.RatingDialog && rating.isShowing());
        assertFalse(main.isFinishing());
        assertEquals(0, MainActivity.preferenceStore.getInt("open_rate"));

        rating.findViewById(R.id.download).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.practise.english_tenses", nextStartedUrl());
        rating.findViewById(R.id.moreapps).performClick();
        assertTrue(nextStartedUrl().startsWith("https://play.google.com/store/apps/developer?id="));
        // Closing the dialog finishes the activity that the fifth press kept open.
        rating.findViewById(R.id.close).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void greaterStoreVersionShowsUpdateDialogOnResume() {
        // Stored before launch, so the first onResume already compares it with the installed
        // version; the message must name the store version.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("store_version", "1.1");
        AppHarness.launch();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof AlertDialog && update.isShowing());
        assertTrue(((TextView) update.findViewById(android.R.id.message)).getText().toString().contains("1.1"));
    }

    @Test
    public void equalOlderOrOneSidedStoreVersionShowsNoUpdateDialog() {
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("store_version", "1.0");
        MainActivity main = AppHarness.launch();
        assertNull(ShadowDialog.getLatestDialog());
        // the installed 1.0 is newer than 0.5 although 5 > 0
        for (String store : new String[] {"1.0.1", "0.5"}) {
            MainActivity.preferenceStore.putString("store_version", store);
            // Pausing and then resuming runs the version check again without relaunching.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    private String nextStartedUrl() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }
}
