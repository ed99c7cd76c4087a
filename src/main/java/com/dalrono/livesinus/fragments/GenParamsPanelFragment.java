/*
 * Shows a generator's parameters in a scrollable panel and lets the user change them through
 * dialogs. The panel content is swapped among auto, manual and manual-pro layouts according to the
 * mode read from PrefStore. Each button maps to a two-digit command code; a click opens a select
 * or input dialog through DialogLauncher, and the result returns in onActivityResult, where it is
 * converted (list index to value, minutes to seconds, percent to current) and passed to the host
 * through PanelCallback. The host pushes values back through the apply and set methods, which
 * write formatted text into the bound views. The host context must implement both interfaces, and
 * onCreateView must run before any other public method, because it sets rootView, the callback and
 * the list builders.
 */
package com.dalrono.livesinus.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrono.livesinus.R;
import com.dalrono.livesinus.core.DialogLauncher;
import com.dalrono.livesinus.core.GeneratorCommands;
import com.dalrono.livesinus.core.ParamBinding;
import com.dalrono.livesinus.core.ParamDisplay;
import com.dalrono.livesinus.core.ParamLabels;
import com.dalrono.livesinus.core.PrefStore;
import com.dalrono.livesinus.core.ProfileFileNames;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static com.dalrono.livesinus.core.AppEnums.ValueFormat.DoubleFormat;
import static com.dalrono.livesinus.core.AppEnums.ValueFormat.HmFormat;
import static com.dalrono.livesinus.core.AppEnums.ValueFormat.HmsFormat;

// Gen params panel fragment
public class GenParamsPanelFragment extends Fragment implements View.OnClickListener {

    /**
     * Parent of the includeReference view in the fragment layout; inflateModeLayout empties it and
     * adds the layout for the current mode, so any view found inside it belongs only to the
     * current mode.
     */
    private ScrollView scrollView;
    /**
     * Root of the inflated fragment layout, set in onCreateView; inflateModeLayout and
     * bindModeViews look up views from it, so it must be assigned before either is called.
     */
    private View rootView;

    /**
     * Both fields hold the hosting context, cast in onCreateView; a host that does not implement
     * these interfaces causes a ClassCastException there.
     */
    private PanelHost listener;
    private PanelCallback callback;

    private List<Button> buttons = new ArrayList<>();
    private List<Object> extras = new ArrayList<>();

    /**
     * Buttons that open edit dialogs. Each stays null until the layout that contains it has been
     * bound, which is why the update methods check for null before writing to most of them.
     */
    private Button waveTypeButton;
    private Button currWorkingButton;
    private Button powerButton;
    private Button timerOffButton;
    private Button timerOnButton;
    private Button frequencyButton;
    private Button outputVoltageButton;
    private Button phaseButton;

    /**
     * Views that display values pushed by the host. They are reassigned after every layout swap,
     * so references kept from before a swap may point at views that were removed.
     */
    private TextView waveTypeView;
    private TextView waveTypeLabel;
    private TextView timerOffValue;
    private TextView timerOffValueBig;
    private TextView timerOnValue;
    private TextView currWorkingValue;
    private TextView powerValue;
    private TextView frequencyValue;
    private TextView supplyVoltageValue;
    private TextView outputVoltageValue;
    private TextView qMeterValue;
    private TextView phaseValue;

    private CardView phaseCard;

    /**
     * Preference store that supplies the current generator mode and connection state; onResume
     * replaces it so that changes made while the fragment was paused are picked up.
     */
    private PrefStore modeSettings;

    /**
     * The progress bar is visible while the store reports no connection and hidden once connected;
     * see onResume.
     */
    private ProgressBar progressBar;
    private TextView readBuffer;

    /**
     * Both helpers are created in onCreate, which runs before onCreateView, so they exist before
     * any button can be clicked.
     */
    private DialogLauncher dialogHelper;
    private ProfileFileNames profileFileNames;

    /**
     * The builders are created at the end of onCreateView, and their binding lists are taken from
     * getBindings. buildAutoItems and buildManualItems clear and refill those lists with the views
     * bound for the current mode.
     */
    private ParamDisplay manualListBuilder;
    private ParamDisplay autoListBuilder;
    private List<ParamBinding> autoItems;
    private List<ParamBinding> manualItems;


    public GenParamsPanelFragment() {
        // Required empty public constructor
    }

    // Implemented by the host activity
    public interface PanelHost {
    }

    /**
     * getParamValue supplies the current value of a command code and is used to prefill dialogs.
     * onParamChanged and onParamDisplayed receive a code and a value after the user edits a
     * parameter.
     */
    public interface PanelCallback {
        void onLayoutChanged();

        void onRefreshed();

        void onSettingsChanged();

        void onParamChanged(String command, String value);

        void onParamDisplayed(String command, String value);

        String getParamValue(String command);
    }


    /**
     * Stores the section number and fragment name in the arguments Bundle, so that Android can
     * recreate the fragment through the empty constructor.
     */
    public static GenParamsPanelFragment newInstance(int sectionNumber) {
        com.dalrono.livesinus.fragments.GenParamsPanelFragment fragment = new com.dalrono.livesinus.fragments.GenParamsPanelFragment();

        Bundle arg = new Bundle();
        arg.putInt("section_number", sectionNumber);
        arg.putString("fragment_name", "GenParamsPanelFragment");
        fragment.setArguments(arg);

        return fragment;
    }


    /**
     * The order of steps matters here. The PrefStore must exist before inflateModeLayout because
     * it supplies the mode, and callback must be set before inflateModeLayout because that method
     * calls onLayoutChanged. The list builders are created last, so autoItems and manualItems stay
     * null until then; buildAutoItems and buildManualItems return early in that case.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        View view = inflater.inflate(R.layout.fragment_gen_params_panel_auto_layout, container, false);
        // Must be set before inflateModeLayout, which finds includeReference through rootView.
        this.rootView = view;

        modeSettings = new PrefStore(getContext());

        // Bind views
        phaseCard = view.findViewById(R.id.cvPhaseId);
        // setProgressVisibility depends on this reference, so it cannot be called before
        // onCreateView.
        progressBar = view.findViewById(R.id.progBar);

        readBuffer = view.findViewById(R.id.readBuffer);

        waveTypeView = view.findViewById(R.id.tvWaveType);

        // Get listener
        listener = (PanelHost) getContext();
        // Get callback
        callback = (PanelCallback) getContext();

        // Inflate params panel layout
        inflateModeLayout(modeSettings.getCurrGenMode());

        // Bind views
        bindAutoViews(view);
        // Binds the mode-specific buttons again from rootView, using the same mode string that
        // chose the inflated layout.
        bindModeViews(modeSettings.getCurrGenMode());

        // Init params panel data
        callback.onSettingsChanged();

        // List builder
        autoListBuilder = new ParamDisplay();

        // Fill include_gen_params_panel_auto_layout
        autoItems = autoListBuilder.getBindings();

        // Manual mode
        manualListBuilder = new ParamDisplay();

        // Fill include_gen_params_panel_manual_layout
        manualItems = manualListBuilder.getBindings();

        // The returned view is the fragment layout, with the mode panel already placed inside its
        // ScrollView.
        return view;
    }


    /**
     * Request code 1 carries a list position and request code 2 carries typed text. Any result other
     * than RESULT_OK leaves every parameter untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != android.app.Activity.RESULT_OK) {
            return;
        }

        // The command code the dialog was opened for, read back from the result intent. It decides
        // which parameter the saved value belongs to.
        String sendCommand = data.getStringExtra("GEN_COMMAND_ID");

        // Value picked from a list
        if (requestCode == 1) {

            // Get selected value index
            int selectedIndex = data.getIntExtra("TAG_SELECTED_POSITION", -1);
            // A missing position extra gives -1. The index is passed on as text, and saveAutoParam
            // maps it to a real value through ParamLabels.
            String value = String.valueOf(selectedIndex);

            // Save value
            saveAutoParam(sendCommand, value);
        }

        // Value entered by the user
        if (requestCode == 2) {

            // Get value from data
            String value = String.valueOf(data.getStringExtra("TAG_SELECTED_VALUE"));

            // Save value
            saveManualParam(sendCommand, value);
        }
    }


    /**
     * The dialog launcher and profile file names are built once here, each from the object
     * returned by getContext().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so the dialog helper is ready before any view can deliver a
        // click.
        super.onCreate(savedInstanceState);

        // The fragment's own manager is passed to DialogLauncher so the dialogs it shows are
        // attached to this fragment.
        android.support.v4.app.FragmentManager fm = getFragmentManager();
        dialogHelper = new DialogLauncher(getContext(), "GenParamsPanelFragment", fm);
        profileFileNames = new ProfileFileNames(getContext());

    }


    /**
     * Looks up the timer and wave-type buttons and the value views in the given view, and
     * registers this fragment as the click listener for the three buttons. inflateModeLayout calls
     * it with rootView after each layout swap, so the references follow the newly added content.
     */
    private void bindAutoViews(View view) {
        waveTypeButton = view.findViewById(R.id.btnSetWaveType);
        waveTypeButton.setOnClickListener(this);

        timerOffButton = view.findViewById(R.id.btnSetTimerOff);
        timerOffButton.setOnClickListener(this);

        // The id is spelled btnSetTimetOn, and onClick matches on the same id.
        timerOnButton = view.findViewById(R.id.btnSetTimetOn);
        timerOnButton.setOnClickListener(this);

        waveTypeLabel = view.findViewById(R.id.tvSetWaveTypeLabel);
        timerOffValue = view.findViewById(R.id.tvTimerOffValue);
        timerOffValueBig = view.findViewById(R.id.tvTimerOffValueBig);

        timerOnValue = view.findViewById(R.id.tvTimerOnValue);

        currWorkingValue = view.findViewById(R.id.tvCurrWorkingCurrentValue);
        frequencyValue = view.findViewById(R.id.tvFrequencyValue);
        supplyVoltageValue = view.findViewById(R.id.tvSupplyVoltageValue);
        outputVoltageValue = view.findViewById(R.id.tvOutputVoltageValue);

        qMeterValue = view.findViewById(R.id.tvQMeterValue);
    }


    /**
     * In the auto branch of inflateModeLayout this receives the freshly inflated panel, and in
     * bindModeViews it receives rootView.
     */
    private void bindPowerViews(View view) {
        powerButton = view.findViewById(R.id.btnSetPower);
        powerButton.setOnClickListener(this);
        powerValue = view.findViewById(R.id.tvPowerValue);
    }


    /**
     * Binds the current and phase buttons and the phase value view for the manual layout.
     */
    private void bindManualViews(View view) {
        // Bind views
        currWorkingButton = view.findViewById(R.id.btnSetCurrWorkingCurrent);
        currWorkingButton.setOnClickListener(this);

        phaseButton = view.findViewById(R.id.btnSetPhase);
        phaseButton.setOnClickListener(this);

        phaseValue = view.findViewById(R.id.tvPhaseValue);
    }


    /**
     * Binds the same views as the manual layout and adds the frequency and output-voltage buttons,
     * which only the manual-pro layout provides.
     */
    private void bindManualProViews(View view) {
        // Bind views
        currWorkingButton = view.findViewById(R.id.btnSetCurrWorkingCurrent);
        currWorkingButton.setOnClickListener(this);

        phaseButton = view.findViewById(R.id.btnSetPhase);
        phaseButton.setOnClickListener(this);

        phaseValue = view.findViewById(R.id.tvPhaseValue);

        frequencyButton = view.findViewById(R.id.btnSetFrequency);
        frequencyButton.setOnClickListener(this);
        outputVoltageButton = view.findViewById(R.id.btnSetOutputVoltage);
        outputVoltageButton.setOnClickListener(this);
    }

    /**
     * Any mode string other than the two manual ones falls into the auto branch, because default
     * shares that case.
     */
    public void bindModeViews(String layoutMode) {


        switch (layoutMode) {
            case "GEN_MODE_TYPE_AUTO":
            default:
                // Bind views
                bindPowerViews(rootView);
                break;

            case "GEN_MODE_TYPE_MANUAL":
                // Bind views
                bindManualViews(rootView);
                break;

            case "GEN_MODE_TYPE_MANUAL_PRO":
                bindManualProViews(rootView);
                break;
        }
    }


    /**
     * Replaces the ScrollView content with the layout for the given mode, rebinds views and
     * notifies the host. It returns null when the ScrollView or the inflater is missing, before
     * anything is changed; otherwise it returns rootView, not the inflated panel.
     */
    public View inflateModeLayout(String layoutMode) {

        // Inflate params panel layout
        View targetView = null;
        // The ScrollView is not looked up by its own id but taken as the parent of the
        // includeReference view.
        scrollView = (ScrollView) rootView.findViewById(R.id.includeReference).getParent();
        if (scrollView == null) {
            return null;
        }

        android.content.Context context = getActivity();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            return null;
        }

        // An unknown mode string loads the auto layout, because default shares that case.
        switch (layoutMode) {
            case "GEN_MODE_TYPE_AUTO":
            default:

                // Delete all views
                scrollView.removeAllViews();

                // Inflate layout
                targetView = layoutInflater.inflate(R.layout.include_gen_params_panel_auto_layout, null);

                // Add layout to scrollView
                scrollView.addView(targetView);

                // Bind power views
                bindPowerViews(targetView);
                break;

            case "GEN_MODE_TYPE_MANUAL":

                // Delete all views
                scrollView.removeAllViews();

                // Inflate layout
                targetView = layoutInflater.inflate(R.layout.include_gen_params_panel_manual_layout, null);

                // Add layout to scrollView
                scrollView.addView(targetView);

                // Bind manual views
                bindManualViews(rootView);
                break;

            case "GEN_MODE_TYPE_MANUAL_PRO":

                // Delete all views
                scrollView.removeAllViews();

                // Inflate layout
                targetView = layoutInflater.inflate(R.layout.include_gen_params_panel_manual_profi_layout, null);

                // Add layout to scrollView
                scrollView.addView(targetView);

                // Bind manual pro views
                bindManualProViews(rootView);
                break;
        }

        // Rebinding after the swap replaces references to views that removeAllViews has taken out
        // of the ScrollView.
        bindAutoViews(rootView);

        // Update layout settings
        callback.onLayoutChanged();

        // The host is told about the layout change only after all views are bound, so anything it
        // writes in onLayoutChanged goes to the new views.
        return rootView;
    }


    /**
     * Pairs command codes with value views and their display formats. A code can feed several
     * views; for example, 20 drives both the small and big timer-off views.
     */
    private void buildAutoItems() {
        if (autoItems == null) return;

        autoItems.clear();

        autoItems.add(new ParamBinding("13", powerValue, null, DoubleFormat));
        autoItems.add(new ParamBinding("20", timerOffValue, null, HmsFormat));
        autoItems.add(new ParamBinding("20", timerOffValueBig, null, HmsFormat));

        autoItems.add(new ParamBinding("24", timerOnValue, null, HmFormat));

        autoItems.add(new ParamBinding("13", currWorkingValue, null, DoubleFormat));
        autoItems.add(new ParamBinding("13", powerValue, null, DoubleFormat));

        autoItems.add(new ParamBinding("07", frequencyValue, null, DoubleFormat));

        autoItems.add(new ParamBinding("39", supplyVoltageValue, null, DoubleFormat));
        autoItems.add(new ParamBinding("40", outputVoltageValue, null, DoubleFormat));

        autoItems.add(new ParamBinding("18", phaseValue, null, DoubleFormat));

        autoItems.add(new ParamBinding("11", qMeterValue, null, DoubleFormat));
    }

    /**
     * Pairs command codes with buttons. Code 14 drives both the current and power buttons, which
     * hold the same setting shown as current and as a percentage.
     */
    private void buildManualItems() {
        if (manualItems == null) return;

        manualItems.clear();
        manualItems.add(new ParamBinding("09", null, waveTypeButton, DoubleFormat));


        manualItems.add(new ParamBinding("24", null, timerOnButton, DoubleFormat));
        manualItems.add(new ParamBinding("14", null, currWorkingButton, DoubleFormat));
        manualItems.add(new ParamBinding("14", null, powerButton, DoubleFormat));


        manualItems.add(new ParamBinding("07", null, frequencyButton, DoubleFormat));
        manualItems.add(new ParamBinding("40", null, outputVoltageButton, DoubleFormat));

        manualItems.add(new ParamBinding("18", null, phaseButton, DoubleFormat));
    }

    /**
     * Writes a host value into the value views for one command code. A null or empty value, or a
     * code that is not listed, changes nothing. Each case writes only when its view is bound, and
     * a value that cannot be parsed is logged and leaves the views as they were.
     */
    public void updateValueText(String cmd, String srcValue) {

        ParamLabels translator = new ParamLabels(getContext());

        if (srcValue == null || srcValue.isEmpty()) {
            return;
        }

        String text = "";

        try {
            switch (cmd) {

                case "09":

                    if (waveTypeLabel != null) {
                        text = translator.getLabel(cmd, Integer.valueOf(srcValue));
                    }
                    break;

                case "20":

                    if (timerOffValue != null) {
                        text = new ParamDisplay().formatHms(srcValue);
                        timerOffValue.setText(text);
                        timerOffValueBig.setText(text);
                    }
                    break;

                case "24":

                    if (timerOnButton != null) {
                        translator.getLabel(cmd, Integer.valueOf(srcValue));

                        text = new ParamDisplay().formatHm(srcValue);
                        timerOnValue.setText(text);
                    }
                    break;

                // The power view shows the value as a whole percentage of 141, truncated toward
                // zero. For example, "70.5" gives 7050 / 141 = 50.0 and displays "50", while "100"
                // gives 70.92 and displays "70".
                case "13":
                    if (currWorkingValue != null) {
                        currWorkingValue.setText(srcValue);
                    }

                    if (powerValue != null) {
                        double power = (Double.valueOf(srcValue) * 100) / 141.0;
                        text = "" + (int) power;
                        powerValue.setText(text);
                    }

                    break;

                case "07":
                    if (frequencyValue != null) {
                        frequencyValue.setText(srcValue);
                    }
                    break;

                case "39":

                    if (supplyVoltageValue != null) {
                        supplyVoltageValue.setText(srcValue);
                    }
                    break;

                case "40":

                    if (outputVoltageValue != null) {
                        outputVoltageValue.setText(srcValue);
                    }
                    break;

                case "18":

                    if (phaseValue != null) {
                        phaseValue.setText(srcValue);
                    }
                    break;


                case "11":

                    if (qMeterValue != null) {
                        qMeterValue.setText(srcValue);
                    }
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }


    /**
     * Writes a host value onto the edit buttons for one command code, and returns early on a null
     * or empty value. Codes 09, 20 and 24 parse the value as an integer first, so a value such as
     * "2.0" throws, is logged and leaves the button unchanged. Codes not listed here, such as 07
     * and 40, do not update any button in this method.
     */
    public void updateButtonText(String cmd, String srcValue) {

        ParamLabels translator = new ParamLabels(getContext());

        if (srcValue == null || srcValue.isEmpty()) {
            return;
        }

        int position = 0;
        String text = "", mode;
        double power;

        try {
            switch (cmd) {

                case "09":

                    if (waveTypeButton != null) {
                        mode = srcValue;
                        // Code 09 shows a label rather than the raw number: the integer is used as
                        // a position in the ParamLabels lookup for that code.
                        position = Integer.valueOf(mode);
                        mode = translator.getLabel("09", position);
                        waveTypeButton.setText(mode);
                    }
                    break;

                case "20":

                    if (timerOffButton != null) {
                        mode = srcValue;
                        position = Integer.valueOf(mode);
                        mode = translator.getLabel("20", position);
                        text = new ParamDisplay().formatHms(srcValue);
                        timerOffButton.setText(text);
                    }
                    break;

                case "24":

                    if (timerOnButton != null) {
                        mode = srcValue;
                        position = Integer.valueOf(mode);
                        mode = translator.getLabel("24", position);
                        text = new ParamDisplay().formatHm(srcValue);
                        timerOnButton.setText(text);
                    }
                    break;

                case "14":

                    if (currWorkingButton != null) {
                        currWorkingButton.setText(srcValue);
                    }

                    // The same setting is shown as a percentage of 141 and truncated. For example,
                    // "141" displays "100" and "35" displays "24".
                    if (powerButton != null) {
                        power = (Double.valueOf(srcValue) * 100) / 141.0;
                        text = "" + (int) power;
                        powerButton.setText(text);
                    }
                    break;

                case "18":

                    if (phaseButton != null) {
                        phaseButton.setText(srcValue);
                    }
                    break;


            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }


    // Apply CommandEntry parameters to dataPanel
    public void applyParamValues(android.support.v4.util.ArrayMap<String, GeneratorCommands.CommandEntry> paramTable) {

        // Get command set
        Set<String> set = paramTable.keySet();

        // Only the buttons are updated from this table. Any entry whose value is null or empty is
        // skipped by updateButtonText.
        GeneratorCommands.CommandEntry entry;

        // Iterate command set
        for (String key : set) {

            // Get command entry
            entry = paramTable.get(key);

            // Get value & update views
            updateButtonText(key, entry.getValue());
        }

    }


    /**
     * A null table is ignored. Each code is sent to both the button and the value-view updaters,
     * so one entry can refresh both kinds of view, and each updater ignores codes it does not
     * handle.
     */
    public void applyParamStrings(android.support.v4.util.ArrayMap<String, String> paramTable) {

        if (paramTable == null) {
            return;
        }

        // Get command set
        Set<String> set = paramTable.keySet();

        // Iterate command set
        for (String key : set) {

            updateButtonText(key, paramTable.get(key));
            updateValueText(key, paramTable.get(key));
        }

    }

    /**
     * progressBar is bound in onCreateView, so this method must only be called after the view
     * exists.
     */
    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    /**
     * Maps the clicked button to a command code and dialog title. List-valued codes (wave type and
     * the two timers) open a select dialog, and typed values open an input dialog; the answer
     * comes back through onActivityResult. The current button and the power button both edit code
     * 14.
     */
    @Override
    public void onClick(View view) {

        int buttonId = view.getId();
        int titleStringId = 0;
        String cmd = "";
        String value = "";

        switch (buttonId) {

            case R.id.btnSetWaveType:
                cmd = "09";
                titleStringId = R.string.dialog_title_select_wave_type;
                value = callback.getParamValue(cmd);
                dialogHelper.showSelectDialog(cmd, view.getId(), value, titleStringId);
                break;

            case R.id.btnSetTimerOff:
                cmd = "20";
                titleStringId = R.string.dialog_title_select_timer_off;
                value = callback.getParamValue(cmd);
                dialogHelper.showSelectDialog(cmd, view.getId(), value, titleStringId);
                break;

            case R.id.btnSetTimetOn:
                cmd = "24";
                titleStringId = R.string.dialog_title_select_timer_on;
                // Unlike the other buttons, the timer-on dialog receives an empty current value
                // instead of asking the host for one.
                value = "";
                dialogHelper.showSelectDialog(cmd, view.getId(), value, titleStringId);
                break;

            case R.id.btnSetCurrWorkingCurrent:
                cmd = "14";
                titleStringId = R.string.dialog_title_select_current;
                value = callback.getParamValue(cmd);
                dialogHelper.showInputDialog(cmd, view.getId(), value, titleStringId, "PARENT_TYPE_FRAGMENT");
                break;

            case R.id.btnSetPower:
                cmd = "14";
                titleStringId = R.string.dialog_title_select_power;
                value = callback.getParamValue(cmd);
                // The power dialog is prefilled as a percentage. For example, a stored 70.5
                // becomes "50.0", and saveManualParam converts the typed percentage back in auto
                // mode.
                value = toPercent(value);
                dialogHelper.showInputDialog(cmd, view.getId(), value, titleStringId, "PARENT_TYPE_FRAGMENT");
                break;

            case R.id.btnSetPhase:
                cmd = "18";
                titleStringId = R.string.dialog_title_select_phase;
                value = callback.getParamValue(cmd);
                dialogHelper.showInputDialog(cmd, view.getId(), value, titleStringId, "PARENT_TYPE_FRAGMENT");
                break;

            case R.id.btnSetFrequency:
                cmd = "07";
                titleStringId = R.string.dialog_title_select_frequency;
                value = callback.getParamValue(cmd);
                dialogHelper.showInputDialog(cmd, view.getId(), value, titleStringId, "PARENT_TYPE_FRAGMENT");
                break;

            case R.id.btnSetOutputVoltage:
                cmd = "40";
                titleStringId = R.string.dialog_title_select_out_voltage;
                value = callback.getParamValue(cmd);
                dialogHelper.showInputDialog(cmd, view.getId(), value, titleStringId, "PARENT_TYPE_FRAGMENT");
                break;
        }

    }


    /**
     * The progress bar is hidden when connected and shown otherwise. The mode layout is inflated
     * again so that a mode changed elsewhere takes effect on return. The binding lists are rebuilt
     * only after the inflate, so they reference the new views, and then onRefreshed asks the host
     * for fresh data.
     */
    @Override
    public void onResume() {
        super.onResume();

        modeSettings = new PrefStore(getContext());
        int visibility = modeSettings.getConnectionState() ? View.GONE : View.VISIBLE;
        setProgressVisibility(visibility);

        // Inflate params panel layout
        inflateModeLayout(modeSettings.getCurrGenMode());

        // Save data to settings
        callback.onSettingsChanged();

        // Update list
        buildAutoItems();
        // Must follow inflateModeLayout; built earlier, the bindings would hold views that the
        // swap has removed.
        buildManualItems();

        // Update command data
        callback.onRefreshed();
    }


    /**
     * Turns a selected list index into the value stored for that position through ParamLabels. If
     * the index text is not an integer, the value stays "1". onParamChanged receives the raw
     * index, while onParamDisplayed receives the translated value, followed by a settings save and
     * a refresh.
     */
    private void saveAutoParam(String command, String value) {

        ParamLabels paramTranslator = new ParamLabels(getContext());
        int position;
        String newValue = "1";

        // Translate selected value
        try {
            // Fails for a non-numeric index, which leaves newValue at its default of "1".
            position = Integer.valueOf(value);
            newValue = paramTranslator.getValue(command, position);
        } catch (NumberFormatException e) {

            e.printStackTrace();
        }

        // Scale timer-off value by 60: field 20 travels in seconds
        if (command.equals("20")) {
            try {
                // For example, a translated value of "5" becomes "300". If the value is not an
                // integer, it is logged and sent unscaled.
                newValue = String.valueOf(Integer.valueOf(newValue) * 60);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Save data to gen param layout
        callback.onParamChanged(command, value);

        // Save data to settings
        callback.onSettingsChanged();

        callback.onParamDisplayed(command, newValue);

        // Request data
        callback.onRefreshed();
    }


    /**
     * Handles a typed value from an input dialog. In auto mode, code 14 is read as a percentage
     * and turned into a current, so "50" becomes 50 * 141 / 100 = "70.5", and unparseable text
     * becomes "0". In the other modes the value is passed as typed. The host then receives
     * onParamChanged, onLayoutChanged and onParamDisplayed in that order.
     */
    private void saveManualParam(String command, String value) {

        String newValue = value;

        if (modeSettings.getCurrGenMode().equals("GEN_MODE_TYPE_AUTO")) {
            if (command.equals("14")) {
                try {
                    newValue = String.valueOf((Double.valueOf(value) * 141.0f) / 100.0f);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    newValue = "0";
                }
            }
        }

        if (command.equals("18")) {
            newValue = value;
        }

        // Save data to gen param layout
        callback.onParamChanged(command, newValue);

        callback.onLayoutChanged();

        callback.onParamDisplayed(command, newValue);
    }


    /**
     * Does nothing for a null table or before onCreateView has created the builder. Otherwise it
     * passes every entry and the current mode to the auto builder.
     */
    public void setAutoValues(android.support.v4.util.ArrayMap<String, String> paramTable) {

        // Do it if table not-null
        if (paramTable == null) {
            return;
        }

        if (autoListBuilder != null) {
            autoListBuilder.updateAll(paramTable, modeSettings.getCurrGenMode());
        }

    }

    /**
     * Works like setAutoValues but updates through the manual builder.
     */
    public void setManualValues(android.support.v4.util.ArrayMap<String, String> paramTable) {
        // Do it if table not-null
        if (paramTable == null) {
            return;
        }

        if (manualListBuilder != null) {
            manualListBuilder.updateAll(paramTable, modeSettings.getCurrGenMode());
        }

    }


    /**
     * Converts a current value into a percentage of 141, the reverse of the conversion in
     * saveManualParam. For example, "141" gives "100.0" and "70.5" gives "50.0". Text that cannot
     * be parsed gives "0".
     */
    private String toPercent(String valueImA) {
        double current;

        try {
            current = Double.valueOf(valueImA);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0";
        }

        return String.valueOf((current * 100.0f) / 141.0f);
    }


}
