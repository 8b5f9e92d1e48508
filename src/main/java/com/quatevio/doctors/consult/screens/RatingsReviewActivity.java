package com.quatevio.doctors.consult.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.csat.models.ApiResponseGeneric;
import com.quatevio.doctors.csat.models.AverageRating;
import com.quatevio.doctors.csat.models.AverageRatingResponse;
import com.quatevio.doctors.csat.models.DoctorAverageRatingsRequest;
import com.quatevio.doctors.csat.models.DoctorRatingsRequest;
import com.quatevio.doctors.csat.models.Rating;
import com.quatevio.doctors.csat.models.RatingsResponseModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import app.calldialog.RatingsClickListener;
import app.csat.viewmodels.CsatViewModel;
import app.databinding.ActivityRatingsReviewBinding;
import app.databinding.ItemRatingBinding;
import app.ui.AppToast;

/**
 * Ratings & reviews of the doctor, opened from the drawer: the average rating and its count (as
 * the profile shows them), then the reviews a page at a time; "load more" asks for the next page
 * the back end names. The toolbar's navigation button closes the screen.
 */
public class RatingsReviewActivity extends AppCompatActivity {

    private static final int PAGE_SIZE = 10;

    ActivityRatingsReviewBinding binding;
    CsatViewModel viewModel;
    final ArrayList<Rating> reviews = new ArrayList<>();
    private final ReviewAdapter adapter = new ReviewAdapter();
    private int nextPage = 0;
    // A review's date shows as the past consultations list shows its dates (ConsultAdapter): the
    // ISO form is read as UTC.
    private final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private final SimpleDateFormat displayFormat = new SimpleDateFormat("MMMM d, yyyy");

    public static void onActionClick(RatingsReviewActivity activity) {
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ratings_review);
        viewModel = new ViewModelProvider(this).get(CsatViewModel.class);
        binding.setViewModel(viewModel);
        binding.mToolBar.setNavigationOnClickListener(new RatingsClickListener(this, 1));
        binding.rvRatings.setLayoutManager(new LinearLayoutManager(this));
        binding.rvRatings.setAdapter(adapter);
        binding.tvLoadMore.setVisibility(View.GONE);
        binding.tvLoadMore.setOnClickListener(v -> loadPage());

        viewModel.getAverageRatingsResult().observe(this, this::showAverage);
        viewModel.getDoctorRatingsResult().observe(this, this::showPage);
        viewModel.fetchAverageDoctorRatings(new DoctorAverageRatingsRequest(ApplicationValues.currentDoctor.getId()));
        loadPage();
    }

    private void loadPage() {
        viewModel.isLoadingRatings().set(true);
        viewModel.fetchDoctorRatings(new DoctorRatingsRequest(ApplicationValues.currentDoctor.getId(), "", "", nextPage, PAGE_SIZE));
    }

    private void showAverage(ApiResponseGeneric<Object> response) {
        if (response.getData() instanceof AverageRatingResponse) {
            AverageRating rating = ((AverageRatingResponse) response.getData()).getRating();
            if (rating != null && rating.getAvgRating() != null) {
                binding.tvConsultCount.setText(rating.getAvgRating() + " | " + rating.getCountRating());
            }
        }
    }

    private void showPage(ApiResponseGeneric<Object> response) {
        viewModel.isLoadingRatings().set(false);
        switch (response.getStatus()) {
            case SUCCESS:
                RatingsResponseModel page = (RatingsResponseModel) response.getData();
                if (page == null || page.getRating() == null) {
                    return;
                }
                reviews.addAll(page.getRating().getFilteredRating());
                adapter.notifyDataSetChanged();
                // A page past the last one comes back as -1.
                nextPage = page.getRating().getNextPage();
                binding.tvLoadMore.setVisibility(nextPage > 0 ? View.VISIBLE : View.GONE);
                return;
            case ERROR:
                if (response.getError() != null && !TextUtils.isEmpty(response.getError().getMessage())) {
                    AppToast.showCenteredAsync(response.getError().getMessage());
                }
                return;
            default:
        }
    }

    final class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewHolder> {

        @NonNull
        @Override
        public ReviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ReviewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_consult_review, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ReviewHolder holder, int position) {
            Rating rating = reviews.get(position);
            holder.row.tvName.setText(rating.getPatientName());
            try {
                holder.row.tvDate.setText(displayFormat.format(isoFormat.parse(rating.getCreatedAt())));
            } catch (Exception e) {
                holder.row.tvDate.setText(rating.getCreatedAt());
            }
            holder.row.tvRating.setText(rating.getDoctorRating());
            holder.row.tvRatingTag.setText(rating.getDropConsult() ? "Dropped" : "");
            holder.row.tvComment.setText(rating.getComment());
            holder.row.tvComment.setVisibility(TextUtils.isEmpty(rating.getComment()) ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return reviews.size();
        }

        final class ReviewHolder extends RecyclerView.ViewHolder {
            final ItemRatingBinding row;

            ReviewHolder(ItemRatingBinding row) {
                super(row.getRoot());
                this.row = row;
            }
        }
    }
}
