package util.ranges

import progression.ProgressionUtil

/**
 * A progression of values of type `Long`.
 */

internal open class LongProgression
/**
 * Creates a range from the specified [first] long to the specified [last] long in the progression.
 *
 * Note that [last] element of the progression is not necessarily equal to [last] long,
 * if [last] long doesn't match the [step] of the progression.
 * In this case the last element of the progression is the greatest element less than [last] long in the direction of [step].
 */
internal constructor(start: Long, endInclusive: Long) : Iterable<Long> {
    /**
     * The first element in the progression.
     */
    public val first: Long = start

    /**
     * The last element in the progression.
     */
    public val last: Long = ProgressionUtil.longProgressionLastElement(start, endInclusive)

    /**
     * The step of the progression.
     */
    private val step: Long = 1L

    // Each call returns a new iterator, so the progression can be walked again.
    override fun iterator(): Iterator<Long> = LongProgressionIterator(first, last, step)

    public companion object
}
