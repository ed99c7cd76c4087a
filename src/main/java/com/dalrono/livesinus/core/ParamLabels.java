/*
 * Translates between raw parameter values and human-readable labels for a fixed set of keys. Label
 * and value arrays come from string-array resources, and getLabels and getValues map each key to
 * its pair, so the two arrays for a key are read in parallel by index. toDisplayValue picks a
 * per-key rule: percent scaling for key "14" in auto mode, a seconds-to-minutes lookup, exact
 * value lookup, index lookup, or a label match. The current generator mode is read from PrefStore
 * on each call.
 */
package com.dalrono.livesinus.core;

import android.content.Context;

import com.dalrono.livesinus.R;

public class ParamLabels {

    private Context context;
    private PrefStore prefStore;

    public ParamLabels(Context context) {
        this.context = context;
        prefStore = new PrefStore(this.context);
    }

    /**
     * Returns "" when the index falls outside the key's label array.
     */
    public String getLabel(String key, int valueIndex) {

        String[] keyLabels = getLabels(key);


        if (keyLabels == null) {
            return "";
        }

        if (keyLabels.length > 0 && valueIndex >= 0 && valueIndex < keyLabels.length) {
            return keyLabels[valueIndex];
        } else {
            return "";
        }
    }

    // Converts a raw parameter value received for a key into the text to display
    public String toDisplayValue(String key, String value) {

        // For key "14" in auto mode the value is scaled to percent. Example: "141" gives 100 and
        // "70.5" gives 50; a non-numeric value gives "Error2".
        if (key.equals("14")) {

            String currGenMode = prefStore.getCurrGenMode();
            if (currGenMode.equals("GEN_MODE_TYPE_AUTO")) {

                try {

                    int amPercent = (int) ((Double.valueOf(value) * 100) / 141);
                    return String.valueOf(amPercent);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return "Error2";
                }

            } else {
                return value;
            }
        }

        if (key.equals("18")) {
            return value;
        }

        // Unknown keys get the single-element default array, not null, so they continue to the
        // label match below.
        String[] labels = getLabels(key);

        if (labels == null || labels.length == 0)
            return null;

        // Example: a values entry "5" matches a received "300". With no match, control falls
        // through to the label match and the first-label fallback at the end.
        if (key.equals("20")) {

            String[] intValues = getValues(key);
            labels = getLabels(key);

            for (int i = 0; i < labels.length; i++) {

                try {

                    // values are in minutes, the received value in seconds
                    if (Integer.valueOf(intValues[i]) * 60 == Integer.valueOf(value)) {
                        return labels[i];
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Exact string comparison of the received value against the values array; with no match it
        // falls through like key "20".
        if (key.equals("67")) {

            String[] intValues = getValues(key);
            labels = getLabels(key);

            for (int i = 0; i < labels.length; i++) {

                try {
                    if (intValues[i].equals(value)) {
                        return labels[i];
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns "" when the value is non-numeric or outside the label range, rather than falling
        // back to the first label.
        if (key.equals("69") || key.equals("73")) {

            // the value is an index into the labels
            String[] waveTypeLabels = getLabels(key);
            try {
                if (Integer.valueOf(value) >= 0 && Integer.valueOf(value) < waveTypeLabels.length) {

                    return waveTypeLabels[Integer.valueOf(value)];
                }


            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return "";
        }

        // The received value is kept only if it already equals a label; otherwise the first label
        // is returned, or "NONE1" for unknown keys.
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(value)) {
                return labels[i];
            }
        }

        return labels[0];
    }

    /**
     * Maps a key to an internal index and then to a resource array. Keys "69"/"73" and "29"/"33"
     * share an array. Null, empty or unknown keys get the single-element default.
     */
    public String[] getLabels(String key) {

        // Returns the label strings for a key from resources
        int labelArray = -1;

        String[] def = {"NONE1"};

        if (key == null || key.isEmpty()) {
            return def;
        }

        switch (key) {
            case "09":
                labelArray = 0;
                break;
            case "14":
                labelArray = 1;
                break;
            case "20":
                labelArray = 2;
                break;
            case "24":
                labelArray = 3;
                break;
            case "67":
                labelArray = 4;
                break;
            case "69":
                labelArray = 5;
                break;
            case "73":
                labelArray = 6;
                break;
            case "35":
                labelArray = 7;
                break;
            case "29":
                labelArray = 8;
                break;
            case "33":
                labelArray = 9;
                break;
            case "37":
                labelArray = 10;
                break;
            default:
                break;
        }

        switch (labelArray) {
            case 0:
                return context.getResources().getStringArray(R.array.waveTypeLabels);
            case 1:
                return context.getResources().getStringArray(R.array.genPowerLabels);
            case 2:
                return context.getResources().getStringArray(R.array.sessionTimeLabels);
            case 3:
                return context.getResources().getStringArray(R.array.timerOnLabels);
            case 4:
                return context.getResources().getStringArray(R.array.genAMDepthLabels);
            case 5:
            case 6:
                return context.getResources().getStringArray(R.array.genModulationWaveTypeLabels);
            case 7:
                return context.getResources().getStringArray(R.array.workModeLabels);
            case 8:
            case 9:
                return context.getResources().getStringArray(R.array.waveTypeModulationLabels);
            case 10:
                return context.getResources().getStringArray(R.array.genAutoDetectPeriodLabels);
            default:
                return def;
        }
    }

    /**
     * Returns the position of the label equal to value; with no match it returns 0 whenever the
     * array is non-empty.
     */
    public int indexOfValue(String key, String value) {
        String[] labels = getLabels(key);

        if (labels == null)
            return -1;

        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(value)) {
                return i;
            }
        }

        if (labels != null && labels.length > 0)
            return 0;

        return -1;
    }

    /**
     * Falls back to "0" when the key has no values array or the index is out of range.
     */
    public String getValue(String key, int valueIndex) {
        String[] keyValues = getValues(key);


        if (keyValues == null) {
            return "0";
        }

        if (keyValues.length > 0 && valueIndex >= 0 && valueIndex < keyValues.length) {
            return keyValues[valueIndex];
        } else {
            return "0";
        }
    }

    /**
     * The key must be non-null, because switching on a null String throws NullPointerException.
     * Unknown keys return null.
     */
    public String[] getValues(String key) {

        // Returns the value strings for a key from resources
        switch (key) {
            case "09":
                return context.getResources().getStringArray(R.array.waveTypeValues);
            case "14":
                return context.getResources().getStringArray(R.array.genPowerValues);
            case "20":
                return context.getResources().getStringArray(R.array.sessionTimeValues);
            case "24":
                return context.getResources().getStringArray(R.array.timerOnValues);
            case "67":
                return context.getResources().getStringArray(R.array.genAMDepthValues);
            case "69":
                return context.getResources().getStringArray(R.array.genModulationWaveTypeValues);
            case "73":
                return context.getResources().getStringArray(R.array.genModulationWaveTypeValues);
            case "35":
                return context.getResources().getStringArray(R.array.workModeValues);
            case "29":
                return context.getResources().getStringArray(R.array.waveTypeModulationValues);
            case "33":
                return context.getResources().getStringArray(R.array.waveTypeModulationValues);
            case "37":
                return context.getResources().getStringArray(R.array.genAutoDetectPeriodValues);
            default:
                return null;
        }
    }
}
