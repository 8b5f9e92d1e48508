package util.ranges

/**
 * Represents a range of values with a lower bound and an upper bound.
 */
internal interface BoundedRange<T : Comparable<T>> : ClosedRange<T> {

    /**
     * Determines whether the range is closed, i.e. includes its upper bound and lower bound.
     */
    val isClosed: Boolean
}
