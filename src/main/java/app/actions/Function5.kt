package app.actions

import kb.c_2

/**
 * invokeFive takes untyped Any? arguments and returns kb.m_2, not R.
 */
interface Function5<in P1, in P2, in P3, in P4, in P5, out R> : c_2<R> {
    fun invokeFive(
        param1: Any?,
        param2: Any?,
        param3: Any?,
        param4: Any?,
        param5: Any?
    ): kb.m_2

}
