package com.dalrono.livesinus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.dalrono.livesinus.afc.CoilStore;
import com.dalrono.livesinus.afc.model.AfcPoint;
import com.dalrono.livesinus.afc.model.AfcSetting;
import com.dalrono.livesinus.core.PrefStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AfcMeasurementActivityTest {
    private static final String SETUP = ":501500060713117503\r";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    private ActivityController<AfcMeasurementActivity> controller;
    private AfcMeasurementActivity activity;

    @Before
    public void setUp() throws Exception {
        try (FileWriter w = new FileWriter(new File(app.getExternalFilesDir(null), "coil_lib.json"))) {
            w.write("{\"coils\":[{\"name\":\"A\",\"resonanceFrequency\":\"300\",\"qualityFactor\":\"12\"}]}");
        }
        // What the launcher keeps from replies 06 and 11.
        new PrefStore(app).setCoilResFrequency("301");
        new PrefStore(app).setQMeter("15");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getStringExtra("DATA_COMPLEX_GEN_COMMAND"));
            }
        }, new IntentFilter("ACTION_SEND_COMPLEX_GEN_COMMAND"));
        controller = open();
        activity = controller.get();
    }

    private ActivityController<AfcMeasurementActivity> open() {
        return Robolectric.buildActivity(AfcMeasurementActivity.class,
                new Intent(app, AfcMeasurementActivity.class).putExtra("ARG_SELECTED_COIL_NUMBER", 0)).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void reply(String text) {
        app.sendBroadcast(new Intent("ACTION_RESPONSE_DATA_FROM_GEN").putExtra("DATA_GEN_PARAM_VALUE", text));
        idle();
    }

    /** Commands sent since the last setup command: earlier tests' timers may still be sending. */
    private List<String> sentSinceSetup() {
        List<String> all = new ArrayList<>(sent);
        return all.subList(all.lastIndexOf(SETUP) + 1, all.size());
    }

    private void waitForCommand(String command) throws InterruptedException {
        for (int i = 0; i < 150 && !sentSinceSetup().contains(command); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(sent + " lacks " + command, sentSinceSetup().contains(command));
    }

    /** Start, which sends its init commands on a timer; waiting keeps them out of later tests. */
    private void start() throws InterruptedException {
        activity.findViewById(R.id.btnMeasureStart).performClick();
        waitForCommand(":08\r");
    }

    /** Then the generator reports 03 = 5 and the ready check (a 5 s timer) runs; it asks 06, 11. */
    private void startSweep() throws InterruptedException {
        start();
        reply(":035");
        activity.new ReadyChecker().run();
        waitForCommand(":11\r");
    }

    private XYSeries plotted(AfcMeasurementActivity a) {
        List<XYSeries> series = ((XYPlot) a.findViewById(R.id.plot)).getRegistry().getSeriesList();
        assertEquals(1, series.size());
        return series.get(0);
    }

    private AfcSetting storedCoil() {
        CoilStore store = new CoilStore(app);
        store.load();
        return store.getCoils().get(0);
    }

    @Test
    public void sweepFedRepliesIsSavedAndPlotted() throws Exception {
        assertEquals("300", ((TextView) activity.findViewById(R.id.tvResFrequncy)).getText().toString());
        assertEquals("12", ((TextView) activity.findViewById(R.id.tvQMeter)).getText().toString());
        startSweep();
        assertTrue(sent.contains(SETUP) && sentSinceSetup().containsAll(List.of(":14141\r", ":752\r", ":790\r", ":04\r")));
        // The sweep starts at resonance - 10.
        waitForCommand(":07291\r");
        for (int f = 291; f <= 294; f++) {
            reply(":07" + f + "\r:13" + (f - 250));
        }
        reply(":07295");
        assertEquals(4, plotted(activity).size());

        activity.findViewById(R.id.btnMeasureStop).performClick();
        idle();
        AfcSetting coil = storedCoil();
        assertEquals("301", coil.getResonanceFrequency());
        assertEquals("15", coil.getQualityFactor());
        List<AfcPoint> points = coil.getAfcPoints();
        assertEquals(4, points.size());
        assertEquals(294f, points.get(3).getFrequency(), 0);
        assertEquals(44f, points.get(3).getCurrent(), 0);

        // A screen opened later plots the saved sweep.
        XYSeries saved = plotted(open().get());
        assertEquals(4, saved.size());
        assertEquals(41f, saved.getY(0).floatValue(), 0);
    }

    @Test
    public void sweepEndsPastResonancePlusTen() throws Exception {
        startSweep();
        for (int f = 291; f <= 294; f++) {
            reply(":07" + f + "\r:13" + f);
        }
        // As if the timer had stepped past 311.
        Field current = AfcMeasurementActivity.class.getDeclaredField("currentFreq");
        current.setAccessible(true);
        current.setInt(activity, 312);
        reply(":07311\r:1399");
        assertTrue(activity.findViewById(R.id.btnMeasureStart).isEnabled());
        assertEquals(5, storedCoil().getAfcPoints().size());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void stopBeforeFirstPointKeepsCoilAndEndsSweep() throws Exception {
        start();
        reply(":035");
        activity.findViewById(R.id.btnMeasureStop).performClick();
        idle();
        assertEquals("300", storedCoil().getResonanceFrequency());
        assertNull(storedCoil().getAfcPoints());
        // The ready check that was already under way when Stop came.
        activity.new ReadyChecker().run();
        Thread.sleep(1500);
        idle();
        assertFalse(sentSinceSetup().contains(":07291\r"));
    }

    @Test
    public void sweepWithoutCoilIsPlottedNotSaved() throws Exception {
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(AfcMeasurementActivity.class).setup();
        activity = controller.get();
        startSweep();
        for (int f = 291; f <= 294; f++) {
            reply(":07" + f + "\r:13" + f);
        }
        assertEquals(4, plotted(activity).size());
        activity.findViewById(R.id.btnMeasureStop).performClick();
        idle();
        assertNull(storedCoil().getAfcPoints());
    }

    @Test
    public void backWhileRunningAsksFirst() throws Exception {
        start();
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
