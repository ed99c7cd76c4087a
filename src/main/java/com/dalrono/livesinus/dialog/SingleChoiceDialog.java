/*
 * Shows a radio list of labels taken from the arguments, with the entry at the SELECTED index
 * checked. Tapping an entry reports its index as a string to the host activity and closes the
 * dialog. onAttach requires that activity to implement ResultListener, and the index arrives as a
 * string that is parsed into an int.
 */
package com.dalrono.livesinus.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dalrono.livesinus.R;
import com.dalrono.livesinus.core.AppEnums;
import com.dalrono.livesinus.listener.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * class for single choice dialog
 *
 */
public class SingleChoiceDialog extends DialogFragment {
    private Activity activity;
    private int resId = -1;
    private String commandId = "";
    private String title;

    /**
     * labels supplies the entries in display order; the position in this list is what gets
     * reported.
     */
    List<String> labels, values;

    private ResultListener callback;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;

        // Casting here makes a host without ResultListener fail as soon as the dialog attaches,
        // not at the first tap.
        try {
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
        String selectedValue = args.getString("SELECTED");
        int selectedPosition = 0;
        if (selectedValue != null && !selectedValue.isEmpty()) {
            // Integer.valueOf throws NumberFormatException on a non-numeric SELECTED, and nothing
            // here catches it.
            selectedPosition = Integer.valueOf(selectedValue);
        }
        title = args.getString("DIALOG_TITLE");
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setNegativeButton(getString(R.string.mess_Cancel), new CancelListener());

        labels = (ArrayList<String>) args.get("NOTIFICATION_LABELS");
        values = (ArrayList<String>) args.get("NOTIFICATION_VALUES");
        AppEnums.WaveShape waveShape = (AppEnums.WaveShape) args.getSerializable("123456");


        // NOTIFICATION_LABELS must be present, or toArray is called on null.
        builder.setSingleChoiceItems(labels.toArray(new CharSequence[labels.size()]), selectedPosition, clickListener);
        return builder.create();
    }

    //helpers
    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            Intent intent = new Intent();
            intent.putExtra("TAG_SELECTED_POSITION", which);
            intent.putExtra("TAG_SELECTED_VIEW_ID", resId);
            intent.putExtra("GEN_COMMAND_ID", commandId);
            // The reported value is the clicked index as text, e.g. "2" for the third label.
            callback.onResult(commandId, resId, String.valueOf(which));
            dialogInterface.dismiss();
        }
    };

    /**
     * Closes the dialog without reporting anything.
     */
    class CancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
        }
    }

}
