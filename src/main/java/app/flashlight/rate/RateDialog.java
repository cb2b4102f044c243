/*
 * Builds and shows a five-star rating dialog that back presses and outside touches do not close,
 * with content that changes in steps inside one layout. Star clicks store selectedRating and
 * repaint the stars and headline. The rate button then acts on that value: it closes with a
 * thank-you, reveals a feedback form, or reveals a step that opens the store listing. While the
 * form is visible, the same button sends the written feedback by mail and records a rating value
 * in AppPreferences. View fields are filled by showRateDialog and are null until it runs.
 */
package app.flashlight.rate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.prefs.AppPreferences;
import androidx.appcompat.app.AppCompatDialog;

import com.torbetec.flashlight.R;

public class RateDialog {

    public TextView headline;
    public TextView rateButton;
    public TextView cancelButton;
    public EditText feedbackText;
    public ImageView star1;
    public ImageView star2;
    public ImageView star3;
    public ImageView star4;
    public ImageView star5;
    public LinearLayout rateLayout;
    public LinearLayout guideLayout;
    public LinearLayout feedbackLayout;
    public LinearLayout ratePlayLayout;
    public LinearLayout rateButtonLayout;
    public LinearLayout cancelButton2Layout;
    public LinearLayout ratePlayButtonLayout;
    public CheckBox checkBox;
    /**
     * A value of 0 means no star has been chosen yet, and the rate button asks the user to tap a
     * star while it stays 0. It is not reset by showRateDialog, so a second call on the same
     * instance starts with the previous value.
     */
    public int selectedRating = 0;
    /**
     * Replaced on each showRateDialog call. The click handlers reach the dialog through this
     * field, so they act on the latest one built.
     */
    public AppCompatDialog dialog;

    /*
     * Set up all the ui elements, load strings and images and add the
     * onClickListeners to the correct elements, then display the dialog
     */
    public void showRateDialog(final Context context, boolean isFeedback) {


        // Theme 0 makes the dialog use the context's default dialog theme.
        dialog = new AppCompatDialog(context, 0);
        // Back presses and outside touches will not close the dialog. Only the cancel controls,
        // the 3 and 4 star outcomes and the feedback send close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.rate_dialog);

        checkBox = dialog.findViewById(R.id.checkbox1);
        guideLayout = dialog.findViewById(R.id.guide_rate_layout);
        rateLayout = dialog.findViewById(R.id.rate_layout);
        feedbackLayout = dialog.findViewById(R.id.feedback_layout);
        rateButtonLayout = dialog.findViewById(R.id.rate_btn_layout);
        ratePlayLayout = dialog.findViewById(R.id.rate_on_play_layout);
        feedbackText = dialog.findViewById(R.id.dialog_rating_feedback);
        cancelButton2Layout = dialog.findViewById(R.id.cancel_button2);
        cancelButton = dialog.findViewById(R.id.cancel_button1);
        headline = dialog.findViewById(R.id.head_line);
        ratePlayButtonLayout = dialog.findViewById(R.id.rate_on_play);

        rateButton = dialog.findViewById(R.id.rate_button);
        star1 = dialog.findViewById(R.id.star1);
        star2 = dialog.findViewById(R.id.star2);
        star3 = dialog.findViewById(R.id.star3);
        star4 = dialog.findViewById(R.id.star4);
        star5 = dialog.findViewById(R.id.star5);
        // Feedback mode starts directly on the form step: the stars are hidden and the button
        // reads submit, so the first click takes the send branch.
        if(isFeedback){
            rateLayout.setVisibility(View.GONE);
            rateButton.setText(context.getResources().getString(R.string.submit));
            feedbackLayout.setVisibility(View.VISIBLE);
        }
        // Each star handler sets selectedRating to its own index, fills the stars up to that index
        // and borders the rest. It also sets a headline that is red for 1 and 2 stars and green
        // for 3 to 5, bold at text size 30 in every case.
        star1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedRating = 1;
                star1.setBackgroundResource(R.drawable.ic_star);
                star2.setBackgroundResource(R.drawable.ic_star_border);
                star3.setBackgroundResource(R.drawable.ic_star_border);
                star4.setBackgroundResource(R.drawable.ic_star_border);
                star5.setBackgroundResource(R.drawable.ic_star_border);
                headline.setText(context.getResources().getString(R.string.hated_it));
                headline.setTextColor(context.getResources().getColor(R.color.red));
                headline.setTypeface(null, Typeface.BOLD);
                headline.setTextSize( 30);
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedRating = 2;
                star1.setBackgroundResource(R.drawable.ic_star);
                star2.setBackgroundResource(R.drawable.ic_star);
                star3.setBackgroundResource(R.drawable.ic_star_border);
                star4.setBackgroundResource(R.drawable.ic_star_border);
                star5.setBackgroundResource(R.drawable.ic_star_border);
                headline.setText(context.getResources().getString(R.string.disliked_it));
                headline.setTextColor(context.getResources().getColor(R.color.red));

                headline.setTypeface(null, Typeface.BOLD);
                headline.setTextSize( 30);
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedRating = 3;
                star1.setBackgroundResource(R.drawable.ic_star);
                star2.setBackgroundResource(R.drawable.ic_star);
                star3.setBackgroundResource(R.drawable.ic_star);
                star4.setBackgroundResource(R.drawable.ic_star_border);
                star5.setBackgroundResource(R.drawable.ic_star_border);
                headline.setText(context.getResources().getString(R.string.its_ok));
                headline.setTextColor(context.getResources().getColor(R.color.green));
                headline.setTypeface(null, Typeface.BOLD);
                headline.setTextSize( 30);
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedRating = 4;
                star1.setBackgroundResource(R.drawable.ic_star);
                star2.setBackgroundResource(R.drawable.ic_star);
                star3.setBackgroundResource(R.drawable.ic_star);
                star4.setBackgroundResource(R.drawable.ic_star);
                star5.setBackgroundResource(R.drawable.ic_star_border);
                headline.setText(context.getResources().getString(R.string.liked_it));
                headline.setTextColor(context.getResources().getColor(R.color.green));
                headline.setTypeface(null, Typeface.BOLD);
                headline.setTextSize( 30);
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedRating = 5;
                star1.setBackgroundResource(R.drawable.ic_star);
                star2.setBackgroundResource(R.drawable.ic_star);
                star3.setBackgroundResource(R.drawable.ic_star);
                star4.setBackgroundResource(R.drawable.ic_star);
                star5.setBackgroundResource(R.drawable.ic_star);
                headline.setText(context.getResources().getString(R.string.loved_it));
                headline.setTextColor(context.getResources().getColor(R.color.green));
                headline.setTypeface(null, Typeface.BOLD);
                headline.setTextSize(30);
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Form visibility, not selectedRating, picks the branch. Once the form is shown,
                // either in feedback mode or after a 1 or 2 star rating, the button sends
                // feedback.
                if(feedbackLayout.getVisibility()==View.VISIBLE){
                    // With the box unticked, the message starts with an empty line before the
                    // typed text; ticked, it starts with the checkbox_text4 string.
                    String feedbackMessage = "";
                    if(checkBox.isChecked()){
                        feedbackMessage = context.getResources().getString(R.string.checkbox_text4);
                    }
                    // The ticked choice and the typed text go out together in a feedback mail.
                    feedbackMessage = feedbackMessage + "\n" + feedbackText.getText().toString();

                    // The dialog closes and the thank-you appears before the mail lookup, so both
                    // happen whatever that lookup finds.
                    dialog.dismiss();

                    Toast.makeText(context, context.getResources().getString(R.string.thank), Toast.LENGTH_SHORT).show();

                    // Stores 11 as the rating value whether or not a mail app is found.
                    AppPreferences.getInstance(context).setRating(11);

                    // ACTION_SENDTO with a bare mailto URI limits the targets to mail apps.
                    // resolveActivity checks that such an app exists, so startActivity runs only
                    // when one does; otherwise a toast reports that no mail app is installed.
                    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@developer.example"});
                    email.putExtra(Intent.EXTRA_SUBJECT, "Feedback - " + context.getString(R.string.app_name));
                    email.putExtra(Intent.EXTRA_TEXT, feedbackMessage);
                    if (email.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(email);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.email_app_not_installed), Toast.LENGTH_SHORT).show();
                    }

                }
                else {

                    // Outcomes by rating: 5 swaps the stars and button for the store step and the
                    // guide, 3 and 4 close with a thank-you, 1 and 2 turn the dialog into the
                    // feedback form, and 0 keeps it open with a hint to pick a star.
                    if (selectedRating == 5) {
                        rateLayout.setVisibility(View.GONE);
                        rateButtonLayout.setVisibility(View.GONE);
                        ratePlayLayout.setVisibility(View.VISIBLE);
                        guideLayout.setVisibility(View.VISIBLE);
                    } else if (selectedRating == 3) {

                        dialog.dismiss();

                        Toast.makeText(context, context.getResources().getString(R.string.thank), Toast.LENGTH_SHORT).show();

                    } else if (selectedRating == 4) {
                        dialog.dismiss();

                        Toast.makeText(context, context.getResources().getString(R.string.thank), Toast.LENGTH_SHORT).show();
                    } else if (selectedRating == 1 || selectedRating == 2) {
                        // The dialog stays open here. The next rate button click takes the
                        // feedback branch because the form is now visible.
                        rateLayout.setVisibility(View.GONE);
                        rateButton.setText(context.getResources().getString(R.string.submit));
                        feedbackLayout.setVisibility(View.VISIBLE);
                    } else if (selectedRating == 0) {
                        Toast.makeText(context, context.getResources().getString(R.string.click_on_stars), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Both cancel controls call cancel() directly, which closes the dialog even though
        // setCancelable(false) blocks back presses and outside touches.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        cancelButton2Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ratePlayButtonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The store listing address is built from this app's own package name.
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                context.startActivity(i);

                AppPreferences p = AppPreferences.getInstance(context);

                // After the listing opens, RatingDisable is written as false through the shared
                // editor and committed. The dialog itself stays open.
                p.editor.putBoolean("RatingDisable", false);
                p.editor.commit();

            }
        });

        // Shown only after every listener is attached, so no click can reach a view before its
        // handler is set.
        dialog.show();
    }

}
