/*
 * Tests the two chooser screens opened from settings: language and automatic-off period. Each test
 * builds the screens in the order a user reaches them, stops the screens left behind and clicks a
 * row in the chooser's RecyclerView. It then resumes the earlier screens to see how they react to
 * the stored choice. The language test also reruns the application's onCreate with fresh
 * preferences, to show that the choice survives a new start.
 */
package com.torbetec.flashlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.torbetec.flashlight.App;
import com.torbetec.flashlight.Device;
import com.torbetec.flashlight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class LanguageAndAutoOffTest {
    @Before
    public void setUp() {
        Device.fresh();
        Device.battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
    }

    /**
     * Gets the view holder of a row in the screen's list by its adapter position.
     */
    static RecyclerView.ViewHolder row(android.app.Activity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.list)).findViewHolderForAdapterPosition(position);
    }

    static String screenButton(MainActivity activity) {
        return ((Button) activity.findViewById(R.id.button_screen)).getText().toString();
    }

    @Test
    public void choosingALanguageBringsTheAppBackInIt() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Screen", screenButton(main.get()));
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Stopped as it would be when the chooser covers it, so that restart and resume later
        // replay the user coming back.
        settings.pause().stop();

        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Row 0 is the checked one before anything has been chosen.
        assertTrue(((RadioButton) row(language, 0).itemView.findViewById(R.id.radio_button)).isChecked());
        // Clicking row 1 chooses the second language and closes the chooser.
        row(language, 1).itemView.performClick();
        assertTrue(language.isFinishing());

        settings.restart().resume();
        // Settings and main both finish when they come back after the change; main also starts a
        // new copy of itself, and its intent is used below.
        assertTrue(settings.get().isFinishing());
        main.pause().resume();
        assertTrue(main.get().isFinishing());
        Intent restart = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("Pantalla", screenButton(Robolectric.buildActivity(MainActivity.class, restart).setup().get()));

        // a new start of the app keeps the choice
        AppPreferences.instance = null;
        ((App) Device.context()).onCreate();
        // With the preferences singleton nulled and onCreate run again, the language is read from
        // what was stored, not from memory.
        assertEquals("Pantalla", Device.context().getString(R.string.screen));
        assertEquals("Pantalla", screenButton(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void choosingAnAutoOffPeriodStoresItAndSettingsShowsIt() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.pause().stop();
        AutomaticOffActivity autoOff = Robolectric.buildActivity(AutomaticOffActivity.class).setup().get();
        assertTrue(((RadioButton) row(autoOff, 0).itemView.findViewById(R.id.radio_button)).isChecked());
        // Row 3 of the period list stands for 5 minutes, as the stored value below shows.
        row(autoOff, 3).itemView.performClick();
        assertTrue(autoOff.isFinishing());
        assertEquals(5, AppPreferences.getInstance(Device.context()).getAutoOffPeriod());
        settings.restart().resume();
        // Settings shows the new period once it resumes, read here from its autoOffDescText field.
        assertEquals("Turns off after 5 minutes", settings.get().autoOffDescText.getText().toString());
    }
}
