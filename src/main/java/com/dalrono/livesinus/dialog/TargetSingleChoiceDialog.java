/*
 * Shows a radio list of labels from the arguments with the int SELECTED index checked. A tap sends
 * the chosen index back to the target fragment through onActivityResult with RESULT_OK and then
 * closes the dialog. The caller must set a target fragment and request code before showing it.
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

import java.util.ArrayList;
import java.util.List;

/**
 * class for target single choice dialog
 *
 */
public class TargetSingleChoiceDialog extends DialogFragment {
    private int resId = -1;
    private String commandId = "";
    private String title;

    List<String> labels, values;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        // Bundle.getInt gives 0 when SELECTED is absent, so the first entry is checked by default.
        int selected = args.getInt("SELECTED");
        resId = args.getInt("RESID");
        commandId = args.getString("GEN_COMMAND_ID");
        title = args.getString("DIALOG_TITLE");
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setNegativeButton(getString(R.string.mess_Cancel), new CancelListener());

        labels = (ArrayList<String>) args.get("NOTIFICATION_LABELS");
        values = (ArrayList<String>) args.get("NOTIFICATION_VALUES");
        AppEnums.WaveShape waveShape = (AppEnums.WaveShape) args.getSerializable("123456");

        // NOTIFICATION_LABELS must be present, or toArray is called on null.
        builder.setSingleChoiceItems(labels.toArray(new CharSequence[labels.size()]), selected, clickListener);
        return builder.create();
    }

    //helpers
    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // The result intent carries the clicked index as TAG_SELECTED_POSITION, with the view
            // id and command id, so the target can match it to its request.
            Intent intent = new Intent();
            intent.putExtra("TAG_SELECTED_POSITION", which);
            intent.putExtra("TAG_SELECTED_VIEW_ID", resId);
            intent.putExtra("GEN_COMMAND_ID", commandId);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

            dialogInterface.dismiss();
        }
    };

    /**
     * Closes the dialog without notifying the target.
     */
    class CancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
        }
    }

}
