/*
 * A receiver is registered for the battery broadcast from onStart to onStop, and each broadcast
 * refills the labels in showBattery(). showBattery() also reseeds the PredictionModel loaded from
 * PredictorStore with the current level and mode, calls refresh(), and prints the predicted end
 * time minus now as hours and minutes. For unpaid users, onCreate starts one native ad load whose
 * binder and close listener both receive this activity.
 */
package com.torbetec.flashlight.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.ui.AdCloseCallback;
import app.ads.ui.NativeAdBinder;
import app.battery.BatteryState;
import app.battery.PredictionModel;
import app.battery.PredictorStore;
import app.prefs.AppPreferences;
import app.prefs.MainThreadGuard;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.torbetec.flashlight.R;

import d.c.b.a.a.u.k;

/**
 * The battery's details from its broadcast, the time to full or to empty from the prediction model,
 * and a native ad for unpaid users.
 */
public class BatteryInfoActivity extends AppCompatActivity {
	public boolean showAds;
	public k nativeAd;
	public AdLoader adLoader;
	public PredictionModel predictor;
	public TextView levelText, stateText, plugText, healthText, temperatureText, voltageText, technologyText, estimateText;

	/**
	 * Kept in a field so that the same instance can be unregistered in onStop.
	 */
	public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showBattery(intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainThreadGuard.applyLanguage(this);
		setContentView(R.layout.activity_battery_info);
		levelText = findViewById(R.id.battery_level);
		stateText = findViewById(R.id.battery_state);
		plugText = findViewById(R.id.battery_plug);
		healthText = findViewById(R.id.battery_health);
		temperatureText = findViewById(R.id.battery_temperature);
		voltageText = findViewById(R.id.battery_voltage);
		technologyText = findViewById(R.id.battery_technology);
		estimateText = findViewById(R.id.battery_estimate);
		predictor = new PredictorStore(this).predictor;

		showAds = !AppPreferences.getInstance(this).isPurchased();
		if (showAds) {
			adLoader = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000")
					.forUnifiedNativeAd(new NativeAdBinder(this))
					.withAdListener(new AdCloseCallback(this))
					.build();
			adLoader.loadAd(new AdRequest.Builder().build());
		}
	}

	@Override
	public void onStart() {
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the last known state at once
		// and the labels fill without waiting for a change.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		super.onStart();
	}

	@Override
	public void onStop() {
		// Pairs with the registration in onStart. Unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(batteryReceiver);
		super.onStop();
	}

	public void showBattery(Intent intent) {
		// Converts the raw level to a percentage. For example, level 45 of scale 50 gives 90. A
		// missing level (-1) with the default scale 100 gives -1, which skips the estimate below.
		final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		final int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		// The plug's slot follows PredictorStore.KEYS: 0 none (discharge), 1 AC, 2 wireless, 3 USB.
		final int slot = (plugged == BatteryManager.BATTERY_PLUGGED_AC) ? 1 : (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) ? 2 : (plugged == BatteryManager.BATTERY_PLUGGED_USB) ? 3 : 0;
		final String[] states = getResources().getStringArray(R.array.battery_status);
		final String[] healths = getResources().getStringArray(R.array.battery_health);
		final int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);

		levelText.setText(level + "%");
		// Status and health index their string arrays directly. Any value outside an array falls
		// back to entry 0.
		stateText.setText(states[(status >= 0 && status < states.length) ? status : 0]);
		plugText.setText(getResources().getStringArray(R.array.battery_plug)[slot]);
		healthText.setText(healths[(health >= 0 && health < healths.length) ? health : 0]);
		// The temperature extra is in tenths of a degree, so 285 shows as 28.5 °C.
		temperatureText.setText(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f + " °C");
		voltageText.setText(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) + " mV");
		technologyText.setText(intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
		// The estimate needs a level in 0..100, because the level also indexes predictor.history.
		if (level < 0 || level > 100) return;

		// Mode 2 counts up to full at the plug's charge rate, mode 0 down to empty at the discharge
		// rate, both from the level reached now.
		final boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
		final long now = System.currentTimeMillis();
		// The model is reduced to a single point: the current level reached now. step is -1 while
		// charging and +1 otherwise.
		BatteryState state = new BatteryState();
		state.index = level;
		state.mode = charging ? 2 : 0;
		state.timestamp = now;
		predictor.state = state;
		predictor.index = level;
		predictor.history[level] = now;
		predictor.startTime = now;
		predictor.step = charging ? -1 : 1;
		// fallback chooses the default-rate slot: the plug's slot while charging, and the
		// discharge slot 0 otherwise.
		predictor.fallback = charging ? slot : 0;
		predictor.refresh();
		// lastTime is the predicted moment of full or empty, so left is in milliseconds. For
		// example, 5,430,000 ms prints as 1 h 30 min.
		final long left = predictor.lastTime - now;
		estimateText.setText(getString(charging ? R.string.time_to_full : R.string.time_to_empty)
				+ ": " + String.format("%d h %02d min", left / 3600000, left / 60000 % 60));
	}
}
