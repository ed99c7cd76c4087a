/*
 * Plays short vibration patterns through the system Vibrator service, found through the
 * application context on each call. Each pattern starts with a delay and then alternates on and
 * off durations in milliseconds, and a repeat index of -1 plays it once.
 */
package com.dalrono.livesinus.core;

import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper {
    Context context;
    public VibrationHelper(Context c) {
        this.context= c;
    }

    public void vibrateSingle(){
        Vibrator v=(Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Starts at once with a single 100 ms buzz.
        long pattern[] = { 0,100 };
        v.vibrate(pattern, -1);
    }

    public void vibrateDouble(){
        Vibrator v=(Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // A 100 ms buzz, a 100 ms pause, then a 400 ms buzz; the trailing 100 is an off period.
        long pattern[] = { 0,100,100,400,100 };
        v.vibrate(pattern, -1);
    }
}
