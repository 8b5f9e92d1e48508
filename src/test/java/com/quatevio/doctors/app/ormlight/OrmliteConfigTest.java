/*
 * Guards the raw ORMLite config that the database helpers load. It reads every dataClass= line of
 * src/main/res/raw/ormlite_config.txt and loads those classes. It then regenerates a config from
 * their annotations with OrmLiteConfigUtil and requires the table sections of both texts to be
 * equal.
 */
package com.quatevio.doctors.app.ormlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/**
 * The database helpers read their table definitions from R.raw.ormlite_config, so that file must
 * say what the annotations of the classes it lists say.
 */
public class OrmliteConfigTest {

    /**
     * Drops everything before the first table marker, such as a generated header, so only the
     * table definitions are compared. If the marker is absent, indexOf gives -1 and substring
     * throws.
     */
    private static String tables(String config) {
        return config.substring(config.indexOf("# --table-start--"));
    }

    @Test
    public void theRawConfigMatchesTheAnnotationsOfEveryClassItLists() throws Exception {
        String stored = new String(Files.readAllBytes(Paths.get("src/main/res/raw/ormlite_config.txt")),
                StandardCharsets.UTF_8);
        List<Class<?>> classes = new ArrayList<>();
        for (String line : stored.split("\n")) {
            if (line.startsWith("dataClass=")) {
                // The trim also strips a trailing carriage return when the file has Windows line
                // endings. An unknown class name makes Class.forName throw, failing the test.
                classes.add(Class.forName(line.substring("dataClass=".length()).trim()));
            }
        }
        // Without any listed class there would be nothing to compare.
        assertFalse(classes.isEmpty());
        ByteArrayOutputStream generated = new ByteArrayOutputStream();
        OrmLiteConfigUtil.writeConfigFile(generated, classes.toArray(new Class<?>[0]));
        assertEquals(tables(generated.toString("UTF-8")), tables(stored));
    }
}
