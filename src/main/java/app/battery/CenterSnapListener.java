/*
 * Drives a snapping wheel of flashlight modes. Scroll state changes from the RecyclerView arrive
 * here and are tracked through flags on the TriggerRecyclerView: snapPending, isSettling,
 * lastCenterPosition and scrollState. onScrolled keeps that view's center view current. When
 * scrolling goes idle, the center item is snapped into place. If it differs from the last centered
 * item, it is highlighted and turned into a flash timing on the MainActivity, reached through the
 * center change listener. The mode comes from the adapter position modulo 11, and when the
 * activity's hasChanged flag is set, flashing is restarted so the new timing applies at once.
 */
package app.battery;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;

import com.torbetec.flashlight.R;
import com.torbetec.flashlight.TriggerRecyclerView;
import com.torbetec.flashlight.ui.MainActivity;

/**
 * Keeps no state of its own: every snap and selection flag is read from and written to the wrapped
 * TriggerRecyclerView.
 */
public class CenterSnapListener extends RecyclerView.OnScrollListener {
    public final TriggerRecyclerView triggerRecyclerView;

    public CenterSnapListener(TriggerRecyclerView recyclerView) {
        this.triggerRecyclerView = recyclerView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        // Only a drag that starts from rest sets snapPending, which the next IDLE state consumes.
        // A drag that begins while a fling is still settling does not request a snap.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            if (!triggerRecyclerView.isSettling) {
                triggerRecyclerView.snapPending = true;
            }
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // On reaching rest, a pending snap centers the current center view. Both flags are
            // then cleared so the next gesture starts fresh.
            if (triggerRecyclerView.snapPending) {
                triggerRecyclerView.snapToCenter(triggerRecyclerView.getCenterView());
            }

            triggerRecyclerView.snapPending = false;
            triggerRecyclerView.isSettling = false;

            // A second check snaps whenever distanceFromCenter reports more than zero for the
            // center view, so a scroll that ended without a pending snap can still be centered.
            if (triggerRecyclerView.getCenterView() != null && triggerRecyclerView.distanceFromCenter(triggerRecyclerView.getCenterView()) > 0) {
                triggerRecyclerView.snapToCenter(triggerRecyclerView.getCenterView());
            }

            // تشغيل onCenterChanged
            View centerItem = triggerRecyclerView.getCenterView();
            // centerItem may be null when no view is centered. In that case the position falls
            // back to NO_POSITION and no mode is applied.
            RecyclerView.ViewHolder vh = (centerItem != null) ? rv.getChildViewHolder(centerItem) : null;
            int centerPosition = (vh != null) ? vh.getAdapterPosition() : RecyclerView.NO_POSITION;
            // The highlight, the feedback and the mode change run only when a listener is set, a
            // center view exists and its position differs from lastCenterPosition, so settling
            // back onto the same item does nothing. The listener is cast to
            // MainActivity.CenterChangeHandler to reach the activity, so it must be of that type.
            if (triggerRecyclerView.centerChangeListener != null && centerItem != null && centerPosition != triggerRecyclerView.lastCenterPosition) {
                MainActivity activity = ((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity;
                // The previously highlighted item goes back to silver with rectangle1 before the
                // new one turns green with rectangle2. The findViewByPosition() call returns null
                // when that item is scrolled out of view, and then nothing is repainted.
                if (activity.currentIndex != centerPosition) {
                    View view = activity.triggerRecycler.getLayoutManager().findViewByPosition(activity.currentIndex);
                    if (view != null) {
                        ((TextView) view.findViewById(R.id.item_tview)).setTextColor(ContextCompat.getColor(activity, R.color.silver));
                        view.findViewById(R.id.circle_view).setBackgroundResource(R.drawable.rectangle1);
                    }
                }

                // Every accepted center change sets isMultiMode, whatever mode the new position
                // selects.
                activity.isMultiMode = true;

                ((TextView) centerItem.findViewById(R.id.item_tview))
                        .setTextColor(ContextCompat.getColor(activity, R.color.green));
                centerItem.findViewById(R.id.circle_view).setBackgroundResource(R.drawable.rectangle2);
                // currentIndex is updated only after the old item has been repainted, because that
                // repaint looks up the previous position through currentIndex.
                activity.currentIndex = centerPosition;
                if (AppPreferences.getInstance(activity).isVibrateKey()) {
                    Vibrator v = (Vibrator) activity.context.getSystemService(Context.VIBRATOR_SERVICE);
                    // A 50 ms buzz, given only when the vibrate preference is on.
                    v.vibrate(50);
                }

                if (AppPreferences.getInstance(activity).isSoundKey()) {

                    // A new MediaPlayer is created for every center change and released once it has
                    // played.
                    MediaPlayer mp = MediaPlayer.create(activity.context, R.raw.strobe);

                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }

                if (activity.hasChanged) {
                    // The remainder of the position by 11 picks the mode, so modes repeat every 11
                    // items: position 14 gives 14 % 11 = 3 and a pollDelay of 300. Remainder 0
                    // uses 50, remainders 2 to 10 use the remainder times 100, and remainder 1
                    // turns on period mode instead of setting a delay. Each case stops and
                    // restarts flashing. A negative position leaves a negative remainder that
                    // matches no case.
                    switch (activity.currentIndex % 11) {
                        case 0:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 50;
                            activity.stopFlashing();
                            activity.startFlashing();
                            break;
                        // Remainder 1 also toggles the torch once more, without a countdown, and
                        // turns isFlashing off after the restart, unlike every other case.
                        case 1:
                            activity.isPeriodRunning = true;
                            activity.stopFlashing();
                            activity.startFlashing();
                            activity.toggleTorch(false);
                            activity.isFlashing= false;
                            break;
                        case 2:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 200;
                            activity.stopFlashing();
                            activity.startFlashing();
                            break;
                        case 3:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 300;
                            activity.stopFlashing();
                            activity.startFlashing();
                            break;
                        case 4:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 400;
                            activity.stopFlashing();
                            activity.startFlashing();
                            break;
                        case 5:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 500;
                            activity.stopFlashing();
                            activity.startFlashing();
                            break;
                        case 6:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 600;
                            activity.stopFlashing();
                            activity.startFlashing();
                            break;
                        case 7:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 700;
                            activity.stopFlashing();
                            activity.startFlashing();
                            break;
                        case 8:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 800;
                            activity.stopFlashing();
                            activity.startFlashing();
                            break;
                        case 9:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 900;
                            activity.stopFlashing();
                            activity.startFlashing();
                            break;
                        case 10:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 1000;
                            activity.stopFlashing();
                            activity.startFlashing();
                            break;
                    }
                    // After a live restart, every mode except remainder 1 marks the LED off and
                    // stores the strobe preference as on. Remainder 1 marks the LED on and stores
                    // strobe as off.
                    if (activity.currentIndex % 11 != 1) {
                        activity.isLedOn = false;
                        AppPreferences.getInstance(activity.context).setStrobeOn(true);
                    } else {
                        activity.isLedOn = true;
                        AppPreferences.getInstance(activity.context).setStrobeOn(false);
                    }
                } else {
                    // Without hasChanged, nothing is stopped or started here; only the timing
                    // fields and the strobe preference change, using the same mapping as above.
                    switch (activity.currentIndex % 11) {
                        case 0:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 50;
                            break;
                        case 1:
                            activity.isPeriodRunning = true;
                            break;
                        case 2:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 200;
                            break;
                        case 3:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 300;
                            break;
                        case 4:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 400;
                            break;
                        case 5:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 500;
                            break;
                        case 6:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 600;
                            break;
                        case 7:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 700;
                            break;
                        case 8:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 800;
                            break;
                        case 9:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 900;
                            break;
                        case 10:
                            activity.isPeriodRunning = false;
                            activity.pollDelay = 1000;
                            break;
                    }
                    if (activity.currentIndex % 11 != 1) {
                        AppPreferences.getInstance(activity.context).setStrobeOn(true);
                    } else {
                        AppPreferences.getInstance(activity.context).setStrobeOn(false);
                    }
                }
            }
            // Recorded on every idle, even when no item is centered and the value is NO_POSITION,
            // so the next idle compares against the latest settled position.
            triggerRecyclerView.lastCenterPosition = centerPosition;

        } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            // Marks a fling in progress, so a drag that starts during it will not request a snap.
            triggerRecyclerView.isSettling = true;
        }
        // The latest state is copied onto the view on every transition, including states not
        // handled above.
        triggerRecyclerView.scrollState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Asks the view to update its center view on every scroll step, so the IDLE handling reads
        // it after the last movement.
        triggerRecyclerView.updateCenterView();
    }
}
