/*
 * Orders pairs by their String first element. Any other element type throws ClassCastException.
 */
package app.calldialog

class MetricKeyComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val k1 = (o1 as Pair<*, *>).first as String
        val k2 = (o2 as Pair<*, *>).first as String
        return compareValues(k1, k2)
    }

}
