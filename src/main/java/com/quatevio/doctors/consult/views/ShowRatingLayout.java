/*
 * Shows a rating as a small badge inflated from view_rating_badge. Grey with "- -" and no icon
 * means no rating, and ratings 1 to 5 show the number with a star on the right on a red, yellow or
 * green background. Both constructors start in the empty state, and setRating moves between
 * states.
 */
package com.quatevio.doctors.consult.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.quatevio.doctors.R;

public class ShowRatingLayout extends LinearLayout {
    /**
     * The badge text inside the inflated layout; every state change edits only this view.
     */
    private AppCompatTextView ratingText;

    public ShowRatingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_rating_badge, this);
        ratingText = findViewById(R.id.rating_text);
        ratingText.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_grey));
        ratingText.setText("- -");
        ratingText.setCompoundDrawables(null, null, null, null);
    }

    private void setRatingAverage(int i) {
        ratingText.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_yellow));
        ratingText.setText(String.valueOf(i));
        // The star is placed at the end (right) position with its intrinsic bounds; the three
        // helpers differ only in background colour.
        ratingText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.ic_star_24dp), null);
    }

    private void setRatingBad(int i) {
        ratingText.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_red));
        ratingText.setText(String.valueOf(i));
        ratingText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.ic_star_24dp), null);
    }

    private void setRatingGood(int i) {
        ratingText.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_backgroung_green));
        ratingText.setText(String.valueOf(i));
        ratingText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.ic_star_24dp), null);
    }

    public ShowRatingLayout(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_rating_badge, this);
        ratingText = findViewById(R.id.rating_text);
        ratingText.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_grey));
        ratingText.setText("- -");
        ratingText.setCompoundDrawables(null, null, null, null);
    }

    public void setRating(int i) {
        // Mapping: 0 resets to the empty state, 1 to 3 use red, 4 yellow and 5 green, so
        // setRating(4) shows "4" on yellow. Any other value matches no case and leaves the badge
        // as it was.
        switch (i) {
            case 0:
                ratingText.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_grey));
                ratingText.setText("- -");
                // Clearing all compound drawables removes the star left by an earlier nonzero
                // rating.
                ratingText.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
            case 2:
                setRatingBad(i);
                break;
            case 3:
                setRatingBad(i);
                break;
            case 4:
                setRatingAverage(i);
                break;
            case 5:
                setRatingGood(i);
                break;
        }
    }
}
