/*
 * Stand-in for the Google Mobile Ads SDK's unified native ad, under the shrunk name the project
 * calls it by (see com/google/android/gms/ads/MobileAds.java). Getters: a() advertiser, b() body,
 * c() call to action, d() price, e() star rating, f() store, g() video controller.
 */
package d.c.b.a.a.u;

import d.c.b.a.a.r;

public abstract class k {
    public abstract String a();
    public abstract String b();
    public abstract String c();
    public abstract String d();
    public abstract Double e();
    public abstract String f();
    public abstract r g();

    /** Hears a native ad that has loaded. */
    public interface a {
        void h(k nativeAd);
    }
}
