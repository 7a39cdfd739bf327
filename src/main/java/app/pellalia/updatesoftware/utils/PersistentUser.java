/*
 * Keeps one boolean flag in a private preferences file. It is false until setLogin runs and stays
 * true afterwards.
 */
package app.pellalia.updatesoftware.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers in SharedPreferences that the user has passed the start screen.
 */
public class PersistentUser {

    private static final String PREFS_NAME = "persistent_user";
    private static final String KEY_LOGGED = "logged";

    /**
     * Gives false when the key has never been written.
     */
    public static boolean isLogged(Context context) {
        return prefs(context).getBoolean(KEY_LOGGED, false);
    }

    public static void setLogin(Context context) {
        // apply writes to disk in the background, but isLogged sees true at once.
        prefs(context).edit().putBoolean(KEY_LOGGED, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
