/*
 * Downloads a message's attached file into the pdf directory through the Android DownloadManager.
 * It keeps the message's download status, attempt count and progress text in the message database.
 * startDownload parses the file metadata from the message, then takes one of three paths: it
 * enqueues a request and starts a TaskRunner with this object, asks for a fresh URL when the
 * metadata has none, or marks the message done if the file already exists. A requested URL arrives
 * in onUrlReceived, which stores it and calls startDownload again without reparsing.
 * reportProgress and checkDownloadStatus read the request by downloadId, map its state onto the
 * message status and then call broadcastListRefresh.
 */
package app.filetransfer;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.StringUtils;
import com.quatevio.doctors.file.executors.FileUrlExecutor;
import com.quatevio.doctors.file.executors.TaskRunner;
import com.quatevio.doctors.file.objects.FileData;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import app.device.info.AnalyticsLogger;
import app.preferences.SecurePrefs;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

@Instrumented
public final class FileDownloader implements FileUrlExecutor.UrlCallback
{
    private DownloadManager downloadManager;
    /**
     * Set to -1 at the start of each attempt and to the enqueued id once enqueue succeeds.
     * queryDownload skips the query for -1.
     */
    private long downloadId;
    private Message message;
    /**
     * Parsed from the message's content meta and null until startDownload runs with refreshData
     * true, so the first call must pass true or the attempt ends in the catch.
     */
    private FileData fileData;
    /**
     * Set to 2 by the constructor and not reassigned in this class; it is only sent along with
     * failure reports.
     */
    private byte statusCode;

    public FileDownloader(Message message)
    {
        downloadManager = (DownloadManager) ApplicationValues.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        this.message = message;
        statusCode = 2;
    }

    private void broadcastListRefresh()
    {
        Message updatedMessage = message;

        try
        {
            String consultId = SecurePrefs.getStringPref("consultationId", "");
            // An empty consultationId preference never matches, so nothing is broadcast in that
            // case.
            if (!TextUtils.isEmpty(consultId) && consultId.equals(updatedMessage.getConsultationId()))
            {
                Intent refresh = new Intent("chat_list_refresh");
                refresh.putExtra("callertag", "FileDownloadManager");
                refresh.putExtra("extra_message_obj", updatedMessage);
                // setPackage limits delivery to this app, and the permission string from resources
                // further limits receivers to holders of that permission.
                refresh.setPackage(ApplicationValues.appContext.getPackageName());
                ApplicationValues.appContext.sendBroadcast(refresh, ApplicationValues.appContext.getString(R.string.app_permissions));
            }
        }
        catch (Exception e)
        {
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first, and the
     * trailing separator stops a sibling such as /s/pdfx/a.pdf from matching /s/pdf. Example: dir
     * /s/pdf with file /s/pdf/../x.pdf resolves to /s/x.pdf, which does not start with /s/pdf/, so
     * the result is false.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException
    {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    private Cursor queryDownload()
    {
        try
        {
            DownloadManager.Query query = new DownloadManager.Query();
            // Returns a cursor only for an enqueued download, and callers must close it; otherwise
            // the result is null.
            if (downloadId != -1)
            {
                query.setFilterById(downloadId);
                return downloadManager.query(query);
            }
        }
        catch (SQLException ignored) { }
        catch (Exception e)
        {
            AppAnalyticsEvents.logException(e);
        }

        return null;
    }

    @Override
    public final void onUrlReceived(String url)
    {
        // An empty URL is ignored and the message stays as it was. Otherwise the URL replaces the
        // one in fileData, and startDownload runs with false so that reparsing the content meta
        // does not overwrite it.
        if (!StringUtils.isEmpty(url))
        {
            fileData.setDownloadURL(url);
            startDownload(false);
        }
    }

    public final void startDownload(boolean refreshData)
    {
        Message localMessageRef = message;
        try
        {
            // A message gets at most 50 attempts, after which this does nothing. The count grows
            // both on enqueue and on finding the file already present.
            if (localMessageRef.getDownloadAttemptNumber() < 50)
            {
                downloadId = -1;
                if (refreshData)
                {
                    // With false, the fileData from the earlier call is reused, including any URL
                    // set by onUrlReceived.
                    fileData = GsonInstrumentation.fromJson(new Gson(), localMessageRef.getContentMeta(), FileData.class);
                }

                // Store the file under a name without ':'
                if (fileData.getFileName().contains("FILE:"))
                {
                    // Example: FILE:scan.pdf becomes FILE_scan.pdf. checkDownloadStatus applies
                    // the same replacement, so it finds the same file.
                    fileData.setFileName(fileData.getFileName().replace("FILE:", "FILE_"));
                }

                String fileName = fileData.getFileName();
                File dir = new File(FileUtilsKt.getPdfDirectory());
                if (!(dir.exists() && dir.isDirectory()))
                {
                    // mkdir creates only the last level, so this relies on storageRoot already
                    // existing; its result is not checked.
                    dir.mkdir();
                }

                File file = new File(FileUtilsKt.getPdfDirectory(), fileName);
                // A file name that escapes the pdf directory ends the attempt without changing the
                // message or its attempt count.
                if (!isInsideDirectory(dir, file))
                {
                    return;
                }

                // Any existing file of that name counts as already downloaded; its size and
                // content are not checked.
                if (!file.exists())
                {
                    long startTime = System.currentTimeMillis();
                    String downloadUrl = fileData.getDownloadURL();
                    if (!StringUtils.isEmpty(downloadUrl))
                    {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                        request.setTitle("CareLink File Download");
                        request.setDescription("Downloading file " + fileName);
                        request.setDestinationUri(Uri.fromFile(file));

                        // The attempt counter is raised and saved only after enqueue succeeds.
                        // TaskRunner then receives this object to follow the download.
                        downloadId = downloadManager.enqueue(request);
                        localMessageRef.setDownloadAttemptNumber(localMessageRef.getDownloadAttemptNumber() + 1);
                        MessageDatabaseManager.getInstance().addMessage(localMessageRef);

                        new TaskRunner().start(FileDownloader.this);
                    }
                    else
                    {
                        // With no URL, one is requested, and the reply restarts this method
                        // through onUrlReceived. The attempt count is unchanged on this path.
                        FileUtilsKt.requestDownload(localMessageRef, FileDownloader.this, "FileDownloadManager");
                    }
                }
                else
                {
                    // Status 2 is the same code checkDownloadStatus returns for success, so the
                    // message is recorded as downloaded.
                    localMessageRef.setDownloadAttemptNumber(localMessageRef.getDownloadAttemptNumber() + 1);
                    localMessageRef.setDownloadStatus(2);

                    MessageDatabaseManager.getInstance().addMessage(localMessageRef);
                    broadcastListRefresh();
                }
            }
        }
        catch (Exception e)
        {
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Maps the DownloadManager state to message status codes. With no enqueued download, no row,
     * or an unmapped state, it returns the message's stored download status; a failed state
     * returns 0. On failure it reports the reason, may request a new URL and deletes the local
     * file.
     */
    public final int checkDownloadStatus()
    {
        // 101: pending, 102: paused, 103: running, 2: successful, 0: failed; otherwise the message's stored status
        int returnCode = -1;
        Message localMessageRef = message;
        Cursor cursor = queryDownload();
        // moveToFirst is false when the query returns no row; the stored status is then returned.
        if (cursor != null && cursor.moveToFirst())
        {
            int index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(index);
            switch (status)
            {
                case DownloadManager.STATUS_PAUSED:
                    returnCode = 102;
                    break;
                case DownloadManager.STATUS_RUNNING:
                    returnCode = 103;
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    returnCode = 2;

                    String localMessageId = localMessageRef.getServerMessageId();

                    try
                    {
                        // Analytics errors are printed and ignored so they cannot change the
                        // return code.
                        Bundle bundle = AppAnalyticsEvents.createBaseBundle("Download Manager Success");
                        bundle.putString("messageId", localMessageId);
                        ApplicationValues.analytics.logEvent(bundle, "Download_Manager_Success");
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case DownloadManager.STATUS_PENDING:
                    returnCode = 101;
                    break;
                case DownloadManager.STATUS_FAILED:
                    returnCode = 0;
                    int statusCause = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    int statusNotification = this.statusCode;
                    // Each DownloadManager reason constant is reported under its own name. Any
                    // other reason value, including an HTTP status code, is reported as
                    // ERROR_UNKNOWN.
                    switch (statusCause)
                    {
                        case DownloadManager.ERROR_CANNOT_RESUME:
                            AppAnalyticsEvents.reportDownloadManagerFailure(localMessageRef.getServerMessageId(), "ERROR_CANNOT_RESUME", fileData.getDownloadURL(), String.valueOf(statusNotification));
                            break;
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            AppAnalyticsEvents.reportDownloadManagerFailure(localMessageRef.getServerMessageId(), "ERROR_DEVICE_NOT_FOUND", fileData.getDownloadURL(), String.valueOf(statusNotification));
                            break;
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            AppAnalyticsEvents.reportDownloadManagerFailure(localMessageRef.getServerMessageId(), "ERROR_FILE_ALREADY_EXISTS", fileData.getDownloadURL(), String.valueOf(statusNotification));
                            break;
                        case DownloadManager.ERROR_FILE_ERROR:
                            AppAnalyticsEvents.reportDownloadManagerFailure(localMessageRef.getServerMessageId(), "ERROR_FILE_ERROR", fileData.getDownloadURL(), String.valueOf(statusNotification));
                            break;
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                            AppAnalyticsEvents.reportDownloadManagerFailure(localMessageRef.getServerMessageId(), "ERROR_HTTP_DATA_ERROR", fileData.getDownloadURL(), String.valueOf(statusNotification));
                            break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            AppAnalyticsEvents.reportDownloadManagerFailure(localMessageRef.getServerMessageId(), "ERROR_INSUFFICIENT_SPACE", fileData.getDownloadURL(), String.valueOf(statusNotification));
                            break;
                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                            AppAnalyticsEvents.reportDownloadManagerFailure(localMessageRef.getServerMessageId(), "ERROR_TOO_MANY_REDIRECTS", fileData.getDownloadURL(), String.valueOf(statusNotification));
                            break;
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            AppAnalyticsEvents.reportDownloadManagerFailure(localMessageRef.getServerMessageId(), "ERROR_UNHANDLED_HTTP_CODE", fileData.getDownloadURL(), String.valueOf(statusNotification));
                            break;
                        default:
                            AppAnalyticsEvents.reportDownloadManagerFailure(localMessageRef.getServerMessageId(), "ERROR_UNKNOWN", fileData.getDownloadURL(), String.valueOf(statusNotification));
                            break;
                    }

                    // After more than 3 attempts a fresh URL is requested, and its reply calls
                    // startDownload(false) through onUrlReceived. With 3 or fewer attempts,
                    // nothing here restarts the download.
                    if (localMessageRef.getDownloadAttemptNumber() > 3)
                    {
                        FileUtilsKt.requestDownload(localMessageRef, FileDownloader.this, "DownloadManager STATUS_FAILED");
                    }

                    try
                    {
                        // Reparsed so the file name is built exactly as startDownload built it;
                        // this also replaces the current fileData.
                        fileData = GsonInstrumentation.fromJson(new Gson(), localMessageRef.getContentMeta(), FileData.class);
                        File file = new File(FileUtilsKt.getPdfDirectory(), fileData.getFileName().replace("FILE:", "FILE_"));
                        // Deletes only a file that resolves under the pdf directory. The next
                        // start then does not see a partial file as complete.
                        if (file.exists() && isInsideDirectory(new File(FileUtilsKt.getPdfDirectory()), file))
                        {
                            file.delete();
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
            }
        }

        // Closed whenever a cursor was returned, including when moveToFirst found no row.
        if (cursor != null)
        {
            cursor.close();
        }

        // Example: a running download returns 103, and a message with no row and a stored status
        // of 2 returns 2.
        return returnCode == -1 ? localMessageRef.getDownloadStatus() : returnCode;
    }

    public final void reportProgress()
    {
        try
        {
            // Waits 1.5 s before every query, so each call blocks its thread for at least that
            // long.
            Thread.sleep(1500);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Cursor cursor = queryDownload();
        if (cursor != null && cursor.moveToFirst())
        {
            int sizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int progressIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

            // Byte counts become MB: 3145728 total and 1572864 downloaded give 1.50MB/3.00MB.
            // DownloadManager reports a total of -1 while the size is unknown, which formats as
            // -0.00MB.
            double sizeOfFile = (double) cursor.getInt(sizeIndex) / (1024 * 1024);
            double downloaded = (double) cursor.getInt(progressIndex) / (1024 * 1024);
            // String.format uses the default locale, so the decimal separator may be a comma.
            String progress = String.format("%.2f", downloaded) + "MB" + "/" + String.format("%.2f", sizeOfFile) + "MB";

            // On failure, checkDownloadStatus may already have requested a new URL and deleted the
            // local file before -1 is recorded here.
            int status = checkDownloadStatus();
            Message localMessageRef = message;
            try
            {
                // Running or paused maps to 1, pending to 3 and successful to 2. A failure (0) or a
                // stored -1 or 0 maps to -1 and logs a failure event. Any other stored value keeps the status,
                // but the progress text is still updated.
                if (status == 103 || status == 102)
                {
                    localMessageRef.setDownloadStatus(1);
                }
                else if (status == 101)
                {
                    localMessageRef.setDownloadStatus(3);
                }
                else if (status == 2)
                {
                    localMessageRef.setDownloadStatus(2);

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("doctorId", ApplicationValues.currentDoctor.getId());
                    params.put("timestamp", System.currentTimeMillis());
                    params.put("contentId", localMessageRef.getServerMessageId() != null ? localMessageRef.getServerMessageId() : "");
                    // Missing ids and file size become empty strings so the event map holds no
                    // nulls.
                    params.put("fileSize", fileData != null && fileData.getFileSize() != null ? fileData.getFileSize() : "");
                    params.put("consultationID", localMessageRef.getConsultationId() != null ? localMessageRef.getConsultationId() : "");
                    AnalyticsLogger.logEvent("DA_ReportDownload_Success", "ChatScreen", params);
                }
                else if (status == -1 || status == 0)
                {
                    localMessageRef.setDownloadStatus(-1);

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("doctorId", ApplicationValues.currentDoctor.getId());
                    params.put("timestamp", System.currentTimeMillis());
                    params.put("contentId", localMessageRef.getServerMessageId() != null ? localMessageRef.getServerMessageId() : "");
                    params.put("consultationId", localMessageRef.getConsultationId() != null ? localMessageRef.getConsultationId() : "");
                    params.put("fileSize", fileData != null && fileData.getFileSize() != null ? fileData.getFileSize() : "");
                    AnalyticsLogger.logEvent("DA_ReportDownload_Failure", "ChatScreen", params);
                }

                // Progress text and message are saved even when the status maps to none of the
                // branches above.
                localMessageRef.setDownloadPercentage(progress);
                MessageDatabaseManager.getInstance().addMessage(localMessageRef);
            }
            catch (Exception e)
            {
                AppAnalyticsEvents.logException(e);
            }
        }

        if (cursor != null)
        {
            cursor.close();
        }

        // Runs even when no row was found; broadcastListRefresh itself decides whether to send.
        broadcastListRefresh();
    }
}
