/*
 * Stores a context and the names of two JSON profile files; its only method is the constructor,
 * which keeps the context.
 */
package com.dalrono.livesinus.core;

import android.content.Context;

public class ProfileFileNames {
    private static String profileFileName = "curr_generator_profile.json";
    private static String commandListFileName = "generator_command_list.json";
    private String lastError = "";
    private Context context;

    public ProfileFileNames(Context context) {
        this.context = context;
    }
}
