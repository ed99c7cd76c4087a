/*
 * Runs a frequency-response sweep of a coil against the generator and plots current against
 * frequency. Commands go out as broadcasts, and replies come back through responseReceiver, whose
 * parsed fields are shared with the timer threads. Start sends setup and init commands, then
 * ReadyChecker polls every 2 s until field 03 reads "5" and calls startMeasurement, which
 * schedules pollTimer to request one frequency every 2 s. Each reply carrying fields 07 and 13
 * adds a point to sweepData and redraws the plot. Once currentFreq passes endFreq, or Stop is
 * pressed, the sweep is saved into the selected coil in CoilStore.
 */
package com.dalrono.livesinus;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.CatmullRomInterpolator;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.StepMode;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;
import com.dalrono.livesinus.afc.CoilStore;
import com.dalrono.livesinus.afc.PointSender;
import com.dalrono.livesinus.afc.QueuedCommand;
import com.dalrono.livesinus.afc.model.AfcPoint;
import com.dalrono.livesinus.afc.model.AfcSetting;
import com.dalrono.livesinus.core.AppEnums;
import com.dalrono.livesinus.core.PrefStore;
import com.dalrono.livesinus.core.ResponseParser;
import com.dalrono.livesinus.core.VibrationHelper;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AfcMeasurementActivity extends AppCompatActivity {

    /** Polls until the generator reports "5" in field 03, then starts the sweep. */
    class ReadyChecker extends TimerTask {
        ReadyChecker() {
        }

        @Override
        public void run() {
            // Runs on the Timer thread and reads the map that the receiver replaces on the main
            // thread; the null check covers a reply the parser rejected.
            if (responseData != null && responseData.size() > 0 && responseData.containsKey("03") && responseData.get("03").equals("5")) {
                startMeasurement();
                // Cancelling the task makes startMeasurement run once per Start; readyCheckTimer
                // itself is cancelled later by stopTimers.
                cancel();
            }
        }
    }

    /**
     * Incremented once per poll and shown in timerText through counterText; nothing here resets
     * it, so it keeps counting across sweeps.
     */
    private int commandCounter;
    /**
     * Index into CoilStore.getCoils() taken from the intent extra; -1 means no coil, so nothing is
     * loaded or saved and the series takes the name of a new AfcSetting.
     */
    private int coilNumber;
    private ResponseParser dataParser;
    /**
     * Set to 0 after a reply with both 07 and 13, and to 1 after a reply with 07 but no 13.
     */
    private int dataState;
    /**
     * Milliseconds that buildSetupCommand sleeps before returning.
     */
    private long delayMillis;
    private VibrationHelper vibrationHelper;
    private PrefStore deviceInfo;
    private int endFreq;
    /**
     * Coil resonance frequency read from PrefStore when measuring starts; shown in frequencyText
     * and written back to the coil and PrefStore by saveSweep.
     */
    private String frequency;
    private TextView frequencyText;
    private final Handler handler;
    private XYPlot plot;
    private TextView qMeterText;
    /**
     * Frequency increment used both by buildFrequencyList and by each poll.
     */
    private int rangeStep;
    private Runnable refreshTask;
    private BroadcastReceiver responseReceiver;
    private ArrayMap<String, String> responseData;
    private int sampleCount;
    /**
     * True while pollTimer is active, and replies are added only while it is set; running instead
     * spans Start to Stop or the end of a sweep, and drives the buttons and the back-press prompt.
     */
    private boolean measuring;
    private String counterText;
    private final int modeOff;
    private final int modeOn;
    private Button startButton;
    private Button stopButton;
    private int startFreq;
    private ProgressBar progressBar;
    private int step;
    /**
     * Maps frequency (field 07 rounded, so a Long) to the field 13 value; a repeated frequency
     * overwrites its earlier value.
     */
    private ArrayMap<Number, Number> sweepData;
    private TimerTask readyCheckTask;
    private Timer readyCheckTimer;
    private TextView timerText;
    /**
     * Next frequency to poll; it is advanced right after each request, so it is already one step
     * past the point whose reply is arriving.
     */
    private int currentFreq;
    private boolean started;
    private boolean running;
    private Timer pollTimer;
    /**
     * Plotted frequencies; index i pairs with yValues.get(i) both in the plot labels and in
     * saveSweep.
     */
    private List<Number> xValues;
    private List<Number> yValues;

    public AfcMeasurementActivity() {
        this.modeOff = 0;
        this.modeOn = 1;
        this.handler = new Handler();
        this.sampleCount = 10;
        this.delayMillis = 30;
        this.step = 1;
        this.coilNumber = -1;
        this.rangeStep = 1;
        // The range 276..306 applies until updateRange recentres it on the coil's resonance
        // frequency.
        this.startFreq = 276;
        this.endFreq = 306;
        this.currentFreq = 0;
        this.dataState = 0;
        this.xValues = new ArrayList<>();
        this.yValues = new ArrayList<>();
        this.sweepData = new ArrayMap<>();
        // Posted to handler rather than scheduled on a Timer, so it updates the counter and
        // redraws on the main thread.
        this.refreshTask = new TimerTask() {
            @Override
            public void run() {
                timerText.setText(counterText);
                redrawPlot();
            }
        };
        this.responseData = new ArrayMap<>();
        this.responseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String rawResponse;
                String action = intent.getAction();
                if (action != null) {
                    int index = -1;
                    // index becomes 0 only when the action is the single one this receiver is
                    // registered for.
                    if (action.hashCode() == 1395316411 && action.equals("ACTION_RESPONSE_DATA_FROM_GEN")) {
                        index = 0;
                    }
                    if (index == 0) {
                        rawResponse = intent.getStringExtra("DATA_GEN_PARAM_VALUE");
                        // The new map replaces responseData, which ReadyChecker reads from its own
                        // thread.
                        responseData = dataParser.parseFields(rawResponse);
                        if (responseData == null) {
                            return;
                        }
                        // Only complete replies count, and only while measuring, so replies that
                        // arrive before polling starts or after Stop are ignored.
                        if (responseData.containsKey("07") && responseData.containsKey("13") && measuring) {
                            dataState = 0;
                            try {
                                double value = Double.valueOf(responseData.get("13"));
                                double key = Double.valueOf(responseData.get("07"));
                                handler.post(refreshTask);
                                // Math.round gives a Long key, so 281.4 and 280.6 both land on 281
                                // and the later reply wins.
                                sweepData.put(Math.round(key), value);
                                // The lists are rebuilt from the sorted map so each frequency
                                // stays paired with its current by index.
                                sweepData = sortByKey(sweepData);
                                xValues.clear();
                                xValues.addAll(sweepData.keySet());
                                yValues.clear();
                                yValues.addAll(sweepData.values());
                                redrawPlot();
                                // With a range of 281..301 and step 1, currentFreq is 302 after
                                // the 21st request, so the first full reply after that ends the
                                // sweep.
                                if (currentFreq > endFreq) {
                                    progressBar.setVisibility(View.GONE);
                                    running = false;
                                    updateStartStopButtons();
                                    // Same order as the Stop button: flags and buttons, the
                                    // generator query, timers and saving, then the end dialog.
                                    sendStatusQuery();
                                    stopMeasurement();
                                    saveSweep();
                                    stopTimers();
                                    showEndDialog();
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (responseData.containsKey("07") && !responseData.containsKey("13")) {
                            dataState = 1;
                        }
                    }
                }
            }
        };
    }

    private String nextCounter() {
        commandCounter++;
        return String.valueOf(commandCounter);
    }

    private void sendStatusQuery() {
        // Sends ":500000\r"; this goes out when the screen opens, before every start, on Stop, at
        // the end of a sweep and on destroy.
        String cmd = buildStatusCommand();
        if (!cmd.isEmpty()) {
            broadcastCommand(AppEnums.AfcMessageType.RequestSetAfcPoint, cmd);
        }
    }

    private void sendSetupCommand() {
        String setupCmd = buildSetupCommand();
        if (!setupCmd.isEmpty()) {
            broadcastCommand(AppEnums.AfcMessageType.RequestSetAfcPoint, setupCmd);
        }
    }

    private void showWarningDialog() {
        vibrationHelper.vibrateDouble();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Внимание!").setMessage(R.string.mess_set_eng_mode_and_generation_status).setIcon(R.drawable.disk_red).setCancelable(true).setNegativeButton("ОК", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Centres the range on the stored coil frequency: "291.4" gives startFreq 281 and endFreq 301.
     * A non-numeric value leaves both bounds as they were.
     */
    private void updateRange() {
        try {
            startFreq = (int) Math.round(Double.valueOf(deviceInfo.getCoilResFrequency()) - 10);
            endFreq = (int) Math.round(Double.valueOf(deviceInfo.getCoilResFrequency()) + 10);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Called from the ReadyChecker Timer thread, so the view updates go through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frequencyText.setText(frequency);
                qMeterText.setText(deviceInfo.getQMeter());
            }
        });
    }

    /**
     * Copies the entries into a new map in ascending key order; keys are compared by intValue, so
     * any fractional part is ignored.
     */
    private ArrayMap sortByKey(ArrayMap<Number, Number> map) {
        ArrayMap sorted = new ArrayMap();
        List<Number> keys = new ArrayList(map.keySet());
        Collections.sort(keys, new Comparator<Number>() {
            @Override
            public int compare(Number lhs, Number rhs) {
                return lhs.intValue() - rhs.intValue();
            }
        });
        for (Number key : keys) {
            sorted.put(key, map.get(key));
        }
        return sorted;
    }

    /**
     * Command text and message type travel as extras of one broadcast.
     */
    private void broadcastCommand(AppEnums.AfcMessageType messageType, String cmd) {
        Intent intent = new Intent("ACTION_SEND_COMPLEX_GEN_COMMAND");
        intent.putExtra("DATA_SENT_DATA_TYPE", messageType);
        intent.putExtra("DATA_COMPLEX_GEN_COMMAND", cmd);
        sendBroadcast(intent);
    }

    /**
     * Range is fixed at 0..150 in steps of 25; the domain step is half the point count plus one,
     * so 21 frequencies give 11.
     */
    private void configurePlot(List<Number> xValues) {
        this.plot.setTitle("АЧХ");
        this.plot.setRangeLabel("Ток");
        this.plot.setRangeStep(StepMode.INCREMENT_BY_VAL, 25.0d);
        this.plot.setUserRangeOrigin(0.0d);
        this.plot.setDomainStepValue((xValues.size() / 2) + 1);
        this.plot.setRangeUpperBoundary((double) 150, BoundaryMode.FIXED);
        this.plot.getGraph().setPaddingLeft(35.0f);
    }

    /**
     * The series holds y values only, so the domain axis carries indices 0..n-1 and the label
     * format below maps each index back to xValues. CoilStore is reloaded on every redraw to get
     * the series name.
     */
    private void drawSeries(final List<Number> xValues, List<Number> yValues) {
        CoilStore coilStore = new CoilStore(this);
        coilStore.load();
        AfcSetting coil = coilNumber < 0 ? new AfcSetting() : coilStore.getCoils().get(coilNumber);

        SimpleXYSeries series1 = new SimpleXYSeries(yValues, SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, coil.getName());
        LineAndPointFormatter series1Format = new LineAndPointFormatter(this, R.xml.line_point_formatter_with_labels);
        series1Format.setInterpolationParams(new CatmullRomInterpolator.Params(10, CatmullRomInterpolator.Type.Centripetal));
        this.plot.addSeries(series1, series1Format);
        this.plot.setRangeUpperBoundary(Integer.valueOf(150), BoundaryMode.FIXED);
        this.plot.getGraph().setPaddingLeft(35.0f);
        // Domain labels show the frequency stored at each point index.
        this.plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).setFormat(new Format() {
            @Override
            public StringBuffer format(Object object, StringBuffer buffer, FieldPosition field) {
                // Rounds the index and looks it up, so xValues must have at least as many entries
                // as yValues.
                return buffer.append(xValues.get(Math.round(((Number) object).floatValue())));
            }

            @Override
            public Object parseObject(String string, ParsePosition position) {
                // Labels are only formatted, never parsed back.
                return null;
            }
        });
    }

    /**
     * Queues five field commands, two of them with no value, and starts the sender.
     */
    private void sendInitCommands() {
        PointSender pointSender = new PointSender(this, 120, 120);
        pointSender.clearPoints();
        pointSender.addPoint(new QueuedCommand("14", "141"));
        pointSender.addPoint(new QueuedCommand("75", "2"));
        pointSender.addPoint(new QueuedCommand("79", "0"));
        pointSender.addPoint(new QueuedCommand("04", null));
        pointSender.addPoint(new QueuedCommand("08", null));
        pointSender.start();
    }

    /**
     * Shows the stored resonance frequency and Q of the chosen coil; it is called only when
     * coilNumber is not negative.
     */
    private void loadCoilData() {
        CoilStore coilStore = new CoilStore(this);
        coilStore.load();
        AfcSetting coil = coilStore.getCoils().get(this.coilNumber);
        this.frequencyText.setText(coil.getResonanceFrequency());
        this.qMeterText.setText(coil.getQualityFactor());
    }

    private void updateStartStopButtons() {
        this.startButton.setTextColor(this.running ? Color.GRAY : Color.WHITE);
        this.startButton.setEnabled(!this.running);
        this.stopButton.setEnabled(this.running);
    }

    /**
     * Shown only while a sweep is running; Yes finishes the activity, and onDestroy then stops the
     * sweep.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.mess_MeasurementDoYouWantToExit).setIcon(R.drawable.disk_green).setCancelable(true).setNegativeButton(R.string.mess_No, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setPositiveButton(R.string.mess_Yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                AfcMeasurementActivity.this.finish();
            }
        });
        builder.create().show();
    }

    private void showEndDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.mess_EndMeasurement).setIcon(R.drawable.disk_green).setCancelable(true).setNegativeButton(R.string.mess_Yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * True only when both the generator mode and the generator status are stored in preferences;
     * Start refuses to run otherwise.
     */
    private boolean hasDeviceInfo() {
        PrefStore prefStore = new PrefStore(getApplicationContext());
        return (prefStore.getCurrGenMode() == null || prefStore.getCurrGenStatus() == null) ? false : true;
    }

    /**
     * Replaces the lists with the coil's saved points so that onResume shows the last stored
     * sweep. With no coil selected the lists are left untouched.
     */
    private void loadSavedSweep() {
        if (this.coilNumber >= 0) {
            CoilStore coilStore = new CoilStore(this);
            coilStore.load();
            AfcSetting coil = coilStore.getCoils().get(this.coilNumber);
            if (coil != null) {
                this.xValues.clear();
                this.yValues.clear();
                List<AfcPoint> afcPoints = coil.getAfcPoints();
                if (afcPoints != null && afcPoints.size() > 0) {
                    for (AfcPoint point : afcPoints) {
                        xValues.add(Float.valueOf(point.getFrequency()));
                        yValues.add(Float.valueOf(point.getCurrent()));
                    }
                }
            }
        }
    }

    /**
     * Fills xValues from startFreq up to endFreq inclusive: 276..306 with step 1 gives 31 values.
     */
    private void buildFrequencyList() {
        xValues.clear();
        for (double d = startFreq; d <= endFreq; d += rangeStep) {
            xValues.add(Double.valueOf(d));
        }
    }

    private void saveSweep() {
        // Takes the shorter list so that unpaired entries are dropped.
        int size = yValues.size() > this.xValues.size() ? this.xValues.size() : yValues.size();
        // A sweep stopped before its first point, or one without a coil, leaves the library as it is.
        if (size == 0 || this.coilNumber < 0) {
            return;
        }
        List<AfcPoint> points = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // The third AfcPoint value is always 0 here.
            points.add(new AfcPoint(this.xValues.get(i).floatValue(), this.yValues.get(i).floatValue(), 0.0f));
        }
        CoilStore coilStore = new CoilStore(this);
        coilStore.load();
        AfcSetting coil = coilStore.getCoils().get(this.coilNumber);
        coil.setAfcPoints(points);
        // frequency is the value read when measuring began, so this writes the same resonance
        // frequency back.
        deviceInfo.setCoilResFrequency(frequency);
        coil.setResonanceFrequency(frequency);
        coil.setQualityFactor(deviceInfo.getQMeter());
        coilStore.replaceCoil(this.coilNumber, coil);
    }

    /**
     * Draws only once more than three currents exist; with fewer, only the axis settings are
     * applied.
     */
    private void redrawPlot() {
        if (this.xValues != null && this.yValues != null) {
            configurePlot(this.xValues);
            if (this.yValues.size() > 3) {
                this.plot.clear();
                drawSeries(this.xValues, this.yValues);
                this.plot.invalidate();
            }
        }
    }

    /**
     * Timers are set to null after cancel, so repeated calls such as Stop followed by onDestroy do
     * nothing more; pending refreshTask posts are also removed.
     */
    private void stopTimers() {
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            this.pollTimer = null;
        }
        if (this.readyCheckTimer != null) {
            this.readyCheckTimer.cancel();
            this.readyCheckTimer = null;
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(this.refreshTask);
        }
    }

    /**
     * Runs on the ReadyChecker Timer thread, so the 2.1 s sleep blocks only that thread.
     */
    private void startMeasurement() {
        PointSender pointSender = new PointSender(this, 100, 100);
        pointSender.clearPoints();
        pointSender.addPoint(new QueuedCommand("06", null));
        pointSender.addPoint(new QueuedCommand("11", null));
        pointSender.start();
        SystemClock.sleep(2100);
        // Stop, or leaving the screen, during the pause ends the sweep before it starts.
        if (this.running && !this.measuring) {
            this.measuring = true;
            this.frequency = deviceInfo.getCoilResFrequency();
            updateRange();
            SystemClock.sleep(50);
            this.pollTimer = new Timer();
            // Polling begins at the recentred startFreq.
            this.currentFreq = this.startFreq;
            // Requests one frequency point every 2 s, stepping up by rangeStep.
            this.pollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    counterText = nextCounter();
                    String cmd = buildPollCommand();
                    if (!cmd.isEmpty()) {
                        broadcastCommand(AppEnums.AfcMessageType.RequestSetAfcPoint, cmd);
                    }
                    currentFreq = currentFreq + rangeStep;
                    if (dataState == 1) {
                    }
                }
            }, 1000, 2000);
        }
    }

    /**
     * Clearing measuring first makes the receiver ignore any reply that arrives afterwards.
     */
    private void stopMeasurement() {
        this.measuring = false;
        stopTimers();
    }

    /**
     * With currentFreq 281 this gives ":07281\r".
     */
    private String buildPollCommand() {
        String cmd = "";
        String freq = String.valueOf(this.currentFreq);
        cmd = cmd.concat(":").concat("07").concat(freq).concat("\r");
        return cmd;
    }

    private String buildStatusCommand() {
        String closeResCmd = "";
        return closeResCmd.concat(":").concat("50").concat("0000").concat("\r");
    }

    private String buildSetupCommand() {
        String setupCmd = "";
        // Yields ":501500060713117503\r" by concatenation, then sleeps delayMillis (30 ms) on the
        // calling thread.
        setupCmd = setupCmd.concat(":").concat("50").concat(String.valueOf(1500)).concat("06").concat("07").concat("13").concat("11").concat("75").concat("03").concat("\r");
        SystemClock.sleep(this.delayMillis);
        return setupCmd;
    }

    @Override
    public void onBackPressed() {
        if (this.running) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afc_measurement);
        this.plot = findViewById(R.id.plot);
        this.vibrationHelper = new VibrationHelper(this);
        this.deviceInfo = new PrefStore(this);
        this.progressBar = findViewById(R.id.progBar);
        this.progressBar.setVisibility(View.GONE);
        this.frequencyText = findViewById(R.id.tvResFrequncy);
        this.qMeterText = findViewById(R.id.tvQMeter);
        // -1 when no coil was passed in.
        this.coilNumber = getIntent().getIntExtra("ARG_SELECTED_COIL_NUMBER", -1);
        if (this.coilNumber > -1) {
            loadCoilData();
        }
        // Registered here and unregistered in onDestroy.
        registerReceiver(this.responseReceiver, new IntentFilter("ACTION_RESPONSE_DATA_FROM_GEN"));
        this.dataParser = new ResponseParser();
        this.timerText = findViewById(R.id.textView15);
        sendStatusQuery();
        this.startButton = findViewById(R.id.btnMeasureStart);
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                running = true;
                started = false;
                measuring = false;
                updateStartStopButtons();
                step = step + 6;
                sendStatusQuery();
                // Any earlier sweep is stopped before a new one is set up.
                stopMeasurement();
                // Without a stored mode and status the start is undone and a warning is shown.
                if (!hasDeviceInfo()) {
                    progressBar.setVisibility(View.GONE);
                    running = false;
                    updateStartStopButtons();
                    showWarningDialog();
                    return;
                }
                sendSetupCommand();
                // Sleeps 100 ms on the main thread between the setup broadcast and the queued init
                // commands.
                SystemClock.sleep(100);
                sendInitCommands();
                // Old data is dropped, and xValues is refilled with the current range for the
                // empty plot; the receiver rebuilds it from sweepData once replies arrive.
                yValues.clear();
                xValues.clear();
                sweepData.clear();
                dataState = 0;
                plot.clear();
                buildFrequencyList();
                redrawPlot();
                readyCheckTimer = new Timer();
                readyCheckTask = new ReadyChecker();
                // First readiness check after 5 s, then every 2 s until ReadyChecker cancels
                // itself or stopTimers runs.
                readyCheckTimer.schedule(readyCheckTask, 5000, 2000);
            }
        });
        this.stopButton = findViewById(R.id.btnMeasureStop);
        this.stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.GONE);
                running = false;
                updateStartStopButtons();
                sendStatusQuery();
                stopMeasurement();
                // Saves whatever points have arrived so far.
                saveSweep();
                stopTimers();
            }
        });
        this.running = false;
        updateStartStopButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the status query and stops all timers before the receiver is unregistered, so no
        // poll keeps running after the screen is gone.
        this.progressBar.setVisibility(View.GONE);
        this.running = false;
        sendStatusQuery();
        stopMeasurement();
        stopTimers();
        if (this.responseReceiver != null) {
            unregisterReceiver(this.responseReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the selected coil's stored sweep each time the screen returns.
        loadSavedSweep();
        redrawPlot();
    }
}
