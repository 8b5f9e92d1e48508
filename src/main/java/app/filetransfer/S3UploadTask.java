/*
 * Holds one file and its metadata while an upload URL is requested, then passes itself to
 * FileUploader once the URL arrives. startUpload starts the chain. onUrlReceived stores the URL
 * and starts FileUploader, which can read the file, input, URL and callback through the getters.
 * setFile and setInput must be called before startUpload.
 */
package app.filetransfer;

import com.quatevio.doctors.app.objects.S3DataInput;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.file.executors.FileUploader;
import com.quatevio.doctors.file.executors.FileUrlExecutor;

import java.io.File;

public final class S3UploadTask implements FileUrlExecutor.UrlCallback 
{
    private File file;
    private FileUploader.UploadCallback callback;
    private S3DataInput input;
    private String url;

    @Override
    public final void onUrlReceived(String url)
    {
        // The URL is not checked: a null or empty value is stored and FileUploader still starts.
        this.url = url;
        new FileUploader().start(this);
    }

    public final File getFile()
    {
        return file;
    }

    public final FileUploader.UploadCallback getCallback()
    {
        return callback;
    }

    public final S3DataInput getInput()
    {
        return input;
    }

    public final String getUrl()
    {
        return url;
    }

    public final void setFile(File file)
    {
        this.file = file;
    }

    public final void setCallback(FileUploader.UploadCallback callback)
    {
        this.callback = callback;
    }

    public final void setInput(S3DataInput input)
    {
        this.input = input;
    }

    public final void startUpload()
    {
        try
        {
            // Failures while requesting the URL are logged, and the upload then does not start.
            new FileUrlExecutor().requestUploadUrl(input, this);
        }
        catch (Exception e)
        {
            AppAnalyticsEvents.logException(e);
        }
    }
}
