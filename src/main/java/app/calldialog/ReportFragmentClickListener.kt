/*
 * Runs one of three click actions chosen by actionId on a fragment. The fragment is cast to the
 * type the branch needs, and a mismatch throws ClassCastException.
 */
package app.calldialog

import android.view.View
import androidx.fragment.app.Fragment
import app.medicine.AddEditMedicineFragment
import app.medicine.ConsultationFragment
import com.quatevio.doctors.R
import com.quatevio.doctors.summary.objects.RxMedicine

class ReportFragmentClickListener(private val fragment: Fragment, private val actionId: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            0 -> AdvicePromptBottomSheet.onNoSendRxAgainClicked(fragment as AdvicePromptBottomSheet)
            1 -> (fragment as ScheduleFragment).showTimePicker()
            else -> (fragment as ConsultationFragment).parentFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    AddEditMedicineFragment.newInstance(RxMedicine())
                )
                .addToBackStack(null)
                .commit()
        }
    }

}
