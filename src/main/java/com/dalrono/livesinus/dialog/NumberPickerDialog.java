/*
 * Lets the user enter a number digit by digit on up to five wheels (thousands down to tenths),
 * with an optional positive/negative toggle, and reports the result as a string. onCreateDialog
 * reads the arguments, picks a layout by command id, and looks up whichever wheels and sign
 * buttons that layout holds; missing views stay null and are skipped everywhere. It seeds them
 * from the "SELECTED" argument through setPickerValues, and on Done sums the wheels back into a
 * double. The result goes to the target fragment when PARENT_TYPE is "PARENT_TYPE_FRAGMENT",
 * otherwise to the attached activity as a ResultListener. onAttach must run before onCreateDialog,
 * because the builder and inflater use the stored activity.
 */
package com.dalrono.livesinus.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.dalrono.livesinus.R;
import com.dalrono.livesinus.listener.ResultListener;

/**
 * Class for number picker dialog
 *
 */
public class NumberPickerDialog extends DialogFragment {
    /**
     * Either +1 or -1. It multiplies the summed value for commands "18" and "19", and is set by
     * the sign buttons, by updatePhaseButtons and by setPickerValues when the seed is zero.
     */
    private int phaseSign = +1;
    /**
     * Result of the last Done press, rebuilt from zero on each press.
     */
    private double value = 0;
    /**
     * Sent back unchanged with the result so the receiver can tell which view asked.
     * onCreateDialog overwrites it from "RESID", and Bundle.getInt gives 0 when that key is
     * absent.
     */
    private int resId = -1;
    private String commandId = "";
    private String title;
    private String selectedValue;
    /**
     * Chooses the result route in the Done handler; when it is null, the value is computed but not
     * sent.
     */
    private String parentType;

    /**
     * One wheel per decimal digit, each limited to 0..9; a field stays null when the chosen layout
     * lacks that view.
     */
    private NumberPicker tenthsPicker;
    private NumberPicker onesPicker;
    private NumberPicker tensPicker;
    private NumberPicker hundredsPicker;
    private NumberPicker thousandsPicker;

    /**
     * Sign toggles. They are used only when the layout has both ids, and the selected one is shown
     * green.
     */
    private Button positivePhaseButton;
    private Button negativePhaseButton;

    private Activity activity;

    private ResultListener callback;

    /**
     * Reports the clicked button index (an int extra, unlike the String sent by
     * sendResultToTarget) to the target fragment with the view and command ids, then dismisses.
     */
    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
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

    /**
     * Keeps the host activity: onCreateDialog builds and inflates with it, and
     * sendResultToActivity casts it to ResultListener.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        this.activity = activity;


    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is created; a null bundle makes these reads
        // throw.
        Bundle args = getArguments();
        commandId = args.getString("GEN_COMMAND_ID");
        resId = args.getInt("RESID");
        selectedValue = args.getString("SELECTED");
        title = args.getString("DIALOG_TITLE");
        parentType = args.getString("PARENT_TYPE");

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Default layout, kept for "07", for "" and for any command id that no branch below
        // matches.
        View dialoglayout = inflater.inflate(R.layout.number_picker_dialog10001, null);

        // The command id decides the layout, and the layout decides which digit wheels and sign
        // buttons exist, and so the largest value and the precision that can be entered. The first
        // matching branch wins.
        if (commandId.equals("15") ||
                commandId.equals("16") ||
                commandId.equals("17")) {
            dialoglayout = inflater.inflate(R.layout.number_picker_dialog100, null);
        } else if (commandId.equals("25")) {
            dialoglayout = inflater.inflate(R.layout.number_picker_dialog10, null);
        } else if (commandId.equals("19")) {
            dialoglayout = inflater.inflate(R.layout.number_picker_dialog_phase, null);
        } else if (commandId.equals("46") || commandId.equals("47")) {
            dialoglayout = inflater.inflate(R.layout.number_picker_dialog100, null);
        } else if (commandId.equals("77") || commandId.equals("37") || commandId.equals("27")) {
            dialoglayout = inflater.inflate(R.layout.number_picker_dialog10, null);
        } else if (commandId.equals("28") || commandId.equals("31") || commandId.equals("32")) {
            dialoglayout = inflater.inflate(R.layout.number_picker_dialog1001, null);
        } else if (commandId.equals("37")) {
            dialoglayout = inflater.inflate(R.layout.number_picker_dialog10, null);
        } else if (commandId.equals("14")) {
            dialoglayout = inflater.inflate(R.layout.number_picker_dialog100, null);
        } else if (commandId.equals("67")) {
            dialoglayout = inflater.inflate(R.layout.number_picker_dialog10, null);
        } else if (commandId.equals("07")) {
            dialoglayout = inflater.inflate(R.layout.number_picker_dialog10001, null);
        } else if (commandId.equals("18") ) {
            dialoglayout = inflater.inflate(R.layout.number_picker_dialog_phase, null);
        } else if ( commandId.equals("68") || commandId.equals("72") || commandId.equals("71") ) {
            dialoglayout = inflater.inflate(R.layout.number_picker_dialog1001, null);
        } else if ( commandId.equals("") ) {
            // keeps the default layout
        }

        builder.setTitle(title);
        builder.setView(dialoglayout);
        // findViewById returns null when the layout has no such button, so sign handling is wired
        // only when both are found.
        positivePhaseButton = dialoglayout.findViewById(R.id.btnSetPositivePhase);
        negativePhaseButton = dialoglayout.findViewById(R.id.btnSetNegativePhase);

        // Positive is shown first; setPickerValues below switches to negative when SELECTED is
        // negative.
        if (positivePhaseButton != null && negativePhaseButton != null ) {
            positivePhaseButton.setBackgroundColor(Color.GREEN);
            negativePhaseButton.setBackgroundColor(Color.LTGRAY);


            // Each button sets phaseSign and swaps the two colors, so only the chosen sign shows
            // green.
            positivePhaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    phaseSign = +1;
                    positivePhaseButton.setBackgroundColor(Color.GREEN);
                    negativePhaseButton.setBackgroundColor(Color.LTGRAY);
                }
            });

            negativePhaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    phaseSign = -1;
                    positivePhaseButton.setBackgroundColor(Color.LTGRAY);
                    negativePhaseButton.setBackgroundColor(Color.GREEN);
                }
            });
        }

        tenthsPicker = dialoglayout.findViewById(R.id.dialog_number_picker01);
        onesPicker = dialoglayout.findViewById(R.id.dialog_number_picker1);
        tensPicker = dialoglayout.findViewById(R.id.dialog_number_picker10);
        hundredsPicker = dialoglayout.findViewById(R.id.dialog_number_picker100);
        thousandsPicker = dialoglayout.findViewById(R.id.dialog_number_picker1000);

        // Each present wheel holds one digit from 0 to 9 and wraps from 9 to 0. Blocking
        // descendant focus keeps the wheel's inner text field from taking keyboard input.
        if (tenthsPicker != null) {
            tenthsPicker.setMaxValue(9);
            tenthsPicker.setMinValue(0);
            tenthsPicker.setWrapSelectorWheel(true);
            tenthsPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        }
        if (onesPicker != null) {
            onesPicker.setMaxValue(9);
            onesPicker.setMinValue(0);
            onesPicker.setWrapSelectorWheel(true);
            onesPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        }
        if (tensPicker != null) {
            tensPicker.setMaxValue(9);
            tensPicker.setMinValue(0);
            tensPicker.setWrapSelectorWheel(true);
            tensPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        }
        if (hundredsPicker != null) {
            hundredsPicker.setMaxValue(9);
            hundredsPicker.setMinValue(0);
            hundredsPicker.setWrapSelectorWheel(true);
            hundredsPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        }
        if (thousandsPicker != null) {
            thousandsPicker.setMaxValue(9);
            thousandsPicker.setMinValue(0);
            thousandsPicker.setWrapSelectorWheel(true);
            thousandsPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        }

        // A missing or empty SELECTED is treated as "0", which also leaves the sign positive.
        if (selectedValue == null || selectedValue.isEmpty()) {
            selectedValue = "0";
        }
        // Must run after the views are looked up, because it fills only wheels and buttons that
        // are non-null.
        setPickerValues(selectedValue);

        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rebuilds the number from the wheels: thousands 0, hundreds 1, tens 2, ones 3 and
                // tenths 5 give 0*1000 + 1*100 + 2*10 + 3 + 0.5 = 123.5. An absent wheel adds
                // nothing.
                value = 0;
                if (thousandsPicker != null) {
                    value = value + thousandsPicker.getValue() * 1000;
                }
                if (hundredsPicker != null) {
                    value = value + hundredsPicker.getValue() * 100;
                }
                if (tensPicker != null) {
                    value = value + tensPicker.getValue() * 10;
                }
                if (onesPicker != null) {
                    value = value + onesPicker.getValue();
                }
                if (tenthsPicker != null) {
                    value = value + ((double) tenthsPicker.getValue()) / 10;
                }


                // For "19" the magnitude is capped at 90 before the sign is applied, so 135.0
                // becomes 90.0, or -90.0 with minus selected.
                if (commandId.equals("19")) {
                    if (value > 90) {
                        value = 90;
                    }
                    if (value < -90) {
                        value = -90;
                    }
                }

                // Only "18" and "19" apply the sign; other commands return the magnitude even when
                // their layout has sign buttons.
                if (commandId.equals("19") || commandId.equals("18") ) {
                    value = phaseSign * value;
                }

                // String.valueOf(double) always includes a decimal part, so 120 is sent as
                // "120.0".
                String strValue = String.valueOf(value);

                if (parentType != null) {
                    if (parentType.equals("PARENT_TYPE_FRAGMENT")) {
                        sendResultToTarget(strValue);
                    } else {
                        sendResultToActivity(strValue);
                    }
                }
            }
        });

        // An empty listener is enough; the AlertDialog closes itself when the button is pressed,
        // and nothing is reported.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        // The dialog is shown here and also returned to the DialogFragment.
        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    // helpers
    private void sendResultToTarget(String selectedValue) {
        // Requires a target fragment set before the dialog is shown. The value travels as a String
        // extra with the view id and command id.
        Intent intent = new Intent();
        intent.putExtra("TAG_SELECTED_VALUE", selectedValue);
        intent.putExtra("TAG_SELECTED_VIEW_ID", resId);
        intent.putExtra("GEN_COMMAND_ID", commandId);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }
    /**
     * Casts the attached activity on every call; a host that does not implement ResultListener
     * gets a ClassCastException carrying the message below.
     */
    private void sendResultToActivity(String selectedValue) {
        try {
            this.callback = (ResultListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ILsSelectValueDialogListener");
        }
        callback.onResult(commandId, resId, selectedValue);
    }

    /**
     * Splits the absolute value into digits from the largest present wheel down, subtracting each
     * digit's share before the next one. For "-123.4" with all five wheels, the sign becomes
     * negative and the wheels read 0, 1, 2, 3 and 4. Digits past the tenths are dropped. The int
     * cast applies before the division, so each digit comes from integer division of the whole
     * part.
     */
    private void setPickerValues(String selectedValue) {
        try {

            double doubleValue = Double.valueOf(selectedValue);
            // Zero resets the sign to positive even in layouts without sign buttons, where
            // updatePhaseButtons changes nothing.
            if (doubleValue == 0) {
                phaseSign = 1;
            }
            updatePhaseButtons(doubleValue);

            doubleValue = Math.abs(doubleValue);

            if (thousandsPicker != null) {
                int intValue = (int) doubleValue / 1000;
                thousandsPicker.setValue(intValue);
                doubleValue = doubleValue - ((double) intValue) * 1000;
            }
            if (hundredsPicker != null) {
                int intValue = (int) doubleValue / 100;
                hundredsPicker.setValue(intValue);
                doubleValue = doubleValue - ((double) intValue) * 100;
            }
            if (tensPicker != null) {
                int intValue = (int) doubleValue / 10;
                tensPicker.setValue(intValue);
                doubleValue = doubleValue - ((double) intValue) * 10;
            }
            if (onesPicker != null) {
                int intValue = (int) doubleValue;
                onesPicker.setValue(intValue);
                doubleValue = doubleValue - intValue;
            }
            if (tenthsPicker != null) {
                double tenths = doubleValue * 10;
                // The subtractions above can leave 0.3 as 0.2999..., so a small margin is added
                // before the tenths are cut.
                tenthsPicker.setValue((int) (tenths + 0.000001));
            }


        } catch (NumberFormatException ex) {
            // An unparsable SELECTED leaves the wheels and sign as they were and only prints the
            // stack trace.
            ex.printStackTrace();
        }
    }

    /**
     * Sets the sign and both colors from the sign of the value, with zero counting as positive.
     * When either button is missing, nothing changes, phaseSign included.
     */
    private void updatePhaseButtons(double doubleValue) {
        if (positivePhaseButton != null && negativePhaseButton != null) {
            if (doubleValue >= 0) {
                phaseSign = 1;
                positivePhaseButton.setBackgroundColor(Color.GREEN);
                negativePhaseButton.setBackgroundColor(Color.LTGRAY);
            } else {
                phaseSign = -1;
                positivePhaseButton.setBackgroundColor(Color.LTGRAY);
                negativePhaseButton.setBackgroundColor(Color.GREEN);
            }
        }
    }

}
