package com.torbetec.flashlight.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.MainThreadGuard;

import com.torbetec.flashlight.R;

/**
 * The bulb light: a lit bulb on a bright screen; a tap switches the bulb off and on.
 */
public class BulbActivity extends AppCompatActivity {
	public View screen;
	public ImageView bulb;
	public boolean isOn = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainThreadGuard.applyLanguage(this);
		// Keeps the screen on for as long as this activity is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_bulb);
		screen = findViewById(R.id.bulb_screen);
		bulb = findViewById(R.id.bulb);
		screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isOn = !isOn;
				showBulb();
			}
		});
		// Applies the starting lit state, brightness included, before the first tap.
		showBulb();
	}

	// A lit bulb brightens the window fully; an unlit one hands brightness back to the system.
	public void showBulb() {
		bulb.setImageResource(isOn ? R.drawable.bulb_on : R.drawable.bulb_off);
		// White behind the lit bulb and black behind the unlit one.
		screen.setBackgroundColor(isOn ? 0xFFFFFFFF : 0xFF000000);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = isOn ? 1f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		getWindow().setAttributes(lp);
	}
}
