/*
 * Shows a bottom sheet asking the doctor whether to send advice, with three buttons that each
 * route to a companion function; each of these functions dismisses the sheet and logs an analytics
 * event carrying the doctor and consultation ids. The consultation comes from the Serializable
 * "consultation" argument, which is read in onViewCreated. The host is kept in onAttach only when
 * it is a ChatMessagesActivity, and dismiss then notifies it. The "yes" path asks that activity to
 * open the advice sheet. The "no" path resolves a consultation, falling back to a stored id, and
 * passes it to SummaryState.
 */
package app.calldialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.quatevio.doctors.R
import app.databinding.ConsultAdviceBinding
import app.device.info.AnalyticsLogger
import com.quatevio.doctors.app.objects.Consultation
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager
import app.preferences.SecurePrefs
import app.state.SummaryState
import com.quatevio.doctors.chat.screens.ChatMessagesActivity
import com.quatevio.doctors.common.ApplicationValues
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AdvicePromptBottomSheet: BottomSheetDialogFragment() {
    private lateinit var binding: ConsultAdviceBinding
    /**
     * Null when the argument is absent or is not a Consultation; onNoSendRxAgainClicked may
     * replace it with the fallback lookup result.
     */
    private var consultation: Consultation? = null
    /**
     * Stays null for any other host, so the dismiss callback and the advice-sheet request are
     * silently skipped.
     */
    private var chatActivity: ChatMessagesActivity? = null

    /**
     * Each of the three button handlers ends up here, so the activity hears of the close only
     * after the fragment's own dismissal has started.
     */
    override fun dismiss() {
        super.dismiss()
        chatActivity?.onAdvicePromptDismissed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is ChatMessagesActivity) {
            chatActivity = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_advice_bottom_sheet, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // If the bundle itself is null, nothing is dismissed and consultation stays null; the
            // handlers below still work with a null consultation.
            if (arguments.containsKey("consultation") && arguments.getSerializable("consultation") != null) {
                consultation = arguments.getSerializable("consultation") as? Consultation
            } else {
                dismiss()
            }
        }
        // The handlers are companion functions, so the sheet passes itself in and they read its
        // private fields through it.
        binding.tvSendAdvice.setOnClickListener{onYesSendAdviceClicked(this)}
        binding.tvSendRX.setOnClickListener{onNoSendRxAgainClicked(this)}
        binding.ivCancleButton.setOnClickListener{onAdvicePromptClosed(this)}
    }
    companion object {
        fun onAdvicePromptClosed(sheet: AdvicePromptBottomSheet) {
            sheet.dismiss()
            val map = HashMap<String, Any?>()
            map["doctorId"] = ApplicationValues.currentDoctor.id
            // Equivalent to consultationId ?: "": with no consultation or no id, an empty string
            // is logged.
            map["consultationId"] = if (sheet.consultation?.consultationId != null) sheet.consultation?.consultationId else ""
            AnalyticsLogger.logEvent("CF_DrAdvicePromptClosed", "ChatScreen", map)

        }
        fun onYesSendAdviceClicked(sheet: AdvicePromptBottomSheet) {
            // The activity is asked for the advice sheet before this sheet closes; dismiss then
            // calls onAdvicePromptDismissed on that same activity.
            sheet.chatActivity?.showDoctorAdviceSheet()
            sheet.dismiss()

            val map = HashMap<String, Any?>()
            map["doctorId"] = ApplicationValues.currentDoctor.id
            map["consultationId"] = if (sheet.consultation?.consultationId != null) sheet.consultation?.consultationId else ""
            AnalyticsLogger.logEvent("CF_YesSendAdviceClicked", "ChatScreen", map)
        }
        fun onNoSendRxAgainClicked(sheet: AdvicePromptBottomSheet) {
            sheet.dismiss()

            val map = HashMap<String, Any?>()
            map["doctorId"] = ApplicationValues.currentDoctor.id
            map["consultationId"] = if (sheet.consultation?.consultationId != null) sheet.consultation?.consultationId else ""
            AnalyticsLogger.logEvent("CF_NoSendRxAgainClicked", "ChatScreen", map)

            // Without a consultation argument, fall back to the stored next doubt consultation
            val nextPriorityConsult: Consultation? = sheet.consultation
                ?: ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(
                    SecurePrefs.getStringPref("NEXT_DOUBT_CONSULTATION_ID", ""))

            // The lookup result replaces the field, so the values passed below come from the
            // fallback consultation, which can still be null if no match is found.
            sheet.consultation = nextPriorityConsult

            // Missing fields default to empty strings. The last argument is always true on this
            // path.
            SummaryState.setConsultationData(
                ApplicationValues.appContext,
                sheet.consultation,
                sheet.consultation?.consultationId ?: "",
                "${sheet.consultation?.localConsultationId}",
                sheet.consultation?.patient ?: "",
                sheet.consultation?.topic ?: "",
                true
            )
        }
    }


}
