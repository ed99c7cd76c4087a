/*
 * Shows or hides four session buttons according to a state string and records that string in the
 * default shared preferences. setButtons must run before applyState; until it does, applyState
 * returns without changing or saving anything. getSavedState reads back the last stored string.
 */
package com.dalrono.livesinus.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.dalrono.livesinus.R;

public class ButtonStateController {

    Button startButton;
    Button stopButton;
    Button pauseButton;
    Button resumeButton;

    Context context;

    public ButtonStateController(Context context) {
        this.context = context;
    }

    /**
     * Returns the stored state, or an empty string when none was saved; an empty string makes
     * applyState use its default branch.
     */
    public String getSavedState() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Resources res = context.getResources();
        return sp.getString(res.getString(R.string.pref_default_main_button_state), "");
    }

    public void setButtons(Button startButton, Button stopButton,
                           Button pauseButton, Button resumeButton) {
        this.startButton = startButton;
        this.stopButton = stopButton;
        this.pauseButton = pauseButton;
        this.resumeButton = resumeButton;
    }

    public void saveState(String status) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Resources res = context.getResources();
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(res.getString(R.string.pref_default_main_button_state), status);
        // Written asynchronously under the key taken from a string resource, the same key
        // getSavedState reads.
        ed.apply();
    }

    public void applyState(String state) {
        if (startButton == null
                || stopButton == null
                || resumeButton == null
                || pauseButton == null)
            return;
        // A null state throws NullPointerException here. START and RESUME show stop and pause;
        // PAUSE shows stop and resume; STOP and any other string show only start.
        switch (state) {
            case "START":
            case "RESUME":
                startButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                resumeButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                break;
            case "PAUSE":
                startButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                resumeButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                break;
            case "STOP":
            default:
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                resumeButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                break;
        }
        // Saves after the visibility change, so the stored value is exactly the string passed in,
        // even one that fell to the default branch.
        saveState(state);
    }
}
