/*
 * Robolectric tests of the designs screen against BackendStub. They cover the hand tab's sectioned
 * grid, opening a design in the bundled pager, loading a category's online designs, and the cached
 * foot tab. They also check the counters that try an interstitial on every fifth design open and
 * every thirteenth page change. Each test starts from a fresh launch, and the helpers find grid
 * rows by adapter position and run the main looper.
 */
package com.zaltador.mehndi_designs;

import static com.zaltador.mehndi_designs.AppHarness.img;
import static com.zaltador.mehndi_designs.AppHarness.logged;
import static com.zaltador.mehndi_designs.AppHarness.sent;
import static com.zaltador.mehndi_designs.AppHarness.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaltador.mehndi_designs.Activity.MainActivity;
import com.zaltador.mehndi_designs.Common.AppConfig;
import com.zaltador.mehndi_designs.CustomCalss.RoundedImageView;
import com.zaltador.mehndi_designs.fragments.HandFragment;
import com.zaltador.mehndi_designs.fragments.ResourceImagePagerFragment;
import com.zaltador.mehndi_designs.fragments.UrlImagePagerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class DesignsTest {
    private BackendStub backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.startBackend();
        main = AppHarness.launch();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first child fragment of the shown tabs fragment that has the given type; get()
     * throws if there is none.
     */
    private Fragment tabPage(Class<?> type) {
        return shown(main).getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    private static ViewPager pager(Fragment fragment) {
        return fragment.getView().findViewById(R.id.viewpager);
    }

    /**
     * Taps a design, then runs pending main-thread work so the pager fragment is in place before
     * the test asserts.
     */
    private void open(int section, int position) {
        gridRow(section, position).performClick();
        idle();
    }

    /**
     * Tapping a header's more link starts a network load, so this waits on the looper until the
     * URL pager is shown.
     */
    private void openOnline(int section) {
        gridRow(section, -1).findViewById(R.id.tv_more).performClick();
        AppHarness.await(() -> shown(main) instanceof UrlImagePagerFragment);
    }

    /**
     * Switching between pages 0 and 1 makes every call a real change. Twelve calls leave
     * pagerchange at 12, and the thirteenth resets it to 0.
     */
    private static void thirteenPageChanges(ViewPager pager) {
        for (int i = 1; i <= 12; i++) {
            pager.setCurrentItem(i % 2);
        }
        assertEquals(12, MainActivity.preferenceStore.getInt("pagerchange"));
        pager.setCurrentItem(1);
        assertEquals(0, MainActivity.preferenceStore.getInt("pagerchange"));
    }

    /** A section's header (position -1) or item, scrolled into view. */
    private View gridRow(int section, int position) {
        RecyclerView grid = main.findViewById(R.id.grid_view);
        // After one leading position, each section takes ten positions: a header, then nine items.
        // For example, section 2 item 3 is 2*10+1+3 = 24, and its header is 2*10+1−1 = 20.
        int adapterPosition = section * 10 + 1 + position;
        // Scrolling first makes sure the row has a view holder, because rows off the screen have
        // none.
        grid.scrollToPosition(adapterPosition);
        idle();
        return grid.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    @Test
    public void handTabShowsTheSectionsInOrder() {
        List<String> titles = new ArrayList<>();
        for (int s = 0; s < 9; s++) {
            titles.add(((TextView) gridRow(s, -1).findViewById(R.id.tv_sub_cat_name)).getText().toString());
            // Item 8 is the ninth and last design in each section.
            assertTrue(gridRow(s, 8) instanceof RoundedImageView);
        }
        assertEquals(Arrays.asList("Arabic", "Indian", "Pakistani", "Bridal", "Simple", "Floral", "Finger", "Back Hand", "Kids"), titles);
        main.findViewById(R.id.btn_try_again).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.app.design.handgallery&hl=en",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void tappingADesignOpensThePagerAtItsPlace() {
        // Section 2 item 3 opens page 2*9+3 = 21 of a pager over all 81 designs.
        open(2, 3);
        ViewPager pager = pager((ResourceImagePagerFragment) shown(main));
        assertEquals(21, pager.getCurrentItem());
        assertEquals(81, pager.getAdapter().getCount());
    }

    @Test
    public void headerMoreOpensTheCategorysOnlineDesigns() {
        openOnline(1);
        // BackendStub records each request as the path, a space, and then the form body.
        assertTrue(backend.requests.contains("/list.php name=Indian&action=list"));
        assertEquals(Arrays.asList(img("indian.png"), img("indian.png")), shown(main).getArguments().getStringArrayList("imagedata"));
        assertEquals(2, pager(shown(main)).getAdapter().getCount());
    }

    @Test
    public void headerMoreShowsTheServerMessageOrOfflineToast() {
        long arabic = sent("/list.php name=Arabic");
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the more link shows the offline message as a toast and sends
        // nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        gridRow(0, -1).findViewById(R.id.tv_more).performClick();
        assertEquals(AppConfig.noInternetMessage, ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ((HandFragment) tabPage(HandFragment.class)).loadCategory("Henn\u00e9");
        // BackendStub has no designs for Henné, so the server's not-found message must arrive as a
        // toast.
        AppHarness.await(() -> "No designs found for Henn\u00e9".equals(ShadowToast.getTextOfLatestToast()));
        // requests run one at a time, so an offline one would have come first
        assertEquals(arabic, sent("/list.php name=Arabic"));
    }

    @Test
    public void footTabShowsTheCachedFootDesigns() {
        // Waits for the launch's background fetch to cache foot_data, then relaunches so the foot
        // tab reads the filled list when its page is created.
        AppHarness.await(() -> !MainActivity.preferenceStore.getStringList("foot_data").isEmpty());
        main = AppHarness.launch();
        ((TabLayout) main.findViewById(R.id.navigation)).getTabAt(1).select();
        idle();
        Fragment foot = tabPage(UrlImagePagerFragment.class);
        assertEquals(Arrays.asList(img("foot_1.png"), img("foot_2.png"), img("foot_3.png")),
                foot.getArguments().getStringArrayList("imagedata"));
        assertEquals(3, pager(foot).getAdapter().getCount());
        assertEquals(0, pager(foot).getCurrentItem());
    }

    @Test
    public void openImagePlacesAndEveryFifthOpenTriesAnAd() {
        // Each row is section, item and expected page, where the page is section*9+item; for
        // example, {3,0} gives 27 and {8,8} gives 80.
        int[][] opens = {{0, 5, 5}, {3, 0, 27}, {8, 8, 80}, {1, 1, 10}};
        for (int[] o : opens) {
            open(o[0], o[1]);
            assertEquals(o[2], pager(shown(main)).getCurrentItem());
            main.onBackPressed();
            idle();
        }
        // Four opens leave handItemClick at 4 with no ad tried. The fifth open tries one, logs
        // that it did not load, and resets the counter.
        assertEquals(4, MainActivity.preferenceStore.getInt("handItemClick"));
        assertEquals(0, logged("Ad did not load"));
        open(0, 0);
        assertEquals(0, MainActivity.preferenceStore.getInt("handItemClick"));
        assertEquals(1, logged("Ad did not load"));
    }

    @Test
    public void everyThirteenthPageChangeTriesAnAdUnlessTheDialogShows() {
        open(0, 0);
        thirteenPageChanges(pager(shown(main)));
        assertEquals(1, logged("Ad did not load"));
        main.onBackPressed();
        idle();
        openOnline(0);
        // While the popup dialog is showing, the thirteenth change tries no ad, so the log count
        // stays at 1.
        MainActivity.adDialog.show();
        thirteenPageChanges(pager(shown(main)));
        assertEquals(1, logged("Ad did not load"));
    }
}
