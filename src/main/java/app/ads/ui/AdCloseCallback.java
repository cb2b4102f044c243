/*
 * Ad listener that keeps the battery screen it was built for and does nothing when an ad fails to
 * load.
 */
package app.ads.ui;

import com.google.android.gms.ads.AdListener;
import com.torbetec.flashlight.ui.BatteryInfoActivity;

public class AdCloseCallback extends AdListener {
		    					
		public final BatteryInfoActivity activity;
		
		@Override
		public void onAdFailedToLoad(int i) {
		}
		
		public AdCloseCallback(BatteryInfoActivity batteryInfoActivity) {
			this.activity = batteryInfoActivity;
		}
		
}
