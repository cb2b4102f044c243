/*
 * Hooks a view gives ShimmerAnimator: readiness, deferred setup and shimmer state.
 */
package app.flashlight.shimmer;

public interface Shimmerable {
    boolean isReady();

    void setAnimationSetupCallback(AnimationSetup.Callback callback);

    void setShimmering(boolean animating);
}
