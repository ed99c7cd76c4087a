/*
 * Holds the list of coil settings that Gson reads from or writes to JSON under the "coils" key.
 * The list stays null until it is set or deserialized.
 */
package com.dalrono.livesinus.afc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * data config
 *
 */
public class AfcConfig implements Serializable {

    /**
     * coils
     */
    @SerializedName("coils")
    @Expose
    private List<AfcSetting> coils = null;

    /**
     * coils
     */
    public List<AfcSetting> getCoils() {
        return coils;
    }

    /**
     * coils
     * @param coils value
     */
    public void setCoils(List<AfcSetting> coils) {
        this.coils = coils;
    }

}
