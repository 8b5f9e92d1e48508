/*
 * Intersects two string arrays using a caller-supplied comparator, keeping the receiver's order
 * and any duplicates it holds.
 */
package com.quatevio.doctors.summary.activities

import java.util.ArrayList
import java.util.Comparator

fun Array<String>.intersect(other: Array<String>, comparator: Comparator<String>): Array<String> {
    val list = ArrayList<String>()

    for (element in this) {
        for (element2 in other) {
            if (comparator.compare(element, element2) == 0) {
                list.add(element)
                // One match is enough, so stop scanning other; this keeps each receiver element
                // from being added more than once.
                break
            }
        }
    }

    return list.toTypedArray()
}
