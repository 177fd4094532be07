package com.by.happydog.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores simple values in the app's shared preferences file.
 */
public class SharedPrefsHelper {

    private static final String FILE_NAME = "happydog";

    /**
     * Integers are stored as ints. Anything else, null, Long and Boolean included, is stored as
     * its String.valueOf text. apply() updates memory at once and writes to disk in the
     * background.
     */
    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Returns the stored value of the default value's type, or the default when nothing is stored.
     */
    public static Object getValue(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A key stored as a String and read with an Integer default throws ClassCastException. A
        // default that is neither Integer nor String fails the cast below.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}
