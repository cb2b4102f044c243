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
 * Snaps the nearest item to the center when a scroll ends, then applies the mode for the newly
 * centered position. The mode picks a flash period, or sets isPeriodRunning, from the centered
 * position modulo 11.
 */
public class CenterSnapListener extends RecyclerView.OnScrollListener {
    public final TriggerRecyclerView triggerRecyclerView;

    public CenterSnapListener(TriggerRecyclerView recyclerView) {
        this.triggerRecyclerView = recyclerView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // A drag that begins while a fling is still settling does not mark a snap as pending.
            // Only a drag that starts from rest asks for a snap at idle.
            if (!triggerRecyclerView.isSettling) {
                triggerRecyclerView.snapPending = true;
            }
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // A pending snap is served once here, and then both flags are cleared, so the next
            // gesture starts from a clean state.
            if (triggerRecyclerView.snapPending) {
                triggerRecyclerView.snapToCenter(triggerRecyclerView.getCenterView());
            }

            triggerRecyclerView.snapPending = false;
            triggerRecyclerView.isSettling = false;

            // This is a second correction for an item that is still off center after the pending
            // snap. Any nonzero distance triggers it.
            if (triggerRecyclerView.getCenterView() != null && triggerRecyclerView.distanceFromCenter(triggerRecyclerView.getCenterView()) > 0) {
                triggerRecyclerView.snapToCenter(triggerRecyclerView.getCenterView());
            }

            // تشغيل onCenterChanged
            View centerItem = triggerRecyclerView.getCenterView();
            // centerItem may be null when no view is centered. In that case the position falls
            // back to NO_POSITION and no mode is applied.
            RecyclerView.ViewHolder vh = (centerItem != null) ? rv.getChildViewHolder(centerItem) : null;
            int centerPosition = (vh != null) ? vh.getAdapterPosition() : RecyclerView.NO_POSITION;
            // The mode is applied only when the centered position differs from the one seen at the
            // last idle. Repeated idles on the same item therefore cause no feedback or restart.
            if (triggerRecyclerView.centerChangeListener != null && centerItem != null && centerPosition != triggerRecyclerView.lastCenterPosition) {
                // The previously highlighted item goes back to silver with rectangle1 before the
                // new one turns green with rectangle2. The findViewByPosition() call returns null
                // when that item is scrolled out of view, and then nothing is repainted.
                if ((((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).currentIndex != centerPosition) {
                    View view = (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).triggerRecycler.getLayoutManager().findViewByPosition((((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).currentIndex);
                    if (view != null) {
                        ((TextView) view.findViewById(R.id.item_tview)).setTextColor(ContextCompat.getColor((((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity), R.color.silver));
                        view.findViewById(R.id.circle_view).setBackgroundResource(R.drawable.rectangle1);
                    }
                }

                (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isMultiMode = true;

                ((TextView) centerItem.findViewById(R.id.item_tview))
                        .setTextColor(ContextCompat.getColor((((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity), R.color.green));
                centerItem.findViewById(R.id.circle_view).setBackgroundResource(R.drawable.rectangle2);
                (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).currentIndex = centerPosition;
                // The default period is 50 and stays 50 for positions whose remainder is 0 or 1.
                // Each later branch overwrites it.
                int delay = 50;

                // The 50 ms vibration and the strobe sound are separate opt-ins, each read from
                // AppPreferences on every center change.
                if (AppPreferences.getInstance((((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity)).isVibrateKey()) {
                    Vibrator v = (Vibrator) (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).context.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(50);
                }

                if (AppPreferences.getInstance((((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity)).isSoundKey()) {

                    // A new MediaPlayer is created for every center change and released once it has
                    // played.
                    MediaPlayer mp = MediaPlayer.create((((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).context, R.raw.strobe);

                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }

                // When hasChanged is set, flashing restarts at once with the new period. Otherwise
                // only pollDelay and isPeriodRunning are stored, and no flashing starts here.
                if ((((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).hasChanged) {
                    // The remainder modulo 11 picks the mode. Remainder 0 uses a period of 50.
                    // Remainder 1 is the period-running mode. Remainders 2 to 10 map to a period
                    // of remainder times 100, for example 7 gives 700.
                    switch ((((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).currentIndex % 11) {
                        case 0:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = 50;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).stopFlashing();
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).startFlashing();
                            break;
                        // Remainder 1 also turns the timer and isFlashing off after the restart,
                        // unlike every other case.
                        case 1:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = true;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).stopFlashing();
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).startFlashing();
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).setTimerRunning(false);
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isFlashing= false;
                            break;
                        case 2:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 200;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).stopFlashing();
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).startFlashing();
                            break;
                        case 3:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 300;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).stopFlashing();
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).startFlashing();
                            break;
                        case 4:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 400;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).stopFlashing();
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).startFlashing();
                            break;
                        case 5:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 500;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).stopFlashing();
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).startFlashing();
                            break;
                        case 6:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 600;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).stopFlashing();
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).startFlashing();
                            break;
                        case 7:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 700;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).stopFlashing();
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).startFlashing();
                            break;
                        case 8:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 800;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).stopFlashing();
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).startFlashing();
                            break;
                        case 9:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 900;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).stopFlashing();
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).startFlashing();
                            break;
                        case 10:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 1000;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).stopFlashing();
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).startFlashing();
                            break;
                    }
                    // Every mode except remainder 1 stores strobe on and isLedOn false. Remainder
                    // 1 stores strobe off and sets isLedOn to true.
                    if ((((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).currentIndex % 11 != 1) {
                        (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isLedOn = false;
                        AppPreferences.getInstance((((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).context).setStrobeOn(true);
                    } else {
                        (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isLedOn = true;
                        AppPreferences.getInstance((((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).context).setStrobeOn(false);
                    }
                } else {
                    // This mirrors the switch above without stopFlashing or startFlashing, so the
                    // values are only staged for a later start.
                    switch ((((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).currentIndex % 11) {
                        case 0:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = 50;
                            break;
                        case 1:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = true;
                            break;
                        case 2:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 200;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            break;
                        case 3:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 300;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            break;
                        case 4:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 400;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            break;
                        case 5:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 500;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            break;
                        case 6:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 600;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            break;
                        case 7:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 700;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            break;
                        case 8:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 800;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            break;
                        case 9:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 900;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            break;
                        case 10:
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).isPeriodRunning = false;
                            delay = 1000;
                            (((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).pollDelay = delay;
                            break;
                    }
                    // The strobe preference follows the same remainder-1 rule as the branch above,
                    // but isLedOn is left untouched here.
                    if ((((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).currentIndex % 11 != 1) {
                        AppPreferences.getInstance((((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).context).setStrobeOn(true);
                    } else {
                        AppPreferences.getInstance((((MainActivity.CenterChangeHandler) triggerRecyclerView.centerChangeListener).activity).context).setStrobeOn(false);
                    }
                }
            }
            // The position is recorded even when no listener is set, so the change check above
            // compares against the last idle position.
            triggerRecyclerView.lastCenterPosition = centerPosition;

        } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            triggerRecyclerView.isSettling = true;
        }
        // The latest state is stored after handling, so during this callback scrollState still
        // holds the previous state.
        triggerRecyclerView.scrollState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The center view is recomputed on every scroll frame, so getCenterView reflects the final
        // layout when the state turns idle.
        triggerRecyclerView.updateCenterView();
    }
}
