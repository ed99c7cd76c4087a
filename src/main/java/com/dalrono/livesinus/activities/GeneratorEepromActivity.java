/*
 * Shows the generator's stored settings and lets the user change them one at a time. Each response
 * broadcast replaces currentParams; applyParams then copies the values into buttons and
 * checkboxes, and refreshVisibility hides controls according to workMode. Buttons open dialogs
 * through dialogLauncher, prefilled from currentParams, and the chosen value comes back through
 * onResult. Checkboxes send their new state directly. Each change is put into pendingParams,
 * turned by buildPendingCommand into a string of ":<id><value>\r" frames and broadcast to this
 * app's package. onCreate has to bind the views before the parameter bindings are built, because
 * the bindings hold references to those views.
 */
package com.dalrono.livesinus.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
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
import com.dalrono.livesinus.core.ResponseParser;
import com.dalrono.livesinus.listener.ResultListener;

import java.util.List;

/**
 * Acts as its own click listener for every bound view and as the ResultListener that
 * dialogLauncher's dialogs report to.
 */
public class GeneratorEepromActivity extends AppCompatActivity
    implements View.OnClickListener, ResultListener {

  private TextView modeLabel;
  private Button modeButton;
  private TextView timerOff1Label;
  private Button timerOff1Button;
  private TextView timerOff2Label;
  private Button timerOff2Button;
  private TextView timerOff3Label;
  private Button timerOff3Button;
  private TextView timerPeriodOnLabel;
  private Button timerPeriodOnButton;
  private TextView currentOutMinLabel;
  private Button currentOutMinButton;
  private TextView currentOutMidLabel;
  private Button currentOutMidButton;
  private TextView currentOutMaxLabel;
  private Button currentOutMaxButton;
  private TextView genFrequencyLabel;
  private Button genFrequencyButton;
  private TextView resSearchMinLabel;
  private Button resSearchMinButton;
  private TextView resSearchMaxLabel;
  private Button resSearchMaxButton;
  private TextView phaseLabel;
  private Button phaseButton;
  private TextView periodAutoDetectionLabel;
  private Button periodAutoDetectionButton;

  private CheckBox incubatorCheckBox;
  private CheckBox beeperCheckBox;
  private CheckBox shutdownCheckBox;
  private CheckBox modulationCheckBox;
  private CheckBox currentStabilisationCheckBox;

  private TextView amDepthLabel;
  private Button amDepthButton;
  private TextView amWaveTypeLabel;
  private Button amWaveTypeButton;
  private TextView amFrequencyLabel;
  private Button amFrequencyButton;

  private TextView fmDepthLabel;
  private Button fmDeviationButton;
  private TextView fmWaveTypeLabel;
  private Button fmWaveTypeButton;
  private TextView fmFrequencyLabel;
  private Button fmFrequencyButton;

  private Button writeEepromButton;
  private Button factorySettingsButton;
  private Button closeButton;

  /**
   * Rebuilt from an empty string on every buildPendingCommand call. It stays empty when nothing is
   * queued, which tells sendComplexCommand not to broadcast.
   */
  private String pendingCommand; //Команда для отправки на генератор

  /**
   * Replaced as a whole by each response, not merged. Before the first response it is empty, so
   * dialogs open with null or 0 as their starting value.
   */
  private ArrayMap<String,String> currentParams = new ArrayMap<String, String>(); //Текущие параметры Генератора
  /**
   * Keyed by command id, so queueing the same id twice keeps only the later value. It is cleared
   * after every broadcast that actually goes out.
   */
  private ArrayMap<String,String> pendingParams = new ArrayMap<String, String>(); //Параметры генератора отмеченные для занесения в EEPROM
  /**
   * Obtained from paramSink.getBindings() in onCreate and then filled by buildParamDescriptors.
   */
  private List <ParamBinding> paramDescriptors;

  private DialogLauncher dialogLauncher;           //Объект для запуска диалогов выбора
  private ResponseParser responseParser;         //Разбор ответов генератора
  private ParamDisplay paramSink; //Обработчик установки новых значений параметров генератора в кнопки

  /**
   * Set from parameter "35", either by a response in applyParams or by the user in onResult. 0
   * hides the extra settings, 2 additionally shows the generator frequency and current
   * stabilisation, and any other value shows the extras without those two.
   */
  private int workMode; //Режим работы генератора

  private LinearLayout phaseLayout;
  private LinearLayout periodAutoDetectionLayout;
  private LinearLayout amModulationLayout;
  private LinearLayout fmModulationLayout;
  private LinearLayout genFrequencyLayout;

  private CardView stabAndAutoadjustCard;
  private CardView phaseCard;

  /**
   * Cleared when the user cancels the factory-restore dialog; confirmRestoreFactory returns its
   * current value.
   */
  private boolean factoryRestorePending = false; //Флаг что пользователь хочет восстановить заводские настройки генератора

  //Приёмник широковещательных сообщений
  private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action= intent.getAction();
      switch (action){
        case "ACTION_RESPONSE_DATA_FROM_GEN" : {
          String params = intent.getStringExtra("DATA_GEN_PARAM_VALUE");
          currentParams = responseParser.parseFields(params); //Парсим строку с параметрами, полученную в широковещательном сообщении
          applyParams(currentParams); //Размещаем параметры в соответствующие кнопки

          //Управление видимостью кнопок
          refreshVisibility();
         }
        break;
      }
    }
  };

  /**
   * Looks up the current value, parses it as a double and truncates it toward zero, so "12.7"
   * gives 12. A missing, empty or unparsable value gives 0, which the picker then opens at.
   */
  private int readInt(String id){
    String stringParam = currentParams.get(id);

    if (stringParam == null || stringParam.isEmpty()) return 0;

    try {
      return Double.valueOf(stringParam).intValue();
    } catch (NumberFormatException e) {
      e.printStackTrace();
      return 0;
    }

  }

  /**
   * Same as readInt but divides the truncated value by 60 with integer division: "125.9" becomes
   * 125 and then 2, dropping the remainder of 5.
   */
  private int readMinutes(String id){
    String stringParam = currentParams.get(id);

    if (stringParam == null || stringParam.isEmpty()) return 0;

    try {
      return Double.valueOf(stringParam).intValue()/60;
    } catch (NumberFormatException e) {
      e.printStackTrace();
      return 0;
    }

  }


  /**
   * Applies two independent checks. Example with mode 1: cards and layouts become visible, and the
   * frequency button and stabilisation row are hidden. With mode 2 everything is shown. With mode
   * 0 everything is hidden.
   */
  private void refreshVisibility() {

    //Видимость кнопок определяется режимом генератора
    if (workMode ==0) { //В режиме 0 скрываем элементы настройки
      setLayoutsVisibility(View.GONE);
      setCardsVisibility( View.GONE);

    } else {//В остальных режимах показываем всё
      setCardsVisibility(View.VISIBLE);
      setLayoutsVisibility( View.VISIBLE);
    }

    //Частота генератора и стабилизация тока доступны только в режиме 2
    if (workMode ==2) {
      // The button is switched separately from its layout, so both must be visible for it to
      // appear.
      genFrequencyButton.setVisibility(View.VISIBLE);
      setRowsVisibility( View.VISIBLE);
    } else {
      genFrequencyButton.setVisibility(View.GONE);
      setRowsVisibility( View.GONE);
    }
  }

  /**
   * The modulation on/off checkbox is grouped with the AM and FM layouts, so it shows and hides
   * together with them.
   */
  private void setLayoutsVisibility(int visibilityState){
    phaseLayout.setVisibility(visibilityState);
    periodAutoDetectionLayout.setVisibility(visibilityState);
    modulationCheckBox.setVisibility(visibilityState);
    amModulationLayout.setVisibility(visibilityState);
    fmModulationLayout.setVisibility(visibilityState);
  }

  private void setRowsVisibility(int visibilityState){
    currentStabilisationCheckBox.setVisibility(visibilityState);
    genFrequencyLayout.setVisibility(visibilityState);
  }

  private void setCardsVisibility(int visibilityState){
    stabAndAutoadjustCard.setVisibility(visibilityState);
    phaseCard.setVisibility(visibilityState);
  }

  /**
   * Walks every key of the map. The list-type ids "35", "29" and "33" are shown as text labels
   * from ParamLabels, the five flag ids set their checkbox, and every other id goes to paramSink
   * as its raw string. A null map changes nothing.
   */
  private void applyParams(ArrayMap<String, String> cParams) {
    int intParamVal;
    ParamLabels labels = new ParamLabels(this);

    if (cParams == null) return;

    for (String commandId : cParams.keySet()) {
      String value = cParams.get(commandId);

      //Параметры со списком значений отображаются текстовой меткой
      if (commandId.equals("35") ||
          commandId.equals("29") ||
          commandId.equals("33")
          ) {
        try {
          // Integer.valueOf accepts only whole-number text, so a value such as "2.0" skips this
          // field through continue. For "35" that skip also leaves workMode unchanged.
          intParamVal = Integer.valueOf(value);
        } catch (NumberFormatException e) {
          e.printStackTrace();
          continue;
        }

        paramSink.updateField(commandId, labels.getLabel(commandId, intParamVal), new String());
      } else if (commandId.equals("80")) {
        // Only the exact string "1" checks the box; "0", "1.0" or any other text unchecks it.
        incubatorCheckBox.setChecked(value.equals("1"));
      } else if (commandId.equals("38")) {
        beeperCheckBox.setChecked(value.equals("1"));
      } else if (commandId.equals("26")) {
        modulationCheckBox.setChecked(value.equals("1"));
      } else if (commandId.equals("45")) {
        shutdownCheckBox.setChecked(value.equals("1"));
      } else if (commandId.equals("78")) {
        currentStabilisationCheckBox.setChecked(value.equals("1"));
      } else {
        paramSink.updateField(commandId, value, new String()); //Помещаем полученный параметр генератора в нужную кнопку
      }

      // Reached for "35" only after the parse above succeeded, so this second Integer.valueOf sees
      // the same valid value.
      if (commandId.equals("35")) workMode = Integer.valueOf(value); //Запоминаем режим работы генератора
    }
  }

  /*-- Запросы на генератор ------------------------------------------------------------------------------------------------*/

  //Отправить единичную команду на генератор из Активити
  private void sendCommand(String command, String parameter){
    // setPackage limits delivery to receivers inside this app's own package.
    Intent bIntent = new Intent("ACTION_SEND_SINGLE_COMMAND_TO_GEN");
    bIntent.setPackage(getPackageName());
    bIntent.putExtra("GEN_PARAM_NAME", command);
    bIntent.putExtra("GEN_PARAM_DATA", parameter);
    sendBroadcast(bIntent);
  }

  //Собираем очередь параметров в комплексную команду и отправляем на генератор
  private void sendComplexCommand(){
    // Returns without broadcasting when nothing is queued, leaving pendingParams as it was.
    buildPendingCommand();
    if (pendingCommand == null || pendingCommand.isEmpty()) return;

    Intent bIntent = new Intent("ACTION_SEND_COMPLEX_GEN_COMMAND");
    bIntent.setPackage(getPackageName());
    // Marks the message with the UnImportant message type from AppEnums.
    bIntent.putExtra("DATA_SENT_DATA_TYPE", AppEnums.AfcMessageType.UnImportant);
    bIntent.putExtra("DATA_COMPLEX_GEN_COMMAND", pendingCommand);
    sendBroadcast(bIntent);
    // Cleared only after the broadcast, so the next change starts a new command instead of
    // resending earlier values.
    pendingParams.clear();
  }

  //Положить параметр в очередь и отправить её
  private void queueParam(String command, String parameter){
    // Because every non-empty send clears the queue, each call here broadcasts just this one
    // entry, e.g. (“27”, “50”) goes out as ":2750\r".
    pendingParams.put(command, parameter);
    sendComplexCommand();
  }

  /*---- Обработчики ввода от пользователя ---------------------------------------------------------------------------------*/

  private void sendFlag(String commandId, boolean flag){
    // Flags are sent as "1" or "0", matching how applyParams reads them back.
    queueParam(commandId, flag? "1":"0");
  }

  //Обработчик нажатий на кнопки и чек-боксы
  @Override public void onClick(View view) { handleButtonClick(view.getId()); }

  /**
   * Dialog cases return right after opening the dialog; the chosen value arrives later through
   * onResult. Checkbox cases send the state straight away, because a CheckBox has already toggled
   * when its click listener runs.
   */
  private void handleButtonClick(int btnId) {

    String paramString = null;
    int paramInt = 0;

    int titleId = 0;
    String paramId = null;

    switch (btnId) {

      case R.id.btnSetMode:
        paramId = "35";
        titleId = R.string.dialog_title_select_work_mode;
        paramString = currentParams.get(paramId);
        // The work mode is picked from a list dialog that receives the raw current value.
        dialogLauncher.showCheckBoxDialog(paramId, btnId, paramString, titleId);

        return;

      case R.id.btnSetPeriodAutoDetection:
        paramId = "37";
        titleId = R.string.param_name_auto_detection;
        paramString = currentParams.get(paramId);
        dialogLauncher.showInputDialog(paramId, btnId, paramString, titleId, "PARENT_TYPE_ACTIVITY");
        return;

      case R.id.btnSetPhase:
        paramId = "19";
        titleId = R.string.dialog_title_select_phase;
        paramString = currentParams.get(paramId);
        dialogLauncher.showInputDialog(paramId, btnId, paramString, titleId, "PARENT_TYPE_ACTIVITY");

        return;

      case R.id.btnSetTimerOff1:
        paramId = "21";
        // The three off-timers open the picker in units of the stored value divided by 60. For
        // example, a stored "3600" opens it at 60.
        paramInt = readMinutes(paramId);
        titleId = R.string.dialog_title_select_timer_off;
        dialogLauncher.showPickerDialog(paramId, btnId, paramInt, titleId);
        return;

      case R.id.btnSetTimerOff2:
        paramId = "22";
        paramInt = readMinutes(paramId);
        titleId = R.string.dialog_title_select_timer_off;
        dialogLauncher.showPickerDialog(paramId, btnId, paramInt, titleId);
        return;

      case R.id.btnSetTimerOff3:
        paramId = "23";
        paramInt = readMinutes(paramId);
        titleId = R.string.dialog_title_select_timer_off;
        dialogLauncher.showPickerDialog(paramId, btnId, paramInt, titleId);
        return;

      case R.id.btnSetTimerPeriodOn:
        paramId = "25";
        // The on-period timer is passed without the division by 60 used for the off-timers.
        paramInt = readInt(paramId);
        titleId = R.string.dialog_title_select_timer_on;
        dialogLauncher.showPickerDialog(paramId, btnId, paramInt, titleId);
        return;

      case R.id.btnSetCurrentOutMin:
        paramId = "15";
        titleId = R.string.dialog_title_out_current_min;
        paramString = currentParams.get(paramId);
        dialogLauncher.showInputDialog(paramId, btnId, paramString, titleId, "PARENT_TYPE_ACTIVITY");
        return;

      case R.id.btnSetCurrentOutMid:
        paramId = "16";
        titleId = R.string.dialog_title_out_current_mid;
        paramString = currentParams.get(paramId);
        dialogLauncher.showInputDialog(paramId, btnId, paramString, titleId, "PARENT_TYPE_ACTIVITY");
        return;

      case R.id.btnSetCurrentOutMax:
        paramId = "17";
        titleId = R.string.dialog_title_out_current_max;
        paramString = currentParams.get(paramId);
        dialogLauncher.showInputDialog(paramId, btnId, paramString, titleId, "PARENT_TYPE_ACTIVITY");
        return;

      case R.id.btnSetGenFrequencyEeprom:
        paramId = "76";
        titleId = R.string.dialog_title_select_generator_frequency;
        paramString = currentParams.get(paramId);
        dialogLauncher.showInputDialog(paramId, btnId, paramString, titleId, "PARENT_TYPE_ACTIVITY");

        return;

      case R.id.btnSetResSearchMin:
        paramId = "46";
        titleId = R.string.dialog_title_select_frequency_limit_min;
        paramString = currentParams.get(paramId);
        dialogLauncher.showInputDialog(paramId, btnId, paramString, titleId, "PARENT_TYPE_ACTIVITY");

        return;

      case R.id.btnSetResSearchMax:
        paramId = "47";
        titleId = R.string.dialog_title_select_frequency_limit_max;
        paramString = currentParams.get(paramId);
        dialogLauncher.showInputDialog(paramId, btnId, paramString, titleId, "PARENT_TYPE_ACTIVITY");

        return;

      case R.id.btnSetAMDepth:
        paramId = "27";
        titleId = R.string.dialog_title_am_modulation_depth;
        paramString = currentParams.get(paramId);
        dialogLauncher.showInputDialog(paramId, btnId, paramString, titleId, "PARENT_TYPE_ACTIVITY");

        return;

      case R.id.btnSetAMWaveType:
        paramId = "29";
        titleId = R.string.dialog_title_am_modulation_envelope_shape;
        paramString = currentParams.get(paramId);
        dialogLauncher.showCheckBoxDialog(paramId, btnId, paramString, titleId);
        return;

      case R.id.btnSetAMFrequency:
        paramId = "28";
        titleId = R.string.dialog_title_am_modulation_frequency;
        paramString = currentParams.get(paramId);
        dialogLauncher.showInputDialog(paramId, btnId, paramString, titleId, "PARENT_TYPE_ACTIVITY");

        return;

      case R.id.btnSetFMDeviation:
        paramId = "31";
        titleId = R.string.dialog_title_fm_modulation_deviation;
        paramString = currentParams.get(paramId);
        dialogLauncher.showInputDialog(paramId, btnId, paramString, titleId, "PARENT_TYPE_ACTIVITY");

        return;

      case R.id.btnSetFMWaveType:
        paramId = "33";
        titleId = R.string.dialog_title_fm_modulation_envelope_shape;
        paramString = currentParams.get(paramId);
        dialogLauncher.showCheckBoxDialog(paramId, btnId, paramString, titleId);

        return;

      case R.id.btnSetFMFrequency:
        paramId = "32";
        titleId = R.string.dialog_title_fm_modulation_frequency;
        paramString = currentParams.get(paramId);
        dialogLauncher.showInputDialog(paramId, btnId, paramString, titleId, "PARENT_TYPE_ACTIVITY");

        return;

      case R.id.chkbIncubator:
        paramId = "80";
        sendFlag(paramId, incubatorCheckBox.isChecked());
        break;

      case R.id.chkbBeeper:
        paramId = "38";
        sendFlag(paramId, beeperCheckBox.isChecked());
        break;

      case R.id.chkbModulationOnOff:
        paramId = "26";
        sendFlag(paramId, modulationCheckBox.isChecked());
        break;

      case R.id.chkbShutdownOnOff:
        paramId = "45";
        sendFlag(paramId, shutdownCheckBox.isChecked());
        break;

      case R.id.chkbCurrentStabilisation:
        paramId = "78";
        sendFlag(paramId, currentStabilisationCheckBox.isChecked());
        break;

      case R.id.btnWriteToEeprom:
        // Broadcasts whatever is queued, and does nothing when the queue is empty.
        sendComplexCommand();
        break;

      case R.id.btnFactorySettings:
        // The boolean result is not used here; the restore itself happens in the dialog's
        // positive-button handler.
        confirmRestoreFactory();
        break;

      case R.id.btnClose:
        finish();
        break;


      default: break;
    }
  }

  @Override
  public void onResult(String paramId, int selectedViewId, String paramString) {

    //Проверка, что значение является числом
    try {
      Double.valueOf(paramString).intValue();
    } catch (NumberFormatException e) {
      return;
    }

    switch (paramId) {
      case "35":
        // The mode change updates visibility at once, before the generator confirms it.
        workMode = Integer.valueOf(paramString);
        refreshVisibility();
        break;
    }

    // The field shows "Wait!" until the next response broadcast overwrites it with the generator's
    // value.
    paramSink.updateField(paramId, "Wait!", new String());
    queueParam(paramId, paramString);
  }

  /**
   * show() returns without waiting for an answer, so the returned flag reflects its state before
   * the user chooses. Confirming sends "99" with parameter "99" through sendCommand, which
   * bypasses pendingParams.
   */
  public boolean confirmRestoreFactory(){
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (which){
          case DialogInterface.BUTTON_POSITIVE:
            sendCommand("99", "99");//Передаём команду на генератор, минуя очередь
            break;

          case DialogInterface.BUTTON_NEGATIVE:
            factoryRestorePending = false;
            break;
        }
      }
    };

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(R.string.mess_restore_eeprom_data)
        .setPositiveButton(R.string.mess_Yes, dialogClickListener)
        .setNegativeButton(R.string.mess_Cancel, dialogClickListener)
        .show();

    return factoryRestorePending;
  }

  //Обработчик возврата результатов от диалоговых окон
  @Override
  public void onActivityResult(int requestCode,int resultCode,Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != Activity.RESULT_OK) return;

    int senderViewId = data.getIntExtra("TAG_SELECTED_VIEW_ID", -1);
    String command = data.getStringExtra("GEN_COMMAND_ID");
    String stringValue = null;
    int intValue = -1;

    //Считываем из полученных данных значения в зависимости от режима
    switch (requestCode) {
      case 1:
        intValue = data.getIntExtra("TAG_SELECTED_POSITION", -1); //Индекс выбранного в списке
        break;

      case 2:
        stringValue = data.getStringExtra("TAG_SELECTED_VALUE");
        break;

      default:
        break;
    }
  }

  /*-- Инициализация массивов кнопок и их обработчиков, аналогично для чек-боксов -----------------------------------------*/

  private void buildParamDescriptors() {
    paramDescriptors.add(new ParamBinding("35", null, modeButton, AppEnums.ValueFormat.DoubleFormat));
    paramDescriptors.add(new ParamBinding("21", null, timerOff1Button, AppEnums.ValueFormat.HmsFormat));
    paramDescriptors.add(new ParamBinding("22", null, timerOff2Button, AppEnums.ValueFormat.HmsFormat));
    paramDescriptors.add(new ParamBinding("23", null, timerOff3Button, AppEnums.ValueFormat.HmsFormat));
    paramDescriptors.add(new ParamBinding("25", null, timerPeriodOnButton, AppEnums.ValueFormat.HmFormat));

    paramDescriptors.add(new ParamBinding("15", null, currentOutMinButton, AppEnums.ValueFormat.DoubleFormat));
    paramDescriptors.add(new ParamBinding("16", null, currentOutMidButton, AppEnums.ValueFormat.DoubleFormat));
    paramDescriptors.add(new ParamBinding("17", null, currentOutMaxButton, AppEnums.ValueFormat.DoubleFormat));
    paramDescriptors.add(new ParamBinding("76", null, genFrequencyButton, AppEnums.ValueFormat.DoubleFormat));

    paramDescriptors.add(new ParamBinding("46", null, resSearchMinButton, AppEnums.ValueFormat.DoubleFormat));
    paramDescriptors.add(new ParamBinding("47", null, resSearchMaxButton, AppEnums.ValueFormat.DoubleFormat));
    paramDescriptors.add(new ParamBinding("19", null, phaseButton, AppEnums.ValueFormat.DoubleFormat));
    paramDescriptors.add(new ParamBinding("37", null, periodAutoDetectionButton, AppEnums.ValueFormat.DoubleFormat));

    paramDescriptors.add(new ParamBinding("78", null, currentStabilisationCheckBox, AppEnums.ValueFormat.CheckBox));
    paramDescriptors.add(new ParamBinding("80", null, incubatorCheckBox, AppEnums.ValueFormat.CheckBox));
    paramDescriptors.add(new ParamBinding("38", null, beeperCheckBox, AppEnums.ValueFormat.CheckBox));
    paramDescriptors.add(new ParamBinding("45", null, shutdownCheckBox, AppEnums.ValueFormat.CheckBox));
    paramDescriptors.add(new ParamBinding("26", null, modulationCheckBox, AppEnums.ValueFormat.CheckBox));

    paramDescriptors.add(new ParamBinding("27", null, amDepthButton, AppEnums.ValueFormat.DoubleFormat));
    paramDescriptors.add(new ParamBinding("29", null, amWaveTypeButton, AppEnums.ValueFormat.DoubleFormat));
    paramDescriptors.add(new ParamBinding("28", null, amFrequencyButton, AppEnums.ValueFormat.DoubleFormat));

    paramDescriptors.add(new ParamBinding("31", null, fmDeviationButton, AppEnums.ValueFormat.DoubleFormat));
    paramDescriptors.add(new ParamBinding("33", null, fmWaveTypeButton, AppEnums.ValueFormat.DoubleFormat));
    paramDescriptors.add(new ParamBinding("32", null, fmFrequencyButton, AppEnums.ValueFormat.DoubleFormat));
  }

  /**
   * Looks up every label, button and checkbox and registers this activity as their click listener,
   * so all clicks go to handleButtonClick. A view with no listener here would do nothing when
   * tapped.
   */
  private void bindViews() {
    modeLabel = findViewById(R.id.tvModeLabel);
    modeButton = findViewById(R.id.btnSetMode);
    modeButton.setOnClickListener(this);
    timerOff1Label = findViewById(R.id.tvTimerOff1Label);
    timerOff1Button = findViewById(R.id.btnSetTimerOff1);
    timerOff1Button.setOnClickListener(this);
    timerOff2Label = findViewById(R.id.tvTimerOff2Label);
    timerOff2Button = findViewById(R.id.btnSetTimerOff2);
    timerOff2Button.setOnClickListener(this);
    timerOff3Label = findViewById(R.id.tvTimerOff3Label);
    timerOff3Button = findViewById(R.id.btnSetTimerOff3);
    timerOff3Button.setOnClickListener(this);
    timerPeriodOnLabel = findViewById(R.id.tvTimerPeriodOnLabel);
    timerPeriodOnButton = findViewById(R.id.btnSetTimerPeriodOn);
    timerPeriodOnButton.setOnClickListener(this);
    currentOutMinLabel = findViewById(R.id.tvCurrentOutMinLabel);
    currentOutMinButton = findViewById(R.id.btnSetCurrentOutMin);
    currentOutMinButton.setOnClickListener(this);
    currentOutMidLabel = findViewById(R.id.tvCurrentOutMidLabel);
    currentOutMaxLabel = findViewById(R.id.tvCurrentOutMaxLabel);
    currentOutMidButton = findViewById(R.id.btnSetCurrentOutMid);
    currentOutMidButton.setOnClickListener(this);
    currentOutMaxButton = findViewById(R.id.btnSetCurrentOutMax);
    currentOutMaxButton.setOnClickListener(this);
    genFrequencyLabel = findViewById(R.id.tvSetGenFrequencyEepromLabel);
    genFrequencyButton = findViewById(R.id.btnSetGenFrequencyEeprom);
    genFrequencyButton.setOnClickListener(this);
    resSearchMinLabel = findViewById(R.id.tvSetResSearchMinLabel);
    resSearchMinButton = findViewById(R.id.btnSetResSearchMin);
    resSearchMinButton.setOnClickListener(this);
    resSearchMaxLabel = findViewById(R.id.tvSetResSearchMaxLabel);
    resSearchMaxButton = findViewById(R.id.btnSetResSearchMax);
    resSearchMaxButton.setOnClickListener(this);
    phaseLabel = findViewById(R.id.tvPhaseLabel);
    phaseButton = findViewById(R.id.btnSetPhase);
    phaseButton.setOnClickListener(this);
    periodAutoDetectionLabel = findViewById(R.id.tvPeriodAutoDetectionLabel);
    periodAutoDetectionButton = findViewById(R.id.btnSetPeriodAutoDetection);
    periodAutoDetectionButton.setOnClickListener(this);

    incubatorCheckBox = findViewById(R.id.chkbIncubator);
    incubatorCheckBox.setOnClickListener(this);
    beeperCheckBox = findViewById(R.id.chkbBeeper);
    beeperCheckBox.setOnClickListener(this);
    shutdownCheckBox = findViewById(R.id.chkbShutdownOnOff);
    shutdownCheckBox.setOnClickListener(this);
    modulationCheckBox = findViewById(R.id.chkbModulationOnOff);
    modulationCheckBox.setOnClickListener(this);
    currentStabilisationCheckBox = findViewById(R.id.chkbCurrentStabilisation);
    currentStabilisationCheckBox.setOnClickListener(this);

    amDepthLabel = findViewById(R.id.tvAMDepthLabel);
    amDepthButton = findViewById(R.id.btnSetAMDepth);
    amDepthButton.setOnClickListener(this);
    amWaveTypeLabel = findViewById(R.id.tvAMWaveTypeLabel);
    amWaveTypeButton = findViewById(R.id.btnSetAMWaveType);
    amWaveTypeButton.setOnClickListener(this);
    amFrequencyLabel = findViewById(R.id.tvAMFrequencyLabel);
    amFrequencyButton = findViewById(R.id.btnSetAMFrequency);
    amFrequencyButton.setOnClickListener(this);

    fmDepthLabel = findViewById(R.id.tvFMDepthLabel);
    fmDeviationButton = findViewById(R.id.btnSetFMDeviation);
    fmDeviationButton.setOnClickListener(this);
    fmWaveTypeLabel = findViewById(R.id.tvFMWaveTypeLabel);
    fmWaveTypeButton = findViewById(R.id.btnSetFMWaveType);
    fmWaveTypeButton.setOnClickListener(this);
    fmFrequencyLabel = findViewById(R.id.tvFMFrequencyLabel);
    fmFrequencyButton = findViewById(R.id.btnSetFMFrequency);
    fmFrequencyButton.setOnClickListener(this);

    writeEepromButton = findViewById(R.id.btnWriteToEeprom);
    writeEepromButton.setOnClickListener(this);
    factorySettingsButton = findViewById(R.id.btnFactorySettings);
    factorySettingsButton.setOnClickListener(this);
    closeButton = findViewById(R.id.btnClose);
    closeButton.setOnClickListener(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // workMode starts at 0, so until a response arrives refreshVisibility would hide the optional
    // controls.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_generator_eeprom);
    workMode = 0; //Режим работы генератора

    //Лэйауты и карточки, которые могут выборочно скрываться
    phaseLayout = findViewById(R.id.layoutPhase);
    periodAutoDetectionLayout = findViewById(R.id.layoutPeriodAutoDetection);
    amModulationLayout = findViewById(R.id.layoutAModulation);
    fmModulationLayout = findViewById(R.id.layoutFModulation);
    genFrequencyLayout = findViewById(R.id.layoutGenFrequency);

    stabAndAutoadjustCard = findViewById(R.id.cardViewStabAndAutoadjust);
    phaseCard = findViewById(R.id.cardViewPhase);

    //Регистрация приёмника ответов от генератора
    IntentFilter filter = new IntentFilter();
    filter.addAction("ACTION_RESPONSE_DATA_FROM_GEN");
    // Paired with unregisterReceiver in onDestroy.
    registerReceiver(responseReceiver, filter);

    // Запуск диалоговых окон выбора
    FragmentManager fragmentManager = getSupportFragmentManager();
    // The dialog launcher needs the support FragmentManager, so it is created after
    // setContentView.
    dialogLauncher =  new DialogLauncher(this, "GenParamsPanelFragment", fragmentManager);

    responseParser = new ResponseParser();  //Разбор ответов генератора

    // Views must be bound before paramSink and the bindings are created, because
    // buildParamDescriptors captures these view references.
    bindViews(); //Связывание элементов View
    paramSink = new ParamDisplay();//Обработчик установки новых значений параметров в кнопки

    paramDescriptors = paramSink.getBindings(); //Список связей команд генератора с соответствующими им кнопками или чек-боксами
    buildParamDescriptors(); //Формирование комманд и их статусов для генератора
  }

  @Override
  protected void onDestroy() { //При уничтожении Активити отменяем регистрацию приёмника
    super.onDestroy();
    // responseReceiver is assigned where it is declared, so it is non-null here.
    if (responseReceiver != null) unregisterReceiver(responseReceiver);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /*-- Вспомогательные рутины ----------------------------------------------------------------------------------------------*/

  //Собираем параметры из очереди в одну комплексную команду
  private void buildPendingCommand(){
    String value;
    String command;

    pendingCommand = "";
    if (pendingParams == null) return;
    if (pendingParams.size() == 0) return;

    for (String key : pendingParams.keySet()) { //Код комманды генератора (напр "13")
      value = pendingParams.get(key); //Введённое значение параметра этой комманды

      // Id and value are joined with no separator between them, so "27" with "50" becomes
      // ":2750\r".
      command = ":".concat(key).concat(value).concat("\r");
      pendingCommand = pendingCommand.concat(command);
    }
  }
}
