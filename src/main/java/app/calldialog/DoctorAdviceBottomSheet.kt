/*
 * Collects up to five advice lines from the doctor in a RecyclerView, then builds a
 * prescription-style JSON, stores and sends an ADVICE message, and marks the consultation closed
 * by the doctor. The adapter reports each edit through onAdviceItemChanged. That method rebuilds
 * the numbered adviceText and enables the summarize button only when some row has text.
 * onViewCreated reads the "consultation" argument, fills the patient fields, wires the buttons and
 * seeds the empty rows before the list can be edited. Back and close clicks go through the shared
 * listeners with action 0, and each companion handler dismisses the sheet and logs an analytics
 * event.
 */
package app.calldialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.quatevio.doctors.R
import app.databinding.DoctorAdviceSheetBinding
import app.device.info.AnalyticsLogger
import com.quatevio.doctors.app.messages.MessageFactory
import com.quatevio.doctors.app.objects.Consultation
import com.quatevio.doctors.app.objects.Message
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager
import app.preferences.PriorityPrefs
import app.preferences.SecurePrefs
import com.quatevio.doctors.chat.screens.ChatMessagesActivity
import com.quatevio.doctors.common.ApplicationValues
import com.quatevio.doctors.common.DoctorAppUtils
import home.adapters.AdviceItemAdapter
import com.quatevio.doctors.network.RestAPIUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.json.JSONObject

class DoctorAdviceBottomSheet: BottomSheetDialogFragment(), AdviceItemAdapter.AdviceItemListener {
    private lateinit var binding: DoctorAdviceSheetBinding
    private var chatActivity: ChatMessagesActivity? = null
    /**
     * When this is null, the patient fields keep their empty defaults and summarize only dismisses
     * and logs.
     */
    private var consultation: Consultation? = null
    private var patientName: String = ""
    private var patientAge: String = ""
    private var patientSex: String = ""
    /**
     * One more than the stored "summaryNumber" pref; for example, a stored "4" gives "5". This
     * file never writes the pref back.
     */
    private var summaryNumber: String = ""
    private var patientWeight: String = ""
    private var patientId: String = ""
    /**
     * One string per row, indexed by adapter position; it gets five empty strings in onViewCreated
     * before the adapter is built.
     */
    private var adviceItems: ArrayList<String> = ArrayList()
    /**
     * Used for both the JSON "advice" field and the visible message body.
     */
    private var adviceText: String = ""
    private lateinit var adapter: AdviceItemAdapter

    /**
     * Rebuilds the text from scratch on every edit, and blank rows do not use up a number. For
     * example, rows "Rest", "", "Fluids", "", "" give "1. Rest\n2. Fluids\n". The position must
     * index an existing row, or the assignment throws.
     */
    override fun onAdviceItemChanged(position: Int, text: CharSequence?) {
        adviceItems[position] = text.toString()
        adviceText = ""
        var index: Int = 1
        for (data in adviceItems) {
            if (data != "") {
                adviceText += "$index. $data\n"
                index++
            }
        }
        // Every kept row adds its number prefix, so this is true as soon as any row is non-empty,
        // even one holding only spaces.
        binding.summarizeButton.isEnabled = adviceText.trim().isNotEmpty()
    }

    override fun dismiss() {
        super.dismiss()
        chatActivity?.onDoctorAdviceSheetDismissed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is ChatMessagesActivity) {
            chatActivity = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_doctor_advice_bottom_sheet, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            if (arguments.containsKey("consultation") && arguments.getSerializable("consultation") != null) {
                consultation = arguments.getSerializable("consultation") as? Consultation
            } else {
                dismiss()
            }
        }
        if (consultation != null) {
            patientAge = DoctorAppUtils.getLocalOrRemoteAge(consultation!!)
            patientSex = DoctorAppUtils.getGenderOrEmpty(consultation!!)
            patientName = DoctorAppUtils.getDisplayName(consultation!!)
            // A stored value that is not an integer throws NumberFormatException here.
            summaryNumber = "${SecurePrefs.getStringPref("summaryNumber", "0").toInt() + 1}"
            patientWeight = DoctorAppUtils.getLocalWeightOrDefault(consultation!!)
            patientId = consultation!!.patient
        }
        binding.summarizeButton.setOnClickListener{ onSummarizeClicked(this)}
        // Action 0 selects the DoctorAdviceBottomSheet branch in both listener classes.
        binding.backButton.setOnClickListener(SheetBackClickListener(this, 0))
        binding.closeButton.setOnClickListener(SheetCloseClickListener(this, 0))
        // five empty advice rows
        for (i in 1 until 6) {
            adviceItems.add("")
        }
        this.adapter = AdviceItemAdapter(this.adviceItems, this)
        var layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.adviceList.adapter = this.adapter
        binding.adviceList.layoutManager = layoutManager
    }
    companion object {
        fun onCloseClicked(sheet: DoctorAdviceBottomSheet) {
            sheet.dismiss()

            val map = HashMap<String, Any?>()
            map["doctorId"] = ApplicationValues.currentDoctor.id
            map["consultationId"] = sheet.consultation?.consultationId ?: ""
            AnalyticsLogger.logEvent("CF_DrAdviceSheetClosed", "ChatScreen", map)
        }

        fun onBackClicked(sheet: DoctorAdviceBottomSheet) {
            sheet.dismiss()

            val map = HashMap<String, Any?>()
            map["doctorId"] = ApplicationValues.currentDoctor.id
            map["consultationId"] = sheet.consultation?.consultationId ?: ""
            AnalyticsLogger.logEvent("CF_DrAdviceSheetBackClicked", "ChatScreen", map)
        }

        fun onSummarizeClicked(sheet: DoctorAdviceBottomSheet) {
            // The message and database work happen only when a consultation exists; the dismissal
            // and logging after this block run either way.
            sheet?.consultation?.let {consultation ->
                val rxJson = JSONObject()
                // If one put throws, the rest of this block is skipped, but the later block and
                // the send still go ahead with whatever keys were set.
                try {
                    rxJson.put("summaryNumber", sheet.summaryNumber)
                    rxJson.put("summaryName", "No Label Found")
                    rxJson.put("patient_age", sheet.patientAge)
                    rxJson.put("patient_sex", sheet.patientSex)
                    rxJson.put("patient_name", sheet.patientName)
                    rxJson.put("doctorId", ApplicationValues.currentDoctor.id)
                    rxJson.put("doctorName", ApplicationValues.currentDoctor.name)
                    rxJson.put("doctorQualification", ApplicationValues.currentDoctor.signature)
                    rxJson.put("rxVersion", "v2")
                    rxJson.put("chronicPatient", "")
                    rxJson.put("rxTime", DoctorAppUtils.getServerTimeMillis())
                    rxJson.put("patient_weight", sheet.patientWeight)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    rxJson.put("diagnosisJson", "")
                    rxJson.put("isPatientAllergic", "")
                    // The advice travels nested under "followUpAdviceJson", while the other
                    // follow-up fields stay empty.
                    var followUpAdviceJson = JSONObject()
                    try {
                        followUpAdviceJson.put("followUp", "")
                        followUpAdviceJson.put("advice", sheet.adviceText)
                        followUpAdviceJson.put("advices", "")
                    }  catch (e: Exception) {
                        e.printStackTrace()
                    }
                    rxJson.put("followUpAdviceJson", followUpAdviceJson)
                    rxJson.put("isNewSummary", true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val rxText = rxJson.toString()
                val patient = sheet.patientId
                val doctor = ApplicationValues.currentDoctor
                // trimIndent drops the blank last line left by the trailing newline, so "1.
                // Rest\n" becomes "DOCTOR'S ADVICE\n\n1. Rest".
                val topText = ("DOCTOR'S ADVICE\n\n" + sheet.adviceText).trimIndent()
                // trimIndent removes the raw string's leading indentation, leaving
                // "name\nqualification". The JSON above uses signature instead of qualification.
                val helperText = """
            ${doctor.name}
            ${doctor.qualification}
            """.trimIndent()
                // The visible text is the advice, a blank line, then the doctor lines; the JSON
                // travels as the separate rx text argument.
                val message: Message = MessageFactory.createMessage(
                    consultation,
                    Message.Type.ADVICE,
                    patient,
                    "$topText\n\n$helperText",
                    rxText,
                    consultation.consultationId,
                    "${consultation.localConsultationId}"
                )
                // The message is saved locally first, then the consultation is flagged closed and
                // saved, then the message is sent.
                MessageDatabaseManager.getInstance().addMessage(message)
                consultation.doctorClose = "true"
                consultation.localDoctorClose = "true"
                ConsultationDatabaseManager.getInstance().addConsultation(consultation)
                RestAPIUtils.sendMessage(message)
                // Clearing NEXT_DOUBT_CONSULTATION_ID means a later "no" in
                // AdvicePromptBottomSheet looks up an empty id.
                PriorityPrefs.setNextPriorityConsultation("")
                SecurePrefs.putStringPref("NEXT_DOUBT_CONSULTATION_ID", "")
            }
            // The sheet is dismissed even with no consultation; the log then records an empty
            // consultation id.
            sheet.dismiss()

            val map = HashMap<String, Any?>()
            map["doctorId"] = ApplicationValues.currentDoctor.id
            map["consultationId"] = sheet.consultation?.consultationId ?: ""
            AnalyticsLogger.logEvent("CF_DrAdviceSummarizeClicked", "ChatScreen", map)
        }
    }
}
