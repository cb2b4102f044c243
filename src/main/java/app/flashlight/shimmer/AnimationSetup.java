package app.flashlight.shimmer;

import android.view.View;

/**
 * Deferred animation setup for a Shimmerable view that is not ready yet.
 */
public class AnimationSetup {
    public interface Callback {
        /**
         * Called with the view once it is ready for its animation to be set up.
         */
        void onSetupAnimation(View target);
    }
}
