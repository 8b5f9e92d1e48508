/*
 * Shows a bottom sheet of call options for one consultation. onCreate reads the patient,
 * consultation, network type and signal strength from the arguments. onViewCreated shows a spinner
 * and calls fetchCommunicationLines, which posts those values to a server. The reply is parsed
 * into main lines (voip, video) and backup lines (receiveCall, pstn). Main lines appear first, and
 * the stored backup lines appear when the try-other-links text is tapped or when no main lines
 * come back. Errors or lost connectivity replace the options with a single retry button, which
 * reruns the fetch, and each chosen option is passed to the listener found in onAttach.
 */
package app.calldialog

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.di.AppComponentImpl
import com.quatevio.doctors.app.params.LayoutMapPutter
import com.quatevio.doctors.R
import com.quatevio.doctors.app.objects.Event
import com.quatevio.doctors.chat.model.request.BackupLine
import com.quatevio.doctors.chat.model.request.MainLine
import com.quatevio.doctors.common.ApplicationValues
import com.quatevio.doctors.common.DoctorAppUtils
import com.quatevio.doctors.common.AppAnalyticsEvents
import com.quatevio.doctors.network.RestAPIUtils
import com.quatevio.doctors.network.retrofitUtils.ApiCallback
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.util.HashMap
import org.json.JSONObject

class CallLineOptionsSheet : BottomSheetDialogFragment() {
    /**
     * Receives the number and type of a tapped option; for the retry button the number slot
     * carries the error message shown in the header.
     */
    interface CallOptionListener {
        fun onOptionSelected(number: String?, type: String?)
    }

    private lateinit var callOptionsContainer: LinearLayout
    private lateinit var dynamicOptionsLayout: LinearLayout
    private lateinit var facingIssuesLayout: LinearLayout
    private lateinit var headerText: TextView
    private lateinit var progressLayout: LinearLayout
    private lateinit var tryOtherLinksView: TextView
    /**
     * Null until a reply is parsed, then kept so a later try-other-links tap can render these
     * lines.
     */
    private var backupLines: List<BackupLine>? = null
    private var consultationId: String? = null
    private var listener: CallOptionListener? = null
    private var networkType: String? = null
    private var patientId: String? = null
    /**
     * Stays zero unless the arguments carry it, and is sent as a decimal string.
     */
    private var signalStrength: Long = 0

    /**
     * Prefers the parent fragment over the host context; whichever is chosen must implement
     * CallOptionListener, or the cast throws ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parentFragment: Fragment? = this.getParentFragment()
        if (parentFragment != null) {
            this.listener = parentFragment as CallOptionListener?
        } else {
            this.listener = context as CallOptionListener?
        }
    }

    /**
     * Argument keys are read exactly as spelled, including singalstrength; a missing or empty
     * patientId or consultationId dismisses the sheet.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getArguments() != null) {
            if (getArguments()!!.containsKey("patientId")) {
                this.patientId = getArguments()!!.getString("patientId")
            }
            if (getArguments()!!.containsKey("consultationId")) {
                this.consultationId = getArguments()!!.getString("consultationId")
            }
            if (getArguments()!!.containsKey("singalstrength")) {
                this.signalStrength = getArguments()!!.getLong("singalstrength")
            }
            if (getArguments()!!.containsKey("networktype")) {
                this.networkType = getArguments()!!.getString("networktype")
            }
        }
        if (TextUtils.isEmpty(this.patientId) || TextUtils.isEmpty(this.consultationId)) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_call_line_new_options_bottom_sheet, container, false)
    }

    /**
     * With the listener cleared, taps after detachment reach no host.
     */
    override fun onDetach() {
        super.onDetach()
        if (this.listener != null) {
            this.listener = null
        }
    }

    /**
     * Views must be bound before fetchCommunicationLines runs, because its callbacks and the retry
     * path write to them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dynamicOptionsLayout = view.findViewById<LinearLayout>(R.id.ll_dynamic_call_options)
        callOptionsContainer = view.findViewById<LinearLayout>(R.id.ll_call_options_container)
        progressLayout = view.findViewById<LinearLayout>(R.id.llProgressBar)
        tryOtherLinksView = view.findViewById<TextView>(R.id.tv_try_other_links)
        headerText = view.findViewById<TextView>(R.id.tv_call_type_header)
        facingIssuesLayout = view.findViewById<LinearLayout>(R.id.ll_facing_issues)
        tryOtherLinksView.setOnClickListener { showBackupLines() }
        // The spinner stays up until lines or an error state replace it.
        progressLayout.setVisibility(View.VISIBLE)
        fetchCommunicationLines()
    }

    /**
     * Without a network no request is sent and the retry state appears one second later; with one,
     * the callback below handles both replies and failures.
     */
    private fun fetchCommunicationLines() {
        if (DoctorAppUtils.isNetworkAvailable(getContext())) {
            // The request service gets its dependencies from the app's network component before it
            // can enqueue.
            val requestService = DoctorRequestService()
            ((ApplicationValues.appContext as ApplicationValues).getNetworkComponent() as AppComponentImpl)
                .injectRetrofitCallback(requestService)
            // The fields are copied into locals so the request uses the values current at the time
            // of this call.
            val patId = this.patientId
            val consultId = this.consultationId
            val network = this.networkType
            val strength = this.signalStrength
            // Every reply, including a successful one, is parsed in onError; onComplete only shows
            // the retry state and picks its message.
            val callback = object : ApiCallback {
                override fun onError(
                    code: Int,
                    response: String?,
                    url: String?,
                    params: HashMap<*, *>?
                ) {
                    // The params are cast back to a string map so that error text can be added
                    // before onComplete reads it.
                    @Suppress("UNCHECKED_CAST") val map = params as HashMap<String, String>?
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            val jsonObject = JSONObject(response)
                            // A success flag other than 1, including a missing flag read as 0,
                            // puts the server's err text into the map so onComplete shows it; a
                            // missing err key throws and lands in the catch instead.
                            if (jsonObject.optInt("success") != 1) {
                                map!!.put("err", jsonObject.getString("err"))
                                onComplete(url, map)
                                RestAPIUtils.logApiError(url, code, map)
                                return
                            }
                            val communicationLines = jsonObject.optJSONObject("communicationLines")
                            // A missing communicationLines object throws here and falls to the
                            // catch, which schedules the retry state.
                            val mainLineArray = communicationLines!!.optJSONArray("mainLine")
                            val gson = GsonBuilder().create()
                            val mainLineType = object : TypeToken<List<MainLine>>() {}.type
                            if (mainLineArray != null) {
                                showMainLines(gson.fromJson<List<MainLine>>(mainLineArray.toString(), mainLineType))
                            }
                            // getJSONArray throws when backupLine is absent, so the catch
                            // schedules the retry state, which then replaces any main lines
                            // already shown.
                            val backupLineArray = communicationLines.getJSONArray("backupLine")
                            val backupLineType = object : TypeToken<List<BackupLine>>() {}.type
                            backupLines = gson.fromJson<List<BackupLine>>(backupLineArray.toString(), backupLineType)
                            // An empty backup list hides the facing-issues entry, and with no main
                            // lines either the retry state is shown.
                            if (backupLines != null && backupLines!!.size == 0) {
                                facingIssuesLayout.setVisibility(View.GONE)
                                if (mainLineArray == null) {
                                    onComplete(url, map)
                                }
                                return
                            }
                            // Example: with mainLine absent and two backup lines, both backup
                            // buttons appear at once; when main lines are present, the backups
                            // wait for the try-other-links tap.
                            if (mainLineArray == null && backupLines != null) {
                                hideProgress()
                                renderBackupOptions()
                            }
                            return
                        } catch (e: Exception) {
                            AppAnalyticsEvents.logException(e)
                            onComplete(url, map)
                            RestAPIUtils.logApiError(url, code, map)
                        }
                    } else {
                        onComplete(url, map)
                        RestAPIUtils.logApiError(url, code, map)
                    }
                }

                // Does nothing once the fragment is detached, since getString and the views need a
                // live host. If the active network has transport type 1 or 0, it is treated as
                // connected and the server's err text or a generic technical message is shown;
                // otherwise the no-internet message is shown.
                override fun onComplete(url: String?, map: HashMap<String, String>?) {
                    if (isAdded() && getActivity() != null) {
                        val connectivityManager =
                            ApplicationValues.appContext.getSystemService("connectivity") as ConnectivityManager
                        val activeNetwork = connectivityManager.getActiveNetwork()
                        if (activeNetwork != null) {
                            val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                            if (networkCapabilities != null &&
                                (networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(0))
                            ) {
                                val errorMessage = map!!.get("err")
                                if (errorMessage != null && !errorMessage.isEmpty()) {
                                    scheduleRetry(getString(R.string.retry_again_text), errorMessage)
                                    return
                                }
                                scheduleRetry(
                                    getString(R.string.retry_again_text),
                                    getString(R.string.new_technical_error_msg)
                                )
                                return
                            }
                        }
                        scheduleRetry(
                            getString(R.string.retry_again_text),
                            getString(R.string.no_internet_message_new)
                        )
                    }
                }
            }
            // LayoutMapPutter fills the doctor and patient id entries; the remaining keys are
            // fixed, and networkType falls back to NA when no type was passed.
            val params: HashMap<String, String?> = HashMap<String, String?>()
            LayoutMapPutter.put(ApplicationValues.currentDoctor, params, "docId", "patId", patId)
            params.put("consultationId", consultId)
            params.put("quatevioCallType", "callConsult")
            params.put("appVersion", "v2.5.79")
            if (network == null) {
                params.put("networkType", "NA")
            } else {
                params.put("networkType", network)
            }
            params.put("signalStrength", java.lang.String.valueOf(strength))
            requestService.enqueueRequest(
                callback,
                "https://calls.service.example/exotel/getCommunicationLines",
                params
            )
            return
        }
        // Uses the same one-second delay and no-internet message as the callback's offline case,
        // so both paths end in the same retry state.
        val retryText = getString(R.string.retry_again_text)
        val message = getString(R.string.no_internet_message_new)
        Handler().postDelayed({ showErrorState("retry", retryText, message) }, 1000)
    }

    /**
     * Does nothing until backup lines have been parsed. renderBackupOptions shows the container
     * hidden here again, with the main-line buttons swapped for backup ones.
     */
    private fun showBackupLines() {
        val list = this.backupLines
        if (list != null) {
            callOptionsContainer.setVisibility(View.GONE)
            renderBackupOptions()
        }
    }

    /**
     * Clears earlier buttons and adds one per voip or video entry, logging a shown event for each;
     * entries of other types are skipped. The header ends up with the text of the last matching
     * entry, so voip followed by video leaves the video-request header.
     */
    private fun showMainLines(list: List<MainLine>?) {
        if (list != null) {
            callOptionsContainer.setVisibility(View.VISIBLE)
            progressLayout.setVisibility(View.GONE)
            dynamicOptionsLayout.removeAllViews()
            facingIssuesLayout.setVisibility(View.VISIBLE)
            for (i in list.indices) {
                when (list[i].getType()) {
                    "voip" -> {
                        addMainLineButton(
                            list[i].getType(),
                            list[i].getDisplayText(),
                            list[i].getNumber()
                        )
                        RestAPIUtils.logEvent(
                            Event(
                                "AudioOptionShown",
                                "CallLineNewOptionsBottomSheet",
                                "NA",
                                "Internet Call",
                                this.consultationId,
                                ""
                            ), false
                        )
                    }
                    "video" -> {
                        addMainLineButton(
                            list[i].getType(),
                            list[i].getDisplayText(),
                            list[i].getNumber()
                        )
                        RestAPIUtils.logEvent(
                            Event(
                                "VideoOptionShown",
                                "CallLineNewOptionsBottomSheet",
                                "NA",
                                "Internet Call",
                                this.consultationId,
                                ""
                            ), false
                        )
                    }
                }
            }
        }
    }

    private fun hideProgress() {
        progressLayout.setVisibility(View.GONE)
    }

    // Shows a "retry" option after a short delay, with the message in the header
    private fun scheduleRetry(retryText: String, message: String) {
        Handler().postDelayed({ showErrorState("retry", retryText, message) }, 1000L)
    }

    /**
     * Only buttons built by addBackupLineButton reach this method. The listener hears every tap,
     * retry included; a retry tap then restores the spinner, clears the buttons and fetches again.
     */
    fun onOptionClicked(number: String?, type: String?) {
        if (this.listener != null) {
            this.listener?.onOptionSelected(number, type)
        }
        if (type == "retry") {
            progressLayout.setVisibility(View.VISIBLE)
            callOptionsContainer.setVisibility(View.GONE)
            dynamicOptionsLayout.removeAllViews()
            fetchCommunicationLines()
        }
    }

    /**
     * Replaces all options with one button; for retry, the message travels in the number slot and
     * becomes the red header text.
     */
    private fun showErrorState(type: String, displayText: String, message: String) {
        callOptionsContainer.setVisibility(View.VISIBLE)
        progressLayout.setVisibility(View.GONE)
        dynamicOptionsLayout.removeAllViews()
        addBackupLineButton(type, displayText, message)
    }

    /**
     * Adds receiveCall and pstn buttons in list order and logs a shown event for pstn only; other
     * types are skipped. It does not touch the spinner, so callers that need it hidden must hide
     * it themselves.
     */
    private fun renderBackupOptions() {
        callOptionsContainer.setVisibility(View.VISIBLE)
        dynamicOptionsLayout.removeAllViews()
        if (this.backupLines != null) {
            for (i in 0 until this.backupLines!!.size) {
                when (this.backupLines?.get(i)?.getType()) {
                    "receiveCall" -> {
                        addBackupLineButton(
                            this.backupLines?.get(i)?.getType(),
                            this.backupLines?.get(i)?.getDisplayText(),
                            this.backupLines?.get(i)?.getNumber()
                        )
                    }
                    "pstn" -> {
                        addBackupLineButton(
                            this.backupLines?.get(i)?.getType(),
                            this.backupLines?.get(i)?.getDisplayText(),
                            this.backupLines?.get(i)?.getNumber()
                        )
                        RestAPIUtils.logEvent(
                            Event(
                                "InitiateACallShown",
                                "CallLineNewOptionsBottomSheet",
                                "NA",
                                "Internet Call",
                                this.consultationId,
                                ""
                            ), false
                        )
                    }
                }
            }
        }
    }

    /**
     * Main-line buttons use this, so tapping them never triggers a refetch, unlike
     * onOptionClicked.
     */
    private fun notifyOptionSelected(number: String?, type: String?) {
        if (this.listener != null) {
            this.listener?.onOptionSelected(number, type)
        }
    }

    /**
     * Each call resets the header to the telephonic-call text and hides the facing-issues row;
     * only the retry type then overwrites the header with the message and colours it red. Clicks
     * go through onOptionClicked, so a retry button refetches.
     */
    private fun addBackupLineButton(type: String?, displayText: String?, number: String?) {
        val context = getContext()
        if (context != null) {
            val button = Button(getContext())
            val layoutParams =
                LinearLayout.LayoutParams(-1, -2)
            layoutParams.gravity = 17
            layoutParams.setMargins(30, 20, 30, 0.toInt())
            button.setLayoutParams(layoutParams)
            button.setText(displayText)
            headerText.setText(getString(R.string.make_telephonic_call))
            facingIssuesLayout.setVisibility(View.GONE)
            headerText.setTextColor(getContext()!!.getResources().getColor(R.color.black))
            if (getContext() != null) {
                when (type) {
                    "receiveCall" -> {
                        button.setBackground(
                            getContext()!!.getResources()
                                .getDrawable(R.drawable.bg_rectangle_green_border)
                        )
                        button.setTextColor(getContext()!!.getResources().getColor(R.color.mc_green))
                    }
                    "pstn" -> {
                        button.setBackground(
                            getContext()!!.getResources().getDrawable(R.drawable.bg_green_rectangle)
                        )
                        button.setTextColor(getContext()!!.getResources().getColor(R.color.white))
                    }
                    "retry" -> {
                        button.setBackground(
                            getContext()!!.getResources()
                                .getDrawable(R.drawable.bg_rectangle_green_border)
                        )
                        button.setTextColor(getContext()!!.getResources().getColor(R.color.mc_green))
                        headerText.setText(number)
                        headerText.setTextColor(Color.parseColor("#c42828"))
                    }
                }
            }
            button.setCompoundDrawablePadding(30)
            this.dynamicOptionsLayout.addView(button)
            button.setOnClickListener { onOptionClicked(number, type) }
        }
    }

    /**
     * Each call shows the facing-issues row and sets the header for its type, so the last voip or
     * video button decides the header. Taps go straight to the listener through
     * notifyOptionSelected.
     */
    private fun addMainLineButton(type: String?, displayText: String?, number: String?) {
        val context = getContext()
        if (context != null) {
            val button = Button(context)
            val layoutParams =
                LinearLayout.LayoutParams(-1, -2) as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(40, 20, 40, 5)
            button.setLayoutParams(layoutParams)
            button.setText(displayText)
            button.setTextColor(getContext()!!.getResources().getColor(R.color.white))
            headerText.setTextColor(getContext()!!.getResources().getColor(R.color.black))
            facingIssuesLayout.setVisibility(View.VISIBLE)
            if (type.equals("video", ignoreCase = true) && getContext() != null) {
                button.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_video_mainline,
                    0
                )
                headerText.setText(getString(R.string.patient_has_requested_for_video_call_text))
                button.setBackground(
                    getContext()!!.getResources()
                        .getDrawable(R.drawable.bg_purple_rectangke_rounded)
                )
            } else if (type.equals("voip", ignoreCase = true) && getContext() != null) {
                button.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_voip_mainline,
                    0
                )
                headerText.setText(getString(R.string.patient_has_requested_for_voip))
                button.setBackground(
                    getContext()!!.getResources().getDrawable(R.drawable.bg_green_rectangle)
                )
                button.setCompoundDrawablePadding(2)
            }
            button.setOnClickListener { notifyOptionSelected(number, type) }
            this.dynamicOptionsLayout.addView(button)
        }
    }

    companion object {
        // Java forms of the sheet's own click and retry lambdas (ActionClickListener, RetryRunnable).
        @JvmStatic
        fun onActionClick(sheet: CallLineOptionsSheet) = sheet.showBackupLines()

        @JvmStatic
        fun showErrorState(sheet: CallLineOptionsSheet, type: String, displayText: String, message: String) =
            sheet.showErrorState(type, displayText, message)
    }
}
