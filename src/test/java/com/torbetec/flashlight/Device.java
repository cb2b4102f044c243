/*
 * Gives tests one place to prepare the Robolectric application the way a device would. It resets
 * the app's singletons, posts a sticky battery broadcast, registers a camera with a flash, reads
 * the torch state back and moves the main looper's clock. Tests call fresh() first in setup and
 * then battery(), before any screen or service starts. Because the broadcast is sticky, code that
 * registers for it afterwards still receives the last values.
 */
package com.torbetec.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import app.prefs.AppPreferences;
import torch.TorchManager;

/** What a device gives the app before it starts: a battery broadcast and, if asked, a camera flash. */
public final class Device {
    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears the single instances an earlier test's application left behind; sounds can play. */
    public static void fresh() {
        // Gives every media source a 50 ms duration with no preparation delay, so players the app
        // creates can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        // Nulling these makes the next getInstance build new singletons for this test's
        // application.
        AppPreferences.instance = null;
        TorchManager.instance = null;
    }

    public static void battery(int level, int status, int plugged) {
        // Scale 100 lets the level read directly as a percent, and temperature 250 is in tenths of
        // a degree, which is 25.0 °C.
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 250).putExtra(BatteryManager.EXTRA_VOLTAGE, 3800)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
    }

    public static CameraManager flash() {
        // Declares the flash feature so that package manager checks for it succeed.
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameraManager = (CameraManager) context().getSystemService(Context.CAMERA_SERVICE);
        // Registers the camera under id "0", the same id that torchOn reads back.
        shadowOf(cameraManager).addCamera("0", characteristics);
        try {
            // Starts the torch in a known off state, so a test's first torch assertion starts from
            // false.
            cameraManager.setTorchMode("0", false);
        } catch (CameraAccessException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
        return cameraManager;
    }

    public static boolean torchOn(CameraManager cameraManager) {
        return shadowOf(cameraManager).getTorchMode("0");
    }

    /** Lets the main looper's clock run on by ms, as time passes on a device. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static FirebaseRemoteConfig remoteConfig() {
        return FirebaseRemoteConfig.getInstance();
    }
}
