/*
 * Shows a test page with a raw log of the last device reply and its wave type, plus a box for a
 * command number that is handed to the host activity. The host must implement CommandListener,
 * because onCreateView casts its context to it. updateDisplay can then be called from any thread
 * to refresh the views.
 */
package com.dalrono.livesinus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrono.livesinus.R;
import com.dalrono.livesinus.core.DeviceResponse;

public class BasicParamSetFragment extends Fragment implements View.OnClickListener {
    private Button testButton;
    private TextView logView;
    private Button checkButton;
    private EditText commandInput;
    private TextView bufferView;
    private TextView waveTypeView;
    CommandListener listener;

    /**
     * Shows '-/-' in place of a missing or empty wave type.
     */
    private void showWaveType(String text) {
        if (text == null || text.isEmpty()) {
            waveTypeView.setText("-/-");
        } else {
            waveTypeView.setText(text);
        }
    }

    public interface CommandListener {
        void send(String text, int cmd);
    }

    /**
     * DialogLauncher matches the fragment_name argument to find this fragment as a dialog target.
     */
    public static BasicParamSetFragment newInstance(int sectionNumber) {
        BasicParamSetFragment frag = new BasicParamSetFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        args.putString("fragment_name", "BasicParamSetFragment");
        frag.setArguments(args);
        return frag;
    }

    public BasicParamSetFragment() {
    }

    private void handleClick(int id) {
        switch (id) {
            // Only the check-command button acts; clicks on the test button reach the default
            // branch and do nothing.
            case R.id.btnCheckCommand:
                String cmd = commandInput.getText().toString();
                // The input is sent both as text and as an int, so the default "01" sends "01" and
                // 1. Text that is not a decimal integer is not sent.
                try {
                    listener.send(cmd, Integer.valueOf(cmd));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_basic_param_set, container, false);
        TextView textView = rootView.findViewById(R.id.section_label);
        // Needs the section_number argument, so create the fragment through newInstance.
        textView.setText(getString(R.string.section_format, getArguments().getInt("section_number")));

        testButton = rootView.findViewById(R.id.btnTest);
        testButton.setOnClickListener(this);

        logView = rootView.findViewById(R.id.tvLogData);

        checkButton = rootView.findViewById(R.id.btnCheckCommand);
        checkButton.setOnClickListener(this);

        commandInput = rootView.findViewById(R.id.etCommandNumber);
        commandInput.setText("01");

        bufferView = rootView.findViewById(R.id.readBuffer);

        waveTypeView = rootView.findViewById(R.id.tvWaveType);

        // A host activity that does not implement CommandListener throws ClassCastException here.
        listener = (CommandListener) getContext();
        return rootView;
    }


    public void updateDisplay(final DeviceResponse response) {
        // Posts to the UI thread because views may only be changed there; getActivity is used, so
        // the fragment must be attached.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaveType(response.getWaveType());
                logView.setText(response.getRawData());
            }
        });
    }

    @Override
    public void onClick(View v) {
        handleClick(v.getId());
    }
}
