/*
 * Opens the about screen and checks its version, date and author labels. It then clicks the
 * send-message button and checks that a chooser wrapping a send intent to the expected recipient
 * was started.
 */
package com.dalrono.livesinus.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalrono.livesinus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutProgramActivityTest {

    private static String text(AboutProgramActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLabelsAndOpensMailChooser() {
        AboutProgramActivity activity = Robolectric.buildActivity(AboutProgramActivity.class).setup().get();
        assertEquals("Version 1.0", text(activity, R.id.tvVersion));
        assertEquals("Date unknown", text(activity, R.id.tvVersionDate));
        assertEquals("Author unknown", text(activity, R.id.tvAuthor));

        // The shadow records the start request instead of launching it, so getNextStartedActivity
        // reads it back. The chooser carries the real send intent as its EXTRA_INTENT.
        activity.findViewById(R.id.btnSendMessageAboutProgram).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("author@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
