/*
 * Tests the coil library screen against a JSON file written to the app's external files directory
 * before each test. The file holds coil A with full figures and coil B with only a name and a
 * description. Tests drive the RecyclerView rows and AlertDialogs, then reload the file through a
 * fresh CoilStore. That way every change is checked in storage as well as in the list.
 */
package com.dalrono.livesinus.afc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrono.livesinus.AfcMeasurementActivity;
import com.dalrono.livesinus.MainActivity;
import com.dalrono.livesinus.R;
import com.dalrono.livesinus.afc.model.AfcSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AfcLibraryActivityTest {
    private AfcLibraryActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file is written before the activity is built, so the screen's first load reads these
        // two coils in this order.
        try (FileWriter w = new FileWriter(new File(app.getExternalFilesDir(null), "coil_lib.json"))) {
            w.write("{\"coils\":[{\"name\":\"A\",\"description\":\"first\",\"resonanceFrequency\":\"300\","
                    + "\"qualityFactor \":\"12\",\"frequencyLowerLimit\":\"290\",\"frequencyUpperLimit\":\"310\"},"
                    + "{\"name\":\"B\",\"description\":\"second\"}]}");
        }
        activity = Robolectric.buildActivity(AfcLibraryActivity.class).setup().get();
        // Idling runs anything the screen posted during setup, before any row is looked up.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static View button(int which) {
        return dialog().getButton(which);
    }

    /**
     * The list is measured and laid out in a 1000 by 2000 box so that holders are bound before the
     * lookup. A position with no holder returns null, and reading its itemView then throws.
     */
    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.afcListRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A separate store reading the same file shows what was saved, apart from the screen's
     * in-memory list.
     */
    private List<AfcSetting> stored() {
        CoilStore store = new CoilStore(activity);
        store.load();
        return store.getCoils();
    }

    @Test
    public void opensFromMenuListsCoilsAndMeasuresOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_coil_library);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AfcLibraryActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is rebuilt from the captured intent so it gets the same extras as a launch
        // from the menu.
        activity = Robolectric.buildActivity(AfcLibraryActivity.class, intent).setup().get();
        idle();
        View row = row(0);
        assertEquals("A", text(row, R.id.tvCoilName));
        assertEquals("300", text(row, R.id.tvResFrequency));
        assertEquals("12", text(row, R.id.tvQmeter));
        assertEquals("290", text(row, R.id.tvFrequencyLowerLimit));
        assertEquals("310", text(row, R.id.tvFrequencyUpperLimit));

        // Measuring from the second row starts the measurement screen with coil number 1, its
        // zero-based position.
        row(1).findViewById(R.id.btnMeasureAfc).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AfcMeasurementActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("ARG_SELECTED_COIL_NUMBER", -1));
    }

    @Test
    public void newCoilDialogAddsOnDoneOnly() {
        click(activity.findViewById(R.id.fab));
        // Cancelling the new-coil dialog leaves the stored list at the two seeded coils.
        click(button(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(2, stored().size());

        click(activity.findViewById(R.id.fab));
        ((EditText) dialog().findViewById(R.id.etCoilName)).setText("C");
        ((EditText) dialog().findViewById(R.id.etCoilDescription)).setText("third");
        // Done appends the new coil at position 2, after A and B, and the list shows it in the
        // same place.
        click(button(DialogInterface.BUTTON_POSITIVE));
        List<AfcSetting> coils = stored();
        assertEquals(3, coils.size());
        assertEquals("C", coils.get(2).getName());
        assertEquals("third", coils.get(2).getDescription());
        assertEquals("C", text(row(2), R.id.tvCoilName));
    }

    @Test
    public void editReplacesAtItsPosition() {
        // The edit dialog opens filled with coil B's name and description. Done replaces B at
        // position 1, so the count stays at two.
        click(row(1).findViewById(R.id.ibnEditCoil));
        EditText name = dialog().findViewById(R.id.etCoilName);
        assertEquals("B", name.getText().toString());
        assertEquals("second", ((EditText) dialog().findViewById(R.id.etCoilDescription)).getText().toString());
        name.setText("B2");
        click(button(DialogInterface.BUTTON_POSITIVE));
        List<AfcSetting> coils = stored();
        assertEquals(2, coils.size());
        assertEquals("B2", coils.get(1).getName());
        assertEquals("B2", text(row(1), R.id.tvCoilName));
    }

    @Test
    public void deleteAsksButCheckboxDeletesAtOnce() {
        // The delete button asks first. Cancel keeps both coils; confirm removes A, so B moves up
        // to position 0.
        click(row(0).findViewById(R.id.ibtDeleteCoil));
        click(button(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(2, stored().size());

        click(row(0).findViewById(R.id.ibtDeleteCoil));
        click(button(DialogInterface.BUTTON_POSITIVE));
        List<AfcSetting> coils = stored();
        assertEquals(1, coils.size());
        assertEquals("B", coils.get(0).getName());

        // The delete checkbox removes the coil with no dialog, leaving the store empty.
        click(row(0).findViewById(R.id.ckbDeleteCoil));
        assertEquals(0, stored().size());
    }
}
