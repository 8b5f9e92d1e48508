/*
 * Yields ints from first to last by step, in either direction, and works without boxing.
 */
package util.ranges

import java.util.NoSuchElementException

// Iterator that traverses a progression. Specialized for ints to avoid allocations.
internal class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    private val finalElement = last
    private var hasRemaining = if (step > 0) first <= last else first >= last
    /**
     * When empty, next is set to finalElement so that the first nextInt call reaches the throw.
     */
    private var next = if (hasRemaining) first else finalElement

    override fun hasNext(): Boolean = hasRemaining

    override fun nextInt(): Int {
        val value = next
        // Reaching last clears hasRemaining: 1 to 5 with step 2 gives 1, 3, 5, and 5 must be hit
        // exactly.
        if (value == finalElement) {
            if (!hasRemaining) throw NoSuchElementException()
            hasRemaining = false
        }
        else {
            next += step
        }
        return value
    }
}
