/*
 * Long range with step 1 built on LongProgression, with equality, hashing and text form based on
 * first and last.
 */
package util.ranges

/**
 * A range of values of type `Long`.
 */
internal class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive), ClosedRange<Long> {

    override val start: Long get() = first
    override val endInclusive: Long get() = last

    /**
     * Ranges with equal ends are equal, and so are any two empty ranges.
     */
    override fun equals(other: Any?): Boolean =
        other is LongRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    /**
     * Each bound is folded to 32 bits by xoring its high half into its low half, so 1L gives 1 and
     * LongRange(1, 2) hashes to 33.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()

    /**
     * first greater than last means empty, as with EMPTY (1, 0).
     */
    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    public companion object  {
        /** An empty range of values of type Long. */
        public val EMPTY: LongRange = LongRange(1.toLong(), 0.toLong())
    }

}
