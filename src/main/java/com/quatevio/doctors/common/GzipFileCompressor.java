/*
 * Streams a source file through a gzip encoder into a destination file, 1 KB at a time. On any
 * exception it prints the error and deletes the destination instead of rethrowing.
 */
package com.quatevio.doctors.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipFileCompressor {
    public static void gzipFile(final String destinationfilePath, final String sourcefilePath) {
        // The resources close in reverse order, so the gzip stream writes its trailer before the
        // underlying file stream closes.
        try (FileInputStream inputStream = new FileInputStream(sourcefilePath);
            FileOutputStream fileOutputStream = new FileOutputStream(destinationfilePath);
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(fileOutputStream)) {

            final byte[] buffer = new byte[1024];
            int length;

            while ((length = inputStream.read(buffer)) != -1) {
                gzipOutputStream.write(buffer, 0, length);
            }

            gzipOutputStream.flush();
        } catch (final Exception e) {
            e.printStackTrace();
            // No partial archive is left, so the caller's exists() check skips the upload.
            new File(destinationfilePath).delete();
        }
    }
}
