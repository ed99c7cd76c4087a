/*
 * Opens the app's picker and choice dialogs as fragments, packing each dialog's inputs into a
 * Bundle under keys such as GEN_COMMAND_ID, RESID, SELECTED and DIALOG_TITLE. The select and input
 * dialogs are given, as their target, the fragment whose fragment_name argument equals parentType,
 * so results return to it. The picker and check-box dialogs get no target. Only the three-argument
 * constructor sets the context and fragment manager that every show method needs.
 */
package com.dalrono.livesinus.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.dalrono.livesinus.dialog.NumberPickerDialog;
import com.dalrono.livesinus.dialog.SingleChoiceDialog;
import com.dalrono.livesinus.dialog.TargetSingleChoiceDialog;
import com.dalrono.livesinus.dialog.TimePickerDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogLauncher {
    private ArrayMap<Integer, View> views;
    private ArrayMap<Integer, String> labels;
    private ArrayMap<Integer, String> descriptions;
    private ArrayMap<String, Integer> valueIndexes;
    private FragmentManager fragmentManager;
    private Context context;
    private String parentType;

    public DialogLauncher() {
        views = new ArrayMap<>();
        labels = new ArrayMap<>();
        descriptions = new ArrayMap<>();
        valueIndexes = new ArrayMap<>();
    }

    /**
     * Runs the empty constructor first so the four maps exist.
     */
    public DialogLauncher(Context context, String parentType, FragmentManager fragmentManager) {
        this();
        this.context = context;
        this.parentType = parentType;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Copies the labels ParamLabels returns for a command into an ArrayList, the type
     * Bundle.putStringArrayList accepts.
     */
    private ArrayList<String> splitLabels(String command) {
        ArrayList<String> list = new ArrayList<>();
        ParamLabels pl = new ParamLabels(context);
        String[] values = pl.getLabels(command);
        for(String text:values) {
            list.add(text);
        }
        return list;
    }

    /**
     * Returns the first fragment whose fragment_name argument equals the name, skipping null
     * fragments and ones without arguments. Returns null when none matches or the manager gives no
     * list.
     */
    private Fragment findFragmentByName(String name) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) {
            return null;
        }
        for(Fragment f: fragments) {
            if (f == null || f.getArguments() == null)
                continue;
            String ff = f.getArguments().getString("fragment_name", "");
            if (f != null && ff.equals(name))
                return f;
        }
        return null;
    }

    /**
     * Returns null for an id that has no label.
     */
    public String getLabel(Integer id) {
        return labels.get(id);
    }

    public void showPickerDialog(String command, int id, int selected, int title ) {
        TimePickerDialog dialog = new TimePickerDialog();
        Bundle args = new Bundle();
        // SELECTED is an int here and in showSelectDialog but a String in the input and check-box
        // dialogs, so each dialog must read it with the matching type.
        args.putInt("SELECTED", selected);
        args.putInt("RESID", id);
        args.putString("GEN_COMMAND_ID", command);
        args.putString("DIALOG_TITLE", context.getString(title));
        dialog.setArguments(args);
        dialog.show(fragmentManager, "Dialog");
    }

    public void showSelectDialog(String command, int id, String selected, int title) {
        Fragment f = findFragmentByName(parentType);
        TargetSingleChoiceDialog dialog = new TargetSingleChoiceDialog();
        // Request code 1 separates this result from the input dialog's, which uses 2.
        dialog.setTargetFragment(f, 1);
        Bundle args = new Bundle();
        args.putStringArrayList("NOTIFICATION_LABELS", splitLabels(command));
        ParamLabels pl = new ParamLabels(context);
        pl.indexOfValue(command, getLabel(id));
        // A non-empty selected value must be a decimal integer or Integer.valueOf throws; null or
        // empty selects index 0.
        if (selected != null && !selected.isEmpty()) {
            args.putInt("SELECTED", Integer.valueOf(selected));
        } else {
            args.putInt("SELECTED", 0);
        }
        args.putInt("RESID", id);
        args.putString("GEN_COMMAND_ID", command);
        args.putString("DIALOG_TITLE", context.getString(title));
        dialog.setArguments(args);
        dialog.show(fragmentManager, "Dialog");
    }

    public void showInputDialog(String command, int id, String value, int title, String fragmentName) {
        Fragment f = findFragmentByName(parentType);
        NumberPickerDialog dg = new NumberPickerDialog();
        dg.setTargetFragment(f, 2);
        Bundle args = new Bundle();
        args.putString("GEN_COMMAND_ID", command);
        args.putInt("RESID", id);
        args.putString("SELECTED", value);
        args.putString("DIALOG_TITLE", context.getString(title));
        // Passes the caller's fragment name on to the dialog, separate from the parentType used to
        // find the target.
        args.putString("PARENT_TYPE", fragmentName);
        dg.setArguments(args);
        dg.show(fragmentManager, "Dialog");
    }

    public void showCheckBoxDialog(String command, int id, String selected, int title) {
        SingleChoiceDialog dg = new SingleChoiceDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("NOTIFICATION_LABELS", splitLabels(command));
        ParamLabels pl = new ParamLabels(context);
        pl.indexOfValue(command, getLabel(id));
        args.putString("GEN_COMMAND_ID", command);
        args.putInt("RESID", id);
        args.putString("SELECTED", selected);
        args.putString("DIALOG_TITLE", context.getString(title));
        dg.setArguments(args);
        dg.show(fragmentManager, "Dialog");
    }


}
