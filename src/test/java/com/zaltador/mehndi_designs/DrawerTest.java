/*
 * Drives the main screen's navigation drawer under Robolectric against a local backend stub,
 * checking what each menu entry starts or shows. Each test starts the stub and launches
 * MainActivity in setUp, then picks entries through select, which calls the activity's item
 * handler directly and advances the main looper. The more-designs tests depend on two preference
 * caches that are filled at start: they wait for both, then empty one to force a request, and
 * count requests to more.php with sent. Feedback is checked through the toasts shown and the text
 * the stub records.
 */
package com.zaltador.mehndi_designs;

import static com.zaltador.mehndi_designs.AppHarness.img;
import static com.zaltador.mehndi_designs.AppHarness.sent;
import static com.zaltador.mehndi_designs.AppHarness.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zaltador.mehndi_designs.Activity.MainActivity;
import com.zaltador.mehndi_designs.Common.AppConfig;
import com.zaltador.mehndi_designs.fragments.CategoryTabsFragment;
import com.zaltador.mehndi_designs.fragments.FeedbackFragment;
import com.zaltador.mehndi_designs.fragments.UrlImagePagerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Shadow of the test application; it records activities started through it, and the tests read
     * them back with getNextStartedActivity in start order.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private BackendStub backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.startBackend();
        main = AppHarness.launch();
        // Launching may itself start activities, so the queue is cleared and the first
        // getNextStartedActivity in a test returns what that test triggered.
        app.clearNextStartedActivities();
    }

    private void select(int id) {
        // Calls the handler directly instead of tapping the drawer, so the entry's action runs
        // without any touch or drawer animation.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id));
        // Handlers may post work or use delays; idling a second of looper time lets that work run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void awaitMoreCaches() {
        // Blocks until both more-design lists are stored, because the tests below expect a
        // non-empty cache to be served without a request.
        AppHarness.await(() -> !MainActivity.preferenceStore.getStringList("more_hand_data").isEmpty()
                && !MainActivity.preferenceStore.getStringList("more_foot_data").isEmpty());
    }

    @Test
    public void drawerItemsDoTheirJobs() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation so the assertion right after it sees the drawer open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        select(R.id.nav_home);
        drawer.computeScroll(); // Robolectric draws no frames, so settle the closing slide here
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        select(R.id.nav_privacy_policy);
        // Each link entry starts one activity, and its data URI or action shows which entry ran.
        assertEquals("https://example.com/privacy-policy", app.getNextStartedActivity().getDataString());
        select(R.id.nav_share_view);
        assertEquals(Intent.ACTION_CHOOSER, app.getNextStartedActivity().getAction());
        select(R.id.nav_rate);
        assertEquals("market://details?id=com.zaltador.mehndi_designs", app.getNextStartedActivity().getDataString());
        select(R.id.nav_more);
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleStudio", app.getNextStartedActivity().getDataString());
        select(R.id.nav_suggest);
        // The suggest entry swaps in a fragment instead of starting an activity.
        assertTrue(shown(main) instanceof FeedbackFragment);
    }

    @Test
    public void moreDesignsOpenTheCachedListElseAskTheServer() {
        awaitMoreCaches();
        // Baseline count of more.php requests: the cached hand list adds nothing to it, and the
        // emptied foot list adds exactly one.
        long before = sent("/more.php");
        select(R.id.nav_more_hand);
        // The pager receives the cached list unchanged as its imagedata argument.
        assertEquals(Arrays.asList(img("more_hand.png"), img("more_hand.png")), shown(main).getArguments().getStringArrayList("imagedata"));
        // Returns to the tab screen so the next selection starts from home.
        main.onBackPressed();
        // An empty cached list makes the foot entry fall back to fetching from the server.
        MainActivity.preferenceStore.putStringList("more_foot_data", new ArrayList<>());
        select(R.id.nav_more_foot);
        // The fetch is asynchronous, so the test waits for the pager instead of asserting straight
        // after select.
        AppHarness.await(() -> shown(main) instanceof UrlImagePagerFragment);
        assertEquals(Arrays.asList(img("more_foot.png"), img("more_foot.png")), shown(main).getArguments().getStringArrayList("imagedata"));
        assertEquals(before + 1, sent("/more.php"));
    }

    @Test
    public void moreDesignsShowTheServerMessageOrOfflineToast() throws Exception {
        awaitMoreCaches();
        long before = sent("/more.php");
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the entry shows the offline toast, and the final count shows that
        // nothing was sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        select(R.id.nav_more_foot);
        assertEquals(AppConfig.noInternetMessage, ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // more.php fails only for other cids; the stand-in answers a missing path with a false status
        AppConfig.moreAppsUrl = backend.baseUrl() + "gone.php";
        // The emptied hand cache forces a request, which now goes to the missing path.
        MainActivity.preferenceStore.putStringList("more_hand_data", new ArrayList<>());
        select(R.id.nav_more_hand);
        // The toast text is the message from the server's response, shown exactly as given.
        AppHarness.await(() -> "Unknown path /gone.php".equals(ShadowToast.getTextOfLatestToast()));
        AppHarness.startBackend();
        // Neither the offline attempt nor the gone.php request reached more.php, and the screen
        // stays on the tabs.
        assertEquals(before, sent("/more.php"));
        assertTrue(shown(main) instanceof CategoryTabsFragment);
    }

    @Test
    public void feedbackSendsTheTextButRefusesAnEmptyOne() {
        select(R.id.nav_suggest);
        long before = sent("/feedback.php");
        View page = shown(main).getView();
        // Send with an empty field must be refused with a toast, and the request count checked
        // later confirms nothing was sent.
        page.findViewById(R.id.btn_send).performClick();
        assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_feedback)).setText("Lovely designs");
        page.findViewById(R.id.btn_send).performClick();
        AppHarness.await(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        // Lets the navigation back to the tabs after success finish before the fragment check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.feedback.contains("Lovely designs"));
        // Only the non-empty submission reached feedback.php.
        assertEquals(before + 1, sent("/feedback.php"));
        assertTrue(shown(main) instanceof CategoryTabsFragment);
    }
}
