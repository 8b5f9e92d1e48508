/*
 * Both functions compare a value by identity with the object d.a() returns. requireSegment throws
 * IllegalStateException on a match and otherwise casts the value to a0_2?.
 */
package app.mqtt.entity

import kotlinx.coroutines.internal.a0_2
import kotlinx.coroutines.internal.d

fun requireSegment(value: Any?): a0_2? {
    if (value === d.a()) error("Does not contain segment") else return value as a0_2?
}

fun isSentinel(value: Any?): Boolean = value === d.a()
