/*
 * Wraps a Kotlin lambda as a Material date picker positive-button listener, passing the selection
 * through unchanged.
 */
package app.consult.ui

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

internal class PastConsultationsObserver(@JvmField val callback: (Any?) -> Unit) :
    MaterialPickerOnPositiveButtonClickListener<Any?> {

    override fun onPositiveButtonClick(state: Any?) {
        callback(state)
    }
}
