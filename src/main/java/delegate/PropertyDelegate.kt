/*
 * A fun interface, so a lambda can serve as a read-only `by` delegate.
 */
package delegate

import kotlin.reflect.KProperty

fun interface PropertyDelegate<T, V> {
    operator fun getValue(thisRef: T, property: KProperty<*>): V
}
