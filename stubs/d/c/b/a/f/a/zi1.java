/*
 * Stand-in for a Google Mobile Ads SDK key type, under the shrunk name the project calls it by
 * (see com/google/android/gms/ads/MobileAds.java); the project only stores it.
 */
package d.c.b.a.f.a;

public class zi1 {
}
