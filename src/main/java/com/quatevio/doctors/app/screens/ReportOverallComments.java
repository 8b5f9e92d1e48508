/*
 * Lists the doctor's rating comments. onCreate registers showComments on the view model's ratings
 * LiveData, shows the loading view and requests one page for the current doctor. Each delivery
 * hides loading and rebuilds the list from scratch. It adds one TextView per rating that has a
 * comment, or shows the error message as a toast.
 */
package com.quatevio.doctors.app.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.csat.models.ApiResponseGeneric;
import com.quatevio.doctors.csat.models.DoctorRatingsRequest;
import com.quatevio.doctors.csat.models.Rating;
import com.quatevio.doctors.csat.models.RatingsResponseModel;

import app.csat.viewmodels.CsatViewModel;
import app.ui.AppToast;

/**
 * The comments patients left with their ratings of the doctor, newest page first: each row shows
 * the rating, the comment and who left it. Ratings without a comment are left out.
 */
public class ReportOverallComments extends AppCompatActivity {

    /**
     * Only one request is made, with 0 and this size, and no later page is asked for here.
     */
    private static final int PAGE_SIZE = 20;

    private View loadingView;
    private LinearLayout commentsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_overall_comments);
        findViewById(R.id.overall_comments_back).setOnClickListener(new BackClickListener(this));
        loadingView = findViewById(R.id.overall_comments_loading);
        commentsList = findViewById(R.id.overall_comments_list);

        CsatViewModel viewModel = new ViewModelProvider(this).get(CsatViewModel.class);
        viewModel.getDoctorRatingsResult().observe(this, this::showComments);
        loadingView.setVisibility(View.VISIBLE);
        // currentDoctor must be set before this screen opens; the two empty strings are passed as
        // they are.
        viewModel.fetchDoctorRatings(new DoctorRatingsRequest(ApplicationValues.currentDoctor.getId(), "", "", 0, PAGE_SIZE));
    }

    private void showComments(ApiResponseGeneric<Object> response) {
        loadingView.setVisibility(View.GONE);
        // Clearing first means a repeated delivery replaces the rows instead of adding a second
        // copy.
        commentsList.removeAllViews();
        switch (response.getStatus()) {
            case SUCCESS:
                RatingsResponseModel ratings = (RatingsResponseModel) response.getData();
                // Missing data or a missing rating leaves an empty list with no message.
                if (ratings == null || ratings.getRating() == null) {
                    return;
                }
                for (Rating rating : ratings.getRating().getFilteredRating()) {
                    // TextUtils.isEmpty skips both null and empty comments.
                    if (TextUtils.isEmpty(rating.getComment())) {
                        continue;
                    }
                    TextView row = new TextView(this);
                    // For rating 4, comment Helpful, no patient name and createdAt T, the row
                    // reads "4 ★  Helpful", with two spaces and then T on the line below.
                    row.setText(rating.getDoctorRating() + " \u2605  " + rating.getComment()
                            + "\n" + (rating.getPatientName() == null ? "" : rating.getPatientName())
                            + "  " + rating.getCreatedAt());
                    commentsList.addView(row);
                }
                return;
            case ERROR:
                // An error without a message shows nothing, leaving only the emptied list.
                if (response.getError() != null && !TextUtils.isEmpty(response.getError().getMessage())) {
                    AppToast.showCenteredAsync(response.getError().getMessage());
                }
                return;
            default:
        }
    }
}
