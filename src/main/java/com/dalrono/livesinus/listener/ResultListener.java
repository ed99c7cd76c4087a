package com.dalrono.livesinus.listener;

/**
 * Callback carrying a message, a numeric state and a caption.
 */
public interface ResultListener {
    public void onResult(String msg, int state, String caption);
}
