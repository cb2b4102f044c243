/*
 * Robolectric tests for the three full-screen light activities: ScreenActivity's optional auto-off
 * countdown, BulbActivity's tap toggle, and MultiColorActivity's first-run guide, timed colour
 * cycling and swipe and tap gestures. Each test starts from Device.fresh() state, builds an
 * activity through Robolectric and drives it with clicks, synthetic touches or Device.idle. It
 * then reads the activity's fields. Preferences such as the auto-off period are written before the
 * activity is built, so they are in place when it is created.
 */
package com.torbetec.flashlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torbetec.flashlight.Device;
import com.torbetec.flashlight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class LightScreensTest {
    @Before
    public void setUp() {
        Device.fresh();
    }

    /**
     * Calls onTouch directly with backgroundLayout as the view, skipping view dispatch. Down time
     * and event time are both the current uptime and meta state is 0, so each call is a single
     * event, and a gesture is a sequence of calls.
     */
    static void touch(MultiColorActivity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.onTouch(activity.backgroundLayout, MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void screenLightWithAPeriodCountsDownAndCloses() {
        // An auto-off period of 1 means a 60 s countdown: after 1.5 s the timer is expected to
        // read 00:58, and after a further 60 s the activity finishes.
        AppPreferences.getInstance(Device.context()).setAutoOffPeriod(1);
        // The isPeriod extra is what turns the countdown on; without it, as in the next test, the
        // same period shows no countdown.
        Intent intent = new Intent(Device.context(), ScreenActivity.class).putExtra("isPeriod", true);
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, intent).setup().get();
        // The screen light sets window brightness to the maximum value, 1.0.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(View.VISIBLE, activity.timerText.getVisibility());
        Device.idle(1500);
        assertEquals("00:58", activity.timerText.getText().toString());
        Device.idle(60000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenLightWithoutIsPeriodShowsNoCountdown() {
        AppPreferences.getInstance(Device.context()).setAutoOffPeriod(1);
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        assertEquals(View.GONE, activity.timerText.getVisibility());
        assertEquals(View.GONE, activity.timerProgress.getVisibility());
        // 61 s is past the 1-minute period, so the activity still running shows the period is
        // ignored without the extra.
        Device.idle(61000);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bulbSwitchesOffAndOnWithATap() {
        BulbActivity activity = Robolectric.buildActivity(BulbActivity.class).setup().get();
        // Drawables are compared by the resource id Robolectric recorded when each was created,
        // which tells bulb_on and bulb_off apart.
        assertEquals(R.drawable.bulb_on, shadowOf(activity.bulb.getDrawable()).getCreatedFromResId());
        activity.screen.performClick();
        assertEquals(R.drawable.bulb_off, shadowOf(activity.bulb.getDrawable()).getCreatedFromResId());
        // The second tap turns the bulb back on, with full window brightness again.
        activity.screen.performClick();
        assertTrue(activity.isOn);
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void multiColourCyclesColoursAndTheGuideShowsOnce() {
        MultiColorActivity activity = Robolectric.buildActivity(MultiColorActivity.class).setup().get();
        // The guide shows on a fresh install; dismissing it stores FirstTime_MultiColorGuide as
        // false, so it won't show again.
        assertEquals(View.VISIBLE, activity.guideLayout.getVisibility());
        activity.guideButton.performClick();
        assertEquals(View.GONE, activity.guideLayout.getVisibility());
        assertFalse(AppPreferences.getInstance(activity).prefs.getBoolean("FirstTime_MultiColorGuide", true));

        // Each 350 ms idle is expected to move the cycle one step: step 1 is white, step 2 red.
        Device.idle(350);
        assertEquals(1, activity.colorSeekBar.getProgress());
        assertEquals(ContextCompat.getColor(activity, R.color.white), ((ColorDrawable) activity.backgroundLayout.getBackground()).getColor());
        Device.idle(350);
        assertEquals(ContextCompat.getColor(activity, R.color.red), ((ColorDrawable) activity.backgroundLayout.getBackground()).getColor());
    }

    @Test
    public void swipesSetSpeedAndBrightnessAndATapTogglesBack() {
        MultiColorActivity activity = Robolectric.buildActivity(MultiColorActivity.class).setup().get();
        // A 100 px horizontal drag with 5 px of drift counts as a speed swipe: the speed becomes
        // 0.75x and the cycle delay 400 ms.
        touch(activity, MotionEvent.ACTION_DOWN, 100, 100);
        touch(activity, MotionEvent.ACTION_MOVE, 200, 105);
        touch(activity, MotionEvent.ACTION_UP, 200, 105);
        assertEquals("0.75x", activity.speedText.getText().toString());
        assertEquals(400, activity.colorCycleDelay);

        // A mostly vertical drag sets brightness; the 500 ms pause between moves and the final 20
        // px step are both part of the gesture, whose expected result is 98%.
        touch(activity, MotionEvent.ACTION_DOWN, 100, 100);
        touch(activity, MotionEvent.ACTION_MOVE, 105, 200);
        Device.idle(500);
        touch(activity, MotionEvent.ACTION_MOVE, 105, 220);
        touch(activity, MotionEvent.ACTION_UP, 105, 220);
        assertEquals("98%", activity.percentText.getText().toString());

        // A down and an up at the same point count as a tap, which shows the back control;
        // clicking that control finishes the activity.
        assertEquals(View.GONE, activity.backLayout.getVisibility());
        touch(activity, MotionEvent.ACTION_DOWN, 50, 50);
        touch(activity, MotionEvent.ACTION_UP, 50, 50);
        assertEquals(View.VISIBLE, activity.backLayout.getVisibility());
        activity.backLayout.performClick();
        assertTrue(activity.isFinishing());
    }
}
