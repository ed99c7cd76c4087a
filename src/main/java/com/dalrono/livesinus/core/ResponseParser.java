/*
 * Reads device replies built from fields of the form ':' + two-digit code + value + carriage
 * return. parseResponse looks up each code given to setCommands and copies found values into a
 * DeviceResponse. parseFields splits a whole reply into a code-to-value map. The text and the last
 * search positions live in instance fields, so one parser must not serve two threads at once.
 */
package com.dalrono.livesinus.core;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;

public class ResponseParser {
    private String text;
    private List<String> commands = new ArrayList<>();
    private DeviceResponse response;
    private String key;
    private String value;
    private int start;
    private int end;

    // Converts the value to a percentage of 141
    private String toPercent(String val) {
        double num;
        try {
            num = Double.valueOf(val);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "Error3";
        }
        // For example '70' gives 7000 / 141 = 49.6, truncated to '49', and '141' gives '100';
        // non-numeric text yields 'Error3'.
        return String.valueOf((int)(((num * 100d ) / 141d )));
    }

    /**
     * Codes not listed are ignored; code 13 fills both current and the AFC percentage.
     */
    private void applyField(String id, String val) {
        switch (id) {
            case "06":
                response.setFrequency(val);
                break;
            case "02":
                response.setValue(val);
                break;
            case "03":
                response.setStatus(val);
                break;
            case "11":
                response.setQualityFactor(val);
                break;
            case "09":
                response.setWaveType(val);
                break;
            case "20":
                response.setTimerOff(val);
                break;
            case "24":
                response.setTimerOn(val);
                break;
            case "13":
                response.setCurrent(val);
                response.setAfcPoint(toPercent(val));
                break;
            case "40":
                response.setOutputVoltage(val);
                break;
            case "18":
                response.setPhase(val);
                break;
            case "75":
                response.setOffset(val);
                break;
            case "39":
                response.setSupplyVoltage(val);
                break;
            case "79":
                response.setCurrentStabilisation(val);
                break;
        }
    }

    private String lookupValue(String id) {
        return findValue(text, id);
    }

    /**
     * Adds a leading ':' unless the text is empty or starts with '[' or ':', so a reply missing
     * its first colon still matches ':'-keyed searches. It also overwrites the stored text.
     */
    private String normalizePrefix(String t) {
        text = t;
        if (text.length() > 0
                && !text.substring(0, 1).equals("[")
                && !text.substring(0, 1).equals(":")
                )
            text = ":".concat(text);
        return text;
    }

    /**
     * Splits on carriage returns and keys each piece by its second and third characters:
     * ':06500\r:0901' gives 06 to 500 and 09 to 01. Any piece shorter than three characters,
     * including an empty reply, makes the whole result null. A repeated code keeps its last value.
     */
    public ArrayMap<String, String> parseFields(String text) {
        ArrayMap<String, String> fields = new ArrayMap<>();
        String nText = normalizePrefix(text);
        String[] lines = nText.split("\r");
        for (String line : lines) {
            if (line.length() < 3)
                return null;
            fields.put(line.substring(1, 3), line.substring(3));
        }
        return fields;
    }

    /**
     * Matches the first ':' + id and returns the trimmed text up to the next carriage return; for
     * ':0612345\r' and id 06 it returns '12345'. A field with no carriage return after it returns
     * null.
     */
    public String findValue(String text, String id) {
        key = ":".concat(id);
        start = text.indexOf(key);
        if (start < 0 || start > text.length() - 1)
            return null;
        end = text.indexOf("\r", start + 1);
        if (end <= start)
            return null;
        if (end < 0 || end > text.length() - 1)
            return null;
        if (start + key.length() > text.length() - 1)
            return null;
        value = text.substring(start + id.length() + 1, end);
        value = value.trim();
        return value;
    }

    /**
     * Nothing is applied until setCommands supplies the codes; empty values are skipped, leaving
     * earlier values in the response.
     */
    public void parseResponse(DeviceResponse r, String t) {
        response = r;
        text = t;
        text = normalizePrefix(t);
        for (String command : commands) {
            String fieldValue = lookupValue(command);
            if (fieldValue != null && !fieldValue.equals(""))
                applyField(command, fieldValue);
        }
    }

    public void setCommands(List<String> commands) {
        this.commands = commands;
    }
}
