/*
 * Int range whose step may be negative; the file-level Suppress lets it reach members the compiler
 * would otherwise treat as invisible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package util.ranges

/**
 * A range of values of type `Int`.
 */

internal class IntRange2(start: Int, endInclusive: Int, step: Int) : IntProgression(start, endInclusive, step), ClosedRange<Int> {

    override val start: Int get() = first
    override val endInclusive: Int get() = last

    /**
     * Any two empty ranges are equal whatever their bounds, and step is not compared.
     */
    override fun equals(other: Any?): Boolean =
            other is IntRange2 && (isEmpty() && other.isEmpty() ||
                    first == other.first && last == other.last)

    /**
     * Every empty range hashes to -1, which keeps it consistent with equals.
     */
    override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * first + last)

    /**
     * A descending range is checked with its bounds swapped: step -1 from 5 to 1 tests value in
     * 1..5.
     */
    fun contains(value: Int) = if (step > 0) value in start..endInclusive else value in endInclusive..start

    /**
     * The test depends on direction: (1, 0, 1) is empty, while (5, 1, -1) is not.
     */
    override fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun toString(): String = "$first..$last"

    public companion object  {
        /** An empty range of values of type Int. */
        public val EMPTY: IntRange2 = IntRange2(1, 0, 1)
    }

}
