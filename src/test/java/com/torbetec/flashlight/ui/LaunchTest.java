/*
 * Tests what launching the main screen sets off. This covers remote config defaults and fetch, the
 * launch counter and the rating dialog it brings up, and the dialog's paths by star count. It also
 * covers the update dialog, ad requests and the one-time widget offer. setUp resets singletons,
 * sends a battery broadcast and keeps the preferences, which tests read through the raw prefs and
 * editor fields. forgetRemoteValues drops the remote config singleton after each test.
 */
package com.torbetec.flashlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torbetec.flashlight.App;
import com.torbetec.flashlight.Device;
import com.torbetec.flashlight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    AppPreferences prefs;

    @Before
    public void setUp() {
        Device.fresh();
        Device.battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        prefs = AppPreferences.getInstance(Device.context());
    }

    @After
    public void forgetRemoteValues() {
        // Without this, values one test put on the server would be seen by the next test.
        FirebaseRemoteConfig.instance = null;
    }

    MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The app starts afresh while the remote config server holds these values. */
    void restartAppWithRemote(String... keyValues) {
        // Arguments are read as key and value pairs, so their count must be even.
        for (int i = 0; i < keyValues.length; i += 2) Device.remoteConfig().server.put(keyValues[i], keyValues[i + 1]);
        ((App) Device.context()).onCreate();
        // Runs what onCreate queued on the main looper, which lets the fetch and activation finish
        // before the test reads values.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Dialog tenthLaunchDialog() {
        // A count of 10 brings up the dialog and resets the count to 0, while a count of 3 only
        // rises to 4, as the test below shows.
        prefs.setRating(10);
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, prefs.prefs.getInt("Rating", -1));
        return dialog;
    }

    static void click(Dialog dialog, int id) {
        // Clicks a view inside the dialog, found by its id.
        dialog.findViewById(id).performClick();
    }

    @Test
    public void appSetsDefaultsThenFetchesAndActivatesRemoteValues() {
        // Before any server values exist, reads return the defaults set when the app starts.
        assertEquals("1.0.9", Device.remoteConfig().getString("version"));
        assertFalse(Device.remoteConfig().getBoolean("isUpdate"));
        restartAppWithRemote("version", "2.0.0");
        assertEquals("2.0.0", Device.remoteConfig().getString("version"));
        // update_url was not among the server values, so its default is kept.
        assertEquals("https://play.google.com/store/apps/details?id=com.torbetec.flashlight", Device.remoteConfig().getString("update_url"));
    }

    @Test
    public void launchesCountUpAndTheTenthShowsTheRating() {
        prefs.setRating(3);
        launch();
        assertEquals(4, prefs.prefs.getInt("Rating", -1));
        // A launch that does not reach the count shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        tenthLaunchDialog();
    }

    @Test
    public void fiveStarsLeadToTheStore() {
        Dialog dialog = tenthLaunchDialog();
        // Five stars followed by rate keeps the dialog open and shows the layout that leads to the
        // store.
        click(dialog, R.id.star5);
        click(dialog, R.id.rate_button);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rate_on_play_layout).getVisibility());
        click(dialog, R.id.rate_on_play);
        Intent store = shadowOf(Device.context()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.torbetec.flashlight", store.getDataString());
        // The default of true means this only passes if the key was written as false.
        assertFalse(prefs.prefs.getBoolean("RatingDisable", true));
    }

    @Test
    public void threeOrFourStarsThank() {
        Dialog dialog = tenthLaunchDialog();
        // Four stars followed by rate closes the dialog and shows a thank-you toast.
        click(dialog, R.id.star4);
        click(dialog, R.id.rate_button);
        assertFalse(dialog.isShowing());
        assertEquals(Device.context().getString(R.string.thank), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneOrTwoStarsAskForFeedbackAndStoreRatingEleven() {
        Dialog dialog = tenthLaunchDialog();
        // Two stars change the headline before rate is even pressed.
        click(dialog, R.id.star2);
        assertEquals(Device.context().getString(R.string.disliked_it), ((TextView) dialog.findViewById(R.id.head_line)).getText().toString());
        click(dialog, R.id.rate_button);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedback_layout).getVisibility());
        assertEquals(Device.context().getString(R.string.submit), ((TextView) dialog.findViewById(R.id.rate_button)).getText().toString());
        // Registers a mail app with a mailto SENDTO filter, so the feedback intent has an activity
        // to resolve to.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(Device.context().getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(Device.context().getPackageManager()).addIntentFilterForActivity(mailApp, mail);
        ((CheckBox) dialog.findViewById(R.id.checkbox1)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.dialog_rating_feedback)).setText("Too dim");
        // Submitting sends the checked box's text and the typed feedback, joined by a newline.
        click(dialog, R.id.rate_button);
        assertFalse(dialog.isShowing());
        // The count becomes 11, not the 0 written when the dialog opened.
        assertEquals(11, prefs.prefs.getInt("Rating", -1));
        Intent sent = shadowOf(Device.context()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals(Device.context().getString(R.string.checkbox_text4) + "\nToo dim", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void noStarHintsAndCancelCloses() {
        Dialog dialog = tenthLaunchDialog();
        // Rate with no star chosen keeps the dialog open and shows a hint as a toast.
        click(dialog, R.id.rate_button);
        assertTrue(dialog.isShowing());
        assertEquals(Device.context().getString(R.string.click_on_stars), ShadowToast.getTextOfLatestToast());
        click(dialog, R.id.cancel_button1);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anotherRemoteVersionShowsTheUpdateDialog() {
        // An empty update_notes2 hides its view, while update_notes1 is shown.
        restartAppWithRemote("isUpdate", "true", "version", "2.0.0", "update_url", "https://example.org/update",
                "update_notes1", "Faster", "update_notes2", "");
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Device.context().getString(R.string.version) + " 2.0.0", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
        assertEquals("Faster", ((TextView) dialog.findViewById(R.id.update_notes1)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.update_notes2).getVisibility());
        click(dialog, R.id.update_button);
        assertEquals("https://example.org/update", shadowOf(Device.context()).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theInstalledVersionShowsNoUpdate() {
        // A remote version equal to the 1.0.9 default shows no dialog, even with isUpdate true.
        restartAppWithRemote("isUpdate", "true", "version", "1.0.9");
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unpaidUsersGetAdsRequested() {
        MainActivity activity = launch();
        // request is non-null once the banner has been asked to load.
        assertTrue(activity.adView.request != null);
        // the interstitial was loading right after its request, so the screen stays open
        assertFalse(activity.isFinishing());
    }

    @Test
    public void purchasedUsersGetNoAds() {
        // The purchase flag is written before launch, so no banner request is made.
        prefs.editor.putBoolean("Purchased", true).commit();
        MainActivity activity = launch();
        assertNull(activity.adView.request);
    }

    @Test
    public void firstLaunchOffersTheWidgetOnce() {
        // The default of true means the flag is unset before the first launch; the launch writes
        // false, so the offer does not come again.
        assertTrue(prefs.prefs.getBoolean("FirstTime_widget", true));
        launch();
        assertFalse(prefs.prefs.getBoolean("FirstTime_widget", true));
    }
}
