/*
 * Runs a full-screen color light in which a repeating handler task advances a color seek bar
 * through ten background colors. Touch gestures on the background change that task's speed and the
 * window brightness. Horizontal swipes step a speed seek bar, whose listener rewrites the delay
 * the color task reads on its next post. Vertical swipes first slide in a brightness panel, then
 * step a brightness seek bar whose listener sets the window brightness. A second task, polling
 * every 100 ms, reads flags that onTouch sets to slide the panel out and hide the speed label once
 * a gesture ends.
 */
package com.torbetec.flashlight.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.flashlight.core.util.AdHelper;
import app.prefs.AppPreferences;
import app.prefs.MainThreadGuard;

import com.torbetec.flashlight.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Registered as the touch listener of the background layout, so every gesture over the colored
 * area reaches onTouch.
 */
public class MultiColorActivity extends AppCompatActivity implements View.OnTouchListener {

	/**
	 * Finger position at ACTION_DOWN; each move is measured from this point rather than from the
	 * previous move.
	 */
	public float touchDownX, touchDownY;
	/**
	 * Signed distance from the touch-down point, rounded up with Math.ceil, so 3.2 px becomes 4
	 * and -3.8 becomes -3.
	 */
	public long deltaX, deltaY;
	/**
	 * Record which direction the current gesture last took, so ACTION_UP can tell a swipe from a
	 * tap.
	 */
	public boolean verticalGesture, horizontalGesture;
	public Handler animationHandler, colorCycleHandler;
	/**
	 * Interval in milliseconds at which animationRunnable checks whether to hide the panel and the
	 * speed label.
	 */
	public int animationDelay = 100;
	/**
	 * The 350 ms default matches speed position 6, which the speed seek bar is given before its
	 * listener is attached.
	 */
	public int colorCycleDelay = 350;
	public RelativeLayout guideButton;
	public LinearLayout guideLayout;
	public TextView guideText;
	public TextView speedText;
	public RelativeLayout backgroundLayout;
	public LinearLayout backLayout,lollypopLayout;
	/**
	 * sliderEnabled and brightnessEnabled become true only when the panel's slide-in ends;
	 * lollypopAnimating true keeps the panel up and false lets the next poll slide it out;
	 * speedTextHidePending false asks the next poll to hide the speed label; gestureLocked lets
	 * one gesture start at most one speed step or one slide-in.
	 */
	public boolean sliderEnabled,lollypopAnimating,brightnessEnabled,speedTextHidePending,gestureLocked;
	public SeekBar colorSeekBar;
	public SeekBar speedSeekBar;
	public SeekBar brightnessSeekBar;
	public TextView percentText;
	public Animation lollypopInAnimation,lollypopOutAnimation;
	public AdView adView;
	/**
	 * setAttributes is what applies the new value to the window; callers pass 0.1 to 1 in tenths.
	 */
	public static void setScreenBrightness(MultiColorActivity activity,
			float brightness) {
		// Brightness of this window only
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Polls for the whole life of the activity and acts on flags that onTouch clears at ACTION_UP.
	 */
	public Runnable animationRunnable = new Runnable() {
		@Override
		public void run() {
			// The flag starts false, so the first poll plays the slide-out once; after a vertical
			// gesture ACTION_UP clears it again, and setting it here keeps the animation from
			// restarting on every poll.
			if (!lollypopAnimating) {
				lollypopLayout.startAnimation(lollypopOutAnimation);
				lollypopAnimating = true;
			}

			// ACTION_UP clears this flag on every lift, so the label shown during a horizontal
			// swipe disappears within about 100 ms.
			if (!speedTextHidePending) {
				speedText.setVisibility(View.GONE);
				speedTextHidePending = true;
			}
			// Re-posting itself keeps the poll alive until onDestroy removes it.
			animationHandler.postDelayed(this, animationDelay);
		}
	};
	// Steps through the colors 1..10 at the chosen speed
	public Runnable colorCycleRunnable = new Runnable() {
		@Override
		public void run() {
			int progress = colorSeekBar.getProgress();
			// Wraps from 10 back to 1, so 9 goes to 10 and then to 1; the starting progress of 0
			// is left after the first tick and never revisited.
			if (progress == 10) {
				colorSeekBar.setProgress(1);
			} else {
				colorSeekBar.setProgress(progress + 1);
			}
			// colorCycleDelay is read afresh on each tick, so a new speed takes effect after the
			// tick already queued.
			colorCycleHandler.postDelayed(this, colorCycleDelay);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView; these flags keep the screen on
		// and let the window show over the lock screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		super.onCreate(savedInstanceState);
		MainThreadGuard.applyLanguage(this);
		setContentView(R.layout.activity_screen);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	               WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AdHelper.initialize(
			    this,
			    initResult -> {
			    }
			);

		adView = findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		// Ads are requested only when no purchase is recorded; the view is still looked up and is
		// destroyed in onDestroy either way.
		if (!AppPreferences.getInstance(this).isPurchased()) {
			adView.loadAd(adRequest);
		}

		backgroundLayout = findViewById(R.id.con);
		backgroundLayout.setOnTouchListener(this);
		
		backLayout = findViewById(R.id.back);
		guideLayout = findViewById(R.id.guide_Layout);
		guideButton = findViewById(R.id.guide_button);
		guideText = findViewById(R.id.guide_text);
		speedText = findViewById(R.id.speed_text);
		guideText.setText(getResources().getString(R.string.speed_and_brightness));
		// On the first visit the guide covers the screen and the background is disabled, which
		// stops its touch listener from getting gestures until the guide button is tapped.
		if(AppPreferences.getInstance(this).prefs.getBoolean("FirstTime_MultiColorGuide", true)) {
			guideLayout.setVisibility(View.VISIBLE);
			backgroundLayout.setEnabled(false);
		}
			guideButton
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppPreferences appPreferences = AppPreferences.getInstance(MultiColorActivity.this);
					// commit writes the flag straight away, so the guide stays dismissed on later
					// visits.
					appPreferences.editor.putBoolean("FirstTime_MultiColorGuide", false);
					appPreferences.editor.commit();
					guideLayout.setVisibility(View.GONE);
					backgroundLayout.setEnabled(true);
				}
			});

		lollypopLayout = findViewById(R.id.lollyPop);
		lollypopInAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.lollypop_in);
		lollypopOutAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.lollypop_out);
		// View animations do not change visibility, so the panel is hidden here once it has slid
		// out.
		lollypopOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				lollypopLayout.setVisibility(View.GONE);
			}
		});
		// Only the end of the slide-in unlocks brightness changes; vertical moves before then
		// start the animation but leave brightness alone.
		lollypopInAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				brightnessEnabled = true;
				sliderEnabled = true;
			}
		});

		// Both handlers use the looper of the thread running onCreate, so the runnables touch the
		// views on that thread.
		animationHandler = new Handler();
		colorCycleHandler = new Handler();

		animationHandler.postDelayed(animationRunnable, animationDelay);
		// The first color tick comes after 350 ms and moves the bar from 0 to 1, giving the white
		// background.
		colorCycleHandler.postDelayed(colorCycleRunnable, colorCycleDelay);


		percentText = findViewById(R.id.okk);



		colorSeekBar = findViewById(R.id.seek_color);
		// Progress 0 matches no case below and leaves the background as the layout set it.
		colorSeekBar.setMax(10); 
		colorSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
                                                  int progressChangedValue, boolean fromUser) {
						// Each position from 1 to 10 maps to one color resource; setProgress calls
						// from colorCycleRunnable also reach this listener.
						switch (progressChangedValue) {
						case 1:
							backgroundLayout
									.setBackgroundResource(R.color.white);
							break;
						case 2:
							backgroundLayout.setBackgroundResource(R.color.red);
							break;
						case 3:
							backgroundLayout
									.setBackgroundResource(R.color.blue);
							break;
						case 4:
							backgroundLayout
									.setBackgroundResource(R.color.green);
							break;
						case 5:
							backgroundLayout
									.setBackgroundResource(R.color.grey);
							break;
						case 6:
							backgroundLayout
									.setBackgroundResource(R.color.orange);
							break;
						case 7:
							backgroundLayout
									.setBackgroundResource(R.color.purple);
							break;
						case 8:
							backgroundLayout.setBackgroundResource(R.color.pink);
							break;
						case 9:
							backgroundLayout
									.setBackgroundResource(R.color.tel);
							break;
						case 10:
							backgroundLayout
									.setBackgroundResource(R.color.gold);
							break;

						}
					}
				});
		
		brightnessSeekBar = findViewById(R.id.seek_brightness);
		brightnessSeekBar.setMax(100);
		// Set before the listener is attached, so neither brightness nor the percent label changes
		// here; full brightness is set separately near the end of onCreate.
		brightnessSeekBar.setProgress(100);
		// Brightness changes in steps of 10%; the percentage is shown on every change
		brightnessSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
                                                  int progressChangedValue, boolean fromUser) {
						// Touch steps of 2 from 100 give 98, 96, 94 and 92 with no change, then
						// reach 0.9 at 90; progress 0 matches no case and keeps the last level.
						switch (progressChangedValue) {
						case 10:
							setScreenBrightness(MultiColorActivity.this,
									0.1f);
							break;
						case 20:
							setScreenBrightness(MultiColorActivity.this,
									0.2f);
							break;
						case 30:
							setScreenBrightness(MultiColorActivity.this,
									0.3f);
							break;
						case 40:
							setScreenBrightness(MultiColorActivity.this,
									0.4f);
							break;
						case 50:
							setScreenBrightness(MultiColorActivity.this,
									0.5f);
							break;
						case 60:
							setScreenBrightness(MultiColorActivity.this,
									0.6f);
							break;
						case 70:
							setScreenBrightness(MultiColorActivity.this,
									0.7f);
							break;
						case 80:
							setScreenBrightness(MultiColorActivity.this,
									0.8f);
							break;
						case 90:
							setScreenBrightness(MultiColorActivity.this,
									0.9f);
							break;
						case 100:
							setScreenBrightness(MultiColorActivity.this,
									1f);
							break;
							
					
						}
						// The label follows the bar, so it can read 96% while the window is still
						// at the last multiple-of-10 level.
						percentText.setText(progressChangedValue + "%");
					}
				});
		
		speedSeekBar = findViewById(R.id.seek_speed);
		// Positions 0 to 9 map to delays of 50 to 500 ms; setting 6 before the listener is
		// attached leaves colorCycleDelay at its default, which is the same 350 ms.
		speedSeekBar.setMax(9);

		speedSeekBar.setProgress(6);
		// Lower positions cycle the colors faster
		speedSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Covers drags on the bar itself; after swipes on the background,
						// animationRunnable hides the label instead.
						speedText.setVisibility(View.GONE);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
                                                  int progressChangedValue, boolean fromUser) {
						// The delay is 50 × (position + 1) ms; the label shows the speed relative
						// to 350 ms at position 6.
						switch (progressChangedValue) {
						case 0:
							colorCycleDelay = 50;
							speedText.setText("2.50x");
							break;
						case 1:
							colorCycleDelay = 100;
							speedText.setText("2.25x");
							break;
						case 2:
							colorCycleDelay = 150;
							speedText.setText("2x");
							break;
						case 3:
							colorCycleDelay = 200;
							speedText.setText("1.75x");
							break;
						case 4:
							colorCycleDelay = 250;
							speedText.setText("1.50x");
							break;
						case 5:
							colorCycleDelay = 300;
							speedText.setText("1.25x");
							break;
						case 6:
							colorCycleDelay = 350;
							speedText.setText("1x");
							break;
						case 7:
							colorCycleDelay = 400;
							speedText.setText("0.75x");
							break;
						case 8:
							colorCycleDelay = 450;
							speedText.setText("0.50x");
							break;
						case 9:
							colorCycleDelay = 500;
							speedText.setText("0.25x");
							break;
							
					
						}
					}
				});

		// Starts the window at full brightness to match the brightness bar's initial 100.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = 1f;
		getWindow().setAttributes(lp);
		
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				onBackPressed();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(adView != null){
			adView.destroy();
		}

		// Removing the callbacks ends both self-posting loops, which would otherwise keep touching
		// this activity's views after it is destroyed.
		if (animationHandler != null) {
			animationHandler.removeCallbacks(animationRunnable);
		}

		if (colorCycleHandler != null) {
			colorCycleHandler.removeCallbacks(colorCycleRunnable);
		}
	}

	@Override
	public void onPause() {
		// Passing 0, 0 turns off the transition animation when leaving this screen.
		overridePendingTransition(0, 0);
		super.onPause();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		
			touchDownX = event.getX();
			touchDownY = event.getY();
			// Clearing brightnessEnabled means the first vertical block below acts only in a
			// gesture during which the slide-in finished; later gestures change brightness through
			// sliderEnabled.
			gestureLocked = false;
			brightnessEnabled = false;

			break;
		case MotionEvent.ACTION_MOVE:

			// horizontal swipes change the speed, vertical swipes the brightness

			float currentX = event.getX();
			float currentY = event.getY();
			// A finger 40 px right and 10 px below the touch-down point gives deltaX 40 and deltaY
			// 10, so the move counts as horizontal.
			deltaX = (long) Math.ceil(event.getX() - touchDownX);
			deltaY = (long) Math.ceil(event.getY() - touchDownY);

			// The lock allows one speed step per touch, so a long swipe right still moves the bar
			// one position; the seek bar keeps the result within 0 to 9.
			if (!gestureLocked && Math.abs(deltaX) > Math.abs(deltaY)) {

				if (touchDownX < currentX) {
									
					speedText.setVisibility(View.VISIBLE);
					gestureLocked = true;
					speedSeekBar.setProgress(speedSeekBar.getProgress() + 1);
					
				} else if (touchDownX > currentX) {
					
					speedText.setVisibility(View.VISIBLE);
					gestureLocked = true;
					speedSeekBar.setProgress(speedSeekBar.getProgress() - 1);
					
				}

				verticalGesture = false;
				// Setting this keeps animationRunnable from hiding the label while the finger is
				// down.
				speedTextHidePending = true;
				horizontalGesture = true;
				
	
						
			}

			// This check ignores the lock, so a gesture that turns vertical after a speed step can
			// still change brightness and is marked vertical.
			if (Math.abs(deltaY) > Math.abs(deltaX)) {
				
				if (brightnessEnabled) {

					// Screen y grows downward, so moving the finger down lowers brightness by 2 on
					// each move event and moving it up raises it by 2.
					if (touchDownY < currentY) {
						brightnessSeekBar
								.setProgress(brightnessSeekBar.getProgress() - 2);
					}

					if (touchDownY > currentY) {
						brightnessSeekBar
								.setProgress(brightnessSeekBar.getProgress() + 2);
																		
					}
				
				}
				
				// Keeps animationRunnable from sliding the panel out until the finger lifts.
				lollypopAnimating = true;

				verticalGesture = true;
				horizontalGesture = false;
			}
			
			// Once sliderEnabled is set, nothing here sets the lock, so every vertical move steps
			// brightness by 2 again, on top of the step above when brightnessEnabled is also true.
			if(!gestureLocked) {
				// Only the slide-in's end sets sliderEnabled and nothing in this class clears it,
				// so after the first slide-in, later gestures change brightness here directly.
				if (sliderEnabled) {
					if (touchDownY < currentY) {
						brightnessSeekBar
								.setProgress(brightnessSeekBar.getProgress() - 2);
						lollypopLayout.setVisibility(View.VISIBLE);
					} else if (touchDownY > currentY) {
						brightnessSeekBar
								.setProgress(brightnessSeekBar.getProgress() + 2);
						lollypopLayout.setVisibility(View.VISIBLE);
					}
				} else {
				
					// Before any slide-in has finished, a vertical move only shows the panel and
					// starts the slide-in; the lock makes it start once per gesture.
					if (Math.abs(deltaY) > Math.abs(deltaX)) {

						if (touchDownY < currentY) {
							gestureLocked = true;
							
							lollypopLayout.setVisibility(View.VISIBLE);
							lollypopLayout.startAnimation(lollypopInAnimation);
						} else if (touchDownY > currentY) {
							gestureLocked = true;
							
							lollypopLayout.setVisibility(View.VISIBLE);
							lollypopLayout.startAnimation(lollypopInAnimation);
						}
					}	
				}
				
				
			
			}
			
		
		break;
		case MotionEvent.ACTION_UP:

			// A gesture that ended vertically releases the panel for animationRunnable to slide
			// out.
			if (verticalGesture) {

				
				
				lollypopAnimating = false;
				verticalGesture = false;
				horizontalGesture = false;
		
	
			} else if (horizontalGesture) {
				horizontalGesture = false;
	
			} else {
				// A touch that set neither direction, such as a tap, toggles the back button.
				if (backLayout.getVisibility() == View.VISIBLE) {
					
					backLayout.setVisibility(View.GONE);
				} else {
					horizontalGesture = false;
					
					backLayout.setVisibility(View.VISIBLE);
				}
			}

			horizontalGesture = false;

			// Lets the next poll hide the speed label after any touch.
			speedTextHidePending = false;

			
			break;
		default:
			// do  nothing..

		}

		// Returning true for every action, ACTION_DOWN included, keeps the rest of each gesture
		// coming to this listener.
		return true;
	}

}
