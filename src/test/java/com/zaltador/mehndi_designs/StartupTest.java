/*
 * Tests what MainActivity does at launch: filling four design caches from the backend, asking for
 * storage permission, creating the notification channel, and on a fresh install sending no token
 * and running no update check. served rebuilds the expected URL list for one category and kind
 * from the rows of stubs/backend/designs.tsv, in file order. The permission test recreates the
 * activity and then feeds denied results to check when the request is repeated.
 */
package com.zaltador.mehndi_designs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.pm.PackageManager;

import com.zaltador.mehndi_designs.Activity.MainActivity;
import com.zaltador.mehndi_designs.Common.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.startBackend();
    }

    @Test
    public void startFillsTheFourDesignCaches() throws Exception {
        AppHarness.launch();
        PreferenceStore prefs = MainActivity.preferenceStore;
        String[] keys = {"more_hand_data", "more_foot_data", "hand_data", "foot_data"};
        // Waits until none of the four lists is empty, since each is filled by its own request.
        AppHarness.await(() -> Arrays.stream(keys).noneMatch(k -> prefs.getStringList(k).isEmpty()));
        // cid 1 pairs with the hand keys and cid 2 with the foot keys, matching the requests
        // checked below.
        assertEquals(served("1", "more"), prefs.getStringList("more_hand_data"));
        assertEquals(served("2", "more"), prefs.getStringList("more_foot_data"));
        assertEquals(served("1", "list"), prefs.getStringList("hand_data"));
        assertEquals(served("2", "list"), prefs.getStringList("foot_data"));
        // The request log records the path, then the query; list.php is called with action=all.
        assertTrue(backend.requests.containsAll(Arrays.asList("/more.php cid=1", "/more.php cid=2",
                "/list.php cid=1&action=all", "/list.php cid=2&action=all")));
    }

    @Test
    public void startRequestsStorageAndCreatesTheNotificationChannel() {
        MainActivity main = AppHarness.launch();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Request code 1 is the code passed to onRequestPermissionsResult in the next test.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        NotificationManager manager = main.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(main.getString(R.string.default_notification_channel_id)));
    }

    @Test
    public void storageIsAskedAgainOnlyWhileTheSystemStillPrompts() {
        // recreate replaces the activity, so the live instance is read from the static
        // mainContext.
        AppHarness.launch().recreate();
        // the turned activity's request is dropped while the first one is open: an empty result
        MainActivity main = (MainActivity) MainActivity.mainContext;
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        ShadowActivity.PermissionsRequest last = shadowOf(main).getLastRequestedPermission();
        // "don't ask again", or a release that always denies these: the system no longer prompts
        main.onRequestPermissionsResult(1, permissions, denied);
        // With no rationale to show, a denial triggers no new request, so the last request is
        // still the same object.
        assertSame(last, shadowOf(main).getLastRequestedPermission());
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], true);
        main.onRequestPermissionsResult(1, permissions, denied);
        // Once the system would show a rationale, the same denial asks again and produces a new
        // request.
        assertNotSame(last, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void freshStartSendsNoTokenAndChecksNoUpdate() {
        AppHarness.launch();
        List<String> logs = new ArrayList<>();
        ShadowLog.getLogsForTag("TEST").forEach(l -> logs.add(l.msg));
        // The token log line ends with an empty value, because no token has been stored.
        assertTrue(logs.contains("Token On Resume Value:- "));
        // No JSON Value line means the update check did not run, and no dialog was shown.
        assertFalse(logs.stream().anyMatch(m -> m.startsWith("JSON Value")));
        assertNull(ShadowDialog.getLatestDialog());
    }

    private List<String> served(String cid, String kind) throws Exception {
        List<String> urls = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/backend/designs.tsv"))) {
            // Tab-separated row: column 0 is the cid, 2 the kind and 3 the image file name; column
            // 1 is not used here.
            String[] d = line.split("\t");
            // The expected URL is the stub's base plus img/ and the file name, kept in file order.
            if (d[0].equals(cid) && d[2].equals(kind)) urls.add(backend.baseUrl() + "img/" + d[3]);
        }
        return urls;
    }
}
