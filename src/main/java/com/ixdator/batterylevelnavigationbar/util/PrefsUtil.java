/*
 * Thin wrappers over the private SharedPreferences file named by prefName.
 */
package com.ixdator.batterylevelnavigationbar.util;

import android.content.Context;
import android.graphics.Color;

/**
 * Int preferences. Each getter reads what putIntPref, or an editor's putInt, wrote under the key.
 */
public final class PrefsUtil {

    private PrefsUtil() {
    }

    public static void putIntPref(Context context, String prefName, String key, int value) {
        // apply writes to disk in the background, but the new value is readable at once in this
        // process.
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getIntPref(Context context, String prefName, String key) {
        // An unset key reads 0: service on, level hidden, bar aligned bottom, plain style, first
        // image.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /** A colour nobody picked yet is white, so the plain bar shows over a dark navigation bar. */
    public static int getColorPref(Context context, String prefName, String key) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key, Color.WHITE);
    }
}
