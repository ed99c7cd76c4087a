/*
 * Shows a panel of extra generator settings: two checkboxes sent as "1" or "0" and an auto-adjust
 * value entered through an input dialog. Every user change goes through applyValue, which hands
 * the command id and value to the hosting context to store, refresh and announce. The reverse
 * path, applyParam and applyValueMap, writes host values back onto the widgets without calling the
 * host. onResume shows or hides rows according to the generator mode read from PrefStore. The
 * context must implement AdditionalParamsHost, because onCreateView casts it.
 */
package com.dalrono.livesinus.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrono.livesinus.R;
import com.dalrono.livesinus.core.DialogLauncher;
import com.dalrono.livesinus.core.ParamLabels;
import com.dalrono.livesinus.core.PrefStore;

public class AdditionalParamsFragment extends Fragment implements View.OnClickListener {

    private DialogLauncher dialogLauncher;
    /**
     * Read only in onResume, to pick which rows are visible for the current generator mode.
     */
    private PrefStore modeReader;

    private CheckBox errorShutdownCheckBox;
    private CheckBox currentStabilisationCheckBox;

    private TextView autoAdjustLabel;
    private TextView autoAdjustValue;

    private Button setAutoAdjustButton;


    private LinearLayout autoAdjustLayout;
    private LinearLayout currentStabilisationLayout;

    private CardView phaseCardView;


    /**
     * Null until onCreateView runs, so onClick, applyValue and onActivityResult depend on the view
     * having been created first.
     */
    private AdditionalParamsHost host;

    /**
     * Every change runs the same three host calls in this order: store, then refresh, then notify.
     * The value is returned unchanged so a caller can show it.
     */
    private String applyValue(String commandId, String value) {
        host.storeParam(commandId, value);
        host.refresh();
        host.notifyParamChanged(commandId, value);
        return value;
    }
    //region static keywords
    public static AdditionalParamsFragment newInstance(int sectionNumber) {
        AdditionalParamsFragment fragment = new AdditionalParamsFragment();
        Bundle args = new Bundle();
        // The name tag stored here matches the tag given to DialogLauncher in onCreateView.
        args.putInt("section_number", sectionNumber);
        args.putString("fragment_name", "GenAdditionalFragment");
        fragment.setArguments(args);
        return fragment;
    }
    //endregion

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_additional_param_set
                , container, false);

        errorShutdownCheckBox = rootView.findViewById(R.id.chkbErrorShutdown);
        // Checkbox clicks reach onClick after the box has toggled, so isChecked there is the new
        // state.
        errorShutdownCheckBox.setOnClickListener(this);

        autoAdjustLabel = rootView.findViewById(R.id.tvAutoAdjustLabel);

        autoAdjustValue = rootView.findViewById(R.id.tvAutoAdjustValue);

        setAutoAdjustButton = rootView.findViewById(R.id.btnSetAutoAdjust);
        setAutoAdjustButton.setOnClickListener(this);

        currentStabilisationCheckBox = rootView.findViewById(R.id.chkbCurrentStabilisation);
        currentStabilisationCheckBox.setOnClickListener(this);

        autoAdjustLayout = rootView.findViewById(R.id.layoutAutoAdjust);
        currentStabilisationLayout = rootView.findViewById(R.id.layoutCurrentStabilisation);

        phaseCardView = rootView.findViewById(R.id.cardViewPhase);


        modeReader = new PrefStore(getContext());
        // Throws ClassCastException if the context does not implement AdditionalParamsHost.
        host = (AdditionalParamsHost) getContext();

        FragmentManager fmanager = getFragmentManager();
        dialogLauncher = new DialogLauncher(getContext(), "GenAdditionalFragment", fmanager);


        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than RESULT_OK returns before data is read.
        if (resultCode != android.app.Activity.RESULT_OK){
            return;
        }
        // The command id comes from the result Intent rather than from a field, so one handler
        // serves any dialog this fragment opens.
        final String commandID = data.getStringExtra("GEN_COMMAND_ID");

        // Request code 2 is the only one handled here; any other code is ignored once the result
        // check passes.
        if (requestCode == (2)){
            String selectedValueStr = data.getStringExtra("TAG_SELECTED_VALUE");
            // String.valueOf turns a missing extra into the text "null" for storage, while the
            // label below receives the raw extra.
            String safeSelectedValueStr = String.valueOf(selectedValueStr);
            this.applyValue(commandID,safeSelectedValueStr);
            this.autoAdjustValue.setText(selectedValueStr);
        }
    }

    @Override
    public void onClick(View v) {
        String currCommandID = "";
        String currSelectedValue = "";

        switch (v.getId()) {
            // Maps the checkbox to command "65", so ticking it sends ("65", "1") and unticking it
            // sends ("65", "0").
            case R.id.chkbErrorShutdown:
                currCommandID = "65";
                if (errorShutdownCheckBox.isChecked()) {
                    currSelectedValue = "1";
                } else {
                    currSelectedValue = "0";
                }
                break;

            case R.id.btnSetAutoAdjust:
                currCommandID = "77";
                // The dialog is pre-filled with the value the host currently holds for "77". This
                // case returns without applying anything.
                currSelectedValue = host.readParam(currCommandID);
                dialogLauncher.showInputDialog(
                        currCommandID
                        , v.getId()
                        , currSelectedValue
                        , R.string.param_name_auto_detection,
                        "PARENT_TYPE_FRAGMENT");
                return;

            case R.id.chkbCurrentStabilisation:
                currCommandID = "79";
                if (currentStabilisationCheckBox.isChecked()) {
                    currSelectedValue = "1";
                } else {
                    currSelectedValue = "0";
                }
                break;


            // Clicks from other views are ignored and never reach applyValue.
            default:
                return;
        }


        // Reached only by the two checkbox cases.
        this.applyValue(currCommandID, currSelectedValue);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the switch, so an unrecognised mode leaves this row visible and the
        // stabilisation row in its previous state.
        this.autoAdjustLayout.setVisibility(View.VISIBLE);

        String currMode = modeReader.getCurrGenMode();

        // getCurrGenMode must not return null, because a switch on a null String throws
        // NullPointerException.
        switch (currMode){
            case "GEN_MODE_TYPE_MANUAL_PRO":
                this.autoAdjustLayout.setVisibility(View.VISIBLE);
                this.currentStabilisationLayout.setVisibility(View.VISIBLE);
                break;


            case "GEN_MODE_TYPE_MANUAL":
                this.autoAdjustLayout.setVisibility(View.VISIBLE);
                this.currentStabilisationLayout.setVisibility(View.GONE);
                break;


            case "GEN_MODE_TYPE_AUTO":
                this.autoAdjustLayout.setVisibility(View.GONE);
                this.currentStabilisationLayout.setVisibility(View.GONE);
                break;


            default:
                break;
        }
    }

    /**
     * Writes one host value onto its widget. The null checks let this run before onCreateView has
     * bound the views. Commands "37" and "77" both write to the same auto-adjust label.
     */
    public void applyParam(String commandID, String value) {
        ParamLabels paramLabels = new ParamLabels(getContext());
        String label = paramLabels.toDisplayValue(commandID, value);


        switch (commandID) {
            case "37":
                if (this.autoAdjustValue != null) {
                    this.autoAdjustValue.setText(value);
                }
                break;
            case "65":
                if (this.errorShutdownCheckBox != null) {
                    // Any value other than "1", such as "0" or "", unticks the box. A null value
                    // throws. setChecked does not fire the click listener, so pushing a value does
                    // not send it back to the host.
                    if (value.equals("1")) {
                        this.errorShutdownCheckBox.setChecked(true);
                    } else {
                        this.errorShutdownCheckBox.setChecked(false);
                    }
                }
                break;
            case "77":
                if (this.autoAdjustValue != null) {
                    this.autoAdjustValue.setText(value);
                }
                break;
            case "79":
                if (this.currentStabilisationCheckBox != null) {
                    if (value.equals("1")) {
                        this.currentStabilisationCheckBox.setChecked(true);
                    } else {
                        this.currentStabilisationCheckBox.setChecked(false);
                    }
                }
                break;
            default:
                break;
        }

    }
    /**
     * A null map is ignored. Each entry goes to applyParam in index order, and unknown keys fall
     * through its default case.
     */
    public void applyValueMap(ArrayMap<String, String> paramMapAdditional) {
        if (paramMapAdditional == null) {
            return;
        }
        for (int i = 0; i < paramMapAdditional.size(); i++) {
            // Rebuilds the key array on every pass and takes the i-th key, so keys line up with
            // map indexes as long as the map is not changed during the loop.
            String paramKey = paramMapAdditional.keySet().toArray(new String[paramMapAdditional.size()])[i];
            String value = paramMapAdditional.get(paramKey);
            applyParam(paramKey, value);
        }
    }

    public void applyValues(ArrayMap<String, String> paramMapAdditional) {
        applyValueMap(paramMapAdditional);
    }

    /**
     * Implemented by the hosting context. It supplies both the write path used by applyValue and
     * readParam, which pre-fills the dialog.
     */
    public interface AdditionalParamsHost {
        void storeParam(String commandID, String value);
        void notifyParamChanged(String commandID, String value);
        String readParam(String commandID);
        void refresh();
    }
}
