package app.flashlight.rate;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/*
 * This class holds the views of the update dialog
 */
public class RateViews {
    /**
     * Plain view holder for the update dialog. The fields are filled by whoever builds the dialog.
     */
    public TextView title;
    public TextView notes1;
    public TextView notes2;
    public TextView notes3;
    public ImageView cancelButton;
    public AppCompatDialog dialog;
    public LinearLayout updateButton;
}
