/*
 * Shows AM and FM modulation settings: a checkbox that turns modulation on or off, and six buttons
 * that open select or input dialogs for depth, frequency, deviation and wave shape. Dialog results
 * come back in onActivityResult. List choices (request code 1) are turned into a stored value and
 * a display label through ParamLabels. Typed values (request code 2) are stored as entered. Both
 * kinds pass through the host's store, refresh and notify calls. Values coming from the host are
 * written onto buttons and labels by applyParam and applyValueMap. onCreate builds the helpers,
 * and onCreateView binds the views and casts the context to the host interfaces.
 */
package com.dalrono.livesinus.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrono.livesinus.R;
import com.dalrono.livesinus.core.DialogLauncher;
import com.dalrono.livesinus.core.ParamBinding;
import com.dalrono.livesinus.core.ParamDisplay;
import com.dalrono.livesinus.core.ParamLabels;
import com.dalrono.livesinus.core.ProfileFileNames;

import java.util.List;

public class ModulationParamsFragment extends Fragment implements View.OnClickListener {

    //region keywords
    ScrollView scrollView;
    /**
     * Kept after inflation so that onViewCreated and onResume can look views up again.
     */
    private View rootView;

    private CheckBox modulationCheckBox;
    private Button amFrequencyButton;
    private Button amDepthButton;
    private Button amWaveTypeButton;
    private Button fmDeviationButton;
    private Button fmWaveTypeButton;
    private Button fmFrequencyButton;

    private TextView amDepthValue;
    private TextView amWaveTypeValue;
    private TextView amFrequencyValue;

    private TextView fmDepthValue;
    private TextView fmWaveTypeValue;
    private TextView fmFrequencyValue;
    //endregion

    private ParamDisplay optionsProvider;

    private ParamDisplay amOptionsProvider;
    /**
     * Filled in onCreateView from a new ParamDisplay. These providers are separate from
     * optionsProvider, which onActivityResult writes to.
     */
    private List<ParamBinding> amOptionList;


    private ParamDisplay fmOptionsProvider;
    private List<ParamBinding> fmOptionList;


    /**
     * ModulationCallbacks declares no methods, so this cast only checks that the context has that
     * type.
     */
    private ModulationCallbacks callbacks;
    private ModulationHost host;



    private DialogLauncher dialogLauncher;


    /**
     * Stores, refreshes and notifies in that order, then returns the value unchanged for display.
     */
    private String applyPlainParam(String commandId, String selectedValue) {
        host.storeParam(commandId, selectedValue);
        host.refresh();
        host.notifyParamChanged(commandId, selectedValue);
        return selectedValue;
    }
    /**
     * The list position arrives as a string and is parsed twice with Integer.valueOf, so
     * non-numeric text throws NumberFormatException. For a position such as "2", the host receives
     * the value ParamLabels maps to position 2, and the caller gets the label for display.
     */
    private String applyNumericParam(String commandId, String selectedPositionStr) {
        ParamLabels paramLabels = new ParamLabels(getContext());

        String result = paramLabels.getLabel(commandId, Integer.valueOf(selectedPositionStr));
        String safeValue = paramLabels.getValue(commandId, Integer.valueOf(selectedPositionStr));

        host.storeParam(commandId, safeValue);
        host.refresh();
        host.notifyParamChanged(commandId, safeValue);
        return result;
    }

    /**
     * Called from onCreateView and again from onResume with the same root view. Calling
     * setOnClickListener again replaces the previous listener, so clicks are not handled twice.
     */
    private void bindViews(View rootView) {

        this.modulationCheckBox = rootView.findViewById(R.id.chkbModulation);
        this.modulationCheckBox.setOnClickListener(this);

        this.amDepthButton = rootView.findViewById(R.id.btnSetAMDepth);
        this.amDepthButton.setOnClickListener(this);

        this.amWaveTypeButton = rootView.findViewById(R.id.btnSetAMWaveType);
        this.amWaveTypeButton.setOnClickListener(this);

        this.amFrequencyButton = rootView.findViewById(R.id.btnSetAMFrequency);
        this.amFrequencyButton.setOnClickListener(this);

        this.fmDeviationButton = rootView.findViewById(R.id.btnSetFMDeviation);
        this.fmDeviationButton.setOnClickListener(this);

        this.fmWaveTypeButton = (Button) rootView
                .findViewById(R.id.btnSetFMWaveType);
        this.fmWaveTypeButton.setOnClickListener(this);

        this.fmFrequencyButton = rootView.findViewById(R.id.btnSetFMFrequency);
        this.fmFrequencyButton.setOnClickListener(this);



        // These labels have no listeners. Only applyParam writes to them.
        this.amDepthValue = rootView.findViewById(R.id.tvAMDepthValue);
        this.amWaveTypeValue = rootView.findViewById(R.id.tvAMWaveTypeValue);
        this.amFrequencyValue = rootView.findViewById(R.id.tvAMFrequencyValue);

        this.fmDepthValue = rootView.findViewById(R.id.tvFMDepthValue);
        this.fmWaveTypeValue = rootView.findViewById(R.id.tvFMWaveTypeValue);
        this.fmFrequencyValue = rootView.findViewById(R.id.tvFMFrequencyValue);

    }
    //region static keywords

    public static ModulationParamsFragment newInstance(int sectionNumber) {
        ModulationParamsFragment fragment = new ModulationParamsFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        // This tag matches the one given to DialogLauncher in onCreate.
        args.putString("fragment_name", "GenParamsPanelModulationFragment");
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
        View rootView = inflater.inflate(
                R.layout.fragment_gen_params_modulation_panel_container_layout
                , container, false);
        //Нужен для поиска элементов по ID
        this.rootView = rootView;

        bindViews(rootView);
        // The same object from getContext() is cast to both ModulationCallbacks and ModulationHost, so it
        // must implement both or a ClassCastException is thrown here.
        callbacks = (ModulationCallbacks) getContext();
        host = (ModulationHost) getContext();
        // The host is refreshed as soon as it is known, before the option providers are built.
        host.refresh();

//region optionsProvider
        this.amOptionsProvider = new ParamDisplay();
        amOptionList = amOptionsProvider.getBindings();

        this.fmOptionsProvider = new ParamDisplay();
        this.fmOptionList = fmOptionsProvider.getBindings();

//endregion
        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != android.app.Activity.RESULT_OK){
            return;
        }
        final String commandID = data.getStringExtra("GEN_COMMAND_ID");

        // Request codes 1 and 2 are checked independently. Code 1 carries a list position, which
        // defaults to -1 when TAG_SELECTED_POSITION is absent. Code 2 carries typed text. Both
        // write through optionsProvider, which is assigned only in onCreate, not
        // where the layout is inflated.
        if (requestCode == (1)){

            // Becomes -1 when the extra is absent, and that value is still passed on as "-1".
            int currSelectedPosition = data.getIntExtra("TAG_SELECTED_POSITION",-1);
            String currSelectedValueStr = String.valueOf(currSelectedPosition);

            String result = this.applyNumericParam(
                    commandID
                    ,currSelectedValueStr);
            // Shows the label, not the stored value, so a list choice is displayed by its name.
            this.optionsProvider.setDisplayText(commandID,result);
        }

        if (requestCode == (2)){
            String selectedValueStr = data.getStringExtra("TAG_SELECTED_VALUE");
            String safeSelectedValueStr = String.valueOf(selectedValueStr);
            // String.valueOf stores a missing extra as the text "null".
            String result = this.applyPlainParam(commandID,safeSelectedValueStr);
            this.optionsProvider.setDisplayText(commandID,result);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs before onCreateView, so dialogLauncher, profileFileNames and
        // optionsProvider already exist when clicks or dialog results arrive.
        super.onCreate(savedInstanceState);
        FragmentManager fmanager =
                getFragmentManager();
        dialogLauncher = new DialogLauncher(getContext(), "GenParamsPanelModulationFragment", fmanager);
        profileFileNames = new ProfileFileNames(getContext());
        optionsProvider = new ParamDisplay();
    }


    /**
     * Writes one host value onto the matching button and label. "67", "69" and "73" show the
     * ParamLabels display text, while "68", "71" and "72" show the raw value. Only the button is
     * null-checked; its label is assumed bound with it, since bindViews sets both.
     */
    public void applyParam(String commandID, String value) {
        ParamLabels paramLabels = new ParamLabels(getContext());
        String label = paramLabels.toDisplayValue(commandID, value);
        switch (commandID) {
            case "66":
                if (this.modulationCheckBox != null) {
                    // Only "1" ticks the box, and a null value throws. setChecked does not fire
                    // the click listener, so the value is not sent back.
                    if (value.equals("1")) {
                        this.modulationCheckBox.setChecked(true);
                    } else {
                        this.modulationCheckBox.setChecked(false);
                    }
                }
                break;

            case "67":
                if (this.amDepthButton != null) {
                    this.amDepthButton.setText(label);
                    this.amDepthValue.setText(label);
                }
                break;

            case "68":
                if (this.amFrequencyButton != null) {
                    this.amFrequencyButton.setText(value);
                    this.amFrequencyValue.setText(value);
                }
                break;

            case "69":
                if (this.amWaveTypeButton != null) {
                    this.amWaveTypeButton.setText(label);
                    this.amWaveTypeValue.setText(label);
                }
                break;

            case "73":
                if (this.fmWaveTypeButton != null) {
                    this.fmWaveTypeButton.setText(label);
                    this.fmWaveTypeValue.setText(label);
                }
                break;

            case "71":
                // FM deviation is shown in the fmDepthValue label.
                if (this.fmDeviationButton != null) {
                    this.fmDeviationButton.setText(value);
                    this.fmDepthValue.setText(value);
                }
                break;
            case "72":
                if (this.fmFrequencyButton != null) {
                    this.fmFrequencyButton.setText(value);
                    this.fmFrequencyValue.setText(value);
                }
                break;

            default:
                break;
        }

    }
    /**
     * A null map is ignored. Each entry goes to applyParam in index order, and the key array is
     * rebuilt on every pass to pick the i-th key.
     */
    public void applyValueMap(ArrayMap<String, String> paramMapModulation) {
        if (paramMapModulation == null) {
            return;
        }
        for (int i = 0; i < paramMapModulation.size(); i++) {
            String paramKey = paramMapModulation.keySet().toArray(new String[paramMapModulation.size()])[i];
            String value = paramMapModulation.get(paramKey);
            applyParam(paramKey, value);
        }
    }

    public void applyValues(ArrayMap<String, String> paramMapModulation) {
        applyValueMap(paramMapModulation);
    }

    /**
     * Does not touch any widget directly. The whole filtered map goes to the FM provider with an
     * empty string as the second argument, and a null map or an unset provider makes this a no-op.
     */
    public void applyFmValues(ArrayMap<String, String> currFilteredParamMap) {
        if (currFilteredParamMap == null) {
            return;
        }

        if (this.fmOptionsProvider != null){
            this.fmOptionsProvider.updateAll(currFilteredParamMap,"");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Takes the parent of the included reference view as the scroll container. The cast throws
        // if that parent is not a ScrollView.
        this.scrollView = (ScrollView) rootView
                .findViewById(R.id.includeReference).getParent();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    private ProfileFileNames profileFileNames;






    //region Implements interfaces: View.onClickListener

    @Override
    public void onClick(View v) {
        // These stay empty for the dialog cases, which return before applyPlainParam.
        String currCommandID = "";
        String currSelectedValue = "";
        String currentValue = "";

        switch (v.getId()) {
            case R.id.chkbModulation:
                // Ticking sends ("66", "1") and unticking sends ("66", "0").
                currCommandID = "66";
                if (modulationCheckBox.isChecked()) {
                    currSelectedValue = "1";
                } else {
                    currSelectedValue = "0";
                }
                break;


            // AM depth
            case R.id.btnSetAMDepth:
                // Depth and both wave shapes use select dialogs, whose results are list positions.
                // Frequency and deviation use input dialogs with typed text. Each dialog is
                // pre-filled with the host's current value for its command.
                currCommandID = "67";
                currentValue = host.readParam(currCommandID);
                dialogLauncher.showSelectDialog(currCommandID
                        , v.getId()
                        , currentValue
                        , R.string.dialog_title_am_modulation_depth);
                return;

            // AM Frequency
            case R.id.btnSetAMFrequency:
                currCommandID = "68";
                currentValue = host.readParam(currCommandID);

                dialogLauncher.showInputDialog(currCommandID
                        , v.getId()
                        , currentValue
                        , R.string.dialog_title_am_modulation_frequency
                        , "PARENT_TYPE_FRAGMENT"
                );


                return;

            // AM WaveType
            case R.id.btnSetAMWaveType:
                currCommandID = "69";
                currentValue = host.readParam(currCommandID);
                dialogLauncher.showSelectDialog(currCommandID
                        , v.getId()
                        , currentValue
                        , R.string.dialog_title_am_modulation_envelope_shape);
                return;

            //FM WaveType
            case R.id.btnSetFMWaveType:
                currCommandID = "73";
                currentValue = host.readParam(currCommandID);
                dialogLauncher.showSelectDialog(currCommandID
                        , v.getId()
                        , currentValue
                        , R.string.dialog_title_fm_modulation_envelope_shape);


                return;

            //FM Frequency
            case R.id.btnSetFMFrequency:
                currCommandID = "72";
                currentValue = host.readParam(currCommandID);

                dialogLauncher.showInputDialog(currCommandID
                        , v.getId()
                        , currentValue
                        , R.string.dialog_title_fm_modulation_frequency
                        , "PARENT_TYPE_FRAGMENT"
                );


                return;

            //FM Deviation
            case R.id.btnSetFMDeviation:
                currCommandID = "71";
                currentValue = host.readParam(currCommandID);
                dialogLauncher.showInputDialog(currCommandID
                        ,v.getId()
                        ,currentValue
                        ,R.string.dialog_title_fm_modulation_deviation,
                        "PARENT_TYPE_FRAGMENT");
                return;


            // Clicks from other views are ignored.
            default:
                return;
        }

        // Reached only by the modulation checkbox case.
        this.applyPlainParam(currCommandID, currSelectedValue);



    }


    //endregion
    public interface ModulationCallbacks {

    }
    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the views from the stored root view between two host refreshes.
        this.host.refresh();
        bindViews(rootView);
        this.host.refresh();
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }


    //region dialog implementation
    public interface ModulationHost {
        /**
         * Implemented by the hosting context. storeParam, refresh and notifyParamChanged form the
         * write path, and readParam pre-fills the dialogs.
         */
        void storeParam(String commandID, String value);
        void notifyParamChanged(String commandID, String value);
        String readParam(String commandID);
        void refresh();
    }

    //endregion
}
