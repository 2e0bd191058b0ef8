/*
 * Runs SplashActivity from start to finish and checks where it goes. splashRunsInto clears the
 * server's record of requests, starts the splash, waits until it has started the next activity and
 * has sent the User_1st_Click request, and then hands back that activity's intent. A first run
 * goes to the intro, whose third page leads home and marks the intro as seen. A later run goes
 * straight home and clears the booking status. One test stops the splash before it moves on, to
 * show that it starts nothing while away and exactly one screen after coming back.
 */
package com.raltebex.delhiautojunction.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.activities.home.HomeActivity;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

public class SplashActivityTest extends StandInTest {

    private Intent splashRunsInto() throws Exception {
        // Cleared so the User_1st_Click check matches only this run's request.
        StandInServer.received.clear();
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The splash must finish itself once it has started the next screen, so Back does not
        // return to it.
        assertTrue(splash.isFinishing());
        waitFor(() -> StandInServer.received.toString().contains("User_1st_Click"));
        // getNextStartedActivity takes the intent off the queue, unlike the peek used while
        // waiting.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void aFirstRunReachesTheIntroAndGetStartedReachesHome() throws Exception {
        Intent next = splashRunsInto();
        assertEquals(HowToUseActivity.class.getName(), next.getComponent().getClassName());

        // The intro is built from the splash's own intent, so any extras it carries are kept.
        HowToUseActivity intro = Robolectric.buildActivity(HowToUseActivity.class, next).setup().get();
        Button button = intro.findViewById(R.id.buttonNext);
        button.performClick();
        // Two clicks move from the first page to the third, where the button reads Get STARTED.
        button.performClick();
        assertEquals("Get STARTED", button.getText().toString());
        assertEquals(intro.getString(R.string.page3BoldTxt), ((TextView) intro.findViewById(R.id.boldText)).getText().toString());
        button.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Finishing the intro saves the flag that a later run checks, as the last test shows.
        assertEquals("1", AppUtil.getStringValueFromPrefrence(intro, "PERF_INTRODUCTION_SCREEN"));
    }

    @Test
    public void leavingTheSplashEarlyOpensNothingAndComingBackOpensOneScreen() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        final Activity splash = controller.get();
        controller.pause().stop();
        // The real sleep and the idle together let any delayed start run, and none may have
        // happened while the splash was stopped.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // The extra pause and resume after returning must not lead to a second start.
        controller.restart().resume().pause().resume();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(HowToUseActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        // After another wait the queue must be empty, so exactly one screen was opened.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aLaterRunReachesHomeWithTheBookingStatusReset() throws Exception {
        AppUtil.saveStringValueInPrefrence(RuntimeEnvironment.getApplication(), "PERF_INTRODUCTION_SCREEN", "1");
        // Marks the intro as seen and leaves a booking status set, which the splash must clear.
        AppUtil.saveStringValueInPrefrence(RuntimeEnvironment.getApplication(), AppConstant.Perf_bookingRequest_status, "1");

        assertEquals(HomeActivity.class.getName(), splashRunsInto().getComponent().getClassName());
        assertEquals("", AppUtil.getStringValueFromPrefrence(RuntimeEnvironment.getApplication(), AppConstant.Perf_bookingRequest_status));
    }
}
