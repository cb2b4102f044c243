/*
 * Robolectric tests that build i around an anonymous AbstractAdViewAdapter and check which Bundle
 * reaches the listener lambda when z is called. withAdAndListener gives the adapter an
 * InterstitialAd and a ri built from a lambda that stores its argument in heard, so heard stays
 * null when nothing arrives. The cases cover a supplier in a_4.e that returns a bundle, no
 * supplier, a supplier that throws RemoteException, and a missing ad or listener.
 */
package d.c.a.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.InterstitialAd;

import d.c.b.a.f.a.ri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdMetadataForwardingTest {
    /**
     * Last bundle the listener lambda received; null means nothing arrived.
     */
    Bundle heard;
    AbstractAdViewAdapter adapter = new AbstractAdViewAdapter() {};

    void withAdAndListener() {
        adapter.interstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication());
        adapter.listener = new ri(metadata -> heard = metadata);
    }

    @Test
    public void handsTheListenerTheAdsMetadata() {
        withAdAndListener();
        Bundle metadata = new Bundle();
        metadata.putString("campaign", "spring");
        // The supplier placed in a_4.e returns this bundle, and the listener must receive its
        // campaign value.
        adapter.interstitialAd.a_4.e = () -> metadata;
        new i(adapter).z();
        assertEquals("spring", heard.getString("campaign"));
    }

    @Test
    public void noSourceOrAFailedCallGivesAnEmptyBundle() {
        withAdAndListener();
        new i(adapter).z();
        assertTrue(heard.isEmpty());
        // With no supplier, and again with one that throws, the listener is expected to get an
        // empty bundle rather than none. heard is reset in between, so the second check needs a
        // fresh delivery.
        heard = null;
        adapter.interstitialAd.a_4.e = () -> {
            throw new RemoteException("gone");
        };
        new i(adapter).z();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void nothingIsSentWithoutAdOrListener() {
        adapter.listener = new ri(metadata -> heard = metadata);
        new i(adapter).z();
        // With only a listener, or only an ad, nothing reaches heard.
        assertNull(heard);
        adapter.interstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication());
        adapter.listener = null;
        new i(adapter).z();
        assertNull(heard);
    }
}
