/*
 * Contract for objects that free their held resources through release.
 */
package lifecycle

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
interface Releasable {
    fun release()
}
