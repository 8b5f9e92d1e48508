package app.task

import android.content.Context

/**
 * One bitmap download: the url, whether it is for a notification (fallback icon check), the context,
 * and the timeout value that the size-constrained types pass on as their limit.
 */
data class DownloadRequest(
    val url: String?,
    val isNotification: Boolean = false,
    val context: Context? = null,
    val timeout: Int = 0
)
