package app.flashlight.rate;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/*
 * This class holds the views of the dialog
 */
public class RateViews {
    /**
     * Plain view holder for the rate dialog. The fields are filled by whoever builds the dialog.
     */
    public TextView title;
    public TextView summary;
    public TextView positiveButton;
    public TextView negativeButton;
    public ImageView icon;
    public AppCompatDialog dialog;
    public LinearLayout container;
}
