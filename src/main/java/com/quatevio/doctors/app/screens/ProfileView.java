/*
 * Shows the doctor's rating summary. onCreate wires each count to open PastConsultationsActivity
 * with a type key and a title, and wires the average to the comments screen. It then asks
 * CsatViewModel for the doctor's average ratings. The reply arrives through the view model's
 * LiveData to RatingObserver, which holds this activity.
 */
package com.quatevio.doctors.app.screens;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.quatevio.doctors.R;
import com.quatevio.doctors.consult.screens.PastConsultationsActivity;
import com.quatevio.doctors.csat.models.DoctorAverageRatingsRequest;

import app.csat.viewmodels.CsatViewModel;

/**
 * The doctor's profile, opened from the drawer with the extra "doctorId": the average rating and
 * the paid consult, paid follow-up and free follow-up counts (filled by RatingObserver). A count
 * opens the past consultations of that type, the average the patients' comments (ReportOverallComments).
 */
public class ProfileView extends AppCompatActivity {
    /**
     * Starts as the system default typeface; it is static and public, so any class can read or
     * replace it for every instance.
     */
    public static Typeface typeface = Typeface.DEFAULT;

    View loadingView;
    View ratingContainer;
    View statsContainer;
    TextView ratingText;
    TextView consultCountText;
    TextView followupCountText;
    TextView freeFollowupText;
    String paidConsultCount;
    String paidFollowupCount;
    String freeFollowupCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_view);
        loadingView = findViewById(R.id.profile_loading);
        ratingContainer = findViewById(R.id.profile_rating_container);
        statsContainer = findViewById(R.id.profile_stats_container);
        ratingText = findViewById(R.id.profile_rating_text);
        consultCountText = findViewById(R.id.profile_consult_count);
        followupCountText = findViewById(R.id.profile_followup_count);
        freeFollowupText = findViewById(R.id.profile_free_followup_count);
        // The type keys passed here, paidConsult, paidFollowup and freeFollowup, are the values
        // PastConsultationsActivity receives in its type extra.
        consultCountText.setOnClickListener(v -> openPastConsultations("paidConsult", "Paid consultations"));
        followupCountText.setOnClickListener(v -> openPastConsultations("paidFollowup", "Paid follow-ups"));
        freeFollowupText.setOnClickListener(v -> openPastConsultations("freeFollowup", "Free follow-ups"));
        // The average opens the comments the patients left with their ratings.
        ratingContainer.setOnClickListener(v -> startActivity(new Intent(this, ReportOverallComments.class)));

        // ViewModelProvider(this) scopes the view model to this activity. Observing with this as
        // owner delivers results only while the screen is at least started, and delivery stops on
        // destroy.
        CsatViewModel viewModel = new ViewModelProvider(this).get(CsatViewModel.class);
        viewModel.getAverageRatingsResult().observe(this, new RatingObserver(this));
        String doctorId = getIntent().getStringExtra("doctorId");
        // A missing doctorId extra is sent as an empty string rather than null.
        viewModel.fetchAverageDoctorRatings(new DoctorAverageRatingsRequest(doctorId == null ? "" : doctorId));
    }

    private void openPastConsultations(String type, String title) {
        Intent intent = new Intent(this, PastConsultationsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
