/*
 * Stand-in for the Google Mobile Ads SDK's video controller, under the shrunk name the project calls
 * it by (see com/google/android/gms/ads/MobileAds.java). b is the ad's video, null when it has none;
 * a_4 guards it.
 */
package d.c.b.a.a;

public class r {
    public final Object a_4 = new Object();
    public Object b;
    public a callbacks;

    public void a(a videoCallbacks) {
        synchronized (a_4) {
            callbacks = videoCallbacks;
        }
    }

    /** Hears the video's lifecycle; a() is its end. */
    public abstract static class a {
        public void a() {
        }
    }
}
