/*
 * Writes a debug-level log line under AppConfig.logTag, but only while AppConfig.isDebug is true.
 */
package com.zaltador.mehndi_designs;

import android.util.Log;

import com.zaltador.mehndi_designs.Common.AppConfig;

public class App {

    public static void log(String msg) {
        if (AppConfig.isDebug) {
            Log.d(AppConfig.logTag, msg);
        }
    }
}
