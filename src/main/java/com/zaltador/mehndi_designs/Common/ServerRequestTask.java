/*
 * Runs one HTTP request off the main thread while a non-cancelable progress dialog is shown, then
 * hands the response body to a callback. The constructor shows the dialog right away,
 * doInBackground sends the first URL argument with the stored parameters and reads the whole body,
 * and onPostExecute dismisses the dialog and calls the callback only when a body was read. Any
 * exception during the request yields null, so the callback is skipped and only a log line is
 * written.
 */
package com.zaltador.mehndi_designs.Common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaltador.mehndi_designs.R;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.NameValuePair;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ServerRequestTask extends AsyncTask<String, String, String> {
    private String method;
    private ArrayList<NameValuePair> params;
    private ResponseCallback<String> responseCallback;
    private Context context;
    ProgressDialog progressDialog;
    private String message;

    // Constructor
    public ServerRequestTask(String msg, ResponseCallback<String> responseCallback, ArrayList<NameValuePair> params,Context context) {

        // The dialog is shown from the constructor, so the task must be built on a thread that can
        // show UI; onPostExecute is what dismisses it.
        this.responseCallback = responseCallback;
        this.params = params;
        this.context = context;
        this.message = msg;
        // method is private and set only here, so tasks built by this constructor always take the
        // POST branch below.
        method = "POST";
        progressDialog = new ProgressDialog(this.context, R.style.ProgressBarStyle);
        progressDialog.setTitle("");
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    @Override
    protected String doInBackground(String... urls) {
        try {
            if (AppConfig.isDebug) {
                Log.i(AppConfig.logTag, "Executing " + method + ": " + urls[0]);
                Log.i(AppConfig.logTag, "Params: " + params);
            }

            HttpClient httpclient = new DefaultHttpClient();
            HttpUriRequest request;

            if (method == "POST") {

                HttpPost httpPost = new HttpPost(urls[0]);
                request = httpPost;
                httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
                httpPost.setHeader("Accept", "application/json");

                // Without parameters the POST is sent with no body.
                if (params != null)
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            } else {
                String paramString = URLEncodedUtils.format(params, "utf-8");
                urls[0] += "?" + paramString;
                HttpGet httpGet = new HttpGet(urls[0]);
                request = httpGet;
                httpGet.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 Safari/537.36");
            }

            // The body is read one character at a time into a buffer and returned as a single
            // string.
            InputStreamReader rspStream = new InputStreamReader(httpclient.execute(request).getEntity().getContent(), "UTF-8");
            int ch;
            StringBuffer sb = new StringBuffer();
            while ((ch = rspStream.read()) != -1) {
                sb.append((char) ch);
            }
            rspStream.close();
            return sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        progressDialog.dismiss();
        // A null response means the request threw; the dialog has already been dismissed either
        // way.
        if (response != null) {
            if (AppConfig.isDebug)
                Log.w(AppConfig.logTag, "Service Resp: " + response);
            responseCallback.onResponse(response);
        } else {
            Log.w(AppConfig.logTag, "Server unavailable.");
        }
    }
}
