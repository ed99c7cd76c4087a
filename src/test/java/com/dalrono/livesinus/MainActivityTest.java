package com.dalrono.livesinus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dalrono.livesinus.GeneratorLink.await;
import static com.dalrono.livesinus.fragment.SessionFragmentTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.dalrono.livesinus.activities.AboutProgramActivity;
import com.dalrono.livesinus.activities.BtDeviceListActivity;
import com.dalrono.livesinus.activities.GeneratorEepromActivity;
import com.dalrono.livesinus.activities.ParameterViewerActivity;
import com.dalrono.livesinus.afc.AfcLibraryActivity;
import com.dalrono.livesinus.afc.AfcResultsActivity;
import com.dalrono.livesinus.core.PrefStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeneratorLink.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefStore prefs = new PrefStore(app);
    private ActivityController<MainActivity> controller;

    @After
    public void stop() {
        GeneratorLink.refuse = false;
        GeneratorLink.Socket.lost = false;
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private MainActivity start(String mode) {
        if (mode != null) {
            prefs.setCurrGenMode(mode);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private MainActivity startLinked(String mode) {
        prefs.setCurrGenMode(mode);
        controller = GeneratorLink.startLinked();
        return controller.get();
    }

    private static void awaitValue(String id, String value) {
        await(() -> value.equals(GeneratorLink.generator.getValue(id)));
    }

    private static AlertDialog clickForDialog(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pickFromList(MainActivity activity, int button, int position) {
        shadowOf(clickForDialog(activity, button)).clickOnItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickNumber(MainActivity activity, int button, int wheel, int digit) {
        AlertDialog dialog = clickForDialog(activity, button);
        ((NumberPicker) dialog.findViewById(wheel)).setValue(digit);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean keepsScreenOn(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private static void showPage(MainActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThePagesOfEachMode() {
        String[] modes = {"GEN_MODE_TYPE_AUTO", "GEN_MODE_TYPE_MANUAL", "", "GEN_MODE_TYPE_DEFAULT"};
        int[] counts = {2, 4, 2, 0};
        String[] titles = {app.getString(R.string.fragment_name_auto),
                app.getString(R.string.fragment_name_profi), "", null};
        for (int i = 0; i < modes.length; i++) {
            ViewPager pager = start(modes[i]).findViewById(R.id.pager);
            assertEquals(counts[i], pager.getAdapter().getCount());
            if (titles[i] != null) {
                assertEquals(titles[i], pager.getAdapter().getPageTitle(0));
            }
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void generatorPageKeepsAndSendsPicks() {
        MainActivity activity = startLinked("GEN_MODE_TYPE_MANUAL");
        pickFromList(activity, R.id.btnSetWaveType, 2);
        awaitValue("09", app.getResources().getStringArray(R.array.waveTypeValues)[2]);
        assertEquals("2", activity.readParam("09"));
        assertEquals(app.getResources().getStringArray(R.array.waveTypeLabels)[2],
                text(activity.getWindow().getDecorView(), R.id.btnSetWaveType));

        pickNumber(activity, R.id.btnSetCurrWorkingCurrent, R.id.dialog_number_picker10, 5);
        awaitValue("14", "50.0");
        assertEquals("50.0", activity.readParam("14"));
    }

    @Test
    public void outputVoltageInputSendsItsKeptValue() {
        MainActivity activity = startLinked("GEN_MODE_TYPE_MANUAL_PRO");
        activity.storeParam("40", "123.3");
        clickForDialog(activity, R.id.btnSetOutputVoltage).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitValue("40", "123.3");
    }

    @Test
    public void generatorPageSendsTimersInTheirUnits() {
        MainActivity activity = startLinked("GEN_MODE_TYPE_AUTO");
        View root = activity.getWindow().getDecorView();
        // Off timer "30 min" travels in seconds, on timer "10 min" in minutes.
        pickFromList(activity, R.id.btnSetTimerOff, 4);
        awaitValue("20", "1800");
        await(() -> "00:30:00".equals(text(root, R.id.tvTimerOffValue)));
        pickFromList(activity, R.id.btnSetTimetOn, 2);
        awaitValue("24", "10");
        await(() -> "00:10".equals(text(root, R.id.tvTimerOnValue)));
    }

    @Test
    public void modulationPageKeepsAndSendsPicks() {
        MainActivity activity = startLinked("GEN_MODE_TYPE_MANUAL");
        showPage(activity, 1);
        String depth = app.getResources().getStringArray(R.array.genAMDepthValues)[3];
        pickFromList(activity, R.id.btnSetAMDepth, 3);
        awaitValue("67", depth);
        assertEquals(depth, activity.readParam("67"));

        pickNumber(activity, R.id.btnSetFMFrequency, R.id.dialog_number_picker100, 2);
        awaitValue("72", "200.0");
        assertEquals("200.0", activity.readParam("72"));

        // The picks are still there after a restart.
        controller.pause().stop().destroy();
        activity = start(null);
        showPage(activity, 1);
        assertEquals("200.0", activity.readParam("72"));
        assertEquals("200.0", text(activity.getWindow().getDecorView(), R.id.btnSetFMFrequency));
    }

    @Test
    public void additionalPageKeepsAndSendsPicks() {
        MainActivity activity = startLinked("GEN_MODE_TYPE_MANUAL");
        showPage(activity, 2);
        activity.findViewById(R.id.chkbErrorShutdown).performClick();
        awaitValue("65", "1");
        assertEquals("1", activity.readParam("65"));

        pickNumber(activity, R.id.btnSetAutoAdjust, R.id.dialog_number_picker10, 3);
        awaitValue("77", "30.0");
        assertEquals("30.0", activity.readParam("77"));
    }

    @Test
    public void reportsComeBackAfterMeasurementScreen() {
        startLinked("GEN_MODE_TYPE_MANUAL");
        app.sendBroadcast(new Intent("ACTION_SEND_COMPLEX_GEN_COMMAND")
                .putExtra("DATA_COMPLEX_GEN_COMMAND", ":0650\r"));
        await(() -> "50".equals(prefs.getCoilResFrequency()));
        // The measurement screen turns the generator's reports off.
        controller.pause();
        Robolectric.buildActivity(AfcMeasurementActivity.class).setup().pause().stop().destroy();
        long drained = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > drained);
        prefs.setCoilResFrequency("");
        controller.resume();
        await(() -> "50".equals(prefs.getCoilResFrequency()));
    }

    @Test
    public void keepScreenOnSwitchesFromMenu() {
        MainActivity activity = start(null);
        shadowOf(activity).clickMenuItem(R.id.action_keep_screen_on);
        assertTrue(keepsScreenOn(activity));
        ActivityController<AboutProgramActivity> about = Robolectric.buildActivity(AboutProgramActivity.class).setup();
        assertTrue(keepsScreenOn(about.get()));

        shadowOf(activity).clickMenuItem(R.id.action_keep_screen_on);
        assertFalse(keepsScreenOn(activity));
        about.pause().resume();
        assertFalse(keepsScreenOn(about.get()));
    }

    @Test
    public void menuOpensEveryScreen() {
        MainActivity activity = start(null);
        int[] items = {R.id.action_select_device, R.id.action_coil_library, R.id.action_eeprom,
                R.id.action_parameter_viewer, R.id.action_afc_results, R.id.action_about};
        Class<?>[] screens = {BtDeviceListActivity.class, AfcLibraryActivity.class,
                GeneratorEepromActivity.class, ParameterViewerActivity.class,
                AfcResultsActivity.class, AboutProgramActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void connectsOnceADeviceIsChosen() {
        MainActivity activity = start(null);
        assertFalse(prefs.getConnectionState());
        shadowOf(activity).clickMenuItem(R.id.action_select_device);
        prefs.setSelectedMacAddress("00:11:22:33:44:55");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
                MainActivity.RESULT_OK, null);
        await(prefs::getConnectionState);
    }

    @Test
    public void repliesReachPagesPrefsAndOtherScreens() {
        MainActivity activity = startLinked("GEN_MODE_TYPE_MANUAL");
        GeneratorEepromActivity eeprom = Robolectric.buildActivity(GeneratorEepromActivity.class)
                .setup().get();
        // A screen's command reaches the generator, whose periodic report brings it back.
        app.sendBroadcast(new Intent("ACTION_SEND_COMPLEX_GEN_COMMAND")
                .putExtra("DATA_COMPLEX_GEN_COMMAND", ":0712345\r:035\r:0650\r:1130\r:381\r"));
        await(() -> "50".equals(prefs.getCoilResFrequency()));
        await(() -> ((CheckBox) eeprom.findViewById(R.id.chkbBeeper)).isChecked());
        assertEquals("5", prefs.getCurrGenStatus());
        assertEquals("30", prefs.getQMeter());
        assertEquals("12345", text(activity.getWindow().getDecorView(), R.id.tvFrequencyValue));

        app.sendBroadcast(new Intent("ACTION_SEND_SINGLE_COMMAND_TO_GEN")
                .putExtra("GEN_PARAM_NAME", "24").putExtra("GEN_PARAM_DATA", "60"));
        awaitValue("24", "60");
    }

    @Test
    public void newWorkModeRebuildsPages() {
        MainActivity activity = startLinked("GEN_MODE_TYPE_MANUAL");
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        app.sendBroadcast(new Intent("ACTION_SEND_COMPLEX_GEN_COMMAND")
                .putExtra("DATA_COMPLEX_GEN_COMMAND", ":3500\r"));
        await(() -> "GEN_MODE_TYPE_AUTO".equals(prefs.getCurrGenMode()));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(app.getString(R.string.fragment_name_auto), pager.getAdapter().getPageTitle(0));
        assertTrue(activity.findViewById(R.id.btnSetPower).isShown());
    }

    @Test
    public void failedLinkIsShown() {
        GeneratorLink.refuse = true;
        prefs.setSelectedMacAddress("00:11:22:33:44:55");
        prefs.setConnectionState(true);
        start(null);
        await(() -> !prefs.getConnectionState());
        assertEquals(app.getString(R.string.mess_connection_lost), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = {GeneratorLink.class, GeneratorLink.Socket.class})
    public void lostLinkIsShownOnce() {
        startLinked("GEN_MODE_TYPE_MANUAL");
        GeneratorLink.Socket.lost = true;
        await(() -> !prefs.getConnectionState());
        // The thread posts its state and the lost link together; both are handled by now.
        long handled = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > handled);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.mess_connection_lost), ShadowToast.getTextOfLatestToast());
    }
}
