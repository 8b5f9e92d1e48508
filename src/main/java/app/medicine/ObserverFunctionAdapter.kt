/*
 * Bridges Kotlin lambdas to Lifecycle interfaces. ObserverFunctionAdapter makes a function into a
 * LiveData Observer whose equality follows that function. The two providers return the host
 * activity's ViewModelStore and default factory, so ViewModels built from them are
 * activity-scoped.
 */
package app.medicine

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter<T>(private val function: (T) -> Unit) :
    Observer<T>,
    FunctionAdapter {

    override fun getFunctionDelegate(): Function<Unit> = function

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    /**
     * Equal only to an Observer that is also a FunctionAdapter wrapping the same function, and
     * hashCode matches this.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) return false
        return function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
internal class ActivityViewModelStoreProvider(private val fragment: Fragment): () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
internal class ActivityViewModelFactoryProvider(private val fragment: Fragment): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
