/*
 * Saves and loads the generator profile as one JSON string through PrefStore, converting with Gson
 * in both directions.
 */
package com.dalrono.livesinus.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GeneratorProfileStore {
    private static String currentProfileFile = "curr_generator_profile.json";
    private static String commandListFile = "generator_command_list.json";
    private String lastError = "";
    private Context context;

    public GeneratorProfileStore(Context context) {
        this.context = context;
    }

    /**
     * Parses whatever string PrefStore holds; malformed JSON makes Gson throw JsonSyntaxException.
     */
    public GeneratorCommands.CommandList loadProfile() {
        Gson gson = new GsonBuilder().create();
        PrefStore store = new PrefStore(context);
        String json = store.getLocalStore();
        GeneratorCommands.CommandList profile = gson.fromJson(json, GeneratorCommands.CommandList.class);
        return profile;
    }

    public void saveProfile(GeneratorCommands.CommandList profile) {
        Gson gson = new GsonBuilder().create();
        // Replaces the whole stored profile; the default Gson leaves null fields out of the JSON.
        String json = gson.toJson(profile);
        PrefStore store = new PrefStore(context);
        store.setLocalStore(json);
    }
}
