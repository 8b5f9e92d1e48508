package progression

/**
 * The last element of an arithmetic progression, as the ranges of util.ranges need it: the
 * greatest element not beyond end in the direction of step.
 */
object ProgressionUtil {

    @JvmStatic
    fun progressionLastElement(start: Int, end: Int, step: Int): Int = when {
        step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
        step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }

    /** Step 1: every value is an element, so the last one is end itself. */
    @JvmStatic
    fun longProgressionLastElement(start: Long, end: Long): Long = end

    private fun differenceModulo(a: Int, b: Int, c: Int): Int = mod(mod(a, c) - mod(b, c), c)

    private fun mod(a: Int, b: Int): Int {
        val mod = a % b
        return if (mod >= 0) mod else mod + b
    }
}
