/*
 * Tests the battery information screen and the native ad it shows. Each test resets the
 * singletons, sends a battery broadcast, then builds the activity with setup, so it reads the
 * sticky broadcast while it is created; text fields are compared as the strings shown. Ad tests
 * pass ad objects straight to the listener of the activity's ad loader. They check that the view
 * in the placeholder is filled from the object's fields and hides views for unset fields. They
 * also check that a second ad destroys the first and replaces its view.
 */
package com.torbetec.flashlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.torbetec.flashlight.Device;
import com.torbetec.flashlight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;
import d.c.b.a.f.a.m5;

@RunWith(RobolectricTestRunner.class)
public class BatteryInfoTest {
    @Before
    public void setUp() {
        Device.fresh();
    }

    /**
     * Reads the TextView with the given id as a plain string.
     */
    static String text(BatteryInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A native ad as the ads SDK would hand it; destroyed counts its engine's destroy calls. */
    static class Ad implements m5.Engine {
        /**
         * Counts destroy calls, so a test can prove that a replaced ad was released exactly once.
         */
        int destroyed;
        final String headline;

        Ad(String headline) {
            this.headline = headline;
        }

        /**
         * b() returns the headline, which the test expects to see in the ad_headline view.
         */
        @Override public String b() { return headline; }
        @Override public void destroy() { destroyed++; }
    }

    @Test
    public void dischargingBatteryShowsDetailsAndTimeToEmpty() {
        // Draining 50 percent at the default rate: 50 × 864000 ms = 43,200,000 ms, which is
        // exactly 12 h.
        Device.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        BatteryInfoActivity activity = Robolectric.buildActivity(BatteryInfoActivity.class).setup().get();
        assertEquals("50%", text(activity, R.id.battery_level));
        assertEquals("Discharging", text(activity, R.id.battery_state));
        assertEquals("None", text(activity, R.id.battery_plug));
        assertEquals("Good", text(activity, R.id.battery_health));
        assertEquals("25.0 °C", text(activity, R.id.battery_temperature));
        assertEquals("3800 mV", text(activity, R.id.battery_voltage));
        assertEquals("Li-ion", text(activity, R.id.battery_technology));
        // the discharge slot's default: 864000 ms a percent, 50 percent left
        assertEquals("Time to empty: 12 h 00 min", text(activity, R.id.battery_estimate));
    }

    @Test
    public void chargingOnAcUsesTheAcSlot() {
        // 51 × 108000 ms = 5,508,000 ms, about 91.8 min, shown as 1 h 31 min, so the minutes are
        // cut off, not rounded.
        Device.battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        BatteryInfoActivity activity = Robolectric.buildActivity(BatteryInfoActivity.class).setup().get();
        assertEquals("AC", text(activity, R.id.battery_plug));
        // 108000 ms a percent for the 51 steps up to 101
        assertEquals("Time to full: 1 h 31 min", text(activity, R.id.battery_estimate));
    }

    @Test
    public void aLoadedNativeAdFillsTheTemplateAndReplacesTheLastOne() {
        Device.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        BatteryInfoActivity activity = Robolectric.buildActivity(BatteryInfoActivity.class).setup().get();
        Ad firstEngine = new Ad("First");
        m5 first = new m5(firstEngine);
        // Every optional field is filled, so each of the ad's optional views should be visible.
        first.body = "Body";
        first.callToAction = "Install";
        first.price = "Free";
        first.store = "Store";
        first.starRating = 4.5;
        first.advertiser = "Maker";
        first.c = new m5.Image(new ColorDrawable(0xFF00FF00));
        // Calls the loader's listener directly, as the ads SDK would once an ad has loaded.
        activity.adLoader.nativeAdListener.h(first);

        FrameLayout placeholder = activity.findViewById(R.id.fl_adplaceholder);
        UnifiedNativeAdView view = (UnifiedNativeAdView) placeholder.getChildAt(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_ad_layout).getVisibility());
        assertEquals("First", ((TextView) view.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Body", ((TextView) view.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Install", ((Button) view.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertEquals(4.5f, ((RatingBar) view.findViewById(R.id.ad_stars)).getRating(), 0f);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_app_icon).getVisibility());
        assertSame(first, view.nativeAd);

        // The second ad has only a headline, so its optional views must be hidden and the first ad
        // destroyed.
        activity.adLoader.nativeAdListener.h(new m5(new Ad("Second")));
        assertEquals(1, firstEngine.destroyed);
        // One child only: the old ad view is removed when the new one is added.
        assertEquals(1, placeholder.getChildCount());
        view = (UnifiedNativeAdView) placeholder.getChildAt(0);
        assertEquals("Second", ((TextView) view.findViewById(R.id.ad_headline)).getText().toString());
        for (int id : new int[] {R.id.ad_body, R.id.ad_call_to_action, R.id.ad_price, R.id.ad_store, R.id.ad_stars, R.id.ad_advertiser})
            assertEquals(View.INVISIBLE, view.findViewById(id).getVisibility());
        // The icon is hidden with GONE, while the other empty fields use INVISIBLE.
        assertEquals(View.GONE, ((ImageView) view.findViewById(R.id.ad_app_icon)).getVisibility());
    }

    @Test
    public void purchasedUsersAreAskedForNoAd() {
        // The purchase flag is written through the preferences editor before the activity starts,
        // since the activity reads it while it is created.
        AppPreferences.getInstance(Device.context()).editor.putBoolean("Purchased", true).commit();
        Device.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        BatteryInfoActivity activity = Robolectric.buildActivity(BatteryInfoActivity.class).setup().get();
        // For a purchaser no ad loader is made at all, and showAds is false.
        assertNull(activity.adLoader);
        assertTrue(!activity.showAds);
    }
}
