/*
 * Lazily created shared instance that puts a push key ID, a device token and a version into a new
 * JSON object, using the key names from RequestParams.
 */
package com.zaltador.mehndi_designs.network;

import com.zaltador.mehndi_designs.Common.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequestBuilder {
    private static JsonRequestBuilder instance;

    public static JsonRequestBuilder getInstance() {
        if (instance == null) {
            instance = new JsonRequestBuilder();
        }
        return instance;
    }

    public JSONObject buildRequest(String pushKeyId, String token, String version) {
        JSONObject json = new JSONObject();
        try {
            json.put(RequestParams.pushKeyIdParam, pushKeyId);
            json.put(RequestParams.deviceTokenParam, token);
            json.put(RequestParams.versionParam, version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
