/*
 * Tests sharing the current design from both image pagers: a missing target app, an installed one,
 * the system chooser, an unwritable share folder, and leaving before the image arrives. Each test
 * launches MainActivity and clears queued starts. awaitStarted then steps the main looper in 100
 * ms slices until a share intent appears, because the image load delivers on the looper clock.
 * Package presence is controlled through the package manager shadow, and each share must carry a
 * content URI from the app's file provider.
 */
package com.zaltador.mehndi_designs;

import static com.zaltador.mehndi_designs.AppHarness.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltador.mehndi_designs.Activity.MainActivity;
import com.zaltador.mehndi_designs.fragments.UrlImagePagerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.startBackend();
        main = AppHarness.launch();
        app.clearNextStartedActivities();
    }

    private Intent awaitStarted() {
        Intent[] next = new Intent[1];
        // Picasso hands results over on a 200 ms timer that runs on the looper clock, so advance it
        AppHarness.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Returns the first started activity; the loop ends as soon as one is queued.
            return (next[0] = app.getNextStartedActivity()) != null;
        });
        return next[0];
    }

    private static void assertSharesImage(Intent share) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image travels as a content URI under the app's file provider authority, not as a
        // file path.
        assertEquals("content", uri.getScheme());
        assertEquals("com.zaltador.mehndi_designs.fileprovider", uri.getAuthority());
    }

    /** A missing app gets the toast, an installed one a direct ACTION_SEND, "sharing" the chooser. */
    private void checkSharing(int missingId, String missingName, int installedId, String installedPackage) {
        // The missing app is checked before anything is installed, and the installed package is
        // added just before its button is clicked.
        View page = shown(main).getView();
        page.findViewById(missingId).performClick();
        assertEquals(missingName + " Not Installed", ShadowToast.getTextOfLatestToast());
        PackageInfo info = new PackageInfo();
        info.packageName = installedPackage;
        shadowOf(main.getPackageManager()).installPackage(info);
        page.findViewById(installedId).performClick();
        // The direct share targets exactly the installed package.
        Intent direct = awaitStarted();
        assertEquals(installedPackage, direct.getPackage());
        assertSharesImage(direct);
        page.findViewById(R.id.sharing).performClick();
        Intent chooser = awaitStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSharesImage(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
    }

    @Test
    public void sharesTheCurrentDesignFromBothPagers() {
        ((RecyclerView) main.findViewById(R.id.grid_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The click opens the pager on the second grid cell, and idling runs the fragment
        // transaction.
        shadowOf(Looper.getMainLooper()).idle();
        checkSharing(R.id.whatsapp, "Whatsapp", R.id.facebook, "com.facebook.katana");
        // The second pager loads asynchronously, hence the wait before sharing from it.
        main.loadMoreFootDesigns();
        AppHarness.await(() -> shown(main) instanceof UrlImagePagerFragment);
        checkSharing(R.id.hike, "Hike", R.id.messenger, "com.facebook.orca");
    }

    @Test
    public void anImageThatCannotBeWrittenIsReportedNotShared() throws Exception {
        // The share folder's name comes from a string resource and sits under the app's data
        // directory.
        File folder = new File(main.getDataDir(), main.getString(R.string.file_path_name));
        assertTrue(folder.createNewFile()); // a file where the share folder goes: the PNG cannot be written
        main.findViewById(R.id.iv_gridimg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown(main).getView().findViewById(R.id.sharing).performClick();
        AppHarness.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "Share failed try again.".equals(ShadowToast.getTextOfLatestToast());
        });
        // Once the failure toast appears, no activity may have started.
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void leavingThePagerBeforeTheImageArrivesSharesNothing() {
        main.loadMoreHandDesigns();
        AppHarness.await(() -> shown(main) instanceof UrlImagePagerFragment);
        Fragment pager = shown(main);
        pager.getView().findViewById(R.id.sharing).performClick();
        // The pager is left right after the share tap, before the image can arrive.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pager.isAdded());
        // Waits 1.5 s of wall time while stepping the looper, so any late image delivery would
        // have run by then.
        long end = System.currentTimeMillis() + 1500;
        AppHarness.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return System.currentTimeMillis() > end;
        });
        assertNull(app.getNextStartedActivity());
    }
}
