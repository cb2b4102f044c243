package com.torbetec.flashlight.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import app.prefs.AppPreferences;

import com.torbetec.flashlight.ClickFlashWidget;
import com.torbetec.flashlight.R;

/**
 * Foreground service that switches the torch, as the click widget does, when the phone is shaken
 * the set number of times at the set sensitivity. With the proximity setting on, shakes while the
 * proximity sensor reads near (in a pocket) are ignored.
 */
public class MovementTrackerService extends Service implements SensorEventListener {
    public static final String CHANNEL_ID = "shake";
    /** Shakes closer together than this are one shake; a longer pause than SPELL starts counting again. */
    public static final long SAME_SHAKE_MS = 250L;
    public static final long SPELL_MS = 1500L;

    public SensorManager sensorManager;
    public ClickFlashWidget widget = new ClickFlashWidget();
    public boolean isNear;
    public int shakes;
    /**
     * Starts a full spell before time zero, so the very first shake is never taken as part of an
     * earlier one.
     */
    public long lastShakeMs = -SPELL_MS;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.shake_flashlight), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_led_on)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.shake_running))
                .build();
        // The notification names the channel, so on Android O and up the channel must be created
        // before this call.
        startForeground(1, notification);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A missing sensor is skipped. Without an accelerometer, the service never toggles the
        // torch.
        if (accelerometer != null) sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        Sensor proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (proximity != null)
            sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the system kills the service it restarts it, and onCreate registers the sensors
        // again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregisters both sensors at once.
        sensorManager.unregisterListener(this);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // Near is any reading below the sensor's range (binary sensors report 0 or their maximum).
            isNear = event.values[0] < event.sensor.getMaximumRange();
            return;
        }
        if (isNear && AppPreferences.getInstance(this).getProximity()) return;
        // Size of the acceleration in g. At rest it is about 1, because gravity is included.
        float gForce = (float) Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1]
                + event.values[2] * event.values[2]) / SensorManager.GRAVITY_EARTH;
        // Sensitivity 0..100: the higher it is, the weaker a movement that counts as a shake
        // (from 3.8 g at 0 down to 1.3 g at 100).
        float threshold = 1.3f + (100 - AppPreferences.getInstance(this).getSensitivity()) / 40f;
        if (gForce < threshold) return;
        // Event timestamps are in nanoseconds; for example, 3_000_000_000 ns is 3000 ms.
        long nowMs = event.timestamp / 1000000L;
        // A peak within 250 ms of the last one is the same shake, and it does not move
        // lastShakeMs.
        if (nowMs - lastShakeMs < SAME_SHAKE_MS) return;
        // A pause of more than 1.5 s since the last shake starts the count over.
        if (nowMs - lastShakeMs > SPELL_MS) shakes = 0;
        lastShakeMs = nowMs;
        // For example, a shake count of 2 needs two shakes, each within 1.5 s of the one before.
        if (++shakes < AppPreferences.getInstance(this).getShakeCount()) return;
        shakes = 0;
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        final int on_off = pref.getInt(getString(R.string.on_off), 0);
        // Only on_off values 0 and 1 are toggled; higher values leave the torch as it is.
        if (on_off < 2) widget.toggleWidgetState(pref, this, on_off);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
