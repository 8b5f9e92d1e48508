/*
 * Declares an open, empty class between BaseChain and LeafChain in the hierarchy.
 */
package app.bytes

internal open class MidChain : BaseChain()
