package com.dalrono.livesinus.activities;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;

import com.dalrono.livesinus.R;

import org.junit.Test;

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
    public void factorySettingsSentAtOnce() {
        click(R.id.btnFactorySettings);
        assertEquals(Arrays.asList("99"), sent("ACTION_SEND_SINGLE_COMMAND_TO_GEN", "GEN_PARAM_NAME"));
    }
}
