/*
 * Declares an open, empty class at the bottom of the BaseChain → MidChain chain.
 */
package app.bytes

internal open class LeafChain : MidChain()
