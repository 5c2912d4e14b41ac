/*
 * Reads and writes typed values in the app's private SharedPreferences file, which is named after
 * the package. Writes use apply, so they return before the value reaches disk. A missing key reads
 * as an empty string or 0, and a string list is stored as one JSON array string.
 */
package com.zaltador.mehndi_designs.Common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public class PreferenceStore {
    private SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putStringList(String key, ArrayList<String> list) {
        putString(key, new JSONArray(list).toString());
    }

    public ArrayList<String> getStringList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // A missing key parses as an empty array. If the stored string is not a JSON array,
            // the exception is caught and the method returns an empty list.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
