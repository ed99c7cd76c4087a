/*
 * Displays the parameter values a generator reports and lets the user change them, talking to the
 * rest of the app only through broadcasts limited to this package. A registered receiver parses
 * each response into the values map, keyed by parameter code. It shows every entry through
 * paramDisplay or a checkbox, then enables or disables controls according to the work mode. Button
 * clicks open dialogs prefilled from values. A numeric result from onResult, or a checkbox toggle,
 * is queued in pendingValues and broadcast at once as a command string. Views and parameter
 * bindings are set up in onCreate, and onDestroy unregisters the receiver.
 */
package com.dalrono.livesinus.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrono.livesinus.R;
import com.dalrono.livesinus.core.AppEnums;
import com.dalrono.livesinus.core.DialogLauncher;
import com.dalrono.livesinus.core.ParamBinding;
import com.dalrono.livesinus.core.ParamDisplay;
import com.dalrono.livesinus.core.ParamLabels;
import com.dalrono.livesinus.core.PrefStore;
import com.dalrono.livesinus.core.ResponseParser;
import com.dalrono.livesinus.listener.ResultListener;

import java.util.Iterator;
import java.util.List;

/**
 * Serves as the click listener for every button and checkbox bound in bindViews. It is also the
 * ResultListener whose onResult receives a parameter code, the id of the view that started the
 * edit, and the entered text.
 */
public class ParameterViewerActivity extends AppCompatActivity implements android.view.View.OnClickListener, ResultListener {
    /**
     * Set to 0 in onCreate and changed by code "35", either from a response or from an accepted
     * dialog result. updateModeControls reads it: 0 disables the modulation, phase and
     * auto-detection controls, and only 2 enables the EEPROM frequency button.
     */
    private int workMode;//Режим работы генератора

    //region Кнопки и текстовые поля
    private TextView modeLabel;
    private Button setModeButton;

    private TextView timerOff1Label;
    private Button setTimerOff1Button;

    private TextView timerOff2Label;
    private Button setTimerOff2Button;

    private TextView timerOff3Label;
    private Button setTimerOff3Button;

    private TextView timerPeriodOnLabel;
    private Button setTimerPeriodOnButton;

    private TextView currentOutMinLabel;
    private Button setCurrentOutMinButton;

    private TextView currentOutMidLabel;
    private Button setCurrentOutMidButton;

    private TextView currentOutMaxLabel;
    private Button setCurrentOutMaxButton;

    private TextView setGenFrequencyEepromLabel;
    private Button setGenFrequencyEepromButton;

    private TextView resSearchMinLabel;
    private Button setResSearchMinButton;

    private TextView resSearchMaxLabel;
    private Button setResSearchMaxButton;

    private TextView phaseLabel;
    private Button setPhaseButton;

    private TextView periodAutoDetectionLabel;
    private Button setPeriodAutoDetectionButton;

    private CheckBox beeperCheckBox;
    private CheckBox shutdownOnOffCheckBox;
    private CheckBox modulationOnOffCheckBox;

    private TextView amDepthLabel;
    private Button setAMDepthButton;

    private TextView amWaveTypeLabel;
    private Button setAMWaveTypeButton;

    private TextView amFrequencyLabel;
    private Button setAMFrequencyButton;

    private TextView fmDepthLabel;
    private Button setFMDeviationButton;

    private TextView fmWaveTypeLabel;
    private Button setFMWaveTypeButton;

    private TextView fmFrequencyLabel;
    private Button setFMFrequencyButton;

    private Button writeToEepromButton;
    private Button factorySettingsButton;
    private Button closeButton;
    //endregion

    private PrefStore paramsStore;
    /**
     * Replaced as a whole by each parsed response, so getIntValue, getMinuteValue and the dialog
     * prefills read the most recent generator reply.
     */
    ArrayMap<String, String> values;//Параметры в виде пар ключ - значение
    private ArrayMap<String, String> pendingValues;//Уточняемые / ожидающие отправки параметры в виде пар ключ - значение
    private DialogLauncher paramsDialogLauncher;//Класс запуска диалогов

    private LinearLayout phaseLayout;//Панель фазировки
    private LinearLayout periodAutoDetectionLayout;//Панель автовыбора
    private LinearLayout amModulationLayout;//Панель АМ-модуляции
    private LinearLayout fmModulationLayout;//Панель ЧМ-модуляции

    /**
     * Rebuilt from scratch by buildComplexCommand on every send; an empty string means there is
     * nothing to broadcast.
     */
    private String commandString;
    private ResponseParser responseParser;
    private ParamDisplay paramDisplay;
    /**
     * The same list object that paramDisplay.getBindings returns, so buildParamList fills the
     * bindings held by paramDisplay.
     */
    private List<ParamBinding> paramList;


    /**
     * Both maps exist from construction. pendingValues is never reassigned in the shown code, and
     * values stays this empty map until the first response replaces it.
     */
    public ParameterViewerActivity() {
        values = new ArrayMap<>();
        pendingValues = new ArrayMap<>();
    }

    /**
     * Возвращает целое значение данных генератора
     * параметр name - код параметра - ключ в наборе данных
     */
    private int getIntValue(String name) {
        String value;
        int result = 0;
        value = values.get(name);
        // A missing key or empty text returns 0 without parsing.
        if (value == null || value.isEmpty())
            return 0;
        try {
            // Parsing as a double accepts fractional text, and the cast truncates toward zero:
            // "12.7" gives 12 and "-3.9" gives -3.
            double dres = Double.valueOf(value);
            result = (int) dres;
        } catch (NumberFormatException nfe) {
            // On unparsable text the stack trace is printed and result keeps its initial 0.
            nfe.printStackTrace();
        }
        return result;
    }

    /**
     * Получаем параметры, переданные генератором и отображаем их значения
     */
    private void applyValues(ArrayMap<String, String> map) {
        String name, value;
        // A fresh label lookup per call, used only for codes 35, 29 and 33.
        ParamLabels labels = new ParamLabels(this);

        if (map == null) {
            return;
        }

        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            name = it.next();
            value = map.get(name);
            // These three codes carry integer indices that ParamLabels turns into display text, so
            // value "2" for code 35 is shown as labels.getLabel("35", 2) rather than as the digit.
            if (name.equals("35") || name.equals("29") || name.equals("33")) {
                int intValue;
                try {
                    intValue = Integer.valueOf(value);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    // A non-integer value for one of these codes returns from the whole method.
                    // Keys the iterator has not reached yet are then neither displayed nor applied
                    // to checkboxes, and workMode stays unchanged.
                    return;
                }
                String label = labels.getLabel(name, intValue);
                paramDisplay.updateField(name, label, "");
            } else if (name.equals("38")) {
                // Only the exact text "1" checks the box; "0", "1.0" or any other text unchecks
                // it. setChecked does not invoke the OnClickListener set in bindViews, so showing
                // a response here does not queue a command back to the generator.
                beeperCheckBox.setChecked(value.equals("1"));
            } else if (name.equals("26")) {
                modulationOnOffCheckBox.setChecked(value.equals("1"));
            } else if (name.equals("45")) {
                shutdownOnOffCheckBox.setChecked(value.equals("1"));
            } else {
                // Every other code goes to paramDisplay as the raw received text.
                paramDisplay.updateField(name, value, "");
            }
            if (name.equals("35")) {//Режим работы генератора
                // This parse cannot fail, because the same value already passed Integer.valueOf
                // above for code 35.
                workMode = Integer.valueOf(value);
            }
        }
    }

    /**
     * Отправляет запрос программного управления или чтения параметра генератора
     * вызывается через широковещательный интент
     * параметры:
     * name - имя (тип) параметра - ключ в наборе данных
     * data - значение параметра для записи
     */
    private void sendCommand(String name, String data) {
        final String ACTION_SEND_SINGLE_COMMAND_TO_GEN = "ACTION_SEND_SINGLE_COMMAND_TO_GEN";
        final String GEN_PARAM_NAME = "GEN_PARAM_NAME";
        final String GEN_PARAM_DATA = "GEN_PARAM_DATA";
        // Sends one parameter write directly, outside the pending queue; in the shown code only
        // the factory-settings button uses it.
        Intent intent = new Intent(ACTION_SEND_SINGLE_COMMAND_TO_GEN);
        intent.putExtra(GEN_PARAM_NAME, name);
        intent.putExtra(GEN_PARAM_DATA, data);
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(this.getPackageName());
        this.sendBroadcast(intent);
    }

    /**
     * Отправляет логический параметр
     * name - имя (тип) параметра - ключ в наборе данных
     * value - логический параметр
     */
    private void sendBooleanCommand(String name, boolean value) {
        // Checkbox states travel as "1" or "0", the same text applyValues treats as checked or
        // unchecked. They go through the pending queue, so they are broadcast at once like dialog
        // results.
        String cvalue = (value) ? "1" : "0";
        storePending(name, cvalue);
    }

    /**
     * Возвращает значение времени в минутах
     */
    private int getMinuteValue(String name) {
        String value;
        int result = 0;
        value = values.get(name);
        // A missing key or empty text returns 0 without parsing.
        if (value == null || value.isEmpty())
            return 0;
        try {
            double dres = Double.valueOf(value);
            // The stored value is divided by 60 before truncation: "150" gives 2.5 and then 2, and
            // "59" gives 0. Unparsable text leaves 0 after the stack trace is printed.
            dres = dres / 60;
            result = (int) dres;
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return result;
    }

    /**
     * Обработчик щелчков по кнопкам
     */
    private void onButtonClicked(int resourceId) {
        // Each edit button opens a dialog keyed by its parameter code and its own view id,
        // prefilled from the last response. A code that no response has reported yet passes null
        // as the prefill.
        switch (resourceId) {
            case R.id.btnSetMode:
                // Work mode and the two wave-type parameters use a selection dialog given the raw
                // stored text instead of a numeric input.
                paramsDialogLauncher.showCheckBoxDialog("35", resourceId, values.get("35"), R.string.dialog_title_select_work_mode);
                break;
            case R.id.btnSetTimerOff1:
                // Timers 21 to 23 are prefilled through getMinuteValue, so the picker receives the
                // stored value divided by 60.
                paramsDialogLauncher.showPickerDialog("21", resourceId, getMinuteValue("21"), R.string.dialog_title_select_timer_off);
                break;
            case R.id.btnSetTimerOff2:
                paramsDialogLauncher.showPickerDialog("22", resourceId, getMinuteValue("22"), R.string.dialog_title_select_timer_off);
                break;
            case R.id.btnSetTimerOff3:
                paramsDialogLauncher.showPickerDialog("23", resourceId, getMinuteValue("23"), R.string.dialog_title_select_timer_off);
                break;
            case R.id.btnSetTimerPeriodOn:
                // Unlike the three timers above, code 25 is prefilled with the stored value
                // unscaled, only truncated to an int.
                int minutes = getIntValue("25");
                paramsDialogLauncher.showPickerDialog("25", resourceId, minutes, R.string.dialog_title_select_timer_on);
                break;
            case R.id.btnSetCurrentOutMin:
                paramsDialogLauncher.showInputDialog("15", resourceId, values.get("15"), R.string.dialog_title_out_current_min, "PARENT_TYPE_ACTIVITY");
                break;
            case R.id.btnSetCurrentOutMid:
                paramsDialogLauncher.showInputDialog("16", resourceId, values.get("16"), R.string.dialog_title_out_current_mid, "PARENT_TYPE_ACTIVITY");
                break;
            case R.id.btnSetCurrentOutMax:
                paramsDialogLauncher.showInputDialog("17", resourceId, values.get("17"), R.string.dialog_title_out_current_max, "PARENT_TYPE_ACTIVITY");
                break;
            case R.id.btnSetGenFrequencyEeprom:
                paramsDialogLauncher.showInputDialog("76", resourceId, values.get("76"), R.string.dialog_title_select_generator_frequency, "PARENT_TYPE_ACTIVITY");
                break;
            case R.id.btnSetResSearchMin:
                paramsDialogLauncher.showInputDialog("46", resourceId, values.get("46"), R.string.dialog_title_select_frequency_limit_min, "PARENT_TYPE_ACTIVITY");
                break;
            case R.id.btnSetResSearchMax:
                paramsDialogLauncher.showInputDialog("47", resourceId, values.get("47"), R.string.dialog_title_select_frequency_limit_max, "PARENT_TYPE_ACTIVITY");
                break;
            case R.id.btnSetPhase:
                paramsDialogLauncher.showInputDialog("19", resourceId, values.get("19"), R.string.dialog_title_select_phase, "PARENT_TYPE_ACTIVITY");
                break;
            case R.id.btnSetPeriodAutoDetection:
                paramsDialogLauncher.showInputDialog("37", resourceId, values.get("37"), R.string.param_name_auto_detection, "PARENT_TYPE_ACTIVITY");
                break;
            case R.id.btnSetAMDepth:
                paramsDialogLauncher.showInputDialog("27", resourceId, values.get("27"), R.string.dialog_title_am_modulation_depth, "PARENT_TYPE_ACTIVITY");
                break;
            case R.id.btnSetAMWaveType:
                paramsDialogLauncher.showCheckBoxDialog("29", resourceId, values.get("29"), R.string.dialog_title_am_modulation_envelope_shape);
                break;
            case R.id.btnSetAMFrequency:
                paramsDialogLauncher.showInputDialog("28", resourceId, values.get("28"), R.string.dialog_title_am_modulation_frequency, "PARENT_TYPE_ACTIVITY");
                break;
            case R.id.btnSetFMDeviation:
                paramsDialogLauncher.showInputDialog("31", resourceId, values.get("31"), R.string.dialog_title_fm_modulation_deviation, "PARENT_TYPE_ACTIVITY");
                break;
            case R.id.btnSetFMWaveType:
                paramsDialogLauncher.showCheckBoxDialog("33", resourceId, values.get("33"), R.string.dialog_title_fm_modulation_envelope_shape);
                break;
            case R.id.btnSetFMFrequency:
                paramsDialogLauncher.showInputDialog("32", resourceId, values.get("32"), R.string.dialog_title_fm_modulation_frequency, "PARENT_TYPE_ACTIVITY");
                break;
            case R.id.btnWriteToEeprom:
                // Broadcasts any parameters still held in pendingValues as one combined command.
                sendComplexCommand();
                break;
            case R.id.btnFactorySettings:
                // Factory reset bypasses the queue and is sent directly, with code and data both
                // "99".
                sendCommand("99", "99");
                break;
            case R.id.chkbBeeper:
                // The click listener runs after the click has toggled the box, so isChecked
                // already returns the new state.
                sendBooleanCommand("38", beeperCheckBox.isChecked());
                break;
            case R.id.chkbShutdownOnOff:
                sendBooleanCommand("45", shutdownOnOffCheckBox.isChecked());
                break;
            case R.id.chkbModulationOnOff:
                sendBooleanCommand("26", modulationOnOffCheckBox.isChecked());
                break;
            case R.id.btnClose:
                // finish leads to onDestroy, which unregisters the response receiver.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(String code, int selectedViewId, String data) {
        // A value that is not a number is rejected.
        try {
            // The parsed number is discarded; this only checks that data is numeric. "12.5"
            // passes, while "abc" ends the method with nothing shown, queued or sent.
            Double.valueOf(data).intValue();
        } catch (NumberFormatException e) {
            return;
        }
        switch (code) {
            case "35"://Режим работы генератора
                // A mode change takes effect on the controls immediately, before the generator
                // confirms it in a response.
                workMode = Integer.valueOf(data);
                updateModeControls();
                break;
        }

        // The field shows this placeholder until a later response's applyValues overwrites it with
        // the generator's value. Meanwhile the entered data is queued and sent right away.
        paramDisplay.updateField(code, "Wait!", "");
        storePending(code, data);
    }

    /**
     * Covers only the modulation, phase and auto-detection controls; timers, currents, search
     * limits, beeper and shutdown stay enabled in every mode.
     */
    private void setControlsEnabled(boolean value) {
        modulationOnOffCheckBox.setEnabled(value);
        setPhaseButton.setEnabled(value);
        setPeriodAutoDetectionButton.setEnabled(value);
        setAMDepthButton.setEnabled(value);
        setAMFrequencyButton.setEnabled(value);
        setAMWaveTypeButton.setEnabled(value);
        setFMDeviationButton.setEnabled(value);
        setFMFrequencyButton.setEnabled(value);
        setFMWaveTypeButton.setEnabled(value);
    }

    private void buildParamList() {
        // Binds each parameter code to the view that displays it and to the format for its text.
        // Timers 21 to 23 use HmsFormat, 25 uses HmFormat, and the three checkbox codes use the
        // CheckBox format, while the rest use DoubleFormat.
        ParamBinding param = new ParamBinding("35", null, setModeButton, AppEnums.ValueFormat.DoubleFormat);
        paramList.add(param);
        param = new ParamBinding("21", null, setTimerOff1Button, AppEnums.ValueFormat.HmsFormat);
        paramList.add(param);
        param = new ParamBinding("22", null, setTimerOff2Button, AppEnums.ValueFormat.HmsFormat);
        paramList.add(param);
        param = new ParamBinding("23", null, setTimerOff3Button, AppEnums.ValueFormat.HmsFormat);
        paramList.add(param);
        param = new ParamBinding("25", null, setTimerPeriodOnButton, AppEnums.ValueFormat.HmFormat);
        paramList.add(param);
        param = new ParamBinding("15", null, setCurrentOutMinButton, AppEnums.ValueFormat.DoubleFormat);
        paramList.add(param);
        param = new ParamBinding("16", null, setCurrentOutMidButton, AppEnums.ValueFormat.DoubleFormat);
        paramList.add(param);
        param = new ParamBinding("17", null, setCurrentOutMaxButton, AppEnums.ValueFormat.DoubleFormat);
        paramList.add(param);
        param = new ParamBinding("76", null, setGenFrequencyEepromButton, AppEnums.ValueFormat.DoubleFormat);
        paramList.add(param);
        param = new ParamBinding("46", null, setResSearchMinButton, AppEnums.ValueFormat.DoubleFormat);
        paramList.add(param);
        param = new ParamBinding("47", null, setResSearchMaxButton, AppEnums.ValueFormat.DoubleFormat);
        paramList.add(param);
        param = new ParamBinding("19", null, setPhaseButton, AppEnums.ValueFormat.DoubleFormat);
        paramList.add(param);
        param = new ParamBinding("37", null, setPeriodAutoDetectionButton, AppEnums.ValueFormat.DoubleFormat);
        paramList.add(param);
        param = new ParamBinding("38", null, beeperCheckBox, AppEnums.ValueFormat.CheckBox);
        paramList.add(param);
        param = new ParamBinding("45", null, shutdownOnOffCheckBox, AppEnums.ValueFormat.CheckBox);
        paramList.add(param);
        param = new ParamBinding("26", null, modulationOnOffCheckBox, AppEnums.ValueFormat.CheckBox);
        paramList.add(param);
        param = new ParamBinding("27", null, setAMDepthButton, AppEnums.ValueFormat.DoubleFormat);
        paramList.add(param);
        param = new ParamBinding("29", null, setAMWaveTypeButton, AppEnums.ValueFormat.DoubleFormat);
        paramList.add(param);
        param = new ParamBinding("28", null, setAMFrequencyButton, AppEnums.ValueFormat.DoubleFormat);
        paramList.add(param);
        param = new ParamBinding("31", null, setFMDeviationButton, AppEnums.ValueFormat.DoubleFormat);
        paramList.add(param);
        param = new ParamBinding("33", null, setFMWaveTypeButton, AppEnums.ValueFormat.DoubleFormat);
        paramList.add(param);
        param = new ParamBinding("32", null, setFMFrequencyButton, AppEnums.ValueFormat.DoubleFormat);
        paramList.add(param);

    }

    /**
     * Включаем / отключаем элементы управления в зависимости от режима работы
     */
    private void updateModeControls() {
        if (workMode == 0) {//Режим минимальной диагностики
            setControlsEnabled(false);
        } else {
            setControlsEnabled(true);
        }
        // The frequency button is handled apart from the group. Mode 1 enables the group but
        // disables this button, mode 2 enables both, and mode 0 disables both.
        if (workMode == 2)
            setGenFrequencyEepromButton.setEnabled(true);
        else
            setGenFrequencyEepromButton.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, so no more responses reach this
        // activity once it is destroyed.
        if (responseReceiver != null)
            this.unregisterReceiver(responseReceiver);
    }

    /**
     * Broadcast - получатель - принимаем значения параметров, переданные генератором и отображаем их
     */
    BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            // Only this one action is registered in onCreate; any other action falls through the
            // switch with no effect.
            switch (actionName) {
                case "ACTION_RESPONSE_DATA_FROM_GEN"://Ответ на запрос параметра генератора
                    //Получаем параметры, переданные генератором
                    String messageBody = intent.getStringExtra("DATA_GEN_PARAM_VALUE");
                    //Разбираем полученные данные и заносим их в массив
                    values = responseParser.parseFields(messageBody);
                    // Display runs first and updateModeControls second, so the workMode it reads
                    // already reflects code "35" from this same response.
                    applyValues(values);
                    updateModeControls();
                    break;
            }
        }
    };

    /**
     * Формируем сообщение, в пакете которого все измененные или введенные параметры
     */
    private void buildComplexCommand() {
        String value, argCode;

        // With nothing pending, commandString stays empty and nothing is sent.
        commandString = "";
        if (pendingValues == null)
            return;
        if (pendingValues.size() == 0)
            return;

        // Each entry becomes a colon, the code, the value and a carriage return, joined in the
        // map's iteration order. Pending {"38" → "1"} gives ":381\r", and an added entry "45" →
        // "0" appends ":450\r".
        Iterator<String> it = pendingValues.keySet().iterator();
        while (it.hasNext()) {
            argCode = it.next();
            value = pendingValues.get(argCode);
            String commandField = ":" + argCode + value + "\r";
            commandString = commandString + commandField;
        }
    }

    /**
     * Получение ссылок на объекты и назначение обработчиков событий
     */
    private void bindViews() {
        modeLabel = findViewById(R.id.tvModeLabel);
        setModeButton = findViewById(R.id.btnSetMode);
        // Every button and checkbox gets this activity as its click listener, so each click is
        // routed through onClick to onButtonClicked by view id. The TextView labels are only
        // looked up.
        setModeButton.setOnClickListener(this);

        timerOff1Label = findViewById(R.id.tvTimerOff1Label);
        setTimerOff1Button = findViewById(R.id.btnSetTimerOff1);
        setTimerOff1Button.setOnClickListener(this);

        timerOff2Label = findViewById(R.id.tvTimerOff2Label);
        setTimerOff2Button = findViewById(R.id.btnSetTimerOff2);
        setTimerOff2Button.setOnClickListener(this);

        timerOff3Label = findViewById(R.id.tvTimerOff3Label);
        setTimerOff3Button = findViewById(R.id.btnSetTimerOff3);
        setTimerOff3Button.setOnClickListener(this);

        timerPeriodOnLabel = findViewById(R.id.tvTimerPeriodOnLabel);
        setTimerPeriodOnButton = findViewById(R.id.btnSetTimerPeriodOn);
        setTimerPeriodOnButton.setOnClickListener(this);

        currentOutMinLabel = findViewById(R.id.tvCurrentOutMinLabel);
        setCurrentOutMinButton = findViewById(R.id.btnSetCurrentOutMin);
        setCurrentOutMinButton.setOnClickListener(this);

        currentOutMidLabel = findViewById(R.id.tvCurrentOutMidLabel);
        currentOutMaxLabel = findViewById(R.id.tvCurrentOutMaxLabel);
        setCurrentOutMidButton = findViewById(R.id.btnSetCurrentOutMid);
        setCurrentOutMidButton.setOnClickListener(this);
        setCurrentOutMaxButton = findViewById(R.id.btnSetCurrentOutMax);
        setCurrentOutMaxButton.setOnClickListener(this);

        setGenFrequencyEepromLabel = findViewById(R.id.tvSetGenFrequencyEepromLabel);
        setGenFrequencyEepromButton = findViewById(R.id.btnSetGenFrequencyEeprom);
        setGenFrequencyEepromButton.setOnClickListener(this);

        resSearchMinLabel = findViewById(R.id.tvSetResSearchMinLabel);
        setResSearchMinButton = findViewById(R.id.btnSetResSearchMin);
        setResSearchMinButton.setOnClickListener(this);

        resSearchMaxLabel = findViewById(R.id.tvSetResSearchMaxLabel);
        setResSearchMaxButton = findViewById(R.id.btnSetResSearchMax);
        setResSearchMaxButton.setOnClickListener(this);

        phaseLabel = findViewById(R.id.tvPhaseLabel);
        setPhaseButton = findViewById(R.id.btnSetPhase);
        setPhaseButton.setOnClickListener(this);

        periodAutoDetectionLabel = findViewById(R.id.tvPeriodAutoDetectionLabel);
        setPeriodAutoDetectionButton = findViewById(R.id.btnSetPeriodAutoDetection);
        setPeriodAutoDetectionButton.setOnClickListener(this);

        beeperCheckBox = findViewById(R.id.chkbBeeper);
        // Checkboxes use an OnClickListener rather than a checked-change listener, so only user
        // clicks reach onButtonClicked, never programmatic setChecked calls.
        beeperCheckBox.setOnClickListener(this);

        shutdownOnOffCheckBox = findViewById(R.id.chkbShutdownOnOff);
        shutdownOnOffCheckBox.setOnClickListener(this);

        modulationOnOffCheckBox = findViewById(R.id.chkbModulationOnOff);
        modulationOnOffCheckBox.setOnClickListener(this);

        amDepthLabel = findViewById(R.id.tvAMDepthLabel);
        setAMDepthButton = findViewById(R.id.btnSetAMDepth);
        setAMDepthButton.setOnClickListener(this);
        amWaveTypeLabel = findViewById(R.id.tvAMWaveTypeLabel);
        setAMWaveTypeButton = findViewById(R.id.btnSetAMWaveType);
        setAMWaveTypeButton.setOnClickListener(this);
        amFrequencyLabel = findViewById(R.id.tvAMFrequencyLabel);
        setAMFrequencyButton = findViewById(R.id.btnSetAMFrequency);
        setAMFrequencyButton.setOnClickListener(this);

        fmDepthLabel = findViewById(R.id.tvFMDepthLabel);
        setFMDeviationButton = findViewById(R.id.btnSetFMDeviation);
        setFMDeviationButton.setOnClickListener(this);
        fmWaveTypeLabel = findViewById(R.id.tvFMWaveTypeLabel);
        setFMWaveTypeButton = findViewById(R.id.btnSetFMWaveType);
        setFMWaveTypeButton.setOnClickListener(this);
        fmFrequencyLabel = findViewById(R.id.tvFMFrequencyLabel);
        setFMFrequencyButton = findViewById(R.id.btnSetFMFrequency);
        setFMFrequencyButton.setOnClickListener(this);

        writeToEepromButton = findViewById(R.id.btnWriteToEeprom);
        writeToEepromButton.setOnClickListener(this);

        factorySettingsButton = findViewById(R.id.btnFactorySettings);
        factorySettingsButton.setOnClickListener(this);

        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);

    }

    /**
     * Отправляем в трансеер сообщение, в пакете которого все измененные или введенные параметры
     */
    private void sendComplexCommand() {
        final String ACTION_SEND_COMPLEX_GEN_COMMAND = "ACTION_SEND_COMPLEX_GEN_COMMAND";
        final String DATA_SENT_DATA_TYPE = "DATA_SENT_DATA_TYPE";
        final String DATA_COMPLEX_GEN_COMMAND = "DATA_COMPLEX_GEN_COMMAND";

        // Rebuilds commandString from the current contents of pendingValues.
        buildComplexCommand();

        // commandString is empty while nothing is pending, so nothing is broadcast until some
        // parameter has been queued.
        if (commandString == null || commandString.isEmpty())
            return;

        Intent intent = new Intent(ACTION_SEND_COMPLEX_GEN_COMMAND);
        // The broadcast carries a message type as well as the built command text.
        intent.putExtra(DATA_SENT_DATA_TYPE, AppEnums.AfcMessageType.UnImportant);
        intent.putExtra(DATA_COMPLEX_GEN_COMMAND, commandString);
        intent.setPackage(this.getPackageName());
        this.sendBroadcast(intent);

        // The queue is cleared only after a broadcast, so each entry is sent once. Because
        // storePending calls this right after adding, every store sends and clears the entry it
        // just added.
        pendingValues.clear();
    }

    /**
     * Помещаем уточняемый / ожидающий отправки параметр в очередь
     */
    private void storePending(String code, String value) {
        // The map holds one entry per code, so a second value for the same code replaces the
        // first.
        pendingValues.put(code, value);
        sendComplexCommand();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return before any extra is read.
        if (resultCode != RESULT_OK) {
            return;
        }
        String value = "";
        final String TAG_SELECTED_VIEW_ID = "TAG_SELECTED_VIEW_ID";
        final String TAG_SELECTED_POSITION = "TAG_SELECTED_POSITION";
        final String TAG_SELECTED_VALUE = "TAG_SELECTED_VALUE";
        final String GEN_COMMAND_ID = "GEN_COMMAND_ID";
        // Reads the view id and parameter code the dialog returned. Request code 1 also carries a
        // list position, and request code 2 a text value.
        int viewID = data.getIntExtra(TAG_SELECTED_VIEW_ID, -1);
        int position = -1;
        String paramCode = "";
        paramCode = data.getStringExtra(GEN_COMMAND_ID);
        if (requestCode == 1) {
            position = data.getIntExtra(TAG_SELECTED_POSITION, -1);
        }
        if (requestCode == 2) {
            value = data.getStringExtra(TAG_SELECTED_VALUE);
        }
    }

    /**
     * Обработчик щелчков по кнопкам
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id; a view whose id has no case in onButtonClicked does nothing.
        onButtonClicked(view.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generator_eeprom);
        // Controls are not adjusted to this mode here; they keep their layout state until a
        // response or a mode result calls updateModeControls.
        workMode = 0;//Диагностический режим

        paramsStore = new PrefStore(this);

        phaseLayout = findViewById(R.id.layoutPhase);
        periodAutoDetectionLayout = findViewById(R.id.layoutPeriodAutoDetection);
        amModulationLayout = findViewById(R.id.layoutAModulation);
        fmModulationLayout = findViewById(R.id.layoutFModulation);

        final String ACTION_RESPONSE_DATA_FROM_GEN = "ACTION_RESPONSE_DATA_FROM_GEN";//Ответ на запрос параметра генератора
        IntentFilter intentFilter = new IntentFilter(ACTION_RESPONSE_DATA_FROM_GEN);
        // Without a handler the receiver runs on the main thread. No response is delivered before
        // onCreate returns, so bindViews and paramDisplay are set by the time applyValues runs.
        this.registerReceiver(responseReceiver, intentFilter);
        FragmentManager fm = this.getSupportFragmentManager();
        // Dialogs are hosted through this activity's support fragment manager, under the given
        // tag.
        paramsDialogLauncher = new DialogLauncher(this, "GenParamsPanelFragment", fm);

        // Must exist before the receiver handles a response, since the receiver parses through it.
        responseParser = new ResponseParser();

        bindViews();

        paramDisplay = new ParamDisplay();
        paramList = paramDisplay.getBindings();
        // Must follow bindViews, because every binding holds a reference to a view looked up
        // there. Bindings are appended to the list owned by paramDisplay.
        buildParamList();
    }
}
