/*
 * Robolectric tests for the strobe wheel on MainActivity. When TriggerRecyclerView settles with an
 * item at its centre, that item is highlighted and sets pollDelay, which controls how the torch
 * flashes once the power button is pressed. Item meaning repeats every 11 adapter positions, so
 * centre(remainder) scrolls forward to the next item with that position modulo 11 and returns the
 * centred view. setUp gives the device a flash and an 80% discharging battery before building the
 * activity, because without a flash the wheel is hidden.
 */
package com.torbetec.flashlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torbetec.flashlight.Device;
import com.torbetec.flashlight.R;
import com.torbetec.flashlight.TriggerRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class StrobeWheelTest {
    CameraManager camera;
    MainActivity activity;

    @Before
    public void setUp() {
        Device.fresh();
        Device.battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        camera = Device.flash();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Scrolls the wheel until the next item whose position modulo 11 is remainder stops at the centre. */
    View centre(int remainder) {
        TriggerRecyclerView wheel = activity.triggerRecycler;
        // Recomputes the centre view first, so the starting position comes from the current
        // layout.
        wheel.updateCenterView();
        View now = wheel.getCenterView();
        int position = wheel.getChildAdapterPosition(now);
        // Forward distance in items to the target remainder. For example, position 23 with
        // remainder 5 gives 23 % 11 = 1 and (5 - 1 + 11) % 11 = 4 steps; adding 11 keeps the
        // difference non-negative.
        int steps = ((remainder - position % 11) + 11) % 11;
        // The wheel is already on the target, so it goes a full cycle of 11 to force a real scroll
        // and a fresh settle.
        if (steps == 0) steps = 11;
        // Pixels to scroll: whole item widths, assuming every item is as wide as the centred one,
        // plus the current item's offset from the wheel centre. With width 100, the item spanning
        // 450 to 550 and a 1000 px wheel, 4 steps give 400 + 500 - 500 = 400.
        int dx = steps * now.getWidth() + (now.getLeft() + now.getRight()) / 2 - wheel.getWidth() / 2;
        wheel.smoothScrollBy(dx, 0);
        // The 2 s idle lets the smooth scroll and settling finish before the centre is read.
        Device.idle(2000);
        View centred = wheel.getCenterView();
        assertEquals(remainder, wheel.getChildAdapterPosition(centred) % 11);
        return centred;
    }

    @Test
    public void centredDigitHighlightsAndFlashesAtItsPeriod() {
        // Remainder 5 shows the digit 4 in green on the rectangle2 background and sets a 500 ms
        // period, and the torch then alternates every 500 ms.
        View item = centre(5);
        assertEquals("4", ((TextView) item.findViewById(R.id.item_tview)).getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.green), ((TextView) item.findViewById(R.id.item_tview)).getCurrentTextColor());
        assertEquals(R.drawable.rectangle2, shadowOf(item.findViewById(R.id.circle_view).getBackground()).getCreatedFromResId());
        assertEquals(500, activity.pollDelay);
        assertFalse(activity.isPeriodRunning);

        activity.powerButtonLayout.performClick();
        assertTrue(Device.torchOn(camera));
        Device.idle(500);
        assertFalse(Device.torchOn(camera));
        Device.idle(500);
        assertTrue(Device.torchOn(camera));

        // Pressing power again stops the cycle, and the torch stays off for the following 1.5 s.
        activity.powerButtonLayout.performClick();
        Device.idle(1500);
        assertFalse(Device.torchOn(camera));
    }

    @Test
    public void sosFlashesFastest() {
        // Remainder 0 gives the shortest period, 50 ms.
        centre(0);
        assertEquals(50, activity.pollDelay);
        activity.powerButtonLayout.performClick();
        assertTrue(Device.torchOn(camera));
        Device.idle(50);
        assertFalse(Device.torchOn(camera));
    }

    @Test
    public void zeroGivesASteadyLight() {
        // Remainder 1 is expected to set isPeriodRunning and keep the torch steadily on through 2
        // s.
        centre(1);
        assertTrue(activity.isPeriodRunning);
        activity.powerButtonLayout.performClick();
        Device.idle(2000);
        assertTrue(Device.torchOn(camera));
    }

    @Test
    public void movingOnRestoresThePreviousItem() {
        // Moving on to remainder 7 turns the earlier item's text back to silver and sets 700 ms.
        View first = centre(5);
        centre(7);
        assertEquals(ContextCompat.getColor(activity, R.color.silver), ((TextView) first.findViewById(R.id.item_tview)).getCurrentTextColor());
        assertEquals(700, activity.pollDelay);
    }

    @Test
    public void anIdleWithNoItemAtTheCentreChangesNothing() {
        centre(5);
        TriggerRecyclerView wheel = activity.triggerRecycler;
        wheel.smoothScrollBy(wheel.getWidth(), 0);
        // With centerView cleared before stopScroll, the settle finds no item, and pollDelay must
        // keep its 500 ms.
        wheel.centerView = null;
        wheel.stopScroll();
        assertEquals(500, activity.pollDelay);
    }

    @Test
    public void eachStrobeSoundIsReleasedOnceItHasPlayed() {
        // With sound on, each centring creates one player, and after 100 ms both players must be
        // in the END state, that is, released.
        AppPreferences.getInstance(activity).setSoundKey(true);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        centre(5);
        centre(7);
        Device.idle(100);
        assertEquals(2, players.size());
        for (ShadowMediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}
