/*
 * Updates a ProfileView from the state of a rating request. Loading shows the spinner and hides
 * the rating and stats areas. An error hides all three and may show the server message in a toast.
 * Success fills in the rating text and three consultation counts, and saves the average rating and
 * its count to SecurePrefs. Updates that arrive after the ProfileView has started finishing are
 * ignored.
 */
package com.quatevio.doctors.app.screens;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.quatevio.doctors.csat.models.ApiResponseGeneric;
import com.quatevio.doctors.csat.models.AverageRating;
import com.quatevio.doctors.csat.models.AverageRatingResponse;

import app.preferences.SecurePrefs;
import app.ui.AppToast;

final class RatingObserver implements Observer<ApiResponseGeneric> {

    final ProfileView profileView;

    RatingObserver(ProfileView profileView) {
        this.profileView = profileView;
    }

    @Override
    public final void onChanged(ApiResponseGeneric response) {
        Typeface typeface = ProfileView.typeface;
        AverageRating rating = null;

        // View work is skipped once the activity is finishing, because its views are about to be
        // torn down.
        if (!this.profileView.isFinishing()) {
            switch (response.getStatus()) {
                case SUCCESS:
                    try {
                        // A success with no data returns at once and leaves the spinner and
                        // containers as they were.
                        if (response.getData() != null) {
                            AverageRatingResponse averageRatingResponse = (AverageRatingResponse) response.getData();
                            this.profileView.loadingView.setVisibility(View.GONE);
                            this.profileView.ratingContainer.setVisibility(View.VISIBLE);
                            this.profileView.statsContainer.setVisibility(View.VISIBLE);
                            rating = averageRatingResponse.getRating();
                            // Both values are saved before the null check below, so a missing
                            // average is saved as it came back.
                            SecurePrefs.putStringPref("DOCTOR_RATING", rating.getAvgRating());
                            SecurePrefs.putStringPref("DOCTOR_RATING_COUNT", rating.getCountRating());
                            // The server may send the text "null" as well as a real null, and
                            // either one hides the rating row. Otherwise the row reads, for
                            // example, "4.6 | 120" for an average of 4.6 over 120 ratings.
                            if (rating.getAvgRating() == null || rating.getAvgRating().equals("null")) {
                                this.profileView.ratingContainer.setVisibility(View.GONE);
                            } else {
                                this.profileView.ratingText.setText(rating.getAvgRating() + " | " + rating.getCountRating());
                            }
                            // The counts are kept on the ProfileView as well as shown, so code
                            // there can read them later.
                            this.profileView.paidConsultCount = rating.getPaidConsultCount();
                            this.profileView.paidFollowupCount = rating.getPaidFollowupCount();
                            this.profileView.freeFollowupCount = rating.getFreeFollowupCount();
                            this.profileView.consultCountText.setText(rating.getPaidConsultCount());
                            this.profileView.followupCountText.setText(rating.getPaidFollowupCount());
                            this.profileView.freeFollowupText.setText(rating.getFreeFollowupCount());
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        // Any failure in this branch, such as the cast at the top, is printed and
                        // the remaining updates are skipped, so the views may be left partly
                        // updated.
                        e.printStackTrace();
                        return;
                    }
                case ERROR:
                    this.profileView.loadingView.setVisibility(View.GONE);
                    // A toast appears only when the error carries a non-empty message; the
                    // containers are hidden either way.
                    if (response.getError() != null && !TextUtils.isEmpty(response.getError().getMessage())) {
                        AppToast.showCenteredAsync(response.getError().getMessage());
                    }
                    this.profileView.ratingContainer.setVisibility(View.GONE);
                    this.profileView.statsContainer.setVisibility(View.GONE);
                    return;
                case LOADING:
                    this.profileView.loadingView.setVisibility(View.VISIBLE);
                    this.profileView.ratingContainer.setVisibility(View.GONE);
                    this.profileView.statsContainer.setVisibility(View.GONE);
                    return;
                default:
                    // Any other status hides both containers but leaves the spinner as it was.
                    this.profileView.ratingContainer.setVisibility(View.GONE);
                    this.profileView.statsContainer.setVisibility(View.GONE);
                    return;
            }
        }
    }
}
