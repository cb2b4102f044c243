/*
 * Checks the shimmer animator against a 200 px wide view that implements Shimmerable and records
 * what the animator sets on it: each gradient position, the shimmering flag and the setup
 * callback. Each test builds a fresh view and animator and sets repeatCount or direction before
 * startShimmer. It then runs the main looper long enough for a sweep to finish. The assertions
 * read the view's recorded fields and the animator's public animator field, which is null whenever
 * no animation is held.
 */
package app.flashlight.shimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShimmerAnimatorTest {
    /** A shimmering text view as the animator's caller hands it in: 200 px wide. */
    public static class ShimmerView extends View implements Shimmerable {
        /**
         * Decides whether startShimmer can begin at once or has to leave a callback on the view
         * and wait.
         */
        public boolean ready = true;
        public boolean shimmering;
        /**
         * NaN means "not set yet", which lets setGradientX tell its first call apart from the
         * rest.
         */
        public float gradientX = Float.NaN;
        public float startX = Float.NaN;
        public AnimationSetup.Callback callback;

        public ShimmerView() {
            super(RuntimeEnvironment.getApplication());
            // Gives the view a known width of 200 px, so the sweep's end positions are 0 and 200.
            layout(0, 0, 200, 20);
        }

        @Override public boolean isReady() { return ready; }
        @Override public void setAnimationSetupCallback(AnimationSetup.Callback callback) { this.callback = callback; }
        @Override public void setShimmering(boolean animating) { shimmering = animating; }
        public void setGradientX(float x) {
            // Keeps the first position the animator sets, so a test can check where the sweep
            // began as well as where it ended.
            if (Float.isNaN(startX)) startX = x;
            gradientX = x;
        }
    }

    /**
     * Moves the main looper's clock on so that queued animation frames run; 1100 ms is used below
     * to get past one whole sweep.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void sweepsAcrossTheWidthAndClearsShimmeringAtTheEnd() {
        ShimmerView view = new ShimmerView();
        ShimmerAnimator animator = new ShimmerAnimator();
        // With no repeats a single sweep ends within the idle time, so the view's end state and
        // the cleared animator can be checked.
        animator.repeatCount = 0;
        animator.startShimmer(view);
        assertTrue(view.shimmering);
        idle(1100);
        assertEquals(0f, view.startX, 0f);
        assertEquals(200f, view.gradientX, 0f);
        assertFalse(view.shimmering);
        assertNull(animator.animator);
    }

    @Test
    public void directionOneSweepsBack() {
        ShimmerView view = new ShimmerView();
        ShimmerAnimator animator = new ShimmerAnimator();
        animator.repeatCount = 0;
        // Direction 1 reverses the sweep: it starts at the view's width, 200, and ends at 0.
        animator.direction = 1;
        animator.startShimmer(view);
        idle(1100);
        assertEquals(200f, view.startX, 0f);
        assertEquals(0f, view.gradientX, 0f);
    }

    @Test
    public void aSecondStartWhileRunningIsIgnoredAndStopEndsIt() {
        ShimmerView view = new ShimmerView();
        ShimmerAnimator animator = new ShimmerAnimator();
        animator.startShimmer(view);
        // Keeps the running animator to show that the second start does not replace it.
        android.animation.ObjectAnimator running = animator.animator;
        animator.startShimmer(view);
        assertSame(running, animator.animator);
        animator.stop();
        assertFalse(view.shimmering);
        assertNull(animator.animator);
    }

    @Test
    public void aViewNotYetReadyWaitsForItsCallback() {
        ShimmerView view = new ShimmerView();
        view.ready = false;
        ShimmerAnimator animator = new ShimmerAnimator();
        animator.startShimmer(view);
        assertNull(animator.animator);
        assertFalse(view.shimmering);
        // Fires the callback the animator left on the view; the animation only starts after this
        // call.
        view.callback.onSetupAnimation(view);
        assertTrue(view.shimmering);
        assertTrue(animator.animator.isRunning());
    }
}
