/*
 * Wraps one private SharedPreferences file holding a remember flag plus an email and password.
 * LoginActivity writes the credentials before the flag, and reads them back only when the flag is
 * set. Writes use apply, so they are committed in the background.
 */
package com.obdarix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the remembered login between runs.
 */
public class PrefManager {
    private static final String REMEMBER = "remember_login", EMAIL = "email", PASSWORD = "password";
    private final SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences("suspense365", Context.MODE_PRIVATE);
    }

    /**
     * Switching it off also forgets the stored email and password.
     */
    public void setRememberLogin(Boolean remember) {
        SharedPreferences.Editor editor = preferences.edit().putBoolean(REMEMBER, remember);
        if (!remember) {
            editor.remove(EMAIL).remove(PASSWORD);
        }
        editor.apply();
    }

    public Boolean isRememberLogin() {
        return preferences.getBoolean(REMEMBER, false);
    }

    public void setLoginDetails(String email, String password) {
        preferences.edit().putString(EMAIL, email).putString(PASSWORD, password).apply();
    }

    public String getEmail() {
        // Both getters give "" when nothing is stored, which leaves the login fields blank.
        return preferences.getString(EMAIL, "");
    }

    public String getPassword() {
        return preferences.getString(PASSWORD, "");
    }
}
