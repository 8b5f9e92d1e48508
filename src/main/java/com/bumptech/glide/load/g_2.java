/*
 * Static helpers that ask a list of ImageHeaderParser, in list order, for an image's orientation
 * or type and return the first definite answer. Both methods mark the stream once and reset it
 * after each parser, so every parser starts reading at the same byte.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class g_2 {
    /**
     * Returns -1 when the stream is null, when the list is empty, or when every parser returns -1.
     */
    public static int a(@NonNull List<ImageHeaderParser> list, @Nullable InputStream inputStream, @NonNull ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            // mark and reset need mark support, so a stream without it is wrapped in a
            // RecyclableBufferedInputStream that takes its buffers from arrayPool.
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // 5242880 bytes is 5 × 1024 × 1024, i.e. 5 MiB. If a parser reads past that limit, reset
        // may throw an IOException.
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                int orientation = imageHeaderParser.getOrientation(inputStream, arrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // Because this is in finally, the stream is rewound even when a parser throws or
                // returns a hit.
                inputStream.reset();
            }
        }
        return -1;
    }

    @NonNull
    public static ImageHeaderParser.ImageType b(@NonNull List<ImageHeaderParser> list, @Nullable InputStream inputStream, @NonNull ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                ImageHeaderParser.ImageType type = imageHeaderParser.getType(inputStream);
                ImageHeaderParser.ImageType imageType = ImageHeaderParser.ImageType.UNKNOWN;
                if (type != imageType) {
                    return type;
                }
            } finally {
                inputStream.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    private g_2() {
    }
}
