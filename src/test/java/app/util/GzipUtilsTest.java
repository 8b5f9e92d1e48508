/*
 * Checks that gunzip reverses GzipFileCompressor.gzipFile, and that it returns its input array
 * itself when the data does not begin with the gzip header.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import com.quatevio.doctors.common.GzipFileCompressor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GzipUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aFileGzippedForUploadUnzipsToItsBytes() throws Exception {
        // The line is 20 bytes long, so 500 repeats give 10,000 bytes of highly repetitive text.
        byte[] data = "consultations 1,2,3\n".repeat(500).getBytes(StandardCharsets.UTF_8);
        File source = tmp.newFile("ids.txt");
        Files.write(source.toPath(), data);
        File gz = new File(tmp.getRoot(), "ids.txt.gz");
        // The destination path comes first, then the source path.
        GzipFileCompressor.gzipFile(gz.getPath(), source.getPath());
        assertArrayEquals(data, GzipUtilsKt.gunzip(Files.readAllBytes(gz.toPath())));
    }

    @Test
    public void dataWithoutTheGzipHeaderComesBackUnchanged() throws Exception {
        // A single byte is shorter than the two-byte gzip magic, so it passes through unchanged
        // even though it matches the first magic byte.
        byte[] plain = {0x1f};
        // assertSame rather than assertArrayEquals: the untouched array object itself must come
        // back.
        assertSame(plain, GzipUtilsKt.gunzip(plain));
        byte[] other = "{\"a\":1}".getBytes(StandardCharsets.UTF_8);
        assertSame(other, GzipUtilsKt.gunzip(other));
    }
}
