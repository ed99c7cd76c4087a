package com.dalrono.livesinus.afc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * model for afc coil setting
 *
 */
public class AfcSetting implements Serializable {

    /**
     * All limits and factors are kept as strings exactly as read from JSON, so callers parse them
     * and must handle null or non-numeric text.
     */
    @SerializedName("name")
    @Expose
    private String name;//Coil Name
    @SerializedName("frequencyLowerLimit")
    @Expose
    private String frequencyLowerLimit;//Frequency lower limit
    @SerializedName("frequencyUpperLimit")
    @Expose
    private String frequencyUpperLimit;//Frequency upper limit
    @SerializedName("resonanceFrequency")
    @Expose
    private String resonanceFrequency;//Resonance frequency
    @SerializedName(value = "qualityFactor", alternate = "qualityFactor ")
    @Expose
    private String qualityFactor;//Quality factor
    @SerializedName("description")
    @Expose
    private String description;


    /**
     * Stays null, not empty, when the JSON has no afcPoints key, so readers must null-check before
     * iterating.
     */
    @SerializedName("afcPoints")
    @Expose
    private List<AfcPoint> afcPoints = null;

    /**
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name name value
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param afcPoints afcPoints value
     */
    public void setAfcPoints(List<AfcPoint> afcPoints) {
        this.afcPoints = afcPoints;
    }


    /**
     * @return frequencyLowerLimit
     */
    public String getFrequencyLowerLimit() {
        return frequencyLowerLimit;
    }

    /**
     * @param resonanceFrequency resonance frequency
     */
    public void setResonanceFrequency(String resonanceFrequency) {
        this.resonanceFrequency = resonanceFrequency;
    }


    /**
     * @return frequencyUpperLimit
     */
    public String getFrequencyUpperLimit() {
        return frequencyUpperLimit;
    }

    /**
     * @param qualityFactor quality factor
     */
    public void setQualityFactor(String qualityFactor) {
        this.qualityFactor = qualityFactor;
    }


    /**
     * @return resonanceFrequency
     */
    public String getResonanceFrequency() {
        return resonanceFrequency;
    }

    /**
     * @param description description value
     */
    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * @return qualityFactor
     */
    public String getQualityFactor() {
        return qualityFactor;
    }

    /**
     * @return description
     */
    public String getDescription() {
        return description;
    }


    /**
     * @return afcPoints
     */
    public List<AfcPoint> getAfcPoints() {
        // Returns the stored list itself, so changes made by the caller change this setting.
        return afcPoints;
    }

}
