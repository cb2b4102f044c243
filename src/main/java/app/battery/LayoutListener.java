/*
 * Watches global layout of a TriggerRecyclerView and unregisters itself on its first callback, so
 * it handles exactly one layout pass.
 */
package app.battery;

import android.view.ViewTreeObserver;

import com.torbetec.flashlight.TriggerRecyclerView;

public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TriggerRecyclerView view;

    public LayoutListener(TriggerRecyclerView v) {
        view = v;
    }

    @Override
    public void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
