/*
 * A home-screen widget that toggles the device torch on tap and shows whether it is lit. A tap
 * comes back as a broadcast with a custom action. onReceive reads the saved state from the default
 * SharedPreferences and toggles the torch through the shared TorchManager. It then stores the new
 * state and redraws every instance of this widget. The on_off preference is shared by onReceive,
 * onUpdate and onDisabled.
 */
package com.torbetec.flashlight;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.torbetec.flashlight.ui.ScreenActivity;

import app.flashlight.core.util.AdHelper;
import torch.TorchManager;
import torch.driver.TorchDriver;

public class ClickFlashWidget extends AppWidgetProvider {

    /**
     * Devices without a flash get ScreenActivity as a new task, which is needed when the context
     * is not an activity. Otherwise the torch is switched on when no active driver exists. If it
     * is already on, it is switched off and the driver cleared, so the next call turns it on
     * again. Errors are swallowed, and a battery level below 15 shows a toast.
     */
    public void toggleFlashlight(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            context.startActivity(new Intent(context, ScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        } else {
            // Registering a null receiver only returns the last sticky battery broadcast.
            Intent batteryStatus = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            try {
                TorchManager manager = TorchManager.getInstance(AdHelper.getAppContext(context), true);
                TorchDriver driver = manager.driver;
                if(driver == null || !driver.active){
                    manager.applyTorch(context);
                } else {
                    driver.setTorchOn(false);
                    manager.driver = null;
                }
            } catch (Exception ignored) {
            }
            if (level < 15) {
                Toast.makeText(context, context.getResources().getString(R.string.battery_low), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final boolean isFlashlightOn(Context context) {
        TorchDriver driver = TorchManager.getInstance(AdHelper.getAppContext(context), true).driver;
        return driver != null && driver.active;
    }

    public void toggleWidgetState(SharedPreferences sharedPreferences, Context context, int oldState) {
        toggleFlashlight(context);
        int newState;
        // The state becomes 1 only when it was 0 and the torch is now lit. From 1 it always
        // returns to 0, even if the torch stayed on.
        if (oldState == 0 && isFlashlightOn(context))
            newState = 1;
        else
            newState = 0;
        sharedPreferences.edit().putInt(context.getString(R.string.on_off), newState).apply();

        refreshWidget(context, AppWidgetManager.getInstance(context), newState);
    }

    public void refreshWidget(Context context, AppWidgetManager appWidgetManager, int state) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.click_flash_widget);
        Intent batteryStatus = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int battery = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // The on image needs a battery level of at least 8 and either state 1 or a lit torch. At
        // level 5 the off image shows even with the torch on.
        remoteViews.setImageViewResource(R.id.main_widget_id, battery >= 8 && (state == 1 || isFlashlightOn(context)) ? R.drawable.widget_on : R.drawable.widget_off);
        Intent intent = new Intent(context, ClickFlashWidget.class);
        intent.setAction("mobizone.flashlight");
        // Request code 0 with FLAG_UPDATE_CURRENT means all instances share one PendingIntent, so
        // each tap sends the same broadcast to onReceive.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.main_widget_id, pendingIntent);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ClickFlashWidget.class));
        appWidgetManager.updateAppWidget(widgetIds, remoteViews);
    }


    @Override
    public void onDisabled(Context context) {
        // When the last instance is removed and the stored state is 1, the torch is toggled once
        // more.
        int oldState = PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.on_off), 0);
        if (oldState == 1)
            toggleFlashlight(context);
    }

    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("mobizone.flashlight")) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            int oldState = sharedPreferences.getInt(context.getString(R.string.on_off), 0);
            // Only states 0 and 1 are toggled; a stored value of 2 or more makes taps do nothing.
            if (oldState < 2)
                toggleWidgetState(sharedPreferences, context, oldState);
        } else
            super.onReceive(context, intent);

    }

    @Override
    public void onUpdate(Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        int oldState = PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.on_off), 0);
        // A stored state of 1 leaves the widget as it was last drawn.
        if (oldState == 0)
            refreshWidget(context, appWidgetManager, oldState);

    }
}
