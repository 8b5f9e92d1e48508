package util.ranges

import progression.ProgressionUtil

internal open class CharProgression
/**
 * Creates a range from the specified [first] character to the specified [last] character in the progression.
 *
 * Note that [last] element of the progression is not necessarily equal to [last] character,
 * if [last] character doesn't match the [step] of the progression.
 * In this case the last element of the progression is the greatest element less than [last] character in the direction of [step].
 */
internal constructor(start: Char, endInclusive: Char) : Iterable<Char> {
    /**
     * The first element in the progression.
     */
    public val first: Char = start

    /**
     * The last element in the progression.
     */
    public val last: Char = ProgressionUtil.progressionLastElement(start.code, endInclusive.code, 1).toChar()

    /**
     * The step of the progression.
     */
    private val step: Int = 1

    // Each call returns a new iterator, so the progression can be walked any number of times.
    override fun iterator(): Iterator<Char> {
        return CharProgressionIterator(first, last, step)
    }


    public companion object
}
