package com.dalrono.livesinus.afc;

/**
 * A command waiting in PointSender's queue: its name and an optional value (null sends the name
 * alone).
 */
public class QueuedCommand {
    private final String name;
    private final String value;

    public QueuedCommand(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
