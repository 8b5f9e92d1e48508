/*
 * Steps through longs from first to last by step without boxing, ending once last itself has been
 * returned.
 */
package util.ranges

import java.util.NoSuchElementException

// Iterator that traverses a progression. Specialized for longs to avoid allocations.
internal class LongProgressionIterator(first: Long, last: Long, private val step: Long) : LongIterator() {
    private val finalElement = last
    /**
     * Nothing remains if step points away from last, such as 5 to 1 with step 1.
     */
    private var hasRemaining = if (step > 0) first <= last else first >= last
    private var next = if (hasRemaining) first else finalElement

    override fun hasNext(): Boolean = hasRemaining

    override fun nextLong(): Long {
        val value = next
        if (value == finalElement) {
            // Because last is found by equality, it must lie on the step grid from first; 1 to 3
            // gives 1, 2, 3.
            if (!hasRemaining) throw NoSuchElementException()
            hasRemaining = false
        }
        else {
            next += step
        }
        return value
    }
}
