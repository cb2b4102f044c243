/*
 * Runs the flashlight settings screen. When the screen is created it reads each stored option from
 * the shared AppPreferences instance into switches, seek bars and a spinner. Each later tap, drag
 * or pick writes the change straight back. Taps on all registered rows arrive in one onClick
 * switch keyed by view id. The shake and proximity rows can only be turned on once a purchase is
 * recorded; otherwise they open the shared PurchaseDialog, whose store result comes back through
 * onActivityResult. A banner ad loads only for unpurchased users, and onResume refreshes the
 * auto-off text and closes the screen after a language change.
 */
package com.torbetec.flashlight.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.flashlight.core.util.AdHelper;
import purchase.dialog.PurchaseDialog;
import purchase.host.PurchaseHost;
import app.prefs.AppPreferences;
import app.prefs.MainThreadGuard;
import app.flashlight.rate.RateDialog;

import com.torbetec.flashlight.R;
import com.torbetec.flashlight.services.MovementTrackerService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Locale;

/**
 * Acts as its own click listener, spinner listener and purchase host, so one instance receives
 * every event from this screen. The view fields are filled once in onCreate and read by the
 * handlers afterwards.
 */
public class SettingsActivity extends AppCompatActivity implements PurchaseHost, View.OnClickListener, AdapterView.OnItemSelectedListener {

    public SwitchCompat shakeSwitch;
    public SwitchCompat proximitySwitch;
    public SwitchCompat autoStartSwitch;
    public SwitchCompat vibrationSwitch;
    public SwitchCompat soundSwitch;
    public LinearLayout privacyLayout;
    public LinearLayout languagesLayout;
    public LinearLayout purchaseLayout;
    public LinearLayout shakeFlashLayout;
    public LinearLayout soundLayout;
    public LinearLayout vibrationLayout;
    public LinearLayout autoStartLayout;
    public LinearLayout proximityLayout;
    public LinearLayout rateAppLayout;
    public LinearLayout shareAppLayout;
    public LinearLayout moreAppsLayout;
    public LinearLayout autoOffLayout;
    public LinearLayout feedbackLayout;
    public LinearLayout seekBarLayout;
    public RelativeLayout spaceLayout;

    public SeekBar shakeCountSeekBar;
    public SeekBar sensitivitySeekBar;
    public TextView shakeCounterText;
    public TextView autoOffDescText;
    public TextView shakeSenseCounterText;
    public TextView versionText;
    public ImageView dropDownImage;

    /**
     * Filled in onCreate from the package manager and read again by the feedback email for the
     * version name. It stays null if the lookup throws.
     */
    public PackageInfo packageInfo = null;
    public AdView adView;
    public AdRequest adRequest;
    /**
     * Created lazily by showPurchaseDialog and reused afterwards, so the shake row, the proximity
     * row and the purchase row all show the same dialog instance.
     */
    public PurchaseDialog purchaseDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the layout is inflated, so whatever it changes on this context is already
        // in place when the views read their resources.
        MainThreadGuard.applyLanguage(SettingsActivity.this);
        setContentView(R.layout.activity_settings);
        setTitle("");
        shakeSwitch = findViewById(R.id.swShakeFlashlight);
        proximitySwitch = findViewById(R.id.swProximity);
        autoStartSwitch = findViewById(R.id.swAutoStart);
        vibrationSwitch = findViewById(R.id.swVibration);
        soundSwitch = findViewById(R.id.swSound);
        dropDownImage = findViewById(R.id.dropDown);

        // The switches only mirror stored state; onClick toggles them by hand and writes the
        // preference alongside, which is the only thing keeping the two in step.
        proximitySwitch.setChecked(AppPreferences.getInstance(SettingsActivity.this).getProximity());
        autoStartSwitch.setChecked(AppPreferences.getInstance(this).getStartUp());
        vibrationSwitch.setChecked(AppPreferences.getInstance(this).isVibrateKey());
        soundSwitch.setChecked(AppPreferences.getInstance(this).isSoundKey());
        shakeSwitch.setChecked(AppPreferences.getInstance(this).isShakeKey());
        languagesLayout = findViewById(R.id.lrLanguages);
        shakeFlashLayout = findViewById(R.id.lrShakeFlash);
        soundLayout = findViewById(R.id.lrSound);
        vibrationLayout = findViewById(R.id.lrVibration);
        autoStartLayout = findViewById(R.id.lrAutoStart);
        proximityLayout = findViewById(R.id.lrProximity);
        rateAppLayout = findViewById(R.id.lrRateApp);
        shareAppLayout = findViewById(R.id.lrShareApp);
        moreAppsLayout = findViewById(R.id.lrMoreApps);
        seekBarLayout = findViewById(R.id.lrSeekBar);
        privacyLayout = findViewById(R.id.lrPrivacy);
        feedbackLayout = findViewById(R.id.lrFeedBack);
        autoOffLayout = findViewById(R.id.lrAutoOff);
        purchaseLayout = findViewById(R.id.lrPurchase);
        spaceLayout = findViewById(R.id.space);
        autoOffDescText = findViewById(R.id.auto_off_desc);
        shakeCounterText = findViewById(R.id.shake_counter);
        shakeSenseCounterText = findViewById(R.id.shake_sense_counter);
        versionText = findViewById(R.id.version);
        sensitivitySeekBar = findViewById(R.id.seek_sensitivity);
        shakeCountSeekBar = findViewById(R.id.seek_shake_count);

        // Progress is restored here before the change listeners are attached further down, so
        // restoring the saved values does not write them back to preferences or touch the labels.
        sensitivitySeekBar.setProgress(AppPreferences.getInstance(SettingsActivity.this).getSensitivity());
        shakeCountSeekBar.setProgress(AppPreferences.getInstance(SettingsActivity.this).getShakeCount());

        //region Spinner
        Spinner spinner = findViewById(R.id.spinner_category);
        // Labels come from the category_names array, so the position of each entry is what gets
        // stored as the power action.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(SettingsActivity.this,
                R.array.category_names, R.layout.spinner_text);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        // The listener is attached first, so the spinner may report the stored position once it
        // lays out; that rewrites the same value rather than changing it. For example, a stored 2
        // selects the third entry and stores 2 again.
        spinner.setSelection(AppPreferences.getInstance(this).getPowerAction());
        //endregion


        AdHelper.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        // Purchased users get neither the purchase row nor an ad request. The AdView stays in the
        // layout but loadAd is not called for them here, so its listener gets no load events from
        // this screen.
        if (AppPreferences.getInstance(this).isPurchased()) {
            purchaseLayout.setVisibility(View.GONE);
        } else {
            purchaseLayout.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        }
        // The spacer row is shown only once an ad actually arrives and hidden when loading fails,
        // so no empty gap is left where the banner would be.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                spaceLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                spaceLayout.setVisibility(View.GONE);
            }
        });

        // Every row plus the drop-down arrow goes to onClick, which picks the action from the view
        // id.
        purchaseLayout.setOnClickListener(this);
        shakeFlashLayout.setOnClickListener(this);
        autoStartLayout.setOnClickListener(this);
        vibrationLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        proximityLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        rateAppLayout.setOnClickListener(this);
        moreAppsLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        languagesLayout.setOnClickListener(this);
        autoOffLayout.setOnClickListener(this);
        dropDownImage.setOnClickListener(this);

        // The labels are primed from preferences here because the seek bar listeners attached just
        // below only update them on later changes.
        shakeCounterText.setText("" + AppPreferences.getInstance(this).getShakeCount());
        shakeSenseCounterText.setText(AppPreferences.getInstance(this).getSensitivity() + "%");

        // Every progress step, including each step while dragging, updates the label and saves the
        // count at once. fromUser is ignored, so changes made in code are saved too.
        shakeCountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shakeCounterText.setText("" + progress);
                AppPreferences.getInstance(SettingsActivity.this).setShakeCount(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Sensitivity is shown as a percentage of the bar's progress. Progress 40 shows "40%" and
        // stores 40; the bar's range comes from the layout.
        sensitivitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shakeSenseCounterText.setText(progress + "%");
                AppPreferences.getInstance(SettingsActivity.this).setSensitivity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // A failed lookup only prints the stack trace and leaves packageInfo null.
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionText.setText(packageInfo.versionName);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar returns it
        // for the up arrow; presses of that arrow are handled in onOptionsItemSelected.
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position is stored as the power action, so the order of the category_names
        // entries defines what each stored value means.
        AppPreferences.getInstance(SettingsActivity.this).setPowerAction(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.dropDown:
                // The sensitivity and count panel can only be opened or closed while shake is
                // enabled. When shake is off, the panel is left as it is and a hint toast appears.
                if (AppPreferences.getInstance(SettingsActivity.this).isShakeKey()) {
                    seekBarLayout.setVisibility(seekBarLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else {
                    Toast.makeText(this, getString(R.string.turn_on_shake), Toast.LENGTH_SHORT).show();
                }
                // The arrow icon follows the panel's resulting visibility, so it matches whether
                // or not the toggle above ran.
                if (seekBarLayout.getVisibility() == View.VISIBLE) {
                    dropDownImage.setImageResource(R.drawable.ic_up_shake);
                } else {
                    dropDownImage.setImageResource(R.drawable.ic_down_shake);
                }
                break;
            case R.id.lrShakeFlash:
                // Turning shake off stops the movement service with this same intent. Turning it
                // on needs a recorded purchase and starts the service in the foreground. Without a
                // purchase the switch and the preference stay off and the purchase dialog opens
                // instead.
                Intent intent = new Intent(this, MovementTrackerService.class);
                if (shakeSwitch.isChecked()) {
                    shakeSwitch.setChecked(false);
                    AppPreferences.getInstance(SettingsActivity.this).setShakeKey(false);
                    stopService(intent);
                } else {
                    if (AppPreferences.getInstance(SettingsActivity.this).isPurchased()) {
                        shakeSwitch.setChecked(true);
                        AppPreferences.getInstance(SettingsActivity.this).setShakeKey(true);
                        // ContextCompat uses startForegroundService on Android 8.0 and later and
                        // plain startService before that.
                        ContextCompat.startForegroundService(this, intent);
                    } else {
                        showPurchaseDialog();
                    }
                }
                // Any tap on this row collapses an open sensitivity panel and resets the arrow,
                // whatever the purchase outcome was.
                if (seekBarLayout.getVisibility() == View.VISIBLE) {
                    dropDownImage.setImageResource(R.drawable.ic_down_shake);
                    seekBarLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.lrProximity:
                // Proximity uses the same purchase gate as shake: switching off is always allowed,
                // switching on without a purchase only opens the dialog. No service is started
                // from here.
                if (proximitySwitch.isChecked()) {
                    proximitySwitch.setChecked(false);
                    AppPreferences.getInstance(SettingsActivity.this).setProximity(false);
                } else {
                    if (AppPreferences.getInstance(SettingsActivity.this).isPurchased()) {
                        proximitySwitch.setChecked(true);
                        AppPreferences.getInstance(SettingsActivity.this).setProximity(true);
                    } else {
                        showPurchaseDialog();
                    }
                }
                break;
            case R.id.lrAutoStart:
                // Auto-start toggles freely, with no purchase check.
                if (autoStartSwitch.isChecked()) {
                    autoStartSwitch.setChecked(false);
                    AppPreferences.getInstance(SettingsActivity.this).setStartUp(false);
                } else {
                    autoStartSwitch.setChecked(true);
                    AppPreferences.getInstance(SettingsActivity.this).setStartUp(true);
                }
                break;
            case R.id.lrVibration:
                if (vibrationSwitch.isChecked()) {
                    vibrationSwitch.setChecked(false);
                    AppPreferences.getInstance(SettingsActivity.this).setVibrateKey(false);
                } else {
                    vibrationSwitch.setChecked(true);
                    AppPreferences.getInstance(SettingsActivity.this).setVibrateKey(true);
                    // Only switching vibration on gives a 100 ms sample buzz as feedback;
                    // switching it off is silent.
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(100);
                }
                break;
            case R.id.lrSound:
                if (soundSwitch.isChecked()) {
                    soundSwitch.setChecked(false);
                    AppPreferences.getInstance(SettingsActivity.this).setSoundKey(false);
                } else {
                    soundSwitch.setChecked(true);
                    AppPreferences.getInstance(SettingsActivity.this).setSoundKey(true);
                    // A new player is created for each tap that enables sound. Each player frees
                    // itself in its completion listener once the sample ends.
                    MediaPlayer mp = MediaPlayer.create(SettingsActivity.this, R.raw.untitled);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                break;
            case R.id.lrPrivacy:
                // Opens the privacy policy page in whichever app handles web links.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.google.com/view/example-torch/home"));
                startActivity(browserIntent);
                break;
            case R.id.lrRateApp:
                RateDialog dialog = new RateDialog();
                dialog.showRateDialog(this, false);
                break;
            case R.id.lrMoreApps:
                Intent intentMoreApps = new Intent(Intent.ACTION_VIEW);
                // Opens the developer's listing page in the app store or a browser.
                intentMoreApps.setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleDeveloper"));
                startActivity(intentMoreApps);
                break;
            case R.id.lrShareApp:
                // Building and launching the share chooser is wrapped so any failure is only
                // logged and the tap does nothing more. The package name is appended to the store
                // link, so the link targets whichever package this build runs as.
                try {
                    Intent intentShar = new Intent(Intent.ACTION_SEND);
                    intentShar.setType("text/plain");
                    String shareBody = "Free intuitive and easy to use Flashlight app for Android.\n" +
                            "Top Features\n" +
                            "1. Shake to switch. \n" +
                            "2. Proximity Sensor. \n" +
                            "3. Bulb Screen Flashlight.\n" +
                            "4. Color Screen Flashlight.\n" +
                            "5. Color Screen Flashlight.\n" +
                            "6. Strobe Flashlight.\n" +
                            "7. 1 to 9 Code Flashlight for SOS. \n" +
                            "8. Two widgets.\n" +
                            "This App specially design for Samsung, Huawei, Oppo, Vivo, LG, Motorola and other devices. Please don't forget to install.\n\n" +
                            "     Download Link👇\n\n" +
                            "https://play.google.com/store/apps/details?id=" + getPackageName();
                    intentShar.putExtra(Intent.EXTRA_SUBJECT, "Motivational Quotes");
                    intentShar.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(intentShar, "Share via"));
                } catch (Exception e) {
                    Log.d("", e.toString());
                }
                break;
            case R.id.lrFeedBack:
                // The network country code is turned into a readable country name through a Locale
                // that has only its country set. When no code is found, an empty country is passed
                // instead of null, because the Locale constructor rejects null.
                String countryCode = getCountryCode(this);
                Locale loc = new Locale("", countryCode != null ? countryCode : "");
                String subject = "Feedback - " + getString(R.string.app_name);
                // Device, OS and app details are filled in ahead of the user's own text, so a
                // report arrives with the context needed to reproduce it.
                String text = "Manufacturer:" + Build.MANUFACTURER + "\n"
                        + "Model: " + Build.MODEL + "\n"
                        + "Device Version: " + Build.VERSION.RELEASE + "\n"
                        + "App Version: " + packageInfo.versionName + "\n"
                        + "Country: " + loc.getDisplayCountry() + "\n"
                        + "Language: " + getResources().getString(R.string.language_name) + "\n\n"
                        + "Hi \uD83D\uDE42,\n"
                        + "Tell us a bit more about the issue you encountered.\n\n";
                Intent email = new Intent(Intent.ACTION_SENDTO);
                String[] recipients = {"support@developer.example"};
                email.setData(Uri.parse("mailto:")); // only email apps should handle this
                email.putExtra(Intent.EXTRA_EMAIL, recipients);
                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                email.putExtra(Intent.EXTRA_TEXT, text);
                // resolveActivity is checked first, so a device with no mail app gets a toast
                // instead of an ActivityNotFoundException from startActivity.
                if (email.resolveActivity(getPackageManager()) != null) {
                    startActivity(email);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.email_app_not_installed), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.lrPurchase:
                showPurchaseDialog();
                break;
            case R.id.lrLanguages:
                // After a language is chosen there, onResume sees the language-change flag and
                // closes this screen.
                startActivity(new Intent(this, LanguageActivity.class));
                break;
            case R.id.lrAutoOff:
                // The period chosen there is shown when this screen resumes.
                startActivity(new Intent(this, AutomaticOffActivity.class));
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a period changed in AutomaticOffActivity is
        // shown as soon as the user comes back. A period of 0 reads as the never text. A period of
        // 5 reads as the description, then 5, then the minute label.
        int period = AppPreferences.getInstance(SettingsActivity.this).getAutoOffPeriod();
        if (period != 0) {
            autoOffDescText.setText(getResources().getString(R.string.auto_off_desc) + " " + period + " " + getResources().getString(R.string.auto_off_minute));
        } else {
            autoOffDescText.setText(getResources().getString(R.string.never));
        }
        // When the language flag is set, the screen closes itself rather than staying up with the
        // strings it was built with. The flag is not cleared here.
        if (AppPreferences.getInstance(SettingsActivity.this).getLanguageChange()) {
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button. The call still falls through to the
        // superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 is the request code of the purchase flow. A screen recreated while the store was
        // open holds no dialog of its own; the restored dialog asks the store for what is owned.
        if (requestCode == 10001 && purchaseDialog != null && purchaseDialog.getDialog().isShowing()) {
            // Only a result that the dialog reports as handled stops here; anything else still
            // reaches the superclass.
            boolean result = purchaseDialog.handleActivityResultDialog(requestCode, resultCode, data);
            if (result) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showPurchaseDialog() {
        // The first call creates the dialog and registers this activity as its host; later calls
        // reuse it. It is shown through the framework fragment manager, not the support one.
        if (purchaseDialog == null) {
            purchaseDialog = new PurchaseDialog();
            purchaseDialog.setPurchaseHost(this);
        }
        purchaseDialog.show(getFragmentManager(), "Purchase Dialog");
    }

    /**
     * Returns the lower-case two-letter network country code, or null if it is not available.
     */
    public static String getCountryCode(final Context context) {
        try {
            // Any exception, including a missing telephony service, is swallowed and the method
            // falls through to return null.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeValue = tm.getNetworkCountryIso();
            if (countryCodeValue != null && countryCodeValue.length() == 2) {
                // Lower-casing with Locale.US keeps the result independent of the device's default
                // locale.
                return countryCodeValue.toLowerCase(Locale.US);
            }
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                countryCodeValue = tm.getNetworkCountryIso();
                if (countryCodeValue != null && countryCodeValue.length() == 2) {
                    return countryCodeValue.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
