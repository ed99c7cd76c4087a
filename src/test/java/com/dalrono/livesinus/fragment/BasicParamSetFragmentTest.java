/*
 * Drives BasicParamSetFragment in manual generator mode against GeneratorLink, installed as a
 * Robolectric shadow. A typed command must reach the linked generator, and the generator's reply
 * must show in the page's log. The stored mode is written before the activity starts, and the
 * pager is moved to the fourth page so the fragment exists. The three sends run in order, and the
 * last one relies on the value left in the generator by the first.
 */
package com.dalrono.livesinus.fragment;

import static com.dalrono.livesinus.GeneratorLink.await;
import static com.dalrono.livesinus.fragment.SessionFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.dalrono.livesinus.GeneratorLink;
import com.dalrono.livesinus.MainActivity;
import com.dalrono.livesinus.R;
import com.dalrono.livesinus.core.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeneratorLink.class)
public class BasicParamSetFragmentTest {

    @Test
    public void typedCommandReachesGeneratorAndReplyShows() {
        // Written before startLinked, so whatever reads the mode while the activity is created
        // already sees manual mode.
        new PrefStore(RuntimeEnvironment.getApplication()).setCurrGenMode("GEN_MODE_TYPE_MANUAL");
        ActivityController<MainActivity> controller = GeneratorLink.startLinked();
        // The user swipes to the fourth page.
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by type among the attached fragments; get() throws if the pager
        // has not created it yet.
        View root = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof BasicParamSetFragment).findFirst().get().getView();
        EditText input = root.findViewById(R.id.etCommandNumber);

        input.setText("0142");
        root.findViewById(R.id.btnCheckCommand).performClick();
        // The page sends the typed text framed as ":0142\r", which is id 01 with value 42. await
        // waits because the generator handles the link apart from this thread.
        await(() -> "42".equals(GeneratorLink.generator.getValue("01")));

        // Send with an empty command leaves the page working.
        input.setText("");
        root.findViewById(R.id.btnCheckCommand).performClick();

        // ":01\r" asks for id 01, which the periodic report does not carry.
        input.setText("01");
        root.findViewById(R.id.btnCheckCommand).performClick();
        // The reply ":0142" carries the value stored by the first send and shows without its
        // carriage return. The wave-type field keeps its "-/-" placeholder.
        await(() -> text(root, R.id.tvLogData).equals(":0142"));
        assertEquals("-/-", text(root, R.id.tvWaveType));
        // The controller steps the activity through pause, stop and destroy in that order, so
        // whatever it started is wound down before the next test.
        controller.pause().stop().destroy();
    }
}
