/*
 * Declares three nested enums: value display formats, wave shapes, and the kinds of AFC point
 * messages.
 */
package com.dalrono.livesinus.core;

public class AppEnums {
    public enum ValueFormat {
        DoubleFormat, HmsFormat, HmFormat, CheckBox
    }

    public enum WaveShape {
        Sinus, Meander, Triangle
    }

    public enum AfcMessageType {
        UnImportant, RequestGetAfcPoint, RequestSetAfcPoint, ResponseAfcPoint
    }
}
