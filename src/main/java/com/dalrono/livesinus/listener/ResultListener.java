package com.dalrono.livesinus.listener;

/**
 * Callback carrying a command id, the id of the view that opened the dialog, and the chosen value.
 */
public interface ResultListener {
    public void onResult(String commandId, int viewId, String value);
}
