/*
 * Stand-in for the Google Mobile Ads SDK's ad event callback, under the shrunk name the project
 * calls it by (see com/google/android/gms/ads/MobileAds.java); z() is the ad metadata change.
 */
package d.c.b.a.a.d0;

public abstract class a {
    public void z() {
    }
}
