package com.zaltador.mehndi_designs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;
import com.zaltador.mehndi_designs.Activity.MainActivity;
import com.zaltador.mehndi_designs.Activity.SplashActivity;
import com.zaltador.mehndi_designs.Common.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stub.BackendStub;

/** Starts the app under Robolectric the way a phone does, against the backend stand-in. */
public final class AppHarness {
    public static BackendStub backend;

    /** Starts the backend stand-in once and points AppConfig's URL fields at it. */
    public static BackendStub startBackend() throws Exception {
        if (backend == null) {
            backend = BackendStub.start(Paths.get("stubs/backend"));
        }
        String base = backend.baseUrl();
        AppConfig.apiUrl = base;
        AppConfig.listUrl = base + "list.php";
        AppConfig.moreAppsUrl = base + "more.php";
        AppConfig.feedbackUrl = base + "feedback.php";
        AppConfig.categoryUrl = base + "category.php";
        AppConfig.deviceDataUrl = base + "SubmitDeviceData";
        return backend;
    }

    /** Starts the manifest's providers, launches SplashActivity and the MainActivity it asks for. */
    public static MainActivity launch() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.zaltador.mehndi_designs.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zaltador.mehndi_designs.com.squareup.picasso");
        MainActivity.adDialog = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Runs the main looper until the condition holds (background replies arrive on it), for up to 5 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The fragment MainActivity's container shows. */
    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** The URL under which the backend stand-in serves an image of its own. */
    public static String img(String file) {
        return backend.baseUrl() + "img/" + file;
    }

    /** How many requests the backend stand-in got that start with this path and body. */
    public static long sent(String request) {
        return backend.requests.stream().filter(r -> r.startsWith(request)).count();
    }

    /** How many of the app's log lines start with this text. */
    public static long logged(String prefix) {
        return ShadowLog.getLogsForTag(AppConfig.logTag).stream().filter(l -> l.msg.startsWith(prefix)).count();
    }
}
