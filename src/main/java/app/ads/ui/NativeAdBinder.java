/*
 * Takes each native ad delivered through the k.a callback and shows it on the battery screen. When
 * the activity's showAds flag is off, the new ad is destroyed and nothing else changes. Otherwise
 * any ad the activity already holds is destroyed, the new one is stored in activity.nativeAd, and
 * a fresh ad_unified template is filled and made the only child of the placeholder frame. Filling
 * registers each asset view with the template, copies the ad's values into them, hides views whose
 * value is null, and adds a StatusCallback when the video controller holds content.
 */
package app.ads.ui;

import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torbetec.flashlight.R;
import com.torbetec.flashlight.ui.BatteryInfoActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.battery.StatusCallback;
import app.flashlight.core.util.AdHelper;

import d.c.b.a.a.r;
import d.c.b.a.a.u.k;
import d.c.b.a.f.a.m5;

public class NativeAdBinder implements k.a {

	public final BatteryInfoActivity activity;
	
	/**
	 * A failed destroy call is only logged, so the ad is still dropped or swapped as if it had
	 * succeeded.
	 */
	@Override
	public void h(k nativeAd) {
			// Ads disabled: the new ad is destroyed instead of stored or shown, and the ad already
			// held is left as it is.
			if(!activity.showAds) {
				try {
					((m5) nativeAd).a_4.destroy();
				} catch (RemoteException e) {
					AdHelper.logError("", e);
				}
				return;
			}
			// The held ad is destroyed before the field is overwritten at the next step, since
			// afterwards nothing here refers to it.
			if (activity.nativeAd != null) {
				try {
					((m5) activity.nativeAd).a_4.destroy();
				} catch (RemoteException e) {
					AdHelper.logError("", e);
				}
			}
			activity.nativeAd = nativeAd;
			View adView = activity.findViewById(R.id.native_ad_layout);
			adView.setVisibility(View.VISIBLE);
			FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
			// Inflated with no parent; the frame becomes its parent when it is added below.
			UnifiedNativeAdView adTemplate = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, null);
			populateUnifiedNativeAdView(nativeAd, adTemplate);
			// Clearing first keeps only the newest template in the frame instead of stacking one
			// per loaded ad.
			frameLayout.removeAllViews();
			frameLayout.addView(adTemplate);
	}

	/**
	 * The setXxxView registrations must come first, because every getXxxView call below returns
	 * the view registered here.
	 */
	private void populateUnifiedNativeAdView(k nativeAd, UnifiedNativeAdView adView) {
		adView.setMediaView(adView.findViewById(R.id.ad_media));
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setStoreView(adView.findViewById(R.id.ad_store));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
		m5 adImpl = (m5) nativeAd;
		// If the remote call fails, headline stays null and the headline TextView shows no text.
		String headline = null;
		try {
			headline = adImpl.a_4.b();
		} catch (RemoteException e) {
			AdHelper.logError("", e);
		}
		((TextView) adView.getHeadlineView()).setText(headline);
		// INVISIBLE keeps a missing asset's space in the layout; only the icon below uses GONE, so
		// the layout closes up where the icon would be.
		if (nativeAd.b() == null) {
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.b());
		}
		if (nativeAd.c() == null) {
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button) adView.getCallToActionView()).setText(nativeAd.c());
		}
		if (adImpl.c == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(adImpl.c.b);
			adView.getIconView().setVisibility(View.VISIBLE);
		}
		if (nativeAd.d() == null) {
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAd.d());
		}
		if (nativeAd.f() == null) {
			adView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(nativeAd.f());
		}

		if (nativeAd.e() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(nativeAd.e().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.a() == null) {
			adView.getAdvertiserView().setVisibility(View.INVISIBLE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}

		// Called only after every asset view is registered and filled, so the ad is bound to a
		// complete template.
		adView.setNativeAd(nativeAd);
		r videoController = nativeAd.g();
		boolean hasVideoContent;
		// Field b is read while holding the lock of the controller's a_4 object, and the result is
		// copied into a local.
		synchronized (videoController.a_4) {
			hasVideoContent = videoController.b != null;
		}
		// The StatusCallback is added only when b was non-null at that read.
		if (hasVideoContent) {
			videoController.a(new StatusCallback());
		}
	}
	
	/**
	 * Keeps the activity whose showAds flag, nativeAd field, views and inflater are used above.
	 */
	public NativeAdBinder(BatteryInfoActivity activity) {
		this.activity = activity;
	}

}
