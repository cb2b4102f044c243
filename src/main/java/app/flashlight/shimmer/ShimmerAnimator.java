/*
 * Runs a shimmer on a view that also implements Shimmerable by animating its gradientX property
 * across the view's width, in one of two directions. If the view reports it is not ready, setup is
 * handed to the view as an AnimationSetup callback; otherwise it runs at once. The animator field
 * tracks the running animation and is cleared when it ends, which lets a later startShimmer begin
 * a new one.
 */
package app.flashlight.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ShimmerAnimator {
    public ObjectAnimator animator;
    public int repeatCount;
    public long duration;
    public long startDelay;
    public int direction;
    public Animator.AnimatorListener animatorListener;

    public ShimmerAnimator() {
        // Defaults are an endless repeat, one second per sweep, no delay, and direction 0 sweeping
        // from 0 to the view width. Change these before startShimmer, since they are read when the
        // animator is built.
        repeatCount = ObjectAnimator.INFINITE;
        duration = 1000L;
        startDelay = 0L;
        direction = 0;
    }

    public <V extends View & Shimmerable> void startShimmer(final V view) {
        boolean isAnimating = animator != null && animator.isRunning();
        if (isAnimating) {
            return; // skip if there is already an animation
        }

        final Runnable animationSetup = new Runnable() {
            @Override
            public void run() {
                view.setShimmering(true);

                float start = 0;
                // The width is read when setup runs, not when startShimmer is called. Direction 1
                // swaps the ends, so gradientX runs from the width down to 0.
                float end = view.getWidth();

                if (direction == 1) {
                    start = view.getWidth();
                    end = 0;
                }

                animator = ObjectAnimator.ofFloat(view, "gradientX", start, end);
                animator.setRepeatCount(repeatCount);
                animator.setDuration(duration);
                animator.setStartDelay(startDelay);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // With the default endless repeat, this runs after stop() cancels the
                        // animator. The view then leaves shimmer mode, redraws, and the field is
                        // cleared so a new shimmer can start.
                        view.setShimmering(false);
                        view.postInvalidateOnAnimation();
                        animator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                if (animatorListener != null) {
                    animator.addListener(animatorListener);
                }

                animator.start();
            }
        };

        if (!view.isReady()) {
            view.setAnimationSetupCallback(new AnimationSetup.Callback() {
                @Override
                public void onSetupAnimation(View target) {
                    animationSetup.run();
                }
            });
        } else {
            animationSetup.run();
        }
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
