/*
 * Interface implemented by Options: it declares b over a MessageDigest, redeclares equals and
 * hashCode, and exposes a shared UTF-8 Charset constant.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface h_2 {
    public static final Charset a = Charset.forName("UTF-8");

    void b(@NonNull MessageDigest messageDigest);

    @Override // java.lang.Object
    boolean equals(Object obj);

    @Override // java.lang.Object
    int hashCode();
}
