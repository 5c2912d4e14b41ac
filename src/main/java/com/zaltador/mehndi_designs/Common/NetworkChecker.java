/*
 * Wraps a Context so callers can ask whether the device is online; isConnected passes that context
 * to InterstitialHelper.isNetworkConnected.
 */
package com.zaltador.mehndi_designs.Common;

import android.content.Context;

import com.zaltador.mehndi_designs.InterstitialHelper;

public class NetworkChecker {
    private Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return InterstitialHelper.isNetworkConnected(context);
    }
}
