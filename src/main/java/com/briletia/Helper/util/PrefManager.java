package com.briletia.Helper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's private preferences (the stored login session) in two statics that every
 * construction re-initialises.
 */
public class PrefManager {

    private static final String PREF_NAME = "briletia_pref";

    /**
     * Static: each new PrefManager replaces pref and editor for every user of the class.
     */
    public static SharedPreferences pref;
    public static SharedPreferences.Editor editor;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Removes every stored value, so Login_ID reads as 0 afterwards.
     */
    public void logout() {
        editor.clear();
        // commit, not apply, so the clear has been written when logout returns.
        editor.commit();
    }
}
