/*
 * Static helpers shared by the upload and download classes. They cover the storage root with its
 * temp and pdf subdirectories, MIME lookup by file extension and a GMT timestamp for file names.
 * requestDownload turns a message's file metadata into a download URL request whose answer goes to
 * the given callback.
 */
package app.filetransfer;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.objects.S3DataInput;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.file.executors.FileUrlExecutor;
import com.quatevio.doctors.file.objects.FileData;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@Instrumented
public final class FileUtilsKt
{
    /**
     * Evaluated once when the class loads, so ApplicationValues.appContext must be set before any
     * member here is used.
     */
    public static String storageRoot = ApplicationValues.appContext.getExternalFilesDir(null).toString() + "/CareLinkDoctor";

    public static void ensureDirectories()
    {
        // The parent is created first because mkdir makes only one level. Both results are
        // ignored, so an existing directory is fine.
        try
        {
            (new File(storageRoot)).mkdir();
            (new File((new StringBuilder(storageRoot)).append("/temp").toString())).mkdir();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static String getMimeType(String url)
    {
        String type = "";
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url.replace(" ", ""));
        if(fileExtension != null)
        {
            String mimeTypeTemp = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            // An unknown extension other than dcm yields null, which callers then pass on as the
            // content type.
            if(mimeTypeTemp == null && fileExtension.equals("dcm"))
                mimeTypeTemp = "Application/dicom";

            type = mimeTypeTemp;
        }

        return type;
    }

    public static String getPdfDirectory()
    {
        return storageRoot + "/pdf/";
    }

    public static String timestamp()
    {
        String timestamp;
        // The pattern is fixed-width, uses underscores and is in GMT, so names sort by time
        // regardless of the device zone. A new formatter per call means none is shared across
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        timestamp = sdf.format(new Date());
        return timestamp;
    }

    public static void requestDownload(Message message, FileUrlExecutor.UrlCallback callback, String from)
    {
        try
        {
            AppAnalyticsEvents.logEventWithInfo("Requesting Url", from);
            // With empty content meta nothing is requested and the callback is never called.
            if(!TextUtils.isEmpty(message.getContentMeta()))
            {
                FileData fileData = GsonInstrumentation.fromJson(new Gson(), message.getContentMeta(), FileData.class);
                // Uses the patient id from the file metadata, falling back to the message's
                // patient id when that is null or empty.
                String selfId = (fileData.getPatientId() != null && !fileData.getPatientId().isEmpty())? fileData.getPatientId(): message.getPatientId();
                S3DataInput s3DataInput = new S3DataInput();
                s3DataInput.setType("download");
                s3DataInput.setName(fileData.getFileName());
                s3DataInput.setId(selfId);
                s3DataInput.setContentType("");
                s3DataInput.setUploadType("");
                s3DataInput.setDomain("Doctor");
                s3DataInput.setUser(ApplicationValues.currentDoctor.getId());
                s3DataInput.setAppversion("v2.5.79");

                // This is the same URL request that uploads use, told apart here by type download
                // and empty content and upload types.
                new FileUrlExecutor().requestUploadUrl(s3DataInput, callback);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
