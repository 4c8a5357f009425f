/*
 * Wraps a title-less Dialog that holds a rating bar with Submit and Cancel buttons. Each of the
 * three events is passed to the listener, if one is set. Both buttons close the dialog before they
 * notify the listener.
 */
package com.cymeto.tiktolikes.saraswati__logic.saraswati__ratting;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;

import com.cymeto.tiktolikes.R;

/**
 * Asks for a rating with a rating bar, Submit and Cancel, and reports each step to its
 * RatingListener.
 */
public class RatingDialog {

    public interface RatingListener {
        void onRatingCancelled();

        void onRatingSubmitted(float rating);

        void onRatingChanged(float rating);
    }

    private final Dialog dialog;
    private final RatingBar ratingBar;
    private RatingListener listener;

    public RatingDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.saraswati_rating_dialog);
        ratingBar = (RatingBar) dialog.findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // The fromUser flag is ignored, so the listener can't tell a user's change from
                // one made through setRating.
                if (listener != null) listener.onRatingChanged(rating);
            }
        });
        dialog.findViewById(R.id.rating_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Submit reports the bar's current value when it is tapped; Cancel reports no
                // value.
                if (listener != null) listener.onRatingSubmitted(ratingBar.getRating());
            }
        });
        dialog.findViewById(R.id.rating_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.onRatingCancelled();
            }
        });
    }

    /**
     * Can be set or replaced at any time; a null listener just silences the events.
     */
    public void setRatingListener(RatingListener listener) {
        this.listener = listener;
    }

    public void setRating(float rating) {
        ratingBar.setRating(rating);
    }

    public void showDialog() {
        dialog.show();
    }
}
