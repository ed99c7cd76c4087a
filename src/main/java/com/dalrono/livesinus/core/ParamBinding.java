/*
 * Holds one displayed parameter: its key, the TextView and Button that show it, and the format
 * used to render it. ParamDisplay matches incoming keys against getKey() and writes the result to
 * whichever of the two views is non-null.
 */
package com.dalrono.livesinus.core;

import android.widget.Button;
import android.widget.TextView;

public class ParamBinding {

    private String key;
    private TextView textView;
    private Button button;
    private AppEnums.ValueFormat format;
    /**
     * Last raw value received for this key, as stored by ParamDisplay.updateField.
     */
    private String value;
    /**
     * Last text rendered from value using format; the auto-mode percent scaling applied in
     * ParamDisplay is not reflected here.
     */
    private String text;

    public ParamBinding(String key, TextView textView, Button button, AppEnums.ValueFormat format) {

        this.key = key;
        this.textView = textView;
        this.button = button;
        this.format = format;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Button getButton() {
        return button;
    }

    public AppEnums.ValueFormat getFormat() {
        return format;
    }
}
