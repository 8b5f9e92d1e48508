/*
 * Shows a large preview of the image URLs from the intent extra "ImageUrlList", after removing
 * duplicates and reversing the order. With two or more URLs it also fills a horizontal thumbnail
 * strip, and the activity itself is given to that strip's adapter as the preview callback.
 * onCreate is wrapped in New Relic tracing. onStart and onStop report activity start and stop to
 * ApplicationStateMonitor, and a back press finishes the activity.
 */
package com.quatevio.doctors.chat.screens;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quatevio.doctors.app.screens.ClickActionListener;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

import app.ui.adapters.MultiImagePreviewAdapter;
import app.databinding.ActivityMultiImagePreviewBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * An activity that previews one or more images from a list of image URLs.
 */

@Instrumented
public class MultiImagePreviewActivity extends AppCompatActivity implements TraceFieldInterface, MultiImagePreviewAdapter.ImagePreviewCallback {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Not null after onCreate, because a missing extra is replaced by an empty list.
     */
    private ArrayList<String> imageUrls;
    /**
     * Inflated in onCreate; loadImageAt uses it, so that method needs onCreate to have run first.
     */
    private ActivityMultiImagePreviewBinding binding;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceMachine.startTracing("MultiImagePreviewActivity");
        // Retries entering the traced method until it succeeds.
        while (true) {
            try {
                TraceMachine.enterMethod(null, "MultiImagePreviewActivity#onCreate", null);
            } catch (NoSuchFieldError e) {
                continue;
            }
            break;
        }
        // super.onCreate runs after the trace is entered, so its time counts toward the traced
        // method.
        super.onCreate(savedInstanceState);
        binding = ActivityMultiImagePreviewBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        Bundle parcelable = getIntent().getExtras();
        // Extras are null when the activity is launched without any, and the list then stays null
        // until the fallback below.
        if (parcelable != null) {
            imageUrls = parcelable.getStringArrayList("ImageUrlList");
        }
        // A missing extra or key gives an empty list: no image is loaded and the thumbnail strip
        // stays hidden.
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        // LinkedHashSet drops duplicates and keeps first-occurrence order, then the list is
        // reversed. For example, [a, b, c, a] becomes [a, b, c] and then [c, b, a], so c is
        // previewed first.
        LinkedHashSet<String> set = new LinkedHashSet<>(imageUrls);
        List<String> list = new ArrayList<>(set);
        Collections.reverse(list);
        // Refills the same list object with the processed order; the adapter below receives this
        // list.
        imageUrls.clear();
        imageUrls.addAll(list);

        // Zero or one URL shows only the large preview, and the thumbnail strip keeps its layout
        // visibility.
        if (imageUrls.size() <= 1) {
            if (!imageUrls.isEmpty()) {
                DoctorAppUtils.loadImage(binding.previewImageView, imageUrls.get(0));
            }
        } else {
            // Two or more URLs make the strip visible, and the first URL of the processed list
            // goes into the large preview.
            binding.thumbnailRecyclerView.setVisibility(View.VISIBLE);
            if (!imageUrls.isEmpty()) {
                DoctorAppUtils.loadImage(binding.previewImageView, imageUrls.get(0));
            }
            // Fixed size tells RecyclerView that adapter changes do not change the strip's own
            // size, so it can skip re-measuring.
            binding.thumbnailRecyclerView.setHasFixedSize(true);
            binding.thumbnailRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // The activity is both the adapter's context and its ImagePreviewCallback.
            MultiImagePreviewAdapter adapter = new MultiImagePreviewAdapter(this, imageUrls, this);
            binding.thumbnailRecyclerView.setAdapter(adapter);
        }

        binding.backButton.setOnClickListener(new ClickActionListener(this, 2));
        // Closes the trace entered at the start of onCreate.
        TraceMachine.exitMethod();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStopped in onStop, so New Relic sees when this screen is in the
        // foreground.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

    /**
     * Adapter callback that loads the URL at position into the large preview. Unlike onCreate, it
     * passes the URL through toHttps first.
     */
    public void loadImageAt(int position, ArrayList<String> imageUrls) {
        // position must be a valid index of the given list, or get throws
        // IndexOutOfBoundsException.
        DoctorAppUtils.loadImage(binding.previewImageView, DoctorAppUtils.toHttps(imageUrls.get(position)));
    }

    @Override
    public void _nr_setTrace(Trace trace) {
        // Tracing is driven through TraceMachine in onCreate.
    }
}
