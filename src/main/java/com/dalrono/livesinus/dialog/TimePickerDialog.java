/*
 * Lets the user enter a value in minutes on a 24-hour TimePicker. onAttach stores the host
 * activity and requires it to implement ResultListener. onCreateDialog splits the SELECTED minutes
 * into hours and minutes to preset the picker, and Done joins them back and reports the total to
 * the activity as a string.
 */
package com.dalrono.livesinus.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TimePicker;

import com.dalrono.livesinus.R;
import com.dalrono.livesinus.listener.ResultListener;

/**
 * class for time picker dialog
 *
 */
public class TimePickerDialog extends DialogFragment {
    private int resId = -1;
    private String commandId = "";
    private String title;
    private int selectedMinutes;
    private TimePicker timePicker;
    private Activity activity;

    private ResultListener callback;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        this.activity = activity;
        try {
            // Casting at attach time makes a host without ResultListener fail before any dialog is
            // built.
            callback = (ResultListener) this.activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(this.activity.toString()
                    + " must implement ILsSelectValueDialogListener");
        }

    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        commandId = args.getString("GEN_COMMAND_ID");
        resId = args.getInt("RESID");
        // Bundle.getInt gives 0 when SELECTED is absent, so the picker then starts at 00:00.
        selectedMinutes = args.getInt("SELECTED");
        title = args.getString("DIALOG_TITLE");
        AlertDialog.Builder builder;
        // Uses the activity stored in onAttach(Activity), which is null if that has not run.
        builder = new AlertDialog.Builder(activity);
        final View dialoglayout = activity.getLayoutInflater().inflate(R.layout.number_picker_dialog_time_picker, null);
        builder.setTitle(title);
        builder.setView(dialoglayout);
        timePicker = dialoglayout.findViewById(R.id.timePicker2);
        // The 24-hour view lets the hour feed straight into the minute total with no AM/PM step.
        timePicker.setIs24HourView(true);

        // Example: 135 minutes gives hour 135 / 60 = 2 and minute 135 - 120 = 15.
        int hour = selectedMinutes / 60;
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(selectedMinutes - (hour * 60));


        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int hour = timePicker.getCurrentHour();
                int min = timePicker.getCurrentMinute();
                // Example: 02:15 gives 2*60 + 15 = 135. It goes through a double, so the reported
                // string reads "135.0".
                int value = hour * 60 + min;

                double minutes = value;

                String selectedValue = String.valueOf(minutes);

                callback.onResult(commandId, resId, selectedValue);
            }
        });

        // An empty listener is enough; the AlertDialog closes itself, and nothing is reported.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    //helpers
    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        // Reports the clicked button index as an int extra, with the view and command ids, to the
        // target fragment, then dismisses; this needs a target fragment to be set.
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            Intent intent = new Intent();
            intent.putExtra("TAG_SELECTED_VALUE", which);
            intent.putExtra("TAG_SELECTED_VIEW_ID", resId);
            intent.putExtra("GEN_COMMAND_ID", commandId);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

            dialogInterface.dismiss();
        }
    };



}
