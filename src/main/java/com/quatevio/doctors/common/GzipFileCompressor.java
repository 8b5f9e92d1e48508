package com.quatevio.doctors.common;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipFileCompressor {
    public static void gzipFile(final String destinationfilePath, final String sourcefilePath) {
        try {

            FileInputStream inputStream = new FileInputStream(sourcefilePath);
            final GZIPOutputStream gzipOutputStream =
                new GZIPOutputStream(new FileOutputStream(destinationfilePath));

            final byte[] buffer = new byte[1024];
            int length;

            while ((length = inputStream.read(buffer)) != -1) {
                gzipOutputStream.write(buffer, 0, length);
            }

            gzipOutputStream.flush();
            gzipOutputStream.close();
            inputStream.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
