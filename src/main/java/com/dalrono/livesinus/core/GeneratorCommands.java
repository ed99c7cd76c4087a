/*
 * Defines the JSON shape of a generator profile: a map from keys to command entries, each with a
 * command, a value and a user value. SerializedName sets the JSON names. The Gson in
 * GeneratorProfileStore is built without the Expose filter, so Expose has no effect there.
 */
package com.dalrono.livesinus.core;

import android.support.v4.util.ArrayMap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeneratorCommands implements Serializable {
    public static class CommandList implements Serializable {
        /**
         * Null until it is set or filled from JSON that contains genCommands.
         */
        @SerializedName("genCommands")
        @Expose
        private ArrayMap<String, CommandEntry> commands = null;

        public ArrayMap<String, CommandEntry> getCommands() {
            return commands;
        }

        public void setCommands(ArrayMap<String, CommandEntry> commands) {
            this.commands = commands;
        }

        public CommandList() {

        }


    }

    public static class CommandEntry implements Serializable {
        @SerializedName("genCommand")
        @Expose
        private String genCommand;
        @SerializedName("value")
        @Expose
        private String value;
        @SerializedName("userValue")
        @Expose
        private String userValue;

        public String getValue() {
            return value;
        }

        public void setGenCommand(String genCommand) {
            this.genCommand = genCommand;
        }

        public String getUserValue() {
            return userValue;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setUserValue(String userValue) {
            this.userValue = userValue;
        }

        /**
         * The no-argument constructors let Gson create instances when reading.
         */
        public CommandEntry() {

        }


    }
}
