/*
 * Receives a JSON POST's reply body, or an error code and message.
 */
package com.zaltador.mehndi_designs.network;

public interface JsonResponseListener {
    void onResponse(String response);

    void onError(int errorCode, String response);
}
