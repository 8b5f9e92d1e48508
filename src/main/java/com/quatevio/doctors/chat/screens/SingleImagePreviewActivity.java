package com.quatevio.doctors.chat.screens;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.quatevio.doctors.app.screens.BaseActionBarActivity;

import app.calldialog.DispatchingClickListener;
import app.databinding.ActivitySingleImagePreviewBinding;

/**
 * Full-screen, zoomable preview of one chat image, loaded from the "url" extra; back closes it.
 */
public class SingleImagePreviewActivity extends BaseActionBarActivity {

    public ActivitySingleImagePreviewBinding binding;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        binding = ActivitySingleImagePreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.backButton.setOnClickListener(new DispatchingClickListener(this, 2));
        String url = getIntent().getStringExtra("url");
        Glide.with(this).load(url).listener(new ImageLoadListener(this)).into(binding.previewImage);
    }
}
