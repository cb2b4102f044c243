/*
 * Keeps the screen on and forces window brightness to full. For a timed session it also reveals
 * the progress views and starts a ScreenCountdownTimer over the stored period, which onDestroy
 * cancels.
 */
package com.torbetec.flashlight.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.ui.ScreenCountdownTimer;
import app.prefs.AppPreferences;
import app.prefs.MainThreadGuard;

import com.torbetec.flashlight.R;

/**
 * The screen light: a white screen at full brightness. Opened with "isPeriod" and an auto-off
 * period set, it counts that period down and closes.
 */
public class ScreenActivity extends AppCompatActivity {
	public ProgressBar timerProgress;
	public TextView timerText;
	public CountDownTimer countDownTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainThreadGuard.applyLanguage(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_screen_light);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 1f is the highest window brightness override. It holds only while this window is shown.
		lp.screenBrightness = 1f;
		getWindow().setAttributes(lp);

		timerProgress = findViewById(R.id.timerProgress);
		timerText = findViewById(R.id.timerText);
		final int min = AppPreferences.getInstance(this).getAutoOffPeriod();
		// A period of 0 means "never", so no timer starts and the timer views keep their layout
		// visibility.
		if (getIntent().getBooleanExtra("isPeriod", false) && min != 0) {
			timerProgress.setVisibility(View.VISIBLE);
			timerText.setVisibility(View.VISIBLE);
			// Converts minutes to milliseconds with a long literal and ticks every second. For
			// example, 15 minutes gives 900,000 ms.
			countDownTimer = new ScreenCountdownTimer(this, min * 60 * 1000L, 1000L, min).start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops ticks after destruction. The field is null when no timer was started.
		if (countDownTimer != null) countDownTimer.cancel();
	}
}
