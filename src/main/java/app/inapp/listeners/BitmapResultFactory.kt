package app.inapp.listeners

import android.graphics.Bitmap
import com.clevertap.android.sdk.network.DownloadedBitmap
import com.clevertap.android.sdk.network.DownloadedBitmapFactory

/**
 * Builds the bitmap download results (CleverTap's DownloadedBitmap) for the app/task readers and handlers.
 */
object BitmapResultFactory {

    @JvmStatic
    fun success(bitmap: Bitmap, downloadTime: Long, bytes: ByteArray?): DownloadedBitmap =
        DownloadedBitmapFactory.successBitmap(bitmap, downloadTime, bytes)

    @JvmStatic
    fun failure(status: DownloadedBitmap.Status): DownloadedBitmap =
        DownloadedBitmapFactory.nullBitmapWithStatus(status)
}
