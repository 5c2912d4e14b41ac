package com.zaltador.mehndi_designs.Common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaltador.mehndi_designs.R;

import j.a.a.j0.j_2;
import j.a.a.j0.t.i_2;
import j.a.a.p0.h.k_2;
import j.a.a.y;

import java.io.InputStream;
import java.util.ArrayList;

public class ServerRequestTask extends AsyncTask<String, String, String> {
    private String method;
    private ArrayList<y> params;
    private ResponseCallback<String> responseCallback;
    private Context context;
    ProgressDialog progressDialog;
    private String message;

    // Constructor
    public ServerRequestTask(String msg, ResponseCallback<String> responseCallback, ArrayList<y> params,Context context) {

        this.responseCallback = responseCallback;
        this.params = params;
        this.context = context;
        this.message = msg;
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

            j_2 httpclient = new k_2();
            i_2 request;

            if (method == "POST") {

                j.a.a.j0.t.h_2 httpPost = new j.a.a.j0.t.h_2(urls[0]);
                request = httpPost;
                httpPost.z("Content-type", "application/x-www-form-urlencoded");
                httpPost.z("Accept", "application/json");

                if (params != null)
                    httpPost.B(new j.a.a.j0.s.a(params, "UTF-8"));

            } else {
                String paramString = j.a.a.j0.w.e_2.j(params, "utf-8");
                urls[0] += "?" + paramString;
                j.a.a.j0.t.f_2 httpGet = new j.a.a.j0.t.f_2(urls[0]);
                request = httpGet;
                httpGet.l("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 Safari/537.36");
            }

            InputStream rspStream = httpclient.a(request).c().l();
            int ch;
            StringBuffer sb = new StringBuffer();
            while ((ch = rspStream.read()) != -1) {
                sb.append((char) ch);
            }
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
        if (response != null) {
            if (AppConfig.isDebug)
                Log.w(AppConfig.logTag, "Service Resp: " + response);
            responseCallback.onResponse(response);
        } else {
            Log.w(AppConfig.logTag, "Server unavailable.");
        }
    }
}
