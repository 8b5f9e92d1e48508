/*
 * Runs one of four click actions chosen by actionId: 0, 1, 2, or any other value. Target must be
 * the type that branch casts to, or the click throws ClassCastException.
 */
package app.calldialog

import android.view.View
import android.widget.CheckBox
import app.medicine.ConsultationFragment
import com.quatevio.doctors.R

class ReportClickHandler (private val target: Any, private val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when(actionId){
            0 -> AdvicePromptBottomSheet.onYesSendAdviceClicked(target as AdvicePromptBottomSheet)
            1 -> (target as ScheduleFragment).showDatePicker()
            2 -> {
                val t = target as View
                // Flips feedback_checkbox inside the target view. Each use looks it up again, so
                // the view must contain that id.
                if (t.findViewById<CheckBox>(R.id.feedback_checkbox).isChecked) {
                    t.findViewById<CheckBox>(R.id.feedback_checkbox).isChecked = false
                } else {
                    t.findViewById<CheckBox>(R.id.feedback_checkbox).isChecked = true
                }
            }
            else -> (target as ConsultationFragment).requireActivity().finish()
        }
    }

}
