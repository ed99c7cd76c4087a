/*
 * Runs the launcher activity under Robolectric with the GeneratorLink shadow and pushes one batch
 * of generator settings through a broadcast. It then visits every ViewPager page and prints the
 * page's visible text and checkbox states. Last it prints the session panel together with the
 * connection state read from PrefStore. There are no assertions, so the test fails only when
 * something throws.
 */
package com.dalrono.livesinus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrono.livesinus.core.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the app: the launcher activity under Robolectric, linked to the generator stand-in, which
 * is given a few settings through the app. Prints what the main screen then shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeneratorLink.class)
public class StartApp {
    @Test
    public void start() throws InterruptedException {
        ActivityController<MainActivity> controller = GeneratorLink.startLinked();
        MainActivity activity = controller.get();
        // The whole batch travels in one extra: each entry starts with a colon and ends with a
        // carriage return, the same shape ParamScreensTest feeds to the parameter screens.
        activity.sendBroadcast(new Intent("ACTION_SEND_COMPLEX_GEN_COMMAND").putExtra("DATA_COMPLEX_GEN_COMMAND",
                ":3501\r:0902\r:0712500\r:1470\r:1835\r:2001800\r:3912.1\r:40205\r:1156\r:651\r"));
        ViewPager pager = activity.findViewById(R.id.pager);
        // Each page is shown for two report periods or more before it is printed.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            // Idling the main looper during the wait lets work that was posted back to the main
            // thread run before the page is read.
            run(2500);
            System.out.println("== " + pager.getAdapter().getPageTitle(i));
            print(((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView());
        }
        System.out.println("== Session (connected: " + new PrefStore(activity).getConnectionState() + ")");
        print(activity.findViewById(R.id.session));
        // Pausing, stopping and destroying the controller ends the linked activity before the test
        // returns.
        controller.pause().stop().destroy();
    }

    /**
     * Waits in 50 ms slices and idles the main looper before each sleep; 2500 gives 50 rounds, any
     * remainder below 50 is dropped, and a value under 50 waits not at all.
     */
    private static void run(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Walks the tree depth first, testing CheckBox before TextView because a checkbox is also a
     * TextView. Checkboxes always print with their state; other TextViews print only when they
     * have text and are shown; groups are recursed into.
     */
    private static void print(View view) {
        if (view instanceof CheckBox) {
            System.out.println("  [" + (((CheckBox) view).isChecked() ? "x" : " ") + "] "
                    + ((CheckBox) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
