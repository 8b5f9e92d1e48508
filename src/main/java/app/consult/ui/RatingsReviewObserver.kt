/*
 * Turns a lambda into a listener for a Material picker's confirm button, handing it the untyped
 * selection.
 */
package app.consult.ui

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

internal class RatingsReviewObserver(@JvmField val callback: (Any?) -> Unit) : MaterialPickerOnPositiveButtonClickListener<Any?> {

    override fun onPositiveButtonClick(state: Any?) {
        callback(state)
    }
}
