package app.ads.ui;

import android.os.CountDownTimer;
import android.view.View;

import com.torbetec.flashlight.ui.MainActivity;

/**
 * Drives the main screen's countdown bar and mm:ss label.
 */
public class MainCountdownTimer extends CountDownTimer {
	
		public final MainActivity activity;
		public final int minutes;
		
		public MainCountdownTimer(MainActivity activity, long totalTime,
				long remainingTime, int minutes) {
			super(totalTime, remainingTime);
			this.activity = activity;
			this.minutes = minutes;
		}

		@Override
		public void onFinish() {
			// A lit torch is switched off, which also hides the countdown; a torch already switched
			// off elsewhere is left off and only the countdown is hidden.
			if (activity.isTorchOn()) {
				this.activity.toggleTorch(false);
			} else {
				this.activity.progressBar.setVisibility(View.GONE);
				this.activity.timerText.setVisibility(View.GONE);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Let us calculate how many minutes and seconds are left.
			long totalSecs = millisUntilFinished / 1000;
			// The bar's range is the full period in seconds, so progress falls towards zero.
			this.activity.progressBar.setMax(minutes * 60);
			this.activity.progressBar.setProgress((int) totalSecs);
			// For 125000 ms left this gives 2 minutes and 5 seconds, shown as "02:05".
			long minutesLeft = totalSecs / 60;
			long seconds = totalSecs % 60;
			this.activity.timerText.setText(String.format("%02d", minutesLeft) + ":"
					+ String.format("%02d", seconds));

		}
		

}
