/*
 * Robolectric tests of the ratings screen and the profile's rating entry, each run against a local
 * back end that is started before and stopped after every test, with doctor 101 set as the current
 * doctor in between. Both tests poll with Wait.until, since the screens fill from the back end
 * after they open. The first reads the average, the review count and the first review's text and
 * date from the ratings screen. The second taps the profile's rating and checks that the comments
 * screen it starts lists the same review.
 */
package com.quatevio.doctors.consult.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.screens.ProfileView;
import com.quatevio.doctors.app.screens.ReportOverallComments;
import com.quatevio.doctors.common.ApplicationValues;

import backend.LocalBackend;
import host.AppHost;
import host.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Ratings & reviews (drawer) shows the average and the reviews the back end holds; the
 * profile's average opens the patients' comments.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingsReviewTest {

    /**
     * Set up fresh for each test by signedIn and released by stop.
     */
    private LocalBackend backend;

    @Before
    public void signedIn() throws Exception {
        backend = AppHost.startBackend();
        // The screens load their ratings for this id, so it must be set before any activity opens.
        ApplicationValues.currentDoctor.setId("101");
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    @Test
    public void showsTheAverageAndTheReviews() throws Exception {
        RatingsReviewActivity ratings = (RatingsReviewActivity) AppHost.open(new Intent(AppHost.app(), RatingsReviewActivity.class));
        RecyclerView reviews = ratings.findViewById(R.id.rvRatings);
        // The adapter fills after the back-end reply, so its count is polled instead of read at
        // once.
        Wait.until(() -> reviews.getAdapter().getItemCount() == 1);
        // Expected as "average | count": an average of 5.0 over one review.
        Wait.until(() -> "5.0 | 1".equals(((TextView) ratings.findViewById(R.id.tvConsultCount)).getText().toString()));
        // A RecyclerView binds view holders only on layout; without measure and layout,
        // findViewHolderForAdapterPosition(0) returns null.
        reviews.measure(0, 0);
        reviews.layout(0, 0, 1080, 1920);
        TextView comment = reviews.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvComment);
        assertEquals("Very clear advice.", comment.getText().toString());
        // its date as the past consultations list shows dates
        assertEquals("November 2, 2026", ((TextView) reviews.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDate)).getText().toString());
    }

    @Test
    public void theProfilesAverageOpensTheComments() throws Exception {
        ProfileView profile = (ProfileView) AppHost.open(new Intent(AppHost.app(), ProfileView.class).putExtra("doctorId", "101"));
        TextView average = profile.findViewById(R.id.profile_rating_text);
        // Waiting for the loaded average shows the profile has its ratings before the container is
        // tapped.
        Wait.until(() -> "5.0 | 1".equals(average.getText().toString()));
        AppHost.tap(profile.findViewById(R.id.profile_rating_container));

        // The intent started by the tap is taken as one for ReportOverallComments and opened as
        // its own activity.
        Activity comments = AppHost.open(AppHost.next(ReportOverallComments.class.getName()));
        LinearLayout list = comments.findViewById(R.id.overall_comments_list);
        // The comments list is a plain LinearLayout with one child per comment, so one child means
        // one review.
        Wait.until(() -> list.getChildCount() == 1);
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().contains("Very clear advice."));
    }
}
