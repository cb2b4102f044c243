/*
 * Robolectric tests for SettingsActivity: switch rows write AppPreferences values, paid features
 * sit behind a purchase dialog, rows open their pages, and the purchase flow runs against an
 * in-process billing binder. setUp registers an InAppBillingStandIn for the billing bind intent,
 * so the activity's billing connection talks to it; unless a test calls store.sell, the store
 * lists and sells nothing. Tests call open() again whenever they need values that are read at
 * creation. They call idle() where dialogs or callbacks are posted to the main looper.
 */
package com.torbetec.flashlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.android.vending.billing.InAppBillingStandIn;
import com.torbetec.flashlight.Device;
import com.torbetec.flashlight.R;
import com.torbetec.flashlight.services.MovementTrackerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppPreferences;
import purchase.dialog.PurchaseDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Preferences that tests read and write directly to set up and check what the activity stores.
     */
    AppPreferences prefs;
    /**
     * Billing binder bound in every test; sell(..) and purchaseResult let a test complete a
     * purchase.
     */
    InAppBillingStandIn store;

    @Before
    public void setUp() {
        Device.fresh();
        prefs = AppPreferences.getInstance(Device.context());
        store = new InAppBillingStandIn(Device.context());
        // Robolectric returns this binder to any bindService call whose intent has the
        // ...InAppBillingService.BIND action and the com.android.vending package.
        shadowOf(Device.context()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
    }

    /**
     * Builds a new SettingsActivity and runs it through resume, so it reads the current
     * preferences.
     */
    SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    void buyPurchase() {
        // Writes the Purchased flag directly and commits it synchronously, so an activity opened
        // afterwards sees the paid state.
        prefs.editor.putBoolean("Purchased", true).commit();
    }

    /**
     * Runs the tasks queued on the main looper, which is needed where the activity posts work such
     * as showing the purchase dialog or reporting a spinner selection.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchesStoreTheirValuesAndShowThemAgain() {
        SettingsActivity settings = open();
        // Each row click flips its switch and stores the value; opening a new activity then proves
        // the switches are restored from preferences.
        settings.autoStartLayout.performClick();
        settings.vibrationLayout.performClick();
        settings.soundLayout.performClick();
        assertTrue(prefs.getStartUp() && prefs.isVibrateKey() && prefs.isSoundKey());
        settings = open();
        assertTrue(settings.autoStartSwitch.isChecked() && settings.vibrationSwitch.isChecked() && settings.soundSwitch.isChecked());
        // A second click on the sound row turns sound off again.
        settings.soundLayout.performClick();
        assertFalse(prefs.isSoundKey());
        assertEquals("1.0.9", settings.versionText.getText().toString());
    }

    @Test
    public void shakeAndProximityUnpaidOfferThePurchaseAndStayOff() {
        SettingsActivity settings = open();
        // Without a purchase, shake opens the purchase dialog once the looper runs, and neither
        // shake nor proximity is turned on, either in the switches or in preferences.
        settings.shakeFlashLayout.performClick();
        idle();
        assertTrue(settings.purchaseDialog.getDialog().isShowing());
        settings.proximityLayout.performClick();
        assertFalse(settings.shakeSwitch.isChecked() || settings.proximitySwitch.isChecked());
        assertFalse(prefs.isShakeKey() || prefs.getProximity());
    }

    @Test
    public void purchasedShakeStartsAndStopsTheService() {
        // The paid state hides the purchase row and lets both features turn on.
        buyPurchase();
        SettingsActivity settings = open();
        assertEquals(View.GONE, settings.purchaseLayout.getVisibility());
        settings.shakeFlashLayout.performClick();
        settings.proximityLayout.performClick();
        assertTrue(prefs.isShakeKey() && prefs.getProximity());
        // getNextStartedService and getNextStoppedService each take the next recorded intent, so
        // turning shake on must start MovementTrackerService and turning it off must stop it.
        assertEquals(MovementTrackerService.class.getName(), shadowOf(Device.context()).getNextStartedService().getComponent().getClassName());
        settings.shakeFlashLayout.performClick();
        assertFalse(prefs.isShakeKey());
        assertEquals(MovementTrackerService.class.getName(), shadowOf(Device.context()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void tuningPanelOpensOnlyWithShakeOnAndStoresItsBars() {
        SettingsActivity settings = open();
        // With shake off, the drop-down shows the turn_on_shake toast instead of opening the
        // slider panel.
        settings.dropDownImage.performClick();
        assertEquals(View.GONE, settings.seekBarLayout.getVisibility());
        assertEquals(Device.context().getString(R.string.turn_on_shake), ShadowToast.getTextOfLatestToast());

        // Turning shake on in preferences, without reopening, is enough for the next click, so the
        // check reads the preference at click time.
        prefs.setShakeKey(true);
        settings.dropDownImage.performClick();
        assertEquals(View.VISIBLE, settings.seekBarLayout.getVisibility());
        ((SeekBar) settings.findViewById(R.id.seek_shake_count)).setProgress(5);
        ((SeekBar) settings.findViewById(R.id.seek_sensitivity)).setProgress(70);
        // Slider changes are stored at once, and a sensitivity of 70 is also shown as 70%.
        assertEquals(5, prefs.getShakeCount());
        assertEquals(70, prefs.getSensitivity());
        assertEquals("70%", settings.shakeSenseCounterText.getText().toString());
    }

    @Test
    public void spinnerStoresThePowerAction() {
        SettingsActivity settings = open();
        ((Spinner) settings.findViewById(R.id.spinner_category)).setSelection(2);
        // The selection is reported through a posted callback, so the looper must run before
        // position 2 is stored.
        idle();
        assertEquals(2, prefs.getPowerAction());
    }

    @Test
    public void rowsOpenTheirPages() {
        SettingsActivity settings = open();
        // Privacy opens a VIEW intent, share opens a chooser and auto-off opens
        // AutomaticOffActivity. Feedback only shows the email_app_not_installed toast because no
        // mail app exists in the test environment, and rating shows a dialog.
        settings.privacyLayout.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        settings.shareAppLayout.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());
        settings.autoOffLayout.performClick();
        assertEquals(AutomaticOffActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.feedbackLayout.performClick();
        assertEquals(Device.context().getString(R.string.email_app_not_installed), ShadowToast.getTextOfLatestToast());
        settings.rateAppLayout.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void autoOffTextShowsNeverOrTheMinutes() {
        SettingsActivity settings = open();
        // The default period reads as never, and a set period is shown in minutes; open() must be
        // called again because the text is set at creation.
        assertEquals(Device.context().getString(R.string.never), settings.autoOffDescText.getText().toString());
        prefs.setAutoOffPeriod(5);
        settings = open();
        assertEquals("Turns off after 5 minutes", settings.autoOffDescText.getText().toString());
    }

    @Test
    public void theStoreStandInSellsNothing() {
        SettingsActivity settings = open();
        // Nothing is sellable, so the store answers the buy request with code 4: the dialog stays
        // open, a purchase_failed toast appears and nothing is recorded.
        settings.purchaseLayout.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) settings.purchaseDialog.getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Device.context().getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(prefs.isPurchased());
    }

    @Test
    public void aPurchaseTheStoreReportsIsRecorded() {
        // After sell, the store returns a buy intent for this SKU and fills purchaseResult with
        // RESPONSE_CODE 0 and the purchase data.
        store.sell(PurchaseDialog.SKU);
        SettingsActivity settings = open();
        settings.purchaseLayout.performClick();
        idle();
        ((AlertDialog) settings.purchaseDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The buy screen is launched for a result; passing the store's purchaseResult back as
        // RESULT_OK with REQUEST_CODE records the purchase and clears the dialog.
        assertNotNull(shadowOf(settings).getNextStartedActivityForResult());
        settings.onActivityResult(PurchaseDialog.REQUEST_CODE, Activity.RESULT_OK, store.purchaseResult);
        idle();
        assertTrue(prefs.isPurchased());
        assertNull(settings.purchaseDialog.getDialog());
    }

    @Test
    public void aPurchaseFinishedWhileTheScreenWasRecreatedIsRecorded() {
        store.sell(PurchaseDialog.SKU);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        controller.get().purchaseLayout.performClick();
        idle();
        ((AlertDialog) controller.get().purchaseDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Recreating the activity between launching the buy screen and receiving the result sends
        // the result to a new activity instance, which must still record the purchase.
        controller.recreate();
        controller.get().onActivityResult(PurchaseDialog.REQUEST_CODE, Activity.RESULT_OK, store.purchaseResult);
        idle();
        assertTrue(prefs.isPurchased());
    }
}
