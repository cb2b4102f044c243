/*
 * Tests the shake-to-toggle service by sending accelerometer and proximity events straight to its
 * registered listeners, then reading the camera's torch mode. setUp resets the singletons, sends a
 * discharging battery, adds a flash camera and both sensors, and only then creates the service, so
 * that its creation finds the sensors to register with. shake() moves a shared nanosecond clock on
 * by 300 ms for each event, so shakes are evenly spaced unless a test adds a gap to clockNs
 * itself.
 */
package com.torbetec.flashlight.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;

import com.torbetec.flashlight.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class MovementTrackerServiceTest {
    CameraManager camera;
    SensorManager sensors;
    Sensor accelerometer, proximity;
    ServiceController<MovementTrackerService> controller;
    /**
     * Timestamp of the latest sensor event in nanoseconds; it only grows during a test, so events
     * stay in order.
     */
    long clockNs;

    @Before
    public void setUp() {
        Device.fresh();
        Device.battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        camera = Device.flash();
        sensors = (SensorManager) Device.context().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // A maximum range of 5 lets the tests send 0 as near and 5 as far.
        shadowOf(proximity).setMaximumRange(5f);
        shadow.addSensor(accelerometer);
        shadow.addSensor(proximity);
        // Created after the sensors are added; destroy() is called only by the test that checks
        // unregistering.
        controller = Robolectric.buildService(MovementTrackerService.class).create();
    }

    void shake(float acceleration, int times) {
        for (int i = 0; i < times; i++) {
            clockNs += 300_000_000L;
            // The x value carries the shake strength, while z holds roughly one g of gravity.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {acceleration, 0f, 9.8f}).setTimestamp(clockNs).build(), accelerometer);
        }
    }

    @Test
    public void theSetNumberOfStrongShakesSwitchesTheTorch() {
        // Two strong shakes are not enough; the third turns the torch on, and three more turn it
        // back off.
        shake(40f, 2);
        assertFalse(Device.torchOn(camera));
        shake(40f, 1);
        assertTrue(Device.torchOn(camera));
        shake(40f, 3);
        assertFalse(Device.torchOn(camera));
    }

    @Test
    public void weakShakesDoNothingUnlessSensitivityIsHigh() {
        // At the default sensitivity an x value of 15 does not count, but at sensitivity 100 the
        // same three shakes turn the torch on.
        shake(15f, 3);
        assertFalse(Device.torchOn(camera));
        AppPreferences.getInstance(Device.context()).setSensitivity(100);
        shake(15f, 3);
        assertTrue(Device.torchOn(camera));
    }

    @Test
    public void shakesTooFarApartStartCountingAgain() {
        shake(40f, 2);
        // Adding 2 s makes the gap between the second and third shakes 2.3 s, so the count starts
        // over and two plus two never reach three in a row.
        clockNs += 2_000_000_000L;
        shake(40f, 2);
        assertFalse(Device.torchOn(camera));
    }

    @Test
    public void withProximityOnShakesWhileNearAreIgnored() {
        AppPreferences.getInstance(Device.context()).setProximity(true);
        // A reading of 0 is nearer than the 5 maximum, which marks the phone as covered.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity)
                .setValues(new float[] {0f}).setTimestamp(1).build(), proximity);
        shake(40f, 3);
        assertFalse(Device.torchOn(camera));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity)
                .setValues(new float[] {5f}).setTimestamp(2).build(), proximity);
        shake(40f, 3);
        assertTrue(Device.torchOn(camera));
    }

    @Test
    public void stoppingTheServiceUnregistersItsListeners() {
        MovementTrackerService service = controller.get();
        // create registered the accelerometer listener; after destroy no listener is left for the
        // service on any sensor.
        assertTrue(shadowOf(sensors).hasListener(service, accelerometer));
        controller.destroy();
        assertFalse(shadowOf(sensors).hasListener(service));
    }
}
