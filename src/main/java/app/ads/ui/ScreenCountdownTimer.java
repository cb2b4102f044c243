/*
 * Counts down a set number of minutes for the screen activity, showing the time left on its
 * progress bar and as mm:ss text, and closes the activity when time runs out.
 */
package app.ads.ui;

import android.os.CountDownTimer;

import com.torbetec.flashlight.ui.ScreenActivity;

public class ScreenCountdownTimer extends CountDownTimer {
	
		public final ScreenActivity activity;
		public final int minutes;
		
		/**
		 * totalTime goes to CountDownTimer as the whole duration and remainingTime as the interval
		 * between ticks, both in milliseconds.
		 */
		public ScreenCountdownTimer(ScreenActivity activity, long totalTime,
				long remainingTime, int minutes) {
			super(totalTime, remainingTime);
			this.activity = activity;
			this.minutes = minutes;
		}

		@Override
		public void onFinish() {
			this.activity.finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Let us calculate how many minutes and seconds are left.
			long totalSecs = millisUntilFinished / 1000;
			// The maximum is the whole period in seconds, so minutes = 5 gives 300 and the bar
			// shrinks toward 0.
			this.activity.timerProgress.setMax(minutes * 60);
			this.activity.timerProgress.setProgress((int) totalSecs);
			// 59999 ms truncates to 59 s and shows "00:59".
			long minutesLeft = totalSecs / 60;
			long seconds = totalSecs % 60;
			this.activity.timerText.setText(String.format("%02d", minutesLeft) + ":"
					+ String.format("%02d", seconds));

		}
		

}
