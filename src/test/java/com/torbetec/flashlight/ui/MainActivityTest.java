/*
 * Smoke test that the app starts in MainActivity with App as its application class, a power
 * button, an adapter on the trigger wheel and the battery level that Device.battery set.
 */
package com.torbetec.flashlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import android.os.BatteryManager;
import android.widget.TextView;

import com.torbetec.flashlight.App;
import com.torbetec.flashlight.Device;
import com.torbetec.flashlight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        Device.fresh();
        // Level 64 while discharging must appear as 64% in the level text.
        Device.battery(64, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
    }

    @Test
    public void appStartsOnTheMainScreenWithTheBatteryLevel() {
        assertEquals(App.class, Device.context().getClass());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.power_button));
        assertNotNull(activity.triggerRecycler.getAdapter());
        assertEquals("64%", ((TextView) activity.findViewById(R.id.level)).getText().toString());
    }
}
