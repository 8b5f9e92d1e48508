/*
 * Walks chars from first to last by step, working on their int codes and converting each value
 * back to Char on return.
 */
package util.ranges

import java.util.NoSuchElementException

// Iterator that traverses a progression. Specialized for characters to avoid allocations.
internal class CharProgressionIterator(first: Char, last: Char, private val step: Int) : CharIterator() {
    private val finalElement = last.code
    /**
     * Empty when the direction of step points away from last, for example 'c' to 'a' with step 1.
     */
    private var hasRemaining = if (step > 0) first <= last else first >= last
    private var next = if (hasRemaining) first.code else finalElement

    override fun hasNext(): Boolean = hasRemaining

    override fun nextChar(): Char {
        val value = next
        // Stops by equality with last, so last must be reachable from first by step; 'a'..'c'
        // yields a, b, c, then the next call throws.
        if (value == finalElement) {
            if (!hasRemaining) throw NoSuchElementException()
            hasRemaining = false
        }
        else {
            next += step
        }
        return value.toChar()
    }
}
