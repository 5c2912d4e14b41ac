package com.google.firebase.q;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.e0;
import com.google.firebase.components.m;
import com.google.firebase.components.u;
import com.google.firebase.r.b_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class f_2 implements i_2, j_2 {
    private final Context b;
    private final b_2 < com.google.firebase.t.i_2 > c_4;

    private final b_2 < k_2 > a_4;
    private final Executor e;

    private final Set <g_2> d;

    private f_2(
                        final Context appContext,
                        final String applicationId,
                        final Set <g_2> heartBeatSources,
                        final b_2 <com.google.firebase.t.i_2> platformInfo,
                        final Executor executor) {

        this(
            () -> new k_2(appContext, applicationId),
            heartBeatSources,
            executor,
            platformInfo,
            appContext);
    }

    f_2(
            b_2 < k_2 > storage,
            Set <g_2> heartBeatSources,
            Executor executor,
            b_2 < com.google.firebase.t.i_2 > platformInfo,
            Context appContext) {
        this.a_4 = storage;
        this.d = heartBeatSources;
        this.e = executor;
        this.c_4 = platformInfo;
        this.b = appContext;
    }

    public static m < f_2 > c() {
        e0 backgroundExecutor = e0.a(com.google.firebase.m.a.a.class, Executor.class);

        return m
            .d(
                f_2.class, i_2.class, j_2.class)
            .b(u.j(Context.class))
            .b(u.j(com.google.firebase.i_2.class))
            .b(u.l(g_2.class))
            .b(u.k(com.google.firebase.t.i_2.class))
            .b(u.i(backgroundExecutor))
            .f(
                c -> new f_2(
                    c.a(Context.class),
                    c.a(com.google.firebase.i_2.class).l(),
                    c.c(g_2.class),
                    c.e(com.google.firebase.t.i_2.class),
                    (Executor) c.b(backgroundExecutor)))
            .d();
    }

    /**
     * Returns all stored heart beats as a JSON payload that is compressed with gzip and encoded
     * as a URL-safe base64 string.
     */
    private String e() throws IOException, JSONException {
        synchronized(this) {
            final k_2 heartBeatStorage = a_4.get();
            List <l> recordsList = heartBeatStorage.c();

            heartBeatStorage.b();

            // Parse the heartbeat data into JSON object.
            JSONArray heartBeatsPayloadArray = new JSONArray();
            for (int i = 0; i < recordsList.size(); i++) {
                final l record = recordsList.get(i);
                JSONObject recordObject = new JSONObject();
                recordObject.put("agent", record.c());
                recordObject.put("dates", new JSONArray(record.b()));
                heartBeatsPayloadArray.put(recordObject);
            }
            // Add top-level information to the JSON object.
            JSONObject uploadObject = new JSONObject();
            uploadObject.put("heartbeats", heartBeatsPayloadArray);
            uploadObject.put("version", "2");

            // The following code compresses the JSON object data with gzip and serializes
            // it to a base64 string.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (Base64OutputStream b64Out = new Base64OutputStream(out, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                 GZIPOutputStream gzipOutputStream = new GZIPOutputStream(b64Out)) {
                String rawJson = uploadObject.toString();
                gzipOutputStream.write(rawJson.getBytes("UTF-8"));
            }
            return out.toString("UTF-8");
        }
    }

    private Void h() {
        synchronized (this) {
            k_2 heartBeatStorage = a_4.get();

            heartBeatStorage.k(System.currentTimeMillis(), c_4.get().a());
        }
        return null;
    }

    @Override
    public Task <String> a() {
        if (!c.i.i.m.a(b)) {
            return Tasks.e("");
        }
        return Tasks.c(e, this::e);
    }

    /**
     * Returns {@link j_2.a#GLOBAL} when the storage accepts a global heart beat for the current
     * time, otherwise {@link j_2.a#NONE}.
     */
    @Override
    public synchronized j_2.a b(String currentDate) {

        // Get the current system time in milliseconds.
        long currentMillis = System.currentTimeMillis();
        final k_2 heartBeatStorage = a_4.get();

        if (heartBeatStorage.i(currentMillis)) {
            heartBeatStorage.g();
            return j_2.a.GLOBAL;
        }

        return j_2.a.NONE;
    }

    /**
     * Stores a heart beat for the current time and platform agent.
     */
    public Void i() {
        h();
        return null;
    }

    /**
     * Stores a heart beat on the executor, provided heart beat consumers are registered and the
     * context check passes.
     */
    public Task <Void> j() {
        if (d.size() <= 0) {
            return Tasks.e(null);
        } else if (!c.i.i.m.a(b)) {
            return Tasks.e(null);
        }
        return Tasks.c(e, this::h);
    }
}
