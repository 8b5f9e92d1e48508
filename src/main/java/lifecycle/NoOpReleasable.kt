/*
 * Releasable whose release does nothing, for holders with nothing to free.
 */
package lifecycle

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
class NoOpReleasable : Releasable {
    override fun release() {}
}
