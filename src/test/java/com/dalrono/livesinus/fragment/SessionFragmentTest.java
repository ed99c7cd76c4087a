/*
 * Tests the session fragment inside MainActivity. Its start, stop, pause and resume buttons must
 * switch visibility and save the last one pressed. Its display must show the values the generator
 * reports back, and keep the old ones when a reply lacks a field or carries a timer that is no
 * number. The first test needs no link. The second starts one through GeneratorLink and sends its
 * commands as a broadcast. text is public so other fragment tests reuse it.
 */
package com.dalrono.livesinus.fragment;

import static com.dalrono.livesinus.GeneratorLink.await;
import static com.dalrono.livesinus.GeneratorLink.startLinked;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrono.livesinus.GeneratorLink;
import com.dalrono.livesinus.MainActivity;
import com.dalrono.livesinus.R;
import com.dalrono.livesinus.core.ButtonStateController;
import com.dalrono.livesinus.core.DeviceResponse;
import com.dalrono.livesinus.core.ResponseParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeneratorLink.class)
public class SessionFragmentTest {

    /**
     * The cast throws if id names some other kind of view, and a view missing under root gives
     * null here and then a NullPointerException.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Encodes the visibility of start, stop, pause and resume as four digits, with 1 for VISIBLE.
     * GONE and INVISIBLE both count as 0, so "1000" means only start is shown.
     */
    private static String shown(View root) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.btnStart, R.id.btnStop, R.id.btnPause, R.id.btnResume}) {
            s.append(root.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0");
        }
        return s.toString();
    }

    @Test
    public void buttonsSwitchAndSaveTheirState() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View root = controller.get().getSupportFragmentManager().findFragmentById(R.id.session).getView();
        // A separate ButtonStateController on the same activity reads back what the fragment
        // saved, which shows that the state is kept outside any one controller object.
        ButtonStateController saved = new ButtonStateController(controller.get());
        // Before any click only start shows, and STOP is saved, the same as right after a stop.
        assertEquals("1000", shown(root));
        assertEquals("STOP", saved.getSavedState());

        // Visible buttons in order start, stop, pause, resume.
        String[][] steps = {{"START", "0110"}, {"PAUSE", "0101"}, {"RESUME", "0110"}, {"STOP", "1000"}};
        // buttons[i] is pressed at step i, and steps[i] holds its expected saved state and
        // visibility. The order matters, because pause shows only after start ("0110") and resume
        // only after pause ("0101").
        int[] buttons = {R.id.btnStart, R.id.btnPause, R.id.btnResume, R.id.btnStop};
        for (int i = 0; i < buttons.length; i++) {
            root.findViewById(buttons[i]).performClick();
            // The step name is the assertion message, so a failure names the button that broke.
            assertEquals(steps[i][0], steps[i][1], shown(root));
            assertEquals(steps[i][0], saved.getSavedState());
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void showsReportedValuesAndKeepsThoseMissing() {
        ActivityController<MainActivity> controller = startLinked();
        SessionFragment session = (SessionFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.session);
        View root = session.getView();
        // Wave type 09, resonance frequency 06, current 13 and timer off 20 (seconds) go to the
        // generator; its periodic report brings them back.
        Intent intent = new Intent("ACTION_SEND_COMPLEX_GEN_COMMAND");
        // Four frames in one extra: id 09 with value 3, id 06 with 12345, id 13 with 70.5, and id
        // 20 with 3725.
        intent.putExtra("DATA_COMPLEX_GEN_COMMAND", ":093\r:0612345\r:1370.5\r:203725\r");
        controller.get().sendBroadcast(intent);
        // 3725 seconds shows as 1:2:5: 1 hour (3600), 2 minutes (120) and 5 seconds, with no zero
        // padding. Waiting on this field alone and then checking the others assumes that one
        // report fills them all.
        await(() -> text(root, R.id.tvTimerOff).equals("1:2:5"));
        assertEquals("3", text(root, R.id.tvWaveType));
        assertEquals("12345", text(root, R.id.tvFrequency));
        assertEquals("70.5", text(root, R.id.tvCurrWorkingCurrent));

        // A reply without a field, or with a timer that is no number, keeps what is shown.
        ResponseParser parser = new ResponseParser();
        // The parser reads the reply against these four ids, and ids 06 and 13 are absent from
        // ":0977\r:20x\r".
        parser.setCommands(Arrays.asList("09", "06", "13", "20"));
        DeviceResponse response = new DeviceResponse();
        parser.parseResponse(response, ":0977\r:20x\r");
        session.updateDisplay(response);
        // Idling after the direct call lets any update that updateDisplay posts to the main thread
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Wave type takes the new 77. Frequency keeps 12345 because 06 is missing, and the timer
        // keeps 1:2:5 because "x" is no number.
        assertEquals("77", text(root, R.id.tvWaveType));
        assertEquals("12345", text(root, R.id.tvFrequency));
        assertEquals("1:2:5", text(root, R.id.tvTimerOff));
        controller.pause().stop().destroy();
    }
}
