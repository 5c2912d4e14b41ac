/*
 * execute builds a POST whose body is the JSON object's string form, with content type
 * application/json, and enqueues it on a new OkHttpClient. A transport failure reaches
 * listener.onError with code -1 and the exception message. A 2xx reply reaches onResponse; any
 * other status reaches onError with that code and the body. Every listener call is posted through
 * a main-looper Handler.
 */
package com.zaltador.mehndi_designs.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaltador.mehndi_designs.App;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts a JSON object to url on OkHttp's thread and reports the reply to the listener on the main
 * thread. The two flags are false at the only call and change nothing.
 */
public class JsonPostRequest {
    private JSONObject json;
    private String url;
    private JsonResponseListener listener;

    /**
     * The context and both flags are accepted but not stored.
     */
    public JsonPostRequest(Context context, JSONObject json, String url, boolean firstFlag, boolean secondFlag, JsonResponseListener listener) {
        this.json = json;
        this.url = url;
        this.listener = listener;
    }

    public void execute() {
        Handler handler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), json.toString()))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                App.log("JSON post failed: " + e.getMessage());
                handler.post(() -> listener.onError(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read here on OkHttp's thread because reading it blocks and can
                    // happen only once; only the finished string is passed to the main thread.
                    String body = response.body().string();
                    handler.post(() -> {
                        if (response.isSuccessful()) {
                            listener.onResponse(body);
                        } else {
                            listener.onError(response.code(), body);
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
