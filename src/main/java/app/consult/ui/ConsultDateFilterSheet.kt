/*
 * Shows a bottom sheet whose data-bound layout is inflated under the calendar style, and on first
 * creation opens a Material date range picker inside it. The binding is stored when the view is
 * created and updated before the root view is returned.
 */
package app.consult.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.DateRangeBaseBinding
import com.quatevio.doctors.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.datepicker.MaterialDatePicker

class ConsultDateFilterSheet : BottomSheetDialogFragment() {

    private lateinit var binding: DateRangeBaseBinding

    /**
     * Returning the calendar style makes the sheet's dialog use it instead of the default bottom
     * sheet theme.
     */
    override fun getTheme(): Int {
        return R.style.CalendarViewThemeCustom
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Forces the calendar style onto the host context's theme, so its attributes override
        // clashing ones before the layout is inflated.
        context?.theme?.applyStyle(R.style.CalendarViewThemeCustom, true)
        val be: DateRangeBaseBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.consult_date_filter_bottomsheet,
            container,
            false
        )

        this.binding = be

        val rootV = be.root

        be.updateView()

        return rootV
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hosted by the child manager, so the picker goes with this sheet; a restored sheet
        // keeps its restored picker instead of showing a new one.
        if (savedInstanceState == null) {
            val builder: MaterialDatePicker.Builder<*> = MaterialDatePicker.Builder.dateRangePicker()
            val picker: MaterialDatePicker<*> = builder.build()
            // The picker's string form serves as its fragment tag.
            picker.show(
                childFragmentManager, picker.toString()
            )
        }

    }

    companion object
}
