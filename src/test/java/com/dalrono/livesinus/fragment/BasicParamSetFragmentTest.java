package com.dalrono.livesinus.fragment;

import static com.dalrono.livesinus.GeneratorLink.await;
import static com.dalrono.livesinus.fragment.SessionFragmentTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.dalrono.livesinus.GeneratorLink;
import com.dalrono.livesinus.MainActivity;
import com.dalrono.livesinus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeneratorLink.class)
public class BasicParamSetFragmentTest {

    @Test
    public void typedCommandReachesGeneratorAndReplyShows() {
        ActivityController<MainActivity> controller = GeneratorLink.startLinked();
        // No mode's page count reaches this page, so it joins the main screen's fragments here.
        BasicParamSetFragment page = BasicParamSetFragment.newInstance(4);
        controller.get().getSupportFragmentManager().beginTransaction().add(R.id.session, page).commitNow();
        View root = page.getView();
        EditText input = root.findViewById(R.id.etCommandNumber);

        input.setText("0142");
        root.findViewById(R.id.btnCheckCommand).performClick();
        await(() -> "42".equals(GeneratorLink.generator.getValue("01")));

        // ":01\r" asks for id 01, which the periodic report does not carry.
        input.setText("01");
        root.findViewById(R.id.btnCheckCommand).performClick();
        await(() -> text(root, R.id.tvLogData).equals(":0142"));
        assertEquals("-/-", text(root, R.id.tvWaveType));
        controller.pause().stop().destroy();
    }
}
