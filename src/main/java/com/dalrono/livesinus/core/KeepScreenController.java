/*
 * Sets or clears the window's keep-screen-on flag from a boolean in the default shared
 * preferences.
 */
package com.dalrono.livesinus.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.dalrono.livesinus.R;

public class KeepScreenController {
    private Window window;
    private Context context;

    /**
     * Preferences are read through the window's own context.
     */
    public KeepScreenController(Window window) {
        this.window = window;
        this.context = this.window.getContext();
    }

    public boolean isKeepScreenOn() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Resources res = context.getResources();
        // Defaults to false, so the flag is cleared when the preference was never saved.
        return sp.getBoolean(res.getString(R.string.pref_default_key_flag_keep_screen_active), false);
    }

    /**
     * Reads the preference on every call, so call it again after the setting changes to bring the
     * window in line.
     */
    public void applyKeepScreenFlag() {
        if (isKeepScreenOn()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
