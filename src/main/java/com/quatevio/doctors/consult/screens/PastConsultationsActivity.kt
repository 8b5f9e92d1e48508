package com.quatevio.doctors.consult.screens

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class PastConsultationsActivity : BaseActivity() {

    /**
     * Adapts a plain function to Observer. Two wrappers of the same function are equal and share a
     * hash code.
     */
    private class FunctionObserver<T>(private val function: Function1<T, Unit>) : Observer<T>, FunctionAdapter {
        override fun onChanged(value: T) {
            function.invoke(value)
        }

        override fun equals(other: Any?): Boolean {
            // Any Observer that is also a FunctionAdapter is compared by its delegate function.
            return if (other !is Observer<*> || other !is FunctionAdapter) false
            else function == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }
    }

}
