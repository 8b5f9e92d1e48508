package player

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Host-facing contract for video playback integrations.
 */
interface PlayerHost {
    /**
     * Context and URL are nullable, so implementations must handle their absence.
     */
    fun loadVideo(context: Context?, videoUrl: String?, play: Boolean, mute: Boolean)
    /**
     * Either callback may be null when no notification is wanted.
     */
    fun setCallbacks(context: Context, videoPlayCallback: (() -> Unit)?, videoPlayFailureCallback: (() -> Unit)?)
    val volume: Float
    fun setMuted(muted: Boolean)
    fun pause()
    fun release()
    val view: View
    /**
     * Shows a thumbnail supplied by the given Drawable provider.
     */
    fun showThumbnail(context: Context, thumbnailProvider: (() -> Drawable)?)
}
