/*
 * Wraps one named SharedPreferences file in private mode. Each call fetches the preferences from
 * the Context it is given, so the object holds only the name, and any Context of the app reaches
 * the same file.
 */
package com.quamevan.player.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the SharedPreferences file of one name.
 */
public class SharedPreferencesUtil {
    private final String name;

    private SharedPreferencesUtil(String name) {
        this.name = name;
    }

    public static SharedPreferencesUtil instance(String name) {
        // Returns a new wrapper on every call; two wrappers with the same name read and write the
        // same file.
        return new SharedPreferencesUtil(name);
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getData(Context context, String key, int defValue) {
        // defValue is returned when the key is absent.
        return preferences(context).getInt(key, defValue);
    }

    /**
     * Written at once with commit, so a value saved just before the process ends is kept.
     */
    public void saveData(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).commit();
    }

    public void saveData(Context context, String key, Long value) {
        // putLong unboxes value, so null cannot be stored.
        preferences(context).edit().putLong(key, value).commit();
    }

    public void removeKey(Context context, String key) {
        // Commits at once, as saveData does; removing a key that is absent changes nothing.
        preferences(context).edit().remove(key).commit();
    }

    public boolean isContainsKey(Context context, String key) {
        return preferences(context).contains(key);
    }
}
