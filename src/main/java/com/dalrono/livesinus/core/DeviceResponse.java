package com.dalrono.livesinus.core;

/**
 * Holds one parsed device reply. Each field keeps the text of the two-digit id in its comment and
 * stays null until ResponseParser sets it.
 */
public class DeviceResponse {

    private String rawData;
    private String commandId; // 06
    private String wavePeriod; // 11
    private String valueText; // 09
    private String value; // 02
    private String command; // 03
    private String frequency; // 20
    private String timer; // 24
    private String statusCode; // 13
    private String waveform; // 40
    private String amplitude; // 18
    private String offset; // 75
    private String workingCurrent; // 39
    private String waveType; // 79
    private String afcPoint; // 13 as a percentage

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public String getWavePeriod() {
        return wavePeriod;
    }

    public void setWavePeriod(String wavePeriod) {
        this.wavePeriod = wavePeriod;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCommand() {
        return command;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getWaveType() {
        return waveType;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public String getRawData() {
        return rawData;
    }

    public void setStatusCode(String statusCode) {this.statusCode = statusCode;}

    /**
     * Stores the percentage from ResponseParser.toPercent, which can be the text "Error3".
     */
    public void setAfcPoint(String statusCode) {this.afcPoint = statusCode;}

    public void setWorkingCurrent(String workingCurrent) {this.workingCurrent = workingCurrent;}

    public void setWaveform(String waveform) {this.waveform = waveform;}

    public void setAmplitude(String amplitude) {this.amplitude = amplitude;}

    public void setOffset(String offset) {this.offset = offset;}

    public void setWaveType(String waveType) {this.waveType = waveType;}

    /**
     * Carriage returns become the two characters backslash and r, so the raw reply displays on one
     * line. rawData must not be null.
     */
    public void setRawData(String rawData) {
        this.rawData = rawData;
        this.rawData = this.rawData.replace("\r", "\\r");
    }
}
