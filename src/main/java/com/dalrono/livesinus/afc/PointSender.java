/*
 * Sends a queued list of commands one by one at a fixed rate on a java.util.Timer thread, each as
 * a broadcast Intent carrying the command text. Points are added first. start then resets the
 * position and schedules SendTask, which formats and broadcasts one point per tick and cancels the
 * timer once the list is used up. Calling start again stops any running sequence and begins again
 * from the first point.
 */
package com.dalrono.livesinus.afc;

import android.content.Context;
import android.content.Intent;

import com.dalrono.livesinus.core.AppEnums.AfcMessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PointSender {

    private Context context;
    private long delay;
    private long period;

    private Timer timer;
    private TimerTask task;

    private List<QueuedCommand> points;
    private int index;

    public PointSender(Context context, long delay, long period) {
        this.context = context;
        this.delay = delay;
        this.period = period;
        points = new ArrayList<>();
    }

    /**
     * Cancelling this task also cancels and drops the timer, so no further ticks run.
     */
    private class SendTask extends TimerTask {

        @Override
        public boolean cancel() {
            cancelTimer();
            return super.cancel();
        }

        @Override
        public void run() {

            // An empty list, for example after clearPoints during a run, ends the sequence.
            if(points.size()==0) {
                cancel();
                return;
            }

            if (index >= points.size()) {
                cancel();
            } else {
                String point = buildCommand(points.get(index));
                sendCommand(AfcMessageType.RequestSetAfcPoint, point);
                index++;
            }
        }
    }

    private void sendCommand(AfcMessageType dataType, String data) {
        Intent intent = new Intent("ACTION_SEND_COMPLEX_GEN_COMMAND");
        intent.putExtra("DATA_SENT_DATA_TYPE", dataType);
        intent.putExtra("DATA_COMPLEX_GEN_COMMAND", data);
        context.sendBroadcast(intent);
    }

    /**
     * Builds ':' + name + value + '\r'. For example, name "A" with value 5 gives ":A5\r", and a
     * null value gives ":A\r" because String.valueOf would otherwise write "null".
     */
    private String buildCommand(QueuedCommand params) {
        String name = params.getName();
        String value = String.valueOf(params.getValue());
        if(params.getValue()==null) value = "";
        String command = "";
        command = command.concat(":");
        command = command.concat(name).concat(value);
        command = command.concat("\r");
        return command;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void clearPoints() {
        points.clear();
    }

    public void addPoint(QueuedCommand point) {
        points.add(point);
    }

    public void start() {
        if(points.size()==0) return;
        index = 0;
        // A sequence still running is stopped first, so only one timer sends.
        cancelTimer();
        timer = new Timer();
        task = new SendTask();
        // Timer.schedule rejects a negative delay or a period of zero or less, so both are
        // clamped, and the clamped values stay in the fields.
        if (delay < 0) {
            delay = 0;
        }
        if (period <= 0) {
            period = 1;
        }
        timer.schedule(task, delay, period);
    }
}
