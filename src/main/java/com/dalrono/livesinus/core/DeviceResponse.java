/*
 * Holds one parsed device reply as strings. ResponseParser fills each field from the reply line
 * whose two-digit code is noted beside it. Values keep the device's text, except afcPoint, which
 * is converted. A field stays null when the reply lacks its code, has an empty value there, or the
 * code is not in the parser's command list.
 */
package com.dalrono.livesinus.core;

public class DeviceResponse {

    private String rawData;
    private String frequency; // 06
    private String qualityFactor; // 11
    private String waveType; // 09
    private String value; // 02
    private String status; // 03
    private String timerOff; // 20
    private String timerOn; // 24
    private String current; // 13
    private String outputVoltage; // 40
    private String phase; // 18
    private String offset; // 75
    private String supplyVoltage; // 39
    private String currentStabilisation; // 79
    /**
     * Set from the same code 13 value as current, scaled by ResponseParser.toPercent; it is
     * 'Error3' when that value is not numeric.
     */
    private String afcPoint; // 13 as a percentage

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getQualityFactor() {
        return qualityFactor;
    }

    public void setQualityFactor(String qualityFactor) {
        this.qualityFactor = qualityFactor;
    }

    public String getWaveType() {
        return waveType;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStatus() {
        return status;
    }

    public void setWaveType(String waveType) {
        this.waveType = waveType;
    }

    public String getTimerOff() {
        return timerOff;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurrent() {
        return current;
    }

    public void setTimerOff(String timerOff) {
        this.timerOff = timerOff;
    }

    public String getCurrentStabilisation() {
        return currentStabilisation;
    }

    public void setTimerOn(String timerOn) {
        this.timerOn = timerOn;
    }

    public String getRawData() {
        return rawData;
    }

    public void setCurrent(String current) {this.current = current;}

    public void setAfcPoint(String percent) {this.afcPoint = percent;}

    public void setSupplyVoltage(String supplyVoltage) {this.supplyVoltage = supplyVoltage;}

    public void setOutputVoltage(String outputVoltage) {this.outputVoltage = outputVoltage;}

    public void setPhase(String phase) {this.phase = phase;}

    public void setOffset(String offset) {this.offset = offset;}

    public void setCurrentStabilisation(String currentStabilisation) {this.currentStabilisation = currentStabilisation;}

    public void setRawData(String rawData) {
        this.rawData = rawData;
        // Carriage returns become the two characters backslash and r, so a text view shows the
        // separators between fields; a null argument throws.
        this.rawData = this.rawData.replace("\r", "\\r");
    }
}
