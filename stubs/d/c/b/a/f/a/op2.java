/*
 * Stand-in for the Google Mobile Ads SDK's internal ad manager, under the shrunk name the project
 * calls it by (see com/google/android/gms/ads/MobileAds.java); e is its remote metadata source, null
 * when it has none.
 */
package d.c.b.a.f.a;

import android.os.Bundle;
import android.os.RemoteException;

public class op2 {
    public Source e;

    public interface Source {
        Bundle E() throws RemoteException;
    }
}
