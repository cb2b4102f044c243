/*
 * Handles a tap on an update prompt by opening url in an ACTION_VIEW activity started from
 * context, then dismissing the dialog that holder keeps.
 */
package app.core.flashlight.rate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.flashlight.rate.RateViews;

/*
 * Opens the update's page and closes the update dialog.
 */
public class UpdateClickListener implements View.OnClickListener {
    public final RateViews holder;
    public final String url;
    public final Context context;

    public UpdateClickListener(RateViews holder, String url, Context context) {
        this.holder = holder;
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // This runs before dismiss(), so if startActivity throws, the dialog stays open.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        holder.dialog.dismiss();
    }
}
