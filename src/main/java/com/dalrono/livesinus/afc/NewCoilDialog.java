/*
 * Shows an empty name and description dialog for creating a coil. On Done it hands the text to the
 * host activity through CoilParamsListener with index -1. Unlike EditCoilDialog it extends the
 * support DialogFragment, so it is shown with getSupportFragmentManager and takes no arguments.
 */
package com.dalrono.livesinus.afc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dalrono.livesinus.R;

public class NewCoilDialog extends DialogFragment {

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
     * Casts the host to CoilParamsListener on attach; a host that does not implement it makes
     * attaching fail with ClassCastException.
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

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        // A null parent is enough here because the AlertDialog hosts the view.
        View rootView = inflater.inflate(R.layout.dialog_afc_coil_parameters, null);

        builder.setTitle(title);
        builder.setView(rootView);

        nameEdit = rootView.findViewById(R.id.etCoilName);
        // The fields start empty because a new coil has no earlier values.
        descriptionEdit = rootView.findViewById(R.id.etCoilDescription);

        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // -1 tells saveCoil to append a new coil instead of replacing one at an index.
                listener.saveCoil(-1,
                        nameEdit.getText().toString(),
                        descriptionEdit.getText().toString()
                );
            }
        });

        // Cancel drops the entered text, so nothing is saved.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        return alertDialog;
    }
}
