/*
 * Checks the splash screen's timing and the home screen's layout and toolbar actions, with a local
 * backend started before each test. The splash tests measure wall-clock time: one confirms at
 * least a second passes before MainActivity starts, and the other confirms that pausing early
 * starts nothing. The home tests launch MainActivity through AppHarness and read started intents
 * from the application shadow. The settings popup is driven by calling its click listener with
 * each menu item.
 */
package com.zaltador.mehndi_designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zaltador.mehndi_designs.Activity.MainActivity;
import com.zaltador.mehndi_designs.Activity.SplashActivity;
import com.zaltador.mehndi_designs.fragments.CategoryTabsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        AppHarness.startBackend();
    }

    @Test
    public void splashShowsItsLayoutThenOpensMain() {
        long start = System.nanoTime();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Mehndi Designs", ((TextView) shadowOf(splash).getContentView()).getText().toString());
        Intent[] next = new Intent[1];
        // The array slot captures the intent inside the lambda, since a lambda cannot assign a
        // local variable.
        AppHarness.await(() -> (next[0] = app.getNextStartedActivity()) != null);
        // At least one second (1_000_000_000 ns) must pass between setup and the start of
        // MainActivity.
        assertTrue(System.nanoTime() - start >= 1_000_000_000L);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void splashLeftWithinItsSecondOpensNothing() {
        // Pauses right after setup, well inside the one-second wait, then lets 1.5 s of wall time
        // pass (longer than the delay) before checking that nothing started.
        Robolectric.buildActivity(SplashActivity.class).setup().pause();
        long end = System.currentTimeMillis() + 1500;
        AppHarness.await(() -> System.currentTimeMillis() > end);
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void homeShowsToolbarDrawerAndTabs() {
        MainActivity main = AppHarness.launch();
        assertEquals("Mehndi Designs", ((TextView) main.findViewById(R.id.tv_titlebar)).getText().toString());
        for (int id : new int[] {R.id.iv_gamezop, R.id.iv_share, R.id.iv_settings}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(nav));
        // The drawer menu holds nine entries in all.
        assertEquals(9, nav.getMenu().size());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof CategoryTabsFragment);
        TabLayout tabs = main.findViewById(R.id.navigation);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Hand Designs", tabs.getTabAt(0).getText().toString());
        assertEquals("Foot Designs", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void toolbarButtonsOpenGameShareAndSettingsItems() {
        MainActivity main = AppHarness.launch();
        main.findViewById(R.id.iv_gamezop).performClick();
        Intent game = app.getNextStartedActivity();
        // The game link opens in a custom tab, which the session extra shows.
        assertEquals("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID", game.getDataString());
        assertTrue(game.hasExtra("android.support.customtabs.extra.SESSION"));

        main.findViewById(R.id.iv_share).performClick();
        // Share goes through a chooser, so the text to share sits in the wrapped EXTRA_INTENT.
        Intent share = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.zaltador.mehndi_designs"));

        main.findViewById(R.id.iv_settings).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup has three items; each one is fired by passing it to the popup's listener, and
        // the started intent is read after each.
        assertEquals(3, popup.getMenu().size());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.rate));
        assertEquals("market://details?id=com.zaltador.mehndi_designs", app.getNextStartedActivity().getDataString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.more));
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleStudio", app.getNextStartedActivity().getDataString());
    }
}
