/*
 * Runs the shared parameter-screen tests against the parameter viewer. Unlike the EEPROM screen,
 * the viewer disables controls by work mode rather than hiding them, and it sends factory settings
 * without a confirmation dialog. One test goes end to end through a main activity linked to the
 * GeneratorLink shadow, checking both the value the generator stores and what the screen shows
 * afterwards.
 */
package com.dalrono.livesinus.activities;

import static com.dalrono.livesinus.GeneratorLink.await;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TimePicker;

import com.dalrono.livesinus.GeneratorLink;
import com.dalrono.livesinus.MainActivity;
import com.dalrono.livesinus.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class ParameterViewerActivityTest extends ParamScreensTest {
    @Override
    Class<? extends AppCompatActivity> screen() {
        return ParameterViewerActivity.class;
    }

    @Override
    int menuItem() {
        return R.id.action_parameter_viewer;
    }

    /**
     * The minimum output current button is expected to stay enabled in every mode, so it takes no
     * argument.
     */
    private void assertEnabled(boolean phase, boolean frequency) {
        assertEquals(phase, view(R.id.btnSetPhase).isEnabled());
        assertEquals(phase, view(R.id.btnSetAMDepth).isEnabled());
        assertEquals(phase, view(R.id.chkbModulationOnOff).isEnabled());
        assertEquals(frequency, view(R.id.btnSetGenFrequencyEeprom).isEnabled());
        assertEquals(true, view(R.id.btnSetCurrentOutMin).isEnabled());
    }

    @Test
    public void workModeEnablesControls() {
        reply(":3500\r:2902");
        assertEnabled(false, false);
        reply(":3501\r:2902");
        assertEnabled(true, false);
        reply(":3502\r:2902");
        assertEnabled(true, true);
        pickItem(R.id.btnSetMode, 0);
        assertEnabled(false, false);
    }

    @Test
    @Config(shadows = GeneratorLink.class)
    public void onPeriodPickIsSentInMinutes() {
        // The linked main activity carries commands to the shadow generator, and it is torn down
        // at the end of the test.
        ActivityController<MainActivity> main = GeneratorLink.startLinked();
        click(R.id.btnSetTimerPeriodOn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TimePicker) dialog.findViewById(R.id.timePicker2)).setCurrentHour(2);
        // The picker was set to two hours, so confirming should leave 120.0 minutes under entry 25
        // of the generator and the button reading 02:00. Both conditions are checked through await
        // rather than with a single assertion.
        pickDone();
        await(() -> "120.0".equals(GeneratorLink.generator.getValue("25")));
        await(() -> "02:00".equals(text(R.id.btnSetTimerPeriodOn)));
        main.pause().stop().destroy();
    }

    @Test
    public void factorySettingsSentAtOnce() {
        click(R.id.btnFactorySettings);
        // One click sends command 99 straight away, with no dialog in between.
        assertEquals(Arrays.asList("99"), sent("ACTION_SEND_SINGLE_COMMAND_TO_GEN", "GEN_PARAM_NAME"));
    }
}
