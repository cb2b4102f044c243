/*
 * Bound to a RateViews holder whose dialog field must be filled before the first click, since
 * onClick reads it at that moment.
 */
package app.flashlight.rate;

import android.view.View;

/*
 * a simple onClickListener which cancel the dialog
 */
public class CancelClickListener implements View.OnClickListener {
    public final RateViews holder;

    public CancelClickListener(RateViews holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.dialog.cancel();
    }
}
