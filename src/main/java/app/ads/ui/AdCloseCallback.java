package app.ads.ui;

import com.torbetec.flashlight.ui.BatteryInfoActivity;

/**
 * Ad listener whose only override does nothing.
 */
public class AdCloseCallback extends d.c.b.a.a.c_2 {
		    					
		public final BatteryInfoActivity activity;
		
		@Override
		public void t(int i) {
		}
		
		public AdCloseCallback(BatteryInfoActivity batteryInfoActivity) {
			this.activity = batteryInfoActivity;
		}
		
}
