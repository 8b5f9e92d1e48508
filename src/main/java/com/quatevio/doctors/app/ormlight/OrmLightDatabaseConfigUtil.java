/*
 * A build-time tool run through main: it writes ORMLite table configuration for Message,
 * Consultation, SyncEvent and Template into the raw ormlite_config.txt resource that the database
 * helpers pass to their constructors.
 */
package com.quatevio.doctors.app.ormlight;

import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.objects.SyncEvent;
import com.quatevio.doctors.app.objects.Template;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class OrmLightDatabaseConfigUtil extends OrmLiteConfigUtil {
  private static final Class<?>[] classes = new Class[]{Message.class, Consultation.class, SyncEvent.class, Template.class,};

  public static void main(String[] args) throws IOException, SQLException {
    String s = System.getProperty("user.dir");
    // The path is built from user.dir, so the working directory must contain the app module; an
    // existing file is deleted so the output is written fresh.
    String outputFilePath = s + "/app/src/main/res/raw/ormlite_config.txt";
    File f = new File(outputFilePath);
    if (f.exists()) {
      f.delete();// if output file exists, delete it
      f = new File(outputFilePath);
    }
    writeConfigFile(f, classes);
  }

}
