/*
 * Creates ViewModels from a class-to-provider map, falling back to assignable keys.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory(
    private val creators: Map<Class<out Any>, Provider2<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // first search in the bindings
        val creator = creators[modelClass] ?: creators.entries.find { modelClass.isAssignableFrom(it.key) }?.value
        ?: throw IllegalArgumentException("unknown model class $modelClass")

        // then initialise the correct view model
        return try {
            // Each call asks the provider again, so whether the instance is new depends on the
            // provider.
            creator.get() as T
        } catch (e: Exception) {
            // Any failure from the provider surfaces as an unchecked `RuntimeException` wrapping
            // the original.
            throw RuntimeException(e)
        }
    }
}
