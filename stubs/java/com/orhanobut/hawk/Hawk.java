// Stand-in for Hawk (com.orhanobut.hawk): real key-value storage over SharedPreferences, values kept as Gson JSON.
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public final class Hawk {
    private static SharedPreferences prefs;
    private static final Gson GSON = new Gson();

    private Hawk() {
    }

    public static HawkBuilder init(Context context) {
        return new HawkBuilder(context.getApplicationContext());
    }

    static void build(Context context) {
        prefs = context.getSharedPreferences("Hawk2", Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        if (prefs == null) {
            throw new IllegalStateException("Hawk is not built. Please call build() and wait the initialisation finishes.");
        }
        return prefs;
    }

    public static <T> boolean put(String key, T value) {
        if (key == null) throw new NullPointerException("Key cannot be null");
        if (value == null) return prefs().edit().remove(key).commit();
        // Stores the value as plain Gson JSON behind its class name, unlike Hawk, which encrypts
        // stored values by default.
        return prefs().edit().putString(key, value.getClass().getName() + "##" + GSON.toJson(value)).commit();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        String stored = prefs().getString(key, null);
        if (stored == null) return null;
        int i = stored.indexOf("##");
        try {
            return (T) GSON.fromJson(stored.substring(i + 2), Class.forName(stored.substring(0, i)));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
