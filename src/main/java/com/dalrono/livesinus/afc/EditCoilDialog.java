/*
 * Shows a dialog with name and description fields prefilled from its arguments, for the coil at a
 * given list index. On Done it passes the index and the edited text to the attached activity
 * through CoilParamsListener, which stores the change. It extends the framework DialogFragment, so
 * it must be shown with the framework fragment manager, as CoilListAdapter does.
 */
package com.dalrono.livesinus.afc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dalrono.livesinus.R;

public class EditCoilDialog extends DialogFragment {

    private Activity activity;
    private CoilParamsListener listener;
    private int selectedIndex = -1;
    private String title;
    private String genCommandId = "";
    private EditText nameEdit;
    private EditText descriptionEdit;

    DialogInterface.OnClickListener selectionListener =
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent();
                i.putExtra("TAG_SELECTED_VALUE", which);
                i.putExtra("TAG_SELECTED_VIEW_ID", selectedIndex);
                i.putExtra("GEN_COMMAND_ID", genCommandId);
                getTargetFragment().onActivityResult(getTargetRequestCode(),
                        Activity.RESULT_OK, i);
                dialog.dismiss(); // безопасно покинуть
                // диалоговое окно
            }
        };

    /**
     * The host activity must implement CoilParamsListener; otherwise attaching fails with a
     * ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        activity = a;
        try {
            listener = (CoilParamsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ISetCoilParameters");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // These keys must match the ones set in CoilListAdapter.showEditDialog. A missing number
        // reads as 0, which would edit the first coil.
        final int coilNumber = args.getInt("ARG_SELECTED_COIL_NUMBER");
        String coilName = args.getString("ARG_SELECTED_COIL_NAME");
        String coilDescr = args.getString("ARG_SELECTED_COIL_DESCR");

        /* Получим встроенный класс помощник для формирования диалога
         из Activity*/
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null parent because the builder's dialog supplies the container.
        View rootView = inflater.inflate(R.layout.dialog_afc_coil_parameters, null);

        builder.setTitle(title);
        builder.setView(rootView);

        nameEdit = rootView.findViewById(R.id.etCoilName);
        nameEdit.setText(coilName);
        descriptionEdit = rootView.findViewById(R.id.etCoilDescription);
        descriptionEdit.setText(coilDescr);

        // coilNumber is final so this callback can hand back the original index, together with the
        // text as it stands when Done is pressed.
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                listener.saveCoil(
                        coilNumber,
                        nameEdit.getText().toString(),
                        descriptionEdit.getText().toString()
                );
            }
        });

        // Cancel sends nothing; the AlertDialog closes itself after any button, so no dismiss call
        // is needed.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        // создаем и возвращаем диалоговое окно
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        return alertDialog;
    }
}
