/*
 * Shows a session screen with start, stop, pause and resume buttons and readouts for wave type,
 * frequency, working current and timer. Button clicks go through ButtonStateController, which
 * swaps which buttons are visible and stores the state. Device replies arrive through
 * updateDisplay and are posted to the UI thread. Each time the view is created the state is reset
 * to STOP, overwriting any saved value.
 */
package com.dalrono.livesinus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrono.livesinus.R;
import com.dalrono.livesinus.core.ButtonStateController;
import com.dalrono.livesinus.core.DeviceResponse;
import com.dalrono.livesinus.core.ResponseParser;

public class SessionFragment extends Fragment implements View.OnClickListener {
    private Button startButton;
    private Button stopButton;
    private Button pauseButton;
    private Button resumeButton;

    private ButtonStateController buttonStateController;

    private ProgressBar progressBar;

    private TextView bufferView;

    private ResponseParser responseParser;

    private String status = "";

    private TextView waveTypeView;

    private TextView frequencyView;

    private TextView timerOffView;

    private TextView currentView;

    /**
     * Shows the value as seconds formatted by formatTime; text that is not a decimal integer is
     * caught, and the view keeps its old text.
     */
    private void setTimeText(String value, TextView what) {
        if (value != null) {
            try {
                what.setText(formatTime(Integer.valueOf(value)));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * A null value leaves the view unchanged, so fields missing from a reply keep what was shown
     * before.
     */
    private void setPlainText(String value, TextView what) {
        if (value != null) {
            try {
                what.setText(value);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public SessionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_session, container, false);
        TextView textView = rootView.findViewById(R.id.section_label);
        // Expects arguments holding section_number; without arguments getArguments returns null
        // and this line throws.
        textView.setText(getString(R.string.section_format, getArguments().getInt("section_number")));

        startButton = rootView.findViewById(R.id.btnStart);
        stopButton = rootView.findViewById(R.id.btnStop);
        pauseButton = rootView.findViewById(R.id.btnPause);
        resumeButton = rootView.findViewById(R.id.btnResume);

        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        resumeButton.setOnClickListener(this);

        buttonStateController = new ButtonStateController(getContext());
        buttonStateController.setButtons(startButton, stopButton, pauseButton, resumeButton);
        // Starts in STOP, so the screen never restores a saved state after being recreated.
        status = "STOP";
        buttonStateController.saveState(status);
        buttonStateController.applyState(status);

        progressBar = rootView.findViewById(R.id.progBar);

        bufferView = rootView.findViewById(R.id.readBuffer);

        waveTypeView = rootView.findViewById(R.id.tvWaveType);

        frequencyView = rootView.findViewById(R.id.tvFrequency);

        timerOffView = rootView.findViewById(R.id.tvTimerOff);

        currentView = rootView.findViewById(R.id.tvCurrWorkingCurrent);

        responseParser = new ResponseParser();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only the four buttons register this listener, so any view other than start, stop or
        // pause is taken as resume.
        status = v == startButton ? "START" : v == stopButton ? "STOP"
                : v == pauseButton ? "PAUSE" : "RESUME";
        buttonStateController.applyState(status);
    }



    public void updateDisplay(final DeviceResponse response) {
        // Posts to the UI thread so callers on other threads can use it; the fragment must be
        // attached.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPlainText(response.getWaveType(), waveTypeView );
                setPlainText(response.getFrequency(), frequencyView);
                setPlainText(response.getCurrent(), currentView);
                setTimeText(response.getTimerOff(), timerOffView);
            }
        });
    }

    // Formats a number of seconds as h:m:s
    public String formatTime(int t){
        // Splits by integer arithmetic with no zero padding: for 3725, second is 5, minute is 3720
        // / 60 % 60 = 2, hour is (62 - 2) / 60 = 1, giving '1:2:5'.
        long second = (long)Math.floor(t % 60);
        long minute = (long)Math.floor((t - second) / 60 % 60);
        long hour = (long)Math.floor(((t - second) / 60 - minute) / 60);
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(hour))
                .append(":")
                .append(String.valueOf(minute))
                .append(":")
                .append(String.valueOf(second));

        return sb.toString();
    }
}
