/*
 * Renders incoming parameter values onto registered ParamBinding views. updateAll walks a
 * key/value map and hands each pair to updateField, which finds every binding with that key,
 * formats the value by the binding's ValueFormat and pushes the text to its TextView and Button.
 * Time formats turn a number of seconds or minutes into zero-padded clock text through formatTime.
 * The bindings list is the only shared state and is filled by callers through getBindings().
 */
package com.dalrono.livesinus.core;

import android.support.v4.util.ArrayMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ParamDisplay {

    private List<ParamBinding> bindings = new ArrayList<ParamBinding>();

    /**
     * Splits a count of seconds into hours, minutes and seconds with integer division, pads each
     * to two digits, then parses and reformats the "HH:mm:ss" string with patterns. Example: 3725
     * gives 1, 2, 5, so "01:02:05"; with "HH:mm" the parse reads only the leading "01:02", giving
     * "01:02".
     */
    private String formatTime(int value, String patterns) throws ParseException {

        Long HH = (long) Math.floor(value / 3600); //HOURS
        Long mm = (long) Math.floor((value - (3600 * HH)) / 60L); //MIN
        Long ss = value - (3600 * HH + 60 * mm);

        String hours = HH < 10 ? "0" + HH : String.valueOf(HH);

        String minutes = mm < 10 ? "0" + mm : String.valueOf(mm);
        String seconds = ss < 10 ? "0" + ss : String.valueOf(ss);

        String hms = hours.concat(":").concat(minutes).concat(":").concat(seconds);
        SimpleDateFormat sdf = new SimpleDateFormat(patterns);

        return sdf.format(sdf.parse(hms));
    }

    /**
     * Formats other than the three handled here return null.
     */
    private String formatValue(String value, AppEnums.ValueFormat format) {
        switch (format) {
            case DoubleFormat:
                return formatDouble(value);
            case HmsFormat:
                return formatHms(value);
            case HmFormat:
                return formatHm(value);
            default:
                return null;
        }
    }

    public String formatDouble(String value) {
        return value;
    }

    public List<ParamBinding> getBindings() {
        return bindings;
    }

    /**
     * A null map is ignored; each key is passed to updateField, so genMode must be non-null
     * whenever a key has a binding.
     */
    public void updateAll(ArrayMap<String, String> params, String genMode) {
        if (params == null) {
            return;
        }

        for (String key : params.keySet()) {
            if (getBindings() == null) {
                continue;
            }

            updateField(key, params.get(key), genMode);
        }
    }

    /**
     * Sets only the TextView of every binding with this key; buttons are left unchanged.
     */
    public void setDisplayText(String key, String valueText) {
        for (ParamBinding binding : bindings) {
            if (binding.getKey().equals(key)) {
                if (binding.getTextView() != null) {
                    binding.getTextView().setText(valueText);
                }
            }
        }
    }

    /**
     * Null or empty values are dropped before any binding is touched. Several bindings may share a
     * key, and each one is updated.
     */
    public void updateField(String key, String value, String genMode) {
        if (value == null || value.isEmpty()) {
            return;
        }


        String text = value;
        for (ParamBinding binding : bindings) {
            if (binding.getKey().equals(key)) {
                binding.setValue(value);
                text = formatValue(value, binding.getFormat());
                binding.setText(text);

                // Example: value "141" becomes "100", and "70.5" becomes "50", after truncation to
                // int.
                if (genMode.equals("GEN_MODE_TYPE_AUTO") && (key.equals("13"))) {
                    // in auto mode the value is shown scaled to percent
                    text = String.valueOf((int) (Double.valueOf(value) * 100 / 141));
                }

                if (binding.getTextView() != null) {
                    binding.getTextView().setText(text);
                }
                if (binding.getButton() != null) {
                    binding.getButton().setText(text);
                }
            }
        }
    }

    /**
     * The value is parsed as a double and truncated to whole seconds; a null or unparsable value
     * yields "".
     */
    public String formatHms(String value) {
        if (value != null) {
            try {
                String time = formatTime(Double.valueOf(value).intValue(), "HH:mm:ss");
                return time;
            } catch (Exception ex) {
                ex.printStackTrace();
                return "";
            }
        } else
            return "";
    }

    /**
     * The value is treated as minutes, so it is multiplied by 60 before formatting. Example: "62"
     * is 3720 seconds, shown as "01:02".
     */
    public String formatHm(String value) {
        if (value != null) {
            try {
                String time = formatTime(Double.valueOf(value).intValue() * 60, "HH:mm");
                return time;
            } catch (Exception ex) {
                ex.printStackTrace();
                return "";
            }
        } else
            return "";
    }

}
