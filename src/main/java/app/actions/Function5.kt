package app.actions

import kotlin.Function

/**
 * invokeFive takes untyped Any? arguments and returns Any?, not R.
 */
interface Function5<in P1, in P2, in P3, in P4, in P5, out R> : Function<R> {
    fun invokeFive(
        param1: Any?,
        param2: Any?,
        param3: Any?,
        param4: Any?,
        param5: Any?
    ): Any?

}
