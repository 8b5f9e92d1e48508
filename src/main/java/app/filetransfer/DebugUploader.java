/*
 * Packs local database files, or a string, into gzip archives in the storage temp directory and
 * hands each archive to an upload task. Each public upload method builds a file name from the
 * current doctor id, the value from DeviceInfo.getImei and a GMT timestamp, then ensures the
 * directories exist and writes the archive. Only when DoctorAppUtils reports a network does it
 * fill an S3DataInput with fixed upload metadata and call upload. upload wraps the file and
 * metadata in an S3UploadTask, which requests an upload URL before sending the file.
 * ApplicationValues.currentDoctor must be set before any of these methods runs.
 */
package app.filetransfer;

import android.content.Context;

import app.device.info.DeviceInfo;

import com.quatevio.doctors.app.objects.S3DataInput;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.common.GzipFileCompressor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

public final class DebugUploader
{
    public final void uploadConsultDb(Context context)
    {
        // The name has the form doc_<doctorId>_ConsultDb_<imei value>_<doctorId>_<timestamp>.zip.
        // The millisecond timestamp keeps repeated calls from reusing a name unless two run within
        // the same millisecond.
        String fileName = "doc_" + ApplicationValues.currentDoctor.getId() + "_ConsultDb_" + DeviceInfo.getImei(context) + "_" + ApplicationValues.currentDoctor.getId() + "_" + FileUtilsKt.timestamp() + ".zip";
        // The archive goes to storageRoot/temp, so ensureDirectories must run before gzipFile
        // writes there.
        String fileName_path = FileUtilsKt.storageRoot + "/temp/" + fileName;
        FileUtilsKt.ensureDirectories();
        // The destination path is passed first and the source database path second.
        GzipFileCompressor.gzipFile(fileName_path, "/data/data/com.quatevio.doctors/databases/quatevio_consults.db");
        // Without a network the archive is still written but stays in temp; nothing here deletes
        // it or schedules a retry.
        if(DoctorAppUtils.isNetworkAvailable(context))
            try
            {
                File file = new File(fileName_path);
                // The type is looked up from the .zip extension of the canonical path.
                // getCanonicalPath can throw IOException, which the catch below logs.
                String mimeType = FileUtilsKt.getMimeType(file.getCanonicalPath());
                // If gzipFile produced no file, nothing is uploaded.
                if(file.exists())
                {
                    S3DataInput s3DataInput = new S3DataInput();
                    s3DataInput.setType("upload");
                    s3DataInput.setName(fileName);
                    s3DataInput.setId(ApplicationValues.currentDoctor.getId());
                    s3DataInput.setContentType(mimeType);
                    // uploadType doc_remote_debug and domain Doctor are the same in all four
                    // methods here, and both id and user carry the doctor id.
                    s3DataInput.setUploadType("doc_remote_debug");
                    s3DataInput.setDomain("Doctor");
                    s3DataInput.setUser(ApplicationValues.currentDoctor.getId());
                    s3DataInput.setAppversion("v2.5.79");
                    upload(s3DataInput, file);
                }
            }
            catch(Exception exception)
            {
                // Failures are logged and not rethrown, so the caller gets no signal.
                AppAnalyticsEvents.logException(exception);
            }
    }

    public final void uploadEventsDb(Context context)
    {
        // Same flow as uploadConsultDb; only the name tag EventsDb and the source database differ.
        String fileName = "doc_" + ApplicationValues.currentDoctor.getId() + "_EventsDb_" + DeviceInfo.getImei(context) + "_" + ApplicationValues.currentDoctor.getId() + "_" + FileUtilsKt.timestamp() + ".zip";
        String fileName_path = FileUtilsKt.storageRoot + "/temp/" + fileName;
        FileUtilsKt.ensureDirectories();
        GzipFileCompressor.gzipFile(fileName_path, "/data/data/com.quatevio.doctors/databases/quatevio_syncevents.db");
        if(DoctorAppUtils.isNetworkAvailable(context)) 
            try
            {
                File file = new File(fileName_path);
                String mimeType = FileUtilsKt.getMimeType(file.getCanonicalPath());
                if(file.exists())
                {
                    S3DataInput s3DataInput = new S3DataInput();
                    s3DataInput.setType("upload");
                    s3DataInput.setName(fileName);
                    s3DataInput.setId(ApplicationValues.currentDoctor.getId());
                    s3DataInput.setContentType(mimeType);
                    s3DataInput.setUploadType("doc_remote_debug");
                    s3DataInput.setDomain("Doctor");
                    s3DataInput.setUser(ApplicationValues.currentDoctor.getId());
                    s3DataInput.setAppversion("v2.5.79");
                    upload(s3DataInput, file);
                }
            }
            catch(Exception exception)
            {
                AppAnalyticsEvents.logException(exception);
            }
    }

    public final void uploadMessageDb(Context context)
    {
        // Same flow again, tagged MessageDb and reading the message database.
        String fileName = "doc_" + ApplicationValues.currentDoctor.getId() + "_MessageDb_" + DeviceInfo.getImei(context) + "_" + ApplicationValues.currentDoctor.getId() + "_" + FileUtilsKt.timestamp() + ".zip";
        String fileName_path = FileUtilsKt.storageRoot + "/temp/" + fileName;
        FileUtilsKt.ensureDirectories();
        GzipFileCompressor.gzipFile(fileName_path, "/data/data/com.quatevio.doctors/databases/quatevio_message.db");
        if(DoctorAppUtils.isNetworkAvailable(context))
            try
            {
                File file = new File(fileName_path);
                String mimeType = FileUtilsKt.getMimeType(file.getCanonicalPath());
                if(file.exists())
                {
                    S3DataInput s3DataInput = new S3DataInput();
                    s3DataInput.setType("upload");
                    s3DataInput.setName(fileName);
                    s3DataInput.setId(ApplicationValues.currentDoctor.getId());
                    s3DataInput.setContentType(mimeType);
                    s3DataInput.setUploadType("doc_remote_debug");
                    s3DataInput.setDomain("Doctor");
                    s3DataInput.setUser(ApplicationValues.currentDoctor.getId());
                    s3DataInput.setAppversion("v2.5.79");
                    upload(s3DataInput, file);
                }
            }
            catch(Exception exception)
            {
                AppAnalyticsEvents.logException(exception);
            }
    }

    /**
     * Writes data, encoded in the platform default charset, to a gzip file and uploads it like the
     * database archives. An IOException while writing deletes the file, so nothing is uploaded.
     */
    public final void uploadMessageData(Context context, String data)
    {
        // Unlike the database archives, the name starts with MSDATA_ and carries the doctor id
        // once: MSDATA_<imei value>_<doctorId>_<timestamp>.zip.
        String fileName = "MSDATA_" + DeviceInfo.getImei(context) + "_" + ApplicationValues.currentDoctor.getId() + "_" + FileUtilsKt.timestamp() + ".zip";
        String fileName_path = FileUtilsKt.storageRoot + "/temp/" + fileName;
        FileUtilsKt.ensureDirectories();

        // The three streams close in reverse order when the block ends. Closing the
        // GZIPOutputStream writes the gzip trailer, so the file is complete before the upload step
        // reads it.
        try (InputStream is = new ByteArrayInputStream(data.getBytes());
             FileOutputStream fos = new FileOutputStream(fileName_path);
             GZIPOutputStream s = new GZIPOutputStream(fos))
        {
            // Copies in 1 KB chunks until read returns -1; for example, 2500 bytes are written as
            // 1024, 1024 and 452.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1)
            {
                s.write(buffer, 0, length);
            }
        }
        catch (IOException exception) {
            new File(fileName_path).delete();
        }

        // This is reached even after a write failure; the exists check below then skips the
        // deleted file.
        if(DoctorAppUtils.isNetworkAvailable(context))
        {
            try
            {
                File file = new File(fileName_path);
                String mimeType = FileUtilsKt.getMimeType(file.getCanonicalPath());
                if(file.exists())
                {
                    S3DataInput s3DataInput = new S3DataInput();
                    s3DataInput.setType("upload");
                    s3DataInput.setName(fileName);
                    s3DataInput.setId(ApplicationValues.currentDoctor.getId());
                    s3DataInput.setContentType(mimeType);
                    s3DataInput.setUploadType("doc_remote_debug");
                    s3DataInput.setDomain("Doctor");
                    s3DataInput.setUser(ApplicationValues.currentDoctor.getId());
                    s3DataInput.setAppversion("v2.5.79");
                    upload(s3DataInput, file);
                }
            }
            catch(Exception exception)
            {
                AppAnalyticsEvents.logException(exception);
            }
        }
    }

    /**
     * Synchronized on the DebugUploader instance, so concurrent calls build and start their tasks
     * one at a time. Errors during task setup are logged here and not passed on.
     */
    public final synchronized void upload(final S3DataInput theInput, File file)
    {
        try
        {
            S3UploadTask task = new S3UploadTask();
            task.setFile(file);
            task.setInput(theInput);
            // No upload callback is set, so nothing here learns whether the transfer succeeded.
            task.setCallback(null);
            task.startUpload();
        }
        catch(Exception exception)
        {
            AppAnalyticsEvents.logException(exception);
        }
    }
}
