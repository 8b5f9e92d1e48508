/*
 * Extends h_2 with a, which takes a Glide instance, a Resource, a width and a height, and returns
 * a non-null Resource.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

public interface m_2<T> extends h_2 {
    @NonNull
    Resource a(@NonNull com.bumptech.glide.Glide glide, @NonNull Resource resource, int width, int height);
}
