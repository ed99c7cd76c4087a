/*
 * Subclasses name a screen and its launcher menu item, and each test builds that screen fresh.
 * Tests feed generator replies as application broadcasts, drive buttons, checkboxes and dialogs,
 * and read back both the displayed text and the command broadcasts sent. The main looper is idled
 * after each step so receivers and click handlers have finished before anything is asserted.
 */
package com.dalrono.livesinus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrono.livesinus.MainActivity;
import com.dalrono.livesinus.R;
import com.dalrono.livesinus.listener.ResultListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The jobs that the EEPROM screen and the parameter viewer share, run for each of them. */
@RunWith(RobolectricTestRunner.class)
public abstract class ParamScreensTest {
    /**
     * start() rebuilds this activity before every test, so no screen state carries over between
     * tests.
     */
    AppCompatActivity activity;

    abstract Class<? extends AppCompatActivity> screen();

    abstract int menuItem();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(screen()).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The reply is broadcast application-wide so the screen's receiver gets it. The text may hold
     * several colon-prefixed entries separated by carriage returns.
     */
    void reply(String text) {
        Intent intent = new Intent("ACTION_RESPONSE_DATA_FROM_GEN");
        intent.putExtra("DATA_GEN_PARAM_VALUE", text);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * Scans every broadcast the application has sent so far, in order, and keeps the named extra
     * of those matching the action. A matching intent without the extra adds null.
     */
    List<String> sent(String action, String extra) {
        List<String> found = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) found.add(intent.getStringExtra(extra));
        }
        return found;
    }

    /**
     * Returns the most recent complex command. With none sent, the list is empty and get(-1)
     * throws.
     */
    String lastCommand() {
        List<String> commands = sent("ACTION_SEND_COMPLEX_GEN_COMMAND", "DATA_COMPLEX_GEN_COMMAND");
        return commands.get(commands.size() - 1);
    }

    /**
     * Presses the positive button of whichever dialog was shown last, so it must follow the click
     * that opened the picker.
     */
    void pickDone() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void opensFromLauncherMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(menuItem());
        assertEquals(screen().getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsReplyInFormats() {
        // Mode 2 selects the third work-mode label. 5400 in the timer-off entry shows as 01:30:00
        // and 90 in the period entry as 01:30, so the first counts seconds and the second minutes.
        reply(":3502\r:2901\r:3302\r:215400\r:2590\r:15123\r:381");
        assertEquals(activity.getResources().getStringArray(R.array.workModeLabels)[2], text(R.id.btnSetMode));
        assertEquals("Square", text(R.id.btnSetAMWaveType));
        assertEquals("Triangle", text(R.id.btnSetFMWaveType));
        assertEquals("01:30:00", text(R.id.btnSetTimerOff1));
        assertEquals("01:30", text(R.id.btnSetTimerPeriodOn));
        assertEquals("123", text(R.id.btnSetCurrentOutMin));
        assertTrue(((CheckBox) view(R.id.chkbBeeper)).isChecked());
    }

    void pickItem(int button, int item) {
        click(button);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void listPickIsSent() {
        pickItem(R.id.btnSetAMWaveType, 2);
        // After a pick the button reads Wait! until a reply arrives. The command is the AM wave
        // entry's prefix 29 followed by the picked index 2.
        assertEquals("Wait!", text(R.id.btnSetAMWaveType));
        assertEquals(":292\r", lastCommand());
    }

    @Test
    public void valuePickIsSent() {
        reply(":15123");
        click(R.id.btnSetCurrentOutMin);
        pickDone();
        assertEquals("Wait!", text(R.id.btnSetCurrentOutMin));
        // Confirming without a change sends the current value back as a decimal: 123 becomes
        // 123.0.
        assertEquals(":15123.0\r", lastCommand());
    }

    @Test
    public void nonNumberIsRejected() {
        ((ResultListener) activity).onResult("15", R.id.btnSetCurrentOutMin, "");
        assertNotEquals("Wait!", text(R.id.btnSetCurrentOutMin));
    }

    @Test
    public void timePickIsSentInMinutes() {
        reply(":215400");
        click(R.id.btnSetTimerOff1);
        pickDone();
        // The picker opens at 01:30:00 from 5400 seconds, and confirming sends 90 minutes, written
        // as 90.0.
        assertEquals(":2190.0\r", lastCommand());
    }

    @Test
    public void flagSendsOneThenZero() {
        // Each click toggles the checkbox and sends the new state: 1 for checked, 0 for unchecked.
        click(R.id.chkbBeeper);
        assertEquals(":381\r", lastCommand());
        click(R.id.chkbBeeper);
        assertEquals(":380\r", lastCommand());
    }

    @Test
    public void closeFinishes() {
        click(R.id.btnClose);
        assertTrue(activity.isFinishing());
    }
}
