package com.quatevio.doctors.consult.screens;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quatevio.doctors.R;

/**
 * Ratings & reviews of the doctor, opened from the drawer. Its list and rating fetch belong to the
 * ratings area (A11); here it shows its screen and closes on its action (back) button.
 */
public class RatingsReviewActivity extends AppCompatActivity {

    public static void onActionClick(RatingsReviewActivity activity) {
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ratings_review);
    }
}
