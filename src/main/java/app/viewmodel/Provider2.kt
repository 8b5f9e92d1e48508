/*
 * Supplies an instance of `T` each time `get` is called.
 */
package app.viewmodel

interface Provider2<T> {
    fun get(): T
}
