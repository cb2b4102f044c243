/*
 * Runs the main flashlight screen: a power button that toggles the camera torch or opens one of
 * several light screens, a live battery level, a scrolling strobe selector, and ad, rating,
 * widget-pin and update prompts. Two main-thread Handlers drive it. flashRunnable re-polls
 * isTorchOn every 50 ms to redraw the LED icon, and timerRunnable repeats every pollDelay ms to
 * strobe the torch between startFlashing and stopFlashing. toggleTorch changes the torch through
 * the widget's on/off state in the default shared preferences, then starts or cancels the auto-off
 * countdown. The battery receiver is registered in onStart and unregistered in onStop.
 */
package com.torbetec.flashlight.ui;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.battery.TriggerAdapter;
import app.flashlight.rate.CancelClickListener;
import app.flashlight.rate.RateDialog;
import app.flashlight.rate.RateViews;
import app.core.flashlight.rate.UpdateClickListener;
import app.ads.ui.MainCountdownTimer;
import app.prefs.AppPreferences;
import app.prefs.MainThreadGuard;
import torch.TorchManager;
import torch.driver.TorchDriver;
import app.flashlight.core.util.AdHelper;

import com.torbetec.flashlight.ClickFlashWidget;
import com.torbetec.flashlight.R;
import com.torbetec.flashlight.TriggerRecyclerView;
import com.torbetec.flashlight.services.MovementTrackerService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
	public RelativeLayout powerButtonLayout;
	public RelativeLayout powerButtonImage;
	public ImageView ledImage;
	public CountDownTimer countDownTimer;
	/**
	 * When true, flashRunnable also shows or hides the power image to match the torch; strobing
	 * sets it false so the image stays steady while the torch blinks.
	 */
	public boolean isLedOn;
	public ProgressBar progressBar;
	public TextView levelText;
	public TextView timerText;
	public Button bulbButton;
	public Button screenButton;
	public Button multiColorButton;
	public Button settingButton;
	public Button batteryButton;
	/**
	 * Time in epoch ms of the last back press that showed the exit snackbar; it starts at 0, so
	 * the first press never exits.
	 */
	public long lastBackPressTime;
	public int ratingCount;
	public TriggerRecyclerView triggerRecycler;

	public Handler flashHandler;
	public Handler timerHandler;

	public Context context;

	public BatteryReceiver batteryReceiver = new BatteryReceiver();
	public ClickFlashWidget widget = new ClickFlashWidget();
	/**
	 * The two indexes start at different values, so the idle check in the scroll listener cannot
	 * match until a drag has copied currentIndex into selectedIndex.
	 */
	public int selectedIndex = -2;
	public int currentIndex = -1;
	/**
	 * Instance field, so the first-position scroll in onCreate runs once for each new activity
	 * instance.
	 */
	public boolean isLayoutSet = false;
	/**
	 * Amount added to the stored "Rating" launch counter on each launch that does not hit a prompt
	 * value.
	 */
	public int ratingStep = 1;

	public InterstitialAd interstitialAd;
	public AdView adView;
	public AdRequest adRequest;

	/**
	 * Vibrates for 100 ms and/or plays a short sound, each controlled by its own preference; every
	 * MediaPlayer releases itself when playback completes.
	 */
	public static void playFeedback(final MainActivity activity) {
		if (AppPreferences.getInstance(activity).isVibrateKey()) {
			Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(100);
		}
		if (AppPreferences.getInstance(activity).isSoundKey()) {
			MediaPlayer player = MediaPlayer.create(activity, R.raw.untitled);
			player.setOnCompletionListener(MediaPlayer::release);
			player.start();
		}
	}

	/**
	 * Uses GONE rather than INVISIBLE; the power-button handler tests for GONE to decide whether
	 * to start or stop strobing.
	 */
	public static void setPowerImageVisible(final MainActivity activity, final boolean visible) {
		activity.powerButtonImage.setVisibility((visible) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Exits only on a second press within 2000 ms: a press at 10000 stores 10000, so a press at
	 * 11500 exits (12000 > 11500), while one at 12500 shows the note again and restarts the
	 * window.
	 */
	@Override
	public void onBackPressed() {
		if (this.lastBackPressTime + 2000L > System.currentTimeMillis()) {
			TriggerAdapter.exitApp();
		} else {
			final Resources r = this.getResources();
			Snackbar snack = Snackbar.make(this.findViewById(android.R.id.content), r.getString(R.string.exit_note), Snackbar.LENGTH_LONG);
			((TextView) snack.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
			snack.getView().setBackgroundColor(Color.BLACK);
			snack.show();
			this.lastBackPressTime = System.currentTimeMillis();
		}
	}

	/**
	 * Reposts itself every 50 ms and reads the torch state on each tick, so the icon follows
	 * changes made elsewhere, such as from the widget, within about 50 ms; onDestroy removes it.
	 */
	public Runnable flashRunnable = new Runnable() {
		public void run() {
			ledImage.setBackgroundResource((isTorchOn()) ? R.drawable.ic_led_on : R.drawable.ic_led_off);
			if (isLedOn) setPowerImageVisible(MainActivity.this, isTorchOn());
			flashHandler.postDelayed(this, 50L);
		}
	};

	public Runnable timerRunnable = new Runnable() {
		public void run() {
			// Reschedules itself every pollDelay ms, and while isPeriodRunning is false each run
			// toggles the torch via toggleTorch(false).
			if (!isPeriodRunning) toggleTorch(false);
			timerHandler.postDelayed(this, pollDelay);
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainThreadGuard.applyLanguage(this);
		this.setContentView(R.layout.main_contant);

		// Hides the status bar for this window.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.progressBar = this.findViewById(R.id.barProgress);
		this.timerText = this.findViewById(R.id.barTimer);
		this.flashHandler = new Handler();
		this.timerHandler = new Handler();
		// Handler() binds to the main thread's looper, so the first tick runs only after onCreate
		// returns, by which time ledImage and powerButtonImage have been assigned.
		this.flashHandler.postDelayed(this.flashRunnable, 50L);

		this.isLedOn = true;
		this.context = this;

		// Initialize the Mobile Ads SDK.
		AdHelper.initialize(MainActivity.this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {}
		});

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		// Ads are requested only when no purchase is recorded; showAd later shows this
		// interstitial once it has loaded.
		if (!AppPreferences.getInstance(this).isPurchased()) {
			interstitialAd.loadAd(new AdRequest.Builder().build());
			if(!interstitialAd.isLoading()) finish();
		}
		this.adView = this.findViewById(R.id.adView);

		this.adRequest = new AdRequest.Builder().build();
		if (!AppPreferences.getInstance(this).isPurchased())  this.adView.loadAd(this.adRequest);

		this.levelText = this.findViewById(R.id.level);
		this.powerButtonLayout = this.findViewById(R.id.power_button);
		this.powerButtonImage = this.findViewById(R.id.power_button_img);
		this.ledImage = this.findViewById(R.id.led);
		this.screenButton = this.findViewById(R.id.button_screen);
		this.bulbButton = this.findViewById(R.id.button_bulb);
		this.multiColorButton = this.findViewById(R.id.button_multi_color);
		this.settingButton = this.findViewById(R.id.button_setting);
		this.batteryButton = this.findViewById(R.id.button_bat);

		// Starts the shake-tracking foreground service only when the shake preference is on and
		// the service is not already running.
		if (AppPreferences.getInstance(this).isShakeKey() && !MainThreadGuard.isServiceRunning(this.context, MovementTrackerService.class.getName()))
			ContextCompat.startForegroundService(this.context, new Intent(this.context, MovementTrackerService.class));

		// With the "startupkey" preference on and the torch off, launch performs the stored power
		// action: 0 turns the torch on with the timer, 1 to 3 open the bulb, screen or
		// multi-colour screen, and any other value does nothing.
		if (AppPreferences.getInstance(this).prefs.getBoolean("startupkey", false) && !this.isTorchOn())
			switch (AppPreferences.getInstance(this).getPowerAction()) {
			case 0:
				this.toggleTorch(true);
				break;
			case 1:
				startActivity(new Intent(this, BulbActivity.class));
				break;
			case 2:
				startActivity(new Intent(this, ScreenActivity.class));
				break;
			case 3:
				startActivity(new Intent(this, MultiColorActivity.class));
				break;
			}

		this.powerButtonLayout.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				MainActivity.playFeedback(MainActivity.this);
				// In multi mode with no period running, a tap starts or stops the strobe and
				// returns; the rest of this branch runs only while isPeriodRunning is true.
				if (MainActivity.this.isMultiMode) {
					if (!MainActivity.this.isPeriodRunning) try {
						// A hidden power image means no strobe is running; isLedOn is cleared so
						// flashRunnable stops toggling the image that startFlashing has just
						// shown.
						if ((powerButtonImage.getVisibility() == View.GONE)) {
							startFlashing();
							isLedOn = false;
						} else {
							stopFlashing();
							isLedOn = true;
						}
						return;
					} catch (Exception ex) {
						ex.printStackTrace();
						return;
					}
					// While a period is running, a tap turns a lit torch off, or else performs the
					// power action; hasChanged records any torch toggle made here.
					if (MainActivity.this.isTorchOn()) {
						toggleTorch(true);
						powerButtonImage.setVisibility((isTorchOn()) ? View.VISIBLE : View.GONE);
						hasChanged = true;
						return;
					}
					switch (AppPreferences.getInstance(MainActivity.this).getPowerAction()) {
					case 0:
						toggleTorch(true);
						powerButtonImage.setVisibility((isTorchOn()) ? View.VISIBLE : View.GONE);
						hasChanged = true;
						break;
					case 1:
						startActivity(new Intent(MainActivity.this, BulbActivity.class));
						break;
					case 2:
						startActivity(new Intent(MainActivity.this, ScreenActivity.class));
						break;
					case 3:
						startActivity(new Intent(MainActivity.this, MultiColorActivity.class));
						break;
					}
					return;
				}
				// Outside multi mode, a lit torch is switched off; otherwise the stored power
				// action picks between the torch and the three light screens.
				if (MainActivity.this.isTorchOn()) {
					toggleTorch(true);
					powerButtonImage.setVisibility((isTorchOn()) ? View.VISIBLE : View.GONE);
				} else switch (AppPreferences.getInstance(MainActivity.this).getPowerAction()) {
				case 0:
					toggleTorch(true);
					powerButtonImage.setVisibility((isTorchOn()) ? View.VISIBLE : View.GONE);
					break;
				case 1:
					startActivity(new Intent(MainActivity.this, BulbActivity.class));
					break;
				case 2:
					startActivity(new Intent(MainActivity.this, ScreenActivity.class));
					break;
				case 3:
					startActivity(new Intent(MainActivity.this, MultiColorActivity.class));
					break;
				}
			}
		});

		// Each navigation button opens its screen and then calls showAd(true), which shows a
		// loaded interstitial or requests a new one.
		this.settingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				startActivity(new Intent(MainActivity.this, SettingsActivity.class));
				showAd(true);
			}
		});

		this.bulbButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				startActivity(new Intent(MainActivity.this, BulbActivity.class));
				showAd(true);
			}
		});

		this.screenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				startActivity(new Intent(MainActivity.this, ScreenActivity.class));
				showAd(true);
			}
		});

		this.multiColorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				startActivity(new Intent(MainActivity.this, MultiColorActivity.class));
				showAd(true);
			}
		});

		this.batteryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(MainActivity.this, BatteryInfoActivity.class);
				MainActivity.this.startActivity(intent);
				showAd(true);
			}
		});

		this.triggerRecycler = this.findViewById(R.id.triggerRecycle);

		// The strobe selector is hidden on devices without a camera flash.
		if (!this.hasFlashlight()) triggerRecycler.setVisibility(View.GONE);
		else triggerRecycler.setVisibility(View.VISIBLE);

		triggerRecycler.selectionEnabled = false;

		// Eleven labels: "SOS" followed by "0" to "9".
		ArrayList<String> list = new ArrayList<String>();
		list.add("SOS");
		for (int i = 0; i <= 9; i++) list.add(i + "");
		triggerRecycler.setAdapter(new TriggerAdapter(list));

		triggerRecycler.setOnCenterChangeListener(new CenterChangeHandler(this));
		triggerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// When dragging starts the centred item loses its highlight and selectedIndex
				// records it. At idle the highlight returns only if the same item is still centred.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) if (MainActivity.this.currentIndex > 0) {
					// Only positions above 0 are recorded and dimmed; hasChanged marks that the
					// centred choice was disturbed.
					MainActivity.this.selectedIndex = MainActivity.this.currentIndex;
					View view = MainActivity.this.triggerRecycler.getLayoutManager()
							.findViewByPosition(MainActivity.this.currentIndex);
					if (view != null) {
						((TextView) view.findViewById(R.id.item_tview))
								.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.silver));
						view.findViewById(R.id.circle_view).setBackgroundResource(R.drawable.rectangle1);
					}
					MainActivity.this.hasChanged = true;
				}
				if (newState == RecyclerView.SCROLL_STATE_IDLE) if (MainActivity.this.selectedIndex == MainActivity.this.currentIndex) {
					View view = MainActivity.this.triggerRecycler.getLayoutManager()
							.findViewByPosition(MainActivity.this.currentIndex);
					if (view != null) {
						((TextView) view.findViewById(R.id.item_tview))
								.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.green));
						view.findViewById(R.id.circle_view).setBackgroundResource(R.drawable.rectangle2);
					}
				}
			}
		});

		// The jump to position 2817 with a -100 px offset happens only while isLayoutSet is still
		// false.
		if (!this.isLayoutSet) {
			((LinearLayoutManager) triggerRecycler.getLayoutManager()).scrollToPositionWithOffset(2817, -100);
		}
		this.isLayoutSet = true;

		// The widget pin request is offered once: the "FirstTime_widget" flag is cleared even when
		// pinning is unsupported, below API 26, or throws IllegalStateException.
		if (AppPreferences.getInstance(this).prefs.getBoolean("FirstTime_widget", true)) {
			final AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(this);
			final ComponentName myProvider = new ComponentName(this, ClickFlashWidget.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (mAppWidgetManager != null && mAppWidgetManager.isRequestPinAppWidgetSupported()) try {
					mAppWidgetManager.requestPinAppWidget(myProvider, null, null);
				} catch (IllegalStateException e) {}
			}
			final AppPreferences appPreferences = AppPreferences.getInstance(this);
			appPreferences.editor.putBoolean("FirstTime_widget", false);
			appPreferences.editor.commit();
		}

		// With ratingStep 1, the counter rises by one per launch from 0 to 10. At 10 or 30, the
		// dialog is shown and the counter reset to 0 when "RatingDisable" is true (its default);
		// when it is false, the counter is left unchanged.
		this.ratingCount = AppPreferences.getInstance(this).prefs.getInt("Rating", 0);
		if (this.ratingCount == 10 || this.ratingCount == 30) {
			if (AppPreferences.getInstance(this).prefs.getBoolean("RatingDisable", true)) {
				new RateDialog().showRateDialog(this, false);
				AppPreferences.getInstance(this).setRating(0);
			}
		} else AppPreferences.getInstance(this).setRating(this.ratingCount + this.ratingStep);

		// update
		FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
		// Runs only when the Firebase Remote Config flag "isUpdate" is true; the remote "version"
		// must equal the cleaned installed versionName exactly.
		if (config.getBoolean("isUpdate")) {
			final String version = config.getString("version");
			String installedVersion = "";
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				installedVersion = packageInfo.versionName;
				// Strips letters and hyphens from the version name before comparing it with the
				// remote "version".
				installedVersion = installedVersion.replaceAll("[a-zA-Z]|-", "");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			final String url = config.getString("update_url");
			final String notes1 = config.getString("update_notes1");
			final String notes2 = config.getString("update_notes2");
			final String notes3 = config.getString("update_notes3");

			// Any string difference shows the dialog, whether the remote version is newer or
			// older.
			if (!TextUtils.equals(version, installedVersion)) {
				RateViews rateViews = new RateViews();
				rateViews.dialog = new AppCompatDialog(MainActivity.this, 0);
				// Not cancelable, so the dialog closes only through the update and cancel button
				// listeners.
				rateViews.dialog.setCancelable(false);
				rateViews.dialog.setContentView(R.layout.update_dialog);
				rateViews.title = rateViews.dialog.findViewById(R.id.update_version);
				rateViews.updateButton = rateViews.dialog.findViewById(R.id.update_button);
				rateViews.cancelButton = rateViews.dialog.findViewById(R.id.cancel_button);
				rateViews.notes1 = rateViews.dialog.findViewById(R.id.update_notes1);
				rateViews.notes2 = rateViews.dialog.findViewById(R.id.update_notes2);
				rateViews.notes3 = rateViews.dialog.findViewById(R.id.update_notes3);
				rateViews.title.setText(getResources().getString(R.string.version) + " "
						+ version);
				// An empty remote note hides its text view instead of leaving a blank line.
				if (notes1.length() > 0) rateViews.notes1.setText(notes1);
				else rateViews.notes1.setVisibility(View.GONE);
				if (notes2.length() > 0) rateViews.notes2.setText(notes2);
				else rateViews.notes2.setVisibility(View.GONE);
				if (notes3.length() > 0) rateViews.notes3.setText(notes3);
				else rateViews.notes3.setVisibility(View.GONE);
				rateViews.updateButton.setOnClickListener(new UpdateClickListener(rateViews, url, MainActivity.this));
				rateViews.cancelButton.setOnClickListener(new CancelClickListener(rateViews));
				rateViews.dialog.show();
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// After a language change the flag is cleared first, and then the activity finishes and
		// restarts with its own intent, so the restart does not loop.
		if (AppPreferences.getInstance(this).prefs.getBoolean("LanguageChange", false)) {
			AppPreferences.getInstance(this).setLanguageChange(false);
			this.finish();
			this.startActivity(this.getIntent());
		}

		// The countdown bar and text are hidden and the timer cancelled when auto-off is disabled
		// (period 0) or the torch is off.
		if (AppPreferences.getInstance(this).getAutoOffPeriod() == 0 || !isTorchOn()) {
			progressBar.setVisibility(View.GONE);
			timerText.setVisibility(View.GONE);
			if (countDownTimer != null) countDownTimer.cancel();
		}
	}

	@Override
	public void onStop() {
		// Pairs with the registration in onStart.
		unregisterReceiver(batteryReceiver);
		if (isTorchOn()) {
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
			final int on_off = pref.getInt(getString(R.string.on_off), 0);
			// Only stored on_off values 0 and 1 are rewritten: the new state is 1 only when it was
			// 0 and the widget reports the flash on, and otherwise 0; values of 2 or more are left
			// untouched.
			if (on_off < 2) {
				final int state = (on_off == 0 && widget.isFlashlightOn(MainActivity.this)) ? 1 : 0;
				pref.edit().putInt(getString(R.string.on_off), state).apply();
				widget.refreshWidget(MainActivity.this, AppWidgetManager.getInstance(MainActivity.this), state);
			}
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the strobe flag, syncs the widget if the torch is lit, stops any strobe, and
		// removes both handler loops so no runnable keeps running against a destroyed activity.
		AppPreferences.getInstance(context).setStrobeOn(false);
		if (isTorchOn()) {
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
			final int on_off = pref.getInt(getString(R.string.on_off), 0);
			if (on_off < 2) widget.toggleWidgetState(pref, MainActivity.this, on_off);
		}
		if (isFlashing) stopFlashing();
		if (adView != null) adView.destroy();
		if (countDownTimer != null) countDownTimer.cancel();
		if (timerHandler != null) timerHandler.removeCallbacks(timerRunnable);
		if (flashHandler != null) flashHandler.removeCallbacks(flashRunnable);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The toolbar's home button behaves like back, including the two-press exit.
		if (item.getItemId() == android.R.id.home) onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// Turns off the transition animation when leaving this screen.
		overridePendingTransition(0, 0);
		super.onPause();
	}

	@Override
	public void onStart() {
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the level text is filled as soon as the
		// receiver is registered.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		super.onStart();
	}

	public final boolean hasFlashlight() {
		return this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}



	/**
	 * Hands the strobe wheel's centre changes to this screen.
	 */
	public static class CenterChangeHandler implements TriggerRecyclerView.OnCenterChangeListener {
		public final MainActivity activity;

		public CenterChangeHandler(MainActivity activity) {
			this.activity = activity;
		}
	}

	public class BatteryReceiver extends BroadcastReceiver {
		private BatteryReceiver() {}

		public void onReceive(final Context context, final Intent intent) {
			// Shows the raw "level" extra followed by "%", without dividing by the "scale" extra;
			// a missing extra shows "-1%".
			final int level = intent.getIntExtra("level", -1);
			levelText.setText(level + "%");
		}
	}

	public final boolean isTorchOn() {
		// A torch counts as on only when the manager singleton has a driver and that driver's
		// active flag is set; a null driver reads as off.
		final TorchDriver driver = TorchManager.getInstance(AdHelper.getAppContext(MainActivity.this), true).driver;
		return (driver != null && driver.active);
	}

	/**
	 * Shows a loaded interstitial; otherwise it requests a new one only when add is true and
	 * nothing has been purchased, so the false passed from toggleTorch never triggers a request.
	 */
	public void showAd(boolean add) {
		if (interstitialAd.isLoaded()) interstitialAd.show();
		else {
			if (add && !AppPreferences.getInstance(this).isPurchased())  interstitialAd.loadAd(new AdRequest.Builder().build());
			Log.d("TAG", "The interstitial wasn't loaded yet.");
		}
	}

	public void startFlashing() {
		// The first run happens immediately: it toggles the torch unless a period is running and
		// then schedules the next run pollDelay ms later, looping until stopFlashing removes it.
		this.timerRunnable.run();
		this.powerButtonImage.setVisibility(View.VISIBLE);
		this.isFlashing = true;
	}

	public void stopFlashing() {
		// Callbacks are removed before the torch is turned off, so a pending tick cannot relight
		// it; the torch is toggled only when it is lit, which leaves it off.
		if (this.timerHandler != null) this.timerHandler.removeCallbacks(this.timerRunnable);
		if (this.isTorchOn()) {
			this.toggleTorch(false);
		}
		this.powerButtonImage.setVisibility(View.GONE);
		this.isFlashing = false;
	}

	/**
	 * pollDelay is the strobe interval in ms; isMultiMode selects the multi-mode tap flow;
	 * isPeriodRunning makes taps toggle the torch and makes timerRunnable skip its toggle.
	 */
	public int pollDelay;
	public boolean hasChanged;
	public boolean isFlashing;
	public boolean isMultiMode;
	public boolean isPeriodRunning;

	/**
	 * With a flash, the torch is switched through the widget's state when the stored on_off value
	 * is below 2. Without a flash, ScreenActivity opens with "isPeriod" set to true. The auto-off
	 * timer then starts only when there is a flash, the torch is now lit, the period is non-zero
	 * and withTimer is true.
	 */
	public final void toggleTorch(boolean withTimer) {
		showAd(false);
		if (this.hasFlashlight()) {
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			final int on_off = pref.getInt(getString(R.string.on_off), 0);
			if (on_off < 2) widget.toggleWidgetState(pref, this, on_off);
		} else {
			final Bundle bundle = new Bundle();
			bundle.putBoolean("isPeriod", true);
			final Intent intent = new Intent(this, ScreenActivity.class);
			intent.putExtras(bundle);
			this.startActivity(intent);
		}


		if (!this.hasFlashlight() || !this.isTorchOn() || AppPreferences.getInstance(this).getAutoOffPeriod() == 0 || !withTimer) {
			// With no timer ever created this returns early, leaving the bar's visibility as it
			// was.
			if (countDownTimer == null) return;
			countDownTimer.cancel();
			this.progressBar.setVisibility(View.GONE);
			this.timerText.setVisibility(View.GONE);
		} else {
			final int min = AppPreferences.getInstance(this).getAutoOffPeriod();
			// The product is computed in int before widening, so it is exact up to 35791 minutes;
			// for example, 5 minutes gives 300000 ms, counted down in 1000 ms ticks.
			final long ms = min * 60 * 1000;
			this.countDownTimer = new MainCountdownTimer(this, ms, 1000L, min).start();
			this.progressBar.setVisibility(View.VISIBLE);
			this.timerText.setVisibility(View.VISIBLE);
		}
	}
}
