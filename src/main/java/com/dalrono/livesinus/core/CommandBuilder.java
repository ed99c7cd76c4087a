/*
 * Builds a device command from an encoded duration and a list of parameter strings, and writes it
 * over a ConnectedThread. Callers set the seconds, add to the list returned by getParameters, set
 * a connection, then call send.
 */
package com.dalrono.livesinus.core;

import java.util.ArrayList;
import java.util.List;

public class CommandBuilder {
    private ConnectedThread connection;
    private String command;
    private StringBuilder builder;
    private List<String> parameters;
    private int seconds;
    private boolean paused;

    private String encodedSeconds;

    int minValue = 200;
    int midValue = 999;
    int maxValue = 9999;

    public CommandBuilder() {
        builder = new StringBuilder();
        parameters = new ArrayList<>();
    }

    /**
     * Produces ':' + '50' + the four-digit seconds + each parameter in order + a carriage return;
     * with 500 seconds and no parameters the result is ':500500\r'.
     */
    private void buildCommand() {
        builder.setLength(0);
        builder.append(":");
        builder.append("50");
        builder.append(encodedSeconds);

        for (String param : parameters) {
            builder.append(param);
        }
        builder.append("\r");
        command = builder.toString();
    }

    /**
     * Returns the live list, so anything added here appears in the next sent command.
     */
    public List<String> getParameters() {
        return parameters;
    }

    // Clamps the value to [minValue, maxValue] and encodes it as four digits; 0 stays "0000"
    public void setSeconds(int sec) {
        seconds = sec;
        encodedSeconds = String.valueOf(minValue);
        if (sec == 0) {
            encodedSeconds = "0000";
            return;
        }
        // For 45 the value rises to 200 and encodes as '0200'; 500 gives '0500'; 20000 drops to
        // 9999. The seconds field keeps the clamped value, except for 0.
        if (seconds < minValue)
            seconds = minValue;
        if (seconds > maxValue)
            seconds = maxValue;
        if (seconds >= minValue && seconds <= midValue)
            encodedSeconds = "0".concat(String.valueOf(seconds));
        else if (seconds > midValue && seconds <= maxValue) {
            encodedSeconds = String.valueOf(seconds);
        }

    }

    public void setConnection(ConnectedThread connection) {
        this.connection = connection;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public ConnectedThread getConnection() {
        return connection;
    }

    /**
     * Does nothing until a connection is set; the command is rebuilt on every call.
     */
    public void send() {
        if (connection == null)
            return;
        buildCommand();
        connection.write(command);
    }

    public boolean isPaused() {
        return paused;
    }
}
