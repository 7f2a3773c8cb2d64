/*
 * Wraps one named SharedPreferences file in typed getters and setters, looking the file up again
 * from ContextHolder on each call, so that context must be set first or the call throws. Writes go
 * through apply, which updates memory at once and saves to disk in the background.
 */
package cn.melbenex.sdk.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.melbenex.sdk.utils.ContextHolder;

/**
 * One SharedPreferences file of the SDK, opened through ContextHolder on each use.
 */
public class Prefs {

    /**
     * Two shared instances backed by separate files; PrefStore adds a third.
     */
    public static final Prefs config = new Prefs("cn.melbenex.xdatasdk.config");
    public static final Prefs identity = new Prefs("cn.melbenex.xdatasdk.identity");

    private final String name;

    public Prefs(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns def when the key is absent; a key stored under another type throws
     * ClassCastException.
     */
    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
