/*
 * Runs the shared parameter-screen tests against the EEPROM screen and adds two of its own. The
 * first checks that the work mode hides or shows groups of rows. The second checks that the
 * factory-settings button sends its single command only after the confirmation dialog's positive
 * button.
 */
package com.dalrono.livesinus.activities;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalrono.livesinus.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

public class GeneratorEepromActivityTest extends ParamScreensTest {
    @Override
    Class<? extends AppCompatActivity> screen() {
        return GeneratorEepromActivity.class;
    }

    @Override
    int menuItem() {
        return R.id.action_eeprom;
    }

    /**
     * The phase argument covers the phase card, the AM row and the modulation checkbox. The
     * frequency argument covers the frequency row and the current-stabilisation checkbox. Both
     * take View visibility constants.
     */
    private void assertShown(int phase, int frequency) {
        assertEquals(phase, view(R.id.cardViewPhase).getVisibility());
        assertEquals(phase, view(R.id.layoutAModulation).getVisibility());
        assertEquals(phase, view(R.id.chkbModulationOnOff).getVisibility());
        assertEquals(frequency, view(R.id.layoutGenFrequency).getVisibility());
        assertEquals(frequency, view(R.id.chkbCurrentStabilisation).getVisibility());
    }

    @Test
    public void workModeHidesRows() {
        // Mode 0 hides both groups, mode 1 shows only the phase group, and mode 2 shows both.
        // Picking item 0 from the mode button hides both groups again at once, without a reply.
        reply(":3500\r:2902");
        assertShown(View.GONE, View.GONE);
        reply(":3501\r:2902");
        assertShown(View.VISIBLE, View.GONE);
        reply(":3502\r:2902");
        assertShown(View.VISIBLE, View.VISIBLE);
        pickItem(R.id.btnSetMode, 0);
        assertShown(View.GONE, View.GONE);
    }

    private void factoryAnswer(int button) {
        click(R.id.btnFactorySettings);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void factorySettingsAskFirst() {
        factoryAnswer(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling sends no single command. Confirming sends exactly one, with parameter name
        // 99.
        assertEquals(Collections.emptyList(), sent("ACTION_SEND_SINGLE_COMMAND_TO_GEN", "GEN_PARAM_NAME"));
        factoryAnswer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("99"), sent("ACTION_SEND_SINGLE_COMMAND_TO_GEN", "GEN_PARAM_NAME"));
    }
}
