/*
 * Declares an open, empty base class that MidChain, and through it LeafChain, extends.
 */
package app.bytes

internal open class BaseChain
