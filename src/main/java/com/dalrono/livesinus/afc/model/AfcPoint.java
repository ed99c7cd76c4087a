/*
 * One measured point of a coil's response: frequency, current and voltage as floats, mapped by
 * Gson to JSON keys of the same names.
 */
package com.dalrono.livesinus.afc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * afcPoint
 *
 */
public class AfcPoint implements Serializable {

    @SerializedName("frequency")
    @Expose
    private float frequency;
    @SerializedName("current")
    @Expose
    private float current;
    @SerializedName("voltage")
    @Expose
    private float voltage;


    /**
     * The no-argument constructor lets Gson create an instance before it fills the fields from
     * JSON; until then every field is 0.
     */
    public AfcPoint() {
    }

    public AfcPoint(float frequency, float current, float voltage) {
        this.frequency = frequency;
        this.current = current;
        this.voltage = voltage;
    }

    public float getFrequency() {
        return frequency;
    }

    public float getCurrent() {
        return current;
    }
}
