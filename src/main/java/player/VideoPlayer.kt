/*
 * Abstracts a video player so callers can drive setup, source loading and playback without knowing
 * which implementation sits behind its view.
 */
package player

import android.content.Context
import android.view.View

interface VideoPlayer {
    fun setup(context: Context, muted: Boolean)
    fun play()
    fun pause()
    fun setMuted(muted: Boolean)
    fun release()
    fun loadSource(context: Context, url: String)
    val view: View
}
