/*
 * Tests the Firebase messaging service: how it handles tokens and how data messages become
 * notifications. setUp starts the backend stub, creates the service, and opens a PreferenceStore
 * on the same application, so the test and the app share stored values. message builds a
 * RemoteMessage from alternating key and value strings. receive sends one message, waits until the
 * notification manager holds a new notification, and returns it by taking the difference from the
 * earlier list. Token posts are checked in the stub's devices map and its request log.
 */
package com.zaltador.mehndi_designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.zaltador.mehndi_designs.Activity.MainActivity;
import com.zaltador.mehndi_designs.Common.FirebaseMessagingServices;
import com.zaltador.mehndi_designs.Common.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private BackendStub backend;
    private FirebaseMessagingServices service;
    private PreferenceStore prefs;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.startBackend();
        service = Robolectric.buildService(FirebaseMessagingServices.class).create().get();
        Context app = RuntimeEnvironment.getApplication();
        // A separate store over the application context; values written here are read by the app,
        // which the token test relies on.
        prefs = new PreferenceStore(app);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void storedTokenIsPostedAtStartAndNewTokenIsStoredAndPosted() {
        // A token stored before launch is the one the activity posts on start.
        prefs.putString("token", "start-token");
        AppHarness.launch();
        AppHarness.await(() -> backend.devices.containsKey("start-token"));
        assertEquals("1.0", backend.devices.get("start-token"));
        // The start-time post carries a JSON body, logged as the path, a space, then a body
        // beginning with a brace.
        assertTrue(backend.requests.stream().anyMatch(r -> r.startsWith("/SubmitDeviceData {") && r.contains("start-token")));

        // No wait follows, so storing the token and making the form-encoded post both finish
        // before onNewToken returns.
        service.onNewToken("new-token");
        assertEquals("new-token", prefs.getString("token"));
        assertEquals("1.0", backend.devices.get("new-token"));
        assertTrue(backend.requests.contains("/SubmitDeviceData PushNotificationKeyId=1&DeviceToken=new-token&Version=1.0"));
    }

    @Test
    public void messageWithTitlePostsNotificationWithPictureOpeningAppUrl() {
        Notification n = receive("title", "New designs", "msg", "Bridal set", "image_url",
                backend.baseUrl() + "img/arabic.png", "app_url", "https://example.com/app");
        assertEquals("New designs", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Bridal set", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.getLargeIcon());
        assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        // getSavedIntent returns the intent wrapped in the PendingIntent, here a VIEW of app_url.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/app", open.getDataString());
    }

    @Test
    public void storeVersionIsStoredSilentlyAndNotificationsWithoutAppUrlOpenMainActivity() {
        service.onMessageReceived(message("store_version", "2.0"));
        assertEquals("2.0", prefs.getString("store_version"));
        // Both a missing app_url and an empty one must fall back to opening MainActivity.
        for (String[] data : new String[][] {{"title", "Hi", "msg", "Body"}, {"title", "Hi", "msg", "Body", "app_url", ""}}) {
            Intent open = shadowOf(receive(data).contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        }
        // AsyncTasks run in order: a notification for store_version would have come before these two
        assertEquals(2, notifications.getAllNotifications().size());
    }

    private Notification receive(String... data) {
        // A copy is taken because the shadow's list grows; the later removeAll leaves only what
        // this message added.
        List<Notification> before = new ArrayList<>(notifications.getAllNotifications());
        service.onMessageReceived(message(data));
        AppHarness.await(() -> notifications.getAllNotifications().size() > before.size());
        List<Notification> now = new ArrayList<>(notifications.getAllNotifications());
        now.removeAll(before);
        // If several notifications were added, only the first new one is returned.
        return now.get(0);
    }

    private static RemoteMessage message(String... data) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("x");
        // Reads pairs two at a time; an odd count would index past the end and throw.
        for (int i = 0; i < data.length; i += 2) builder.addData(data[i], data[i + 1]);
        return builder.build();
    }
}
