/*
 * Stand-in for the Google Mobile Ads SDK's native ad implementation, under the shrunk name the
 * project calls it by (see com/google/android/gms/ads/MobileAds.java): the assets as fields, the
 * headline and destroy through the remote engine a_4, the icon c.
 */
package d.c.b.a.f.a;

import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import d.c.b.a.a.r;
import d.c.b.a.a.u.k;

public class m5 extends k {
    public final Engine a_4;
    public Image c;
    public String advertiser, body, callToAction, price, store;
    public Double starRating;
    public final r videoController = new r();

    public m5(Engine engine) {
        a_4 = engine;
    }

    @Override public String a() { return advertiser; }
    @Override public String b() { return body; }
    @Override public String c() { return callToAction; }
    @Override public String d() { return price; }
    @Override public Double e() { return starRating; }
    @Override public String f() { return store; }
    @Override public r g() { return videoController; }

    /** The ad's remote side: b() is the headline. */
    public interface Engine {
        String b() throws RemoteException;

        void destroy() throws RemoteException;
    }

    public static class Image {
        public final Drawable b;

        public Image(Drawable drawable) {
            b = drawable;
        }
    }
}
