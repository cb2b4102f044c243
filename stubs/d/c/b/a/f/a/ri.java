/*
 * Stand-in for the Google Mobile Ads SDK's mediation listener, under the shrunk name the project
 * calls it by (see com/google/android/gms/ads/MobileAds.java); a.k0 hands on ad metadata.
 */
package d.c.b.a.f.a;

import android.os.Bundle;
import android.os.RemoteException;

public class ri {
    public final Callback a;

    public ri(Callback callback) {
        a = callback;
    }

    public interface Callback {
        void k0(Bundle metadata) throws RemoteException;
    }
}
