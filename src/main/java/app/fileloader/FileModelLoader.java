/*
 * Glide decoder that turns a File into a resource holding that same File, ignoring the requested
 * width, height and options.
 */
package app.fileloader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;
import java.io.IOException;

public final class FileModelLoader implements ResourceDecoder<File, File> {
    @Override
    public final boolean handles(@NonNull File file, @NonNull Options options) throws IOException {
        // Accepts every file, since no check on existence or type happens here.
        return true;
    }

    @Override
    public final Resource<File> decode(@NonNull File file, int width, int height, @NonNull Options options) throws IOException {
        return new FileDataFetcher(file);
    }
}
