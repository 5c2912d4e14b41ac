/*
 * Sends a form-encoded UTF-8 POST on AsyncTask's background thread and passes the reply body to a
 * callback on the main thread. doInBackground posts params to the first URL given to execute and
 * returns the whole body, or null on any exception. onPostExecute calls the callback only for a
 * non-null body and otherwise only logs.
 */
package com.zaltador.mehndi_designs.Common;

import android.content.Context;
import android.os.AsyncTask;

import com.zaltador.mehndi_designs.App;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.util.ArrayList;

/**
 * ServerRequestTask's POST without the progress dialog, for requests made in the background.
 */
public class FetchTask extends AsyncTask<String, String, String> {
    private ArrayList<NameValuePair> params;
    private ResponseCallback<String> responseCallback;

    /**
     * The context argument is not kept.
     */
    public FetchTask(ResponseCallback<String> responseCallback, ArrayList<NameValuePair> params, Context context) {
        this.responseCallback = responseCallback;
        this.params = params;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            App.log("Executing POST: " + urls[0]);
            HttpPost httpPost = new HttpPost(urls[0]);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // Only urls[0] is used, and the whole reply is read as one UTF-8 string.
            return EntityUtils.toString(new DefaultHttpClient().execute(httpPost).getEntity(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null tells onPostExecute that the request failed, so it logs and skips the callback.
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        if (response != null) {
            App.log("Service Resp: " + response);
            responseCallback.onResponse(response);
        } else {
            App.log("Server unavailable.");
        }
    }
}
