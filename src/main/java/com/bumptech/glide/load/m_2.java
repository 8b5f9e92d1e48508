package com.bumptech.glide.load;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.v_2;

/**
 * Inherits the digest and equality contract of h_2.
 */
public interface m_2<T> extends h_2 {
    @NonNull
    v_2 a(@NonNull com.bumptech.glide.e_2 glide, @NonNull v_2 resource, int width, int height);
}
