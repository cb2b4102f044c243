/*
 * Robolectric tests for switching the torch from MainActivity and from the two home-screen
 * widgets, and for lifecycle and back-press handling. Device.flash() returns the CameraManager
 * whose torch state Device.torchOn reports; tests that skip it run with no flash and expect the
 * screen-light fallback. Settings such as auto-off, start-up, vibration, sound and power action
 * are written to AppPreferences before the activity is built. Device.battery sets the level that
 * the screen and the widget read.
 */
package com.torbetec.flashlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;

import com.torbetec.flashlight.ClickFlashWidget;
import com.torbetec.flashlight.Device;
import com.torbetec.flashlight.FlashWidget;
import com.torbetec.flashlight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class TorchTest {
    /**
     * Set only by tests that give the device a flash.
     */
    CameraManager camera;

    @Before
    public void setUp() {
        Device.fresh();
        Device.battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
    }

    /**
     * Returns the resource id Robolectric recorded when the drawable was created, which tells the
     * on and off images apart.
     */
    static int drawnFrom(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void powerButtonSwitchesTheTorchAndTheLedFollows() {
        camera = Device.flash();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Power on shows ic_led_on and the powerButtonImage overlay; power off shows ic_led_off
        // and hides the overlay.
        activity.powerButtonLayout.performClick();
        Device.idle(100);
        assertTrue(Device.torchOn(camera));
        assertEquals(R.drawable.ic_led_on, drawnFrom(activity.ledImage.getBackground()));
        assertEquals(View.VISIBLE, activity.powerButtonImage.getVisibility());

        activity.powerButtonLayout.performClick();
        Device.idle(100);
        assertFalse(Device.torchOn(camera));
        assertEquals(R.drawable.ic_led_off, drawnFrom(activity.ledImage.getBackground()));
        assertEquals(View.GONE, activity.powerButtonImage.getVisibility());
    }

    @Test
    public void autoOffCountsDownAndSwitchesTheTorchOff() {
        camera = Device.flash();
        // A 1-minute period: after 1.5 s the countdown reads 00:58 on a progress bar with a
        // maximum of 60, and by 61.5 s the torch is off.
        AppPreferences.getInstance(Device.context()).setAutoOffPeriod(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.powerButtonLayout.performClick();
        Device.idle(1500);
        assertTrue(Device.torchOn(camera));
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals("00:58", activity.timerText.getText().toString());
        assertEquals(60, activity.progressBar.getMax());

        Device.idle(60000);
        assertFalse(Device.torchOn(camera));
    }

    @Test
    public void autoOffEndingAfterTheTorchWentOffElsewhereHidesTheCountdown() {
        camera = Device.flash();
        AppPreferences.getInstance(Device.context()).setAutoOffPeriod(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.powerButtonLayout.performClick();
        // The broadcast that toggles the torch in the widget tests turns it off outside
        // MainActivity. When the period then ends, the countdown and progress bar must be hidden
        // rather than left showing.
        Device.context().sendBroadcast(new Intent("mobizone.flashlight"));
        Device.idle(61000);
        assertFalse(Device.torchOn(camera));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.GONE, activity.timerText.getVisibility());
    }

    @Test
    public void startupActionLightsTheTorchOnLaunch() {
        camera = Device.flash();
        // With the start-up preference set, building the activity is enough to light the torch.
        AppPreferences.getInstance(Device.context()).setStartUp(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Device.torchOn(camera));
    }

    @Test
    public void clickWidgetTogglesTheTorchAndRedrawsItself() {
        camera = Device.flash();
        AppWidgetManager manager = AppWidgetManager.getInstance(Device.context());
        // Robolectric creates a ClickFlashWidget and inflates its layout, so broadcasts reach its
        // receiver and its views can be read back.
        int widgetId = shadowOf(manager).createWidget(ClickFlashWidget.class, R.layout.click_flash_widget);
        Device.context().sendBroadcast(new Intent("mobizone.flashlight"));
        Device.idle(10);
        assertTrue(Device.torchOn(camera));
        ImageView image = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.main_widget_id);
        assertEquals(R.drawable.widget_on, drawnFrom(image.getDrawable()));
        // At 80% the toggle shows no toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // At 10% the next broadcast leaves the torch off, draws widget_off and shows the
        // battery_low toast.
        Device.battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        Device.context().sendBroadcast(new Intent("mobizone.flashlight"));
        Device.idle(10);
        assertFalse(Device.torchOn(camera));
        image = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.main_widget_id);
        assertEquals(R.drawable.widget_off, drawnFrom(image.getDrawable()));
        assertEquals(Device.context().getString(R.string.battery_low), ShadowToast.getTextOfLatestToast());
        // reading the sticky battery level leaves no receiver behind
        assertTrue(shadowOf(Device.context()).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    @Test
    public void withoutAFlashTheWidgetOpensTheScreenLight() {
        // With no Device.flash() call, the widget's receiver starts ScreenActivity instead of
        // lighting a torch.
        new ClickFlashWidget().onReceive(Device.context(), new Intent("mobizone.flashlight"));
        Intent started = shadowOf(Device.context()).getNextStartedActivity();
        assertEquals(ScreenActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void removingTheLastWidgetSwitchesALitTorchOff() {
        camera = Device.flash();
        ClickFlashWidget widget = new ClickFlashWidget();
        // Both calls go directly to a new instance; onDisabled, which is sent when the last widget
        // is removed, must turn the lit torch off.
        widget.onReceive(Device.context(), new Intent("mobizone.flashlight"));
        assertTrue(Device.torchOn(camera));
        widget.onDisabled(Device.context());
        assertFalse(Device.torchOn(camera));
    }

    @Test
    public void launcherWidgetOpensTheMainScreen() {
        AppWidgetManager manager = AppWidgetManager.getInstance(Device.context());
        int widgetId = shadowOf(manager).createWidget(FlashWidget.class, R.layout.flash_widget);
        // Clicking the butn view runs the widget's click intent, which opens MainActivity.
        shadowOf(manager).getViewFor(widgetId).findViewById(R.id.butn).performClick();
        Intent started = shadowOf(Device.context()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsEndsTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only records lastBackPressTime; the second press, with no time passed,
        // kills the process.
        activity.onBackPressed();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(activity.lastBackPressTime > 0);
        activity.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void batteryLevelFollowsTheBroadcast() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Changing the level after creation must update levelText to 37%.
        Device.battery(37, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        Device.idle(10);
        assertEquals("37%", activity.levelText.getText().toString());
    }

    @Test
    public void feedbackVibratesAndSoundsWhenEnabled() {
        camera = Device.flash();
        AppPreferences.getInstance(Device.context()).setVibrateKey(true);
        AppPreferences.getInstance(Device.context()).setSoundKey(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With vibration on, one press vibrates for 100 ms; sound is on too, but only vibration is
        // checked.
        activity.powerButtonLayout.performClick();
        android.os.Vibrator vibrator = (android.os.Vibrator) activity.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void powerActionChoosesWhatTheButtonOpens() {
        camera = Device.flash();
        // Power action 1 opens BulbActivity and 3 opens MultiColorActivity, and neither lights the
        // torch. The preference is read at each press, since it changes here without rebuilding
        // the activity.
        AppPreferences.getInstance(Device.context()).setPowerAction(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.powerButtonLayout.performClick();
        assertEquals(BulbActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppPreferences.getInstance(Device.context()).setPowerAction(3);
        activity.powerButtonLayout.performClick();
        assertEquals(MultiColorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Device.torchOn(camera));
    }

    @Test
    public void withoutAFlashThePowerButtonOpensTheTimedScreenLight() {
        // Without a flash the strobe wheel is hidden, and the power button starts ScreenActivity
        // with isPeriod true, so the screen light uses the auto-off countdown.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.triggerRecycler.getVisibility());
        activity.powerButtonLayout.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isPeriod", false));
    }

    @Test
    public void closingTheMainScreenSwitchesALitTorchOff() {
        camera = Device.flash();
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().powerButtonLayout.performClick();
        // Pausing and stopping leave a lit torch on; only destroy turns it off.
        controller.pause().stop();
        assertTrue(Device.torchOn(camera));
        controller.destroy();
        assertFalse(Device.torchOn(camera));
    }
}
