package com.quatevio.doctors.chat.screens

import android.app.Dialog
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.PageListener
import app.callbacks.MenuActionListener
import app.calldialog.DispatchingClickListener
import app.filetransfer.FileUtilsKt
import app.model.MenuOption
import app.ui.adapters.ChatMenuAdapter
import app.ui.adapters.ChatMessagesAdapter
import app.ui.dialogs.DialogCallback
import app.ui.AppToast
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import com.quatevio.doctors.R
import com.quatevio.doctors.app.objects.Message
import com.quatevio.doctors.app.messages.MessageFactory
import com.quatevio.doctors.app.objects.Template
import com.quatevio.doctors.app.objects.Consultation
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager
import com.quatevio.doctors.app.ormlight.TemplateDatabaseManager
import com.quatevio.doctors.app.screens.BaseActionBarActivity
import com.quatevio.doctors.app.screens.ImageWebView
import com.quatevio.doctors.chat.presenter.ChatCallPresenter
import com.quatevio.doctors.common.AppAnalyticsEvents
import com.quatevio.doctors.common.ApplicationValues
import com.quatevio.doctors.common.CounterFab
import com.quatevio.doctors.common.Marker
import com.quatevio.doctors.common.TaskCallback
import com.quatevio.doctors.common.SearchTextUtils
import com.quatevio.doctors.epharma.activities.EpharmaActivity
import com.quatevio.doctors.network.RestAPIUtils
import com.quatevio.doctors.file.objects.FileData
import com.quatevio.doctors.templates.objects.TemplateIterator
import com.google.gson.Gson
import dialogs.LoadingDialog
import org.apache.lucene.analysis.standard.StandardAnalyzer
import org.apache.lucene.search.suggest.analyzing.AnalyzingInfixSuggester
import org.apache.lucene.store.RAMDirectory
import org.apache.lucene.util.BytesRef
import java.util.Collections
import java.util.concurrent.Semaphore

class ChatMessagesActivity : BaseActionBarActivity(), PageListener, TaskCallback, Marker, MenuActionListener,
        app.callbacks.RxActionListener, app.callbacks.PatientFormListener, app.callbacks.SimpleActionListener, app.callbacks.TapListener,
        app.calldialog.CallLineOptionsSheet.CallOptionListener {

    /**
     * No-op callback for dialogs where neither button needs an action.
     */
    private class DialogCallbackListener : DialogCallback {
        override fun onPositive() {
            //Do nothing
        }

        override fun onNegative() {
            //Do nothing
        }
    }

    /**
     * Closes the given dialog on any click of the view it is attached to.
     */
    private class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }


    private class SuggestionWatcher(private val activity: ChatMessagesActivity) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * onInputTextChanged also runs from afterTextChanged, so each edit triggers it twice.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            activity.onInputTextChanged()
        }

        override fun afterTextChanged(e: Editable) {
            activity.onInputTextChanged()

            // Whitespace-only input hides the suggestion list instead of searching.
            if (!e.toString().trim().isEmpty()) {
                val searcher = activity.suggester

                // Suggestions are looked up across these three template contexts together.
                var contexts = HashSet<BytesRef>()
                try {
                    contexts.add(BytesRef("QuestionAdvice".toByteArray(charset("UTF-8"))))
                    contexts.add(BytesRef("Question".toByteArray(charset("UTF-8"))))
                    contexts.add(BytesRef("Advice".toByteArray(charset("UTF-8"))))
                } catch (e: Exception) {
                    AppAnalyticsEvents.logException(e)
                    // If building any context fails, the lookup runs with an empty context set
                    // rather than a partial one.
                    contexts = HashSet()
                }

                val list = SearchTextUtils.lookupTemplates(searcher, contexts, e.toString())

                // An empty result leaves the list as it was. The list is only hidden for blank
                // input.
                if (!list.isEmpty()) {

                    val adapter = object : ArrayAdapter<String>(activity, R.layout.auto_suggest_text,
                            list) {
                        override fun getView(position: Int, convertView: View?,
                                             parent: ViewGroup): View {
                            val view: View = super.getView(position, convertView, parent)
                            val textView = view as TextView
                            textView.text = list[position]
                            return textView
                        }
                    }

                    activity.suggestionList.adapter = adapter
                    activity.suggestionList.visibility = View.VISIBLE
                    activity.suggestionList.onItemClickListener = object : AdapterView.OnItemClickListener {

                        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            val suggestion = parent?.getItemAtPosition(position) as String

                            // If no stored template matches the tapped text ignoring case, a
                            // default Template() is sent instead.
                            var t = Template()

                            if (activity.templates != null) {
                                for (template in activity.templates) {
                                    if (template.content.equals(suggestion, true)) {
                                        t = template
                                        break
                                    }
                                }
                            }
                            val message = MessageFactory.createMessage(activity.consultId, Message.Type.TEXT, t.content, t.id, activity.doctorId, activity.patientId, activity.chatGroupId)
                            message.tryingWithRetrofit = "true"
                            try {
                                // The message is saved locally before sending. A save failure is
                                // only logged, and the send still goes ahead.
                                MessageDatabaseManager.getInstance().addMessage(message)
                            } catch (ee: Exception) {
                                AppAnalyticsEvents.logException(ee)
                            }
                            AppAnalyticsEvents.reportTemplateItemClicked(t.id, ChatMessagesActivity::class.java.name)

                            try {
                                // A send failure is only logged, and the message is still cleared
                                // from the input and shown in the list.
                                RestAPIUtils.sendMessage(message)
                            } catch (ee: Exception) {
                                AppAnalyticsEvents.logException(ee)
                            }

                            val messages = ArrayList<Message>()
                            messages.add(message)

                            activity.messageInput.setText("")
                            // Waits, ignoring interrupts, until a send permit is free before the
                            // message is added to the UI.
                            activity.sendLock.acquireUninterruptibly()
                            activity.addMessagesToUi(messages, false, true)

                            if (activity.messages.size > 0) {
                                activity.messagesRecyclerView.scrollToPosition(activity.messages.size)
                            } else {
                                activity.messagesRecyclerView.scrollToPosition(1)
                            }
                        }
                    }
                }
            } else {
                activity.suggestionList.visibility = View.GONE
            }
        }
    }


    /**
     * Receives "chat_list_refresh". A message in "extra_message_obj" (a send reply or a failed
     * send) is merged into the list at once; any other refresh (a finished sync) reloads the list
     * from the database.
     */
    inner class MessagesReceiver : BroadcastReceiver() {
        @JvmField
        val chatActivity: ChatMessagesActivity = this@ChatMessagesActivity

        override fun onReceive(context: Context?, intent: Intent?) {
            val list = ArrayList<Message>()
            val message = intent?.getSerializableExtra("extra_message_obj") as? Message
            if (message != null) {
                list.add(message)
                chatActivity.runOnUiThread(ChatListUpdater(this, list))
            } else {
                chatActivity.runOnUiThread(ChatRefreshStarter(this, list))
            }
        }
    }

    @JvmField
    var presenter: ChatCallPresenter? = null

    // consultId is the server consultation id ("0" for the support chat), chatGroupId the local one.
    @JvmField
    var consultId: String = ""
    @JvmField
    var chatGroupId: String = ""
    @JvmField
    var chatId: String = ""
    @JvmField
    var patientId: String = ""
    @JvmField
    var doctorId: String = ""
    @JvmField
    var consultation: Consultation? = null

    @JvmField
    val messages = ArrayList<Message>()
    @JvmField
    var templates: ArrayList<Template> = ArrayList()
    @JvmField
    var suggester: AnalyzingInfixSuggester? = null

    /**
     * One permit: whoever adds messages to the list takes it, and addMessagesToUi gives it back
     * when asked to.
     */
    @JvmField
    val sendLock = Semaphore(1)

    lateinit var messagesRecyclerView: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var messagesAdapter: ChatMessagesAdapter
    lateinit var messageInput: EditText
    lateinit var suggestionList: ListView
    lateinit var unreadCounterButton: CounterFab
    lateinit var toggleButton: View
    lateinit var headerView: View
    lateinit var footerView: View
    private lateinit var sendButton: View
    private lateinit var actionButton: TextView
    private lateinit var menuRecyclerView: RecyclerView

    // The action offered on the banner above the input, if any.
    @JvmField
    var pendingAction: String? = null

    private val menuOptions = ArrayList<MenuOption>()
    private val receiver = MessagesReceiver()
    private var menuOpen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_messages)
        patientId = intent.getStringExtra("patientId") ?: ""
        consultId = intent.getStringExtra("consultationId") ?: ""
        chatGroupId = intent.getStringExtra("localConsultationId") ?: ""
        chatId = consultId
        doctorId = ApplicationValues.currentDoctor.id ?: ""
        consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(consultId)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The support chat is consultation "0".
        supportActionBar?.title = if (consultId == "0") "Support" else consultation?.name ?: ""

        messagesRecyclerView = findViewById(R.id.rv_chat_messages)
        messageInput = findViewById(R.id.edt_message)
        suggestionList = findViewById(R.id.lv_suggestions)
        unreadCounterButton = findViewById(R.id.fab_unread_counter)
        toggleButton = findViewById(R.id.btn_chat_menu)
        headerView = findViewById(R.id.chat_menu_header)
        footerView = findViewById(R.id.chat_menu_footer)
        sendButton = findViewById(R.id.btn_send)
        actionButton = findViewById(R.id.btn_pending_action)
        menuRecyclerView = findViewById(R.id.rv_chat_menu)

        layoutManager = LinearLayoutManager(this)
        layoutManager.stackFromEnd = true
        messagesRecyclerView.layoutManager = layoutManager
        messagesAdapter = ChatMessagesAdapter(messages, this, this, this, this, chatId)
        messagesRecyclerView.adapter = messagesAdapter
        messagesRecyclerView.addOnScrollListener(ChatScrollListener(this))
        unreadCounterButton.setOnClickListener(ScrollToBottomListener(this))

        messageInput.addTextChangedListener(SuggestionWatcher(this))
        sendButton.setOnClickListener { sendTextMessage() }
        findViewById<View>(R.id.btn_docs).setOnClickListener(DispatchingClickListener(this, 1))
        actionButton.setOnClickListener(ChatActionClickListener(this))
        toggleButton.setOnClickListener { toggleMenu() }

        menuOptions.add(MenuOption(R.drawable.ic_voip_mainline, "Call"))
        menuOptions.add(MenuOption(R.drawable.ic_icon, "Attach"))
        // An e-pharmacy order ("Prescription Validation") is answered with the quick prescription.
        if ("Prescription Validation".equals(consultation?.topic, true)) {
            menuOptions.add(MenuOption(R.drawable.drug_yes, "Prescription Validation"))
        }
        val menuAdapter = ChatMenuAdapter()
        menuAdapter.setItems(menuOptions)
        menuAdapter.setClickListener(this)
        menuRecyclerView.layoutManager = GridLayoutManager(this, 3)
        menuRecyclerView.adapter = menuAdapter
        // The chat's presenter records the calls on the bridge lines; a call left unrated is rated here.
        ((application as ApplicationValues).networkComponent as app.di.AppComponentImpl).injectChatMessages(this)
        showCallReview()

        // Templates feed the suggestions while typing; the index is built off the main thread.
        Thread {
            try {
                val list = TemplateDatabaseManager.getInstance().allUnarchivedTemplates
                val infixSuggester = AnalyzingInfixSuggester(RAMDirectory(), StandardAnalyzer())
                infixSuggester.build(TemplateIterator(list.iterator()))
                templates = list
                suggester = infixSuggester
            } catch (e: Exception) {
                AppAnalyticsEvents.logException(e)
            }
        }.start()

        sendLock.acquireUninterruptibly()
        addMessagesToUi(loadMessages(0, PAGE_SIZE), false, true)
        // the support chat ("0") has no server consultation to mark: its rows are marked here only
        if (consultId == "0") MessageDatabaseManager.getInstance().markLocalConsultationMessagesRead(consultId)
        else RestAPIUtils.markConsultationRead(consultId)
        refreshChatView()
    }

    override fun onResume() {
        super.onResume()
        ApplicationValues.mainActivityName = ChatMessagesActivity::class.java.name
        val filter = IntentFilter()
        filter.addAction("chat_list_refresh")
        ContextCompat.registerReceiver(this, receiver, filter, getString(R.string.app_permissions), null,
                ContextCompat.RECEIVER_NOT_EXPORTED)
        // Back from a call started here: the after-call outcomes.
        if (callPromptPending) {
            callPromptPending = false
            showCallPrompt()
        }
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(receiver)
    }

    override fun onDestroy() {
        try {
            suggester?.close()
        } catch (e: Exception) {
            AppAnalyticsEvents.logException(e)
        }
        suggester = null
        progressDialog?.dismiss()
        progressDialog = null
        activeDialog?.dismiss()
        activeDialog = null
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * The latest messages of this consultation, oldest first; offset counts back from the newest.
     */
    private fun loadMessages(offset: Int, limit: Int): ArrayList<Message> {
        val list = ArrayList<Message>()
        val map = MessageDatabaseManager.getInstance().getMessagesForConsultationId(consultId, offset.toLong(), limit.toLong())
        if (map != null) {
            list.addAll(map.values)
        }
        Collections.sort(list, Message.MessageSort())
        return list
    }

    /**
     * Typed text is sent as a TEXT message; blank input sends nothing.
     */
    fun sendTextMessage() {
        val text = messageInput.text.toString().trim()
        if (text.isEmpty()) {
            return
        }
        val message = MessageFactory.createMessage(consultId, Message.Type.TEXT, text, "", doctorId, patientId, chatGroupId)
        message.tryingWithRetrofit = "true"
        try {
            MessageDatabaseManager.getInstance().addMessage(message)
        } catch (e: Exception) {
            AppAnalyticsEvents.logException(e)
        }
        try {
            RestAPIUtils.sendMessage(message)
        } catch (e: Exception) {
            AppAnalyticsEvents.logException(e)
        }
        val list = ArrayList<Message>()
        list.add(message)
        messageInput.setText("")
        sendLock.acquireUninterruptibly()
        addMessagesToUi(list, false, true)
        messagesRecyclerView.scrollToPosition(messagesAdapter.itemCount - 1)
    }

    /**
     * Each message replaces the shown one with the same local id or local time, or is added; the
     * list is kept in order. older marks a page loaded above the list, which keeps the scroll
     * position; new messages arriving while the end is out of sight raise the unread counter
     * instead of scrolling.
     */
    fun addMessagesToUi(newMessages: ArrayList<Message>, older: Boolean, releaseLock: Boolean) {
        try {
            var added = 0
            for (message in newMessages) {
                var index = -1
                for (i in messages.indices) {
                    val shown = messages[i]
                    if ((shown.localMessageId != null && shown.localMessageId == message.localMessageId)
                            || (shown.contentLocalTime != null && message == shown)) {
                        index = i
                        break
                    }
                }
                if (index >= 0) {
                    messages[index] = message
                } else {
                    messages.add(message)
                    added++
                }
            }
            Collections.sort(messages, Message.MessageSort())
            messagesAdapter.notifyDataSetChanged()
            if (!older && added > 0) {
                val last = layoutManager.findLastVisibleItemPosition()
                if (last == -1 || last + added + 1 >= messagesAdapter.itemCount) {
                    messagesRecyclerView.scrollToPosition(messagesAdapter.itemCount - 1)
                } else {
                    unreadCounterButton.setCount(unreadCounterButton.count + added)
                    unreadCounterButton.show()
                }
            }
            if (older || messages.size <= PAGE_SIZE) {
                // A full page means older messages may wait above.
                val fullPage = if (older) newMessages.size >= PAGE_SIZE else messages.size >= PAGE_SIZE
                messagesAdapter.setLoadingMore(fullPage)
            }
        } catch (e: Exception) {
            AppAnalyticsEvents.logException(e)
        } finally {
            if (releaseLock) {
                sendLock.release()
            }
        }
    }

    /**
     * Runs on any thread. An empty list reloads the shown range from the database; otherwise only
     * the messages of this consultation are kept. The result is shown on the main thread.
     */
    fun reloadChatList(list: ArrayList<Message>) {
        val toShow = ArrayList<Message>()
        if (list.isEmpty()) {
            toShow.addAll(loadMessages(0, Math.max(PAGE_SIZE, messages.size)))
        } else {
            for (message in list) {
                if (consultId == message.consultationId) {
                    toShow.add(message)
                }
            }
        }
        runOnUiThread(ChatDispatchRunnable(0, this, toShow))
    }

    /**
     * Reads the consultation again; a closed consultation hides the input, and the banner shows
     * the pending action, if any: getting paid while the consultation is open.
     */
    fun refreshChatView() {
        val current = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(consultId)
        if (current != null) {
            consultation = current
        }
        val closed = consultation != null && ("true".equals(consultation!!.dashboardClose, true))
        footerViewInput().visibility = if (closed) View.GONE else View.VISIBLE
        pendingAction = if (consultation != null && !closed) GET_PAID else null
        actionButton.visibility = if (pendingAction != null) View.VISIBLE else View.GONE
        actionButton.text = pendingAction ?: ""
        messagesAdapter.notifyDataSetChanged()
    }

    private fun footerViewInput(): View = findViewById(R.id.lnrLyt_input)

    /**
     * Called twice per edit (see SuggestionWatcher); the send button is offered only for
     * non-blank text.
     */
    fun onInputTextChanged() {
        sendButton.isEnabled = messageInput.text.toString().trim().isNotEmpty()
    }

    /**
     * Sends the message at the given adapter position again.
     */
    fun resendMessage(position: Int) {
        if (position < 1 || position > messages.size) {
            return
        }
        val message = messages[position - 1]
        // a file whose upload never finished (FileUploadWorker sets downloadStatus 2 once it is
        // uploaded) goes back to the upload, as its first send
        val upload = message.type == Message.Type.FILE && message.downloadStatus != 2
        message.status = if (upload) Message.Status.UPLOAD else Message.Status.NOT_SENT
        message.tryingWithRetrofit = "true"
        MessageDatabaseManager.getInstance().addMessage(message)
        if (upload) RestAPIUtils.enqueueFileUpload(this) else RestAPIUtils.sendMessage(message)
        messagesAdapter.notifyItemChanged(position)
    }

    /**
     * The load-more row was bound while a page was expected: the next older page is read and
     * shown above.
     */
    fun onLoadMoreBound() {
        val offset = messages.size
        messagesRecyclerView.post {
            sendLock.acquireUninterruptibly()
            addMessagesToUi(loadMessages(offset, PAGE_SIZE), true, true)
        }
    }

    override fun onFinished() {
        messagesAdapter.setLoadingMore(false)
    }

    /**
     * A long press on a text row offers to copy its text.
     */
    override fun onPositionChanged(pos: Int) {
        if (pos < 1 || pos > messages.size) {
            return
        }
        val text = messages[pos - 1].content ?: ""
        val dialog = AlertDialog.Builder(this)
                .setItems(arrayOf("Copy"), ClipboardCopyListener(this, text))
                .setNegativeButton("Cancel", DismissDialogListener())
                .create()
        activeDialog = dialog
        dialog.show()
    }

    /**
     * A tap on a file, image or summary row: a failed send is retried, a PDF is downloaded or, once
     * downloaded, opened in the PDF viewer, another file is opened through its download link, a
     * prescription or summary in the viewer, and any other row is shown as text.
     */
    override fun onStepChanged(index: Int) {
        if (index < 1 || index > messages.size) {
            return
        }
        val message = messages[index - 1]
        if (message.messageFrom == Message.MessageFrom.DOCTOR && message.status == Message.Status.FAIL) {
            resendMessage(index)
            return
        }
        when (message.type) {
            Message.Type.IMAGE, Message.Type.FILE -> {
                val fileData = Gson().fromJson(message.contentMeta, FileData::class.java)
                // A PDF is read from the pdf folder: once there it opens in the viewer; until then
                // the row offers Download, and a tap downloads it (FileDownloader).
                if (fileData?.fileName?.contains(".pdf") == true) {
                    val pdf = java.io.File(FileUtilsKt.getPdfDirectory(), fileData.fileName)
                    if (pdf.exists()) {
                        startActivity(Intent(this, com.quatevio.doctors.common.PDFViewActivity::class.java).putExtra("filePath", pdf.path))
                    } else {
                        message.downloadFile()
                    }
                    return
                }
                showProgress()
                FileUtilsKt.requestDownload(message, ChatFileUrlHandler(this, message, fileData), "ChatMessagesActivity")
            }
            // A sent prescription or summary opens in the viewer.
            Message.Type.PRESCRIPTION, Message.Type.SUMMARY -> startActivity(Intent(this, ViewPrescriptionActivity::class.java)
                    .putExtra("contentMeta", message.contentMeta))
            Message.Type.ECG -> {
                showProgress()
                FileUtilsKt.requestDownload(message, ChatCredentialHandler(this, message), "ChatMessagesActivity")
            }
            else -> {
                val dialog = AlertDialog.Builder(this)
                        .setMessage(message.content)
                        .setPositiveButton("OK", DismissDialogListener())
                        .create()
                activeDialog = dialog
                dialog.show()
            }
        }
    }

    private fun showProgress() {
        val dialog = LoadingDialog(this)
        progressDialog = dialog
        dialog.show()
    }

    fun onMenuOptionClicked(position: Int) {
        if (position < 0 || position >= menuOptions.size) {
            return
        }
        toggleMenu()
        handleActionClick(menuOptions[position].label)
    }

    fun handleActionClick(action: String?) {
        when (action) {
            "Call" -> callFragment(this)
            "Attach" -> onDocsButtonClicked(this)
            "Prescription Validation" -> startActivityForResult(Intent(this, EpharmaActivity::class.java)
                    .putExtra("consultationId", consultId).putExtra("localConsultationId", chatGroupId)
                    .putExtra("patientId", patientId).putExtra("patient_name", consultation?.name)
                    .putExtra("patient_age", consultation?.age).putExtra("patient_sex", consultation?.gender), REQUEST_EPHARMA)
            GET_PAID -> startActivityForResult(Intent(this, GetPaidActivity::class.java).putExtra("consultationId", consultId)
                    .putExtra("IS_VIDEO_CONSULTATION", "video".equals(consultation?.consultationType, true)), REQUEST_GET_PAID)
        }
    }

    /**
     * Slides the menu in or out; the toggle stays disabled until the animation ends.
     */
    private fun toggleMenu() {
        toggleButton.isEnabled = false
        if (menuOpen) {
            val animator = ObjectAnimator.ofFloat(menuRecyclerView, "alpha", 1f, 0f)
            animator.addListener(ChatHideAnimatorListener(this, menuRecyclerView))
            animator.start()
        } else {
            menuRecyclerView.visibility = View.VISIBLE
            val animator = ObjectAnimator.ofFloat(menuRecyclerView, "alpha", 0f, 1f)
            animator.addListener(ChatShowAnimatorListener(this))
            animator.start()
        }
        menuOpen = !menuOpen
    }

    fun onDoctorAdviceSheetDismissed() {
        refreshChatView()
    }

    /**
     * The advice sheet for this consultation, asked for by the advice prompt.
     */
    fun showDoctorAdviceSheet() {
        val sheet = app.calldialog.DoctorAdviceBottomSheet()
        sheet.arguments = Bundle().apply { putSerializable("consultation", consultation) }
        sheet.show(supportFragmentManager, "DoctorAdviceBottomSheet")
    }

    fun onAdvicePromptDismissed() {
        refreshChatView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if ((requestCode == 1000 || requestCode == 10001) && grantResults.isNotEmpty()
                && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            openDocumentPicker()
        }
    }

    /**
     * A line picked on the call sheet: the video and voice lines open their call screen for a
     * session the call server starts (call/start gives its sid); a phone-bridge line is recorded
     * (its number) and opens the bridge dialog for this consultation's patient. A picked line closes
     * the sheet; "retry" leaves it fetching the lines again.
     */
    override fun onOptionSelected(number: String?, type: String?) {
        when (type) {
            "video" -> startCallScreen(com.quatevio.doctors.videovoip.ui.VideoCallActivity::class.java, type)
            "voip" -> startCallScreen(com.quatevio.doctors.videovoip.ui.VoiceCallActivity::class.java, type)
            "receiveCall", "pstn" -> {
                presenter?.insertCallData(bridgeCall(number, type))
                val dialog = app.calldialog.CallDialog(this, consultation, patientId, consultId)
                activeDialog = dialog
                dialog.show()
                // the after-call sheet follows a call placed or asked for from the dialog, not its Close
                for (button in intArrayOf(R.id.yes_intiate_call, R.id.yes_receive_call)) {
                    dialog.findViewById<View>(button).setOnClickListener { callPromptPending = true; dialog.onClick(it) }
                }
            }
        }
        if (type != "retry") dismissSheet("CallLineOptionsSheet")
    }

    private fun startCallScreen(screen: Class<*>, type: String) {
        val body = org.json.JSONObject()
                .put("consultationId", consultId).put("doctorId", doctorId).put("patientId", patientId).put("callType", type)
        com.quatevio.doctors.network.retrofitUtils.VideoVoipRetrofit.createVideoVoipRetrofit()
                .create(com.quatevio.doctors.network.retrofitUtils.APIVoipInterface::class.java)
                .getSidFromLocalServer(okhttp3.RequestBody.create("application/json".toMediaTypeOrNull(), body.toString()))
                .enqueue(object : retrofit2.Callback<okhttp3.ResponseBody> {
                    override fun onResponse(call: retrofit2.Call<okhttp3.ResponseBody>, response: retrofit2.Response<okhttp3.ResponseBody>) {
                        val sid = try {
                            org.json.JSONObject(response.body()?.string() ?: "").optString("sid")
                        } catch (e: Exception) {
                            ""
                        }
                        if (sid.isEmpty()) {
                            AppToast.showCenteredAsync(getString(R.string.error_message_general))
                            return
                        }
                        callPromptPending = true
                        startActivity(Intent(this@ChatMessagesActivity, screen)
                                .putExtra("doctorID", doctorId).putExtra("patientID", patientId)
                                .putExtra("patientName", consultation?.name).putExtra("sessionID", sid)
                                .putExtra("consultationId", consultId))
                    }

                    override fun onFailure(call: retrofit2.Call<okhttp3.ResponseBody>, t: Throwable) {
                        AppToast.showCenteredAsync(getString(R.string.error_message_general))
                    }
                })
    }

    /** The attempt on a bridge line (its number and type) for this consultation, as exotel/callAttempt records it. */
    private fun bridgeCall(number: String?, type: String?): com.quatevio.doctors.chat.model.request.InsertCallData {
        val data = com.quatevio.doctors.chat.model.request.InsertCallData()
        data.callingLine = number
        data.type = type
        data.calllerId = ApplicationValues.currentDoctor.phonenumber
        data.domain = "Doctor"
        data.consultationId = consultId.toLongOrNull() ?: 0
        data.patientId = patientId.toLongOrNull() ?: 0
        data.doctorId = doctorId.toLongOrNull() ?: 0
        return data
    }

    /** Set when a call screen is started, or a bridge call placed or asked for, from this chat; the next resume shows the after-call sheet. */
    private var callPromptPending = false

    private fun showCallPrompt() {
        val current = consultation ?: return
        val sheet = app.calldialog.CallPromptSheet()
        sheet.arguments = Bundle().apply {
            putSerializable("consultation", current)
            putString("patientId", patientId)
        }
        sheet.show(supportFragmentManager, "CallPromptSheet")
    }

    /** The call-completed message of this consultation still waiting for the doctor's rating, if any. */
    private fun showCallReview() {
        val pending = MessageDatabaseManager.getInstance().getCallCompletedMessagePendingForRating(consultId) ?: return
        val review = app.calldialog.CallReviewDialog()
        review.arguments = Bundle().apply { putSerializable("messageObj", pending) }
        review.show(supportFragmentManager, "CallReviewDialog")
    }

    /**
     * The picked file is copied under storageRoot, where FileUploadWorker reads it, and shown as the
     * doctor's FILE message waiting for upload; the upload work sends it once a network is there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Get paid went on (confirmation asked, or the consultation closed): back to the list.
        if (requestCode == REQUEST_GET_PAID && resultCode == RESULT_OK) {
            finish()
            return
        }
        // The quick prescription sent its messages while the chat was covered: the list is read again.
        if (requestCode == REQUEST_EPHARMA && resultCode == RESULT_OK) {
            reloadChatList(ArrayList())
            return
        }
        val uri = data?.data
        if (requestCode != REQUEST_DOCUMENT || resultCode != RESULT_OK || uri == null) {
            return
        }
        try {
            val mimeType = contentResolver.getType(uri) ?: FileUtilsKt.getMimeType(uri.toString())
            val fileName = FileUtilsKt.timestamp() + "." + android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            FileUtilsKt.ensureDirectories()
            contentResolver.openInputStream(uri)!!.use { input ->
                java.io.File(FileUtilsKt.storageRoot, fileName).outputStream().use { input.copyTo(it) }
            }
            val fileData = FileData()
            fileData.fileName = fileName
            fileData.mimeType = mimeType
            fileData.fileType = if (mimeType.startsWith("image/")) "IMAGE" else null
            fileData.patientId = patientId
            val message = MessageFactory.createMessage(consultation, Message.Type.FILE, patientId, fileName,
                    fileData.toJson().toString(), consultId, chatGroupId)
            message.status = Message.Status.UPLOAD
            MessageDatabaseManager.getInstance().addMessage(message)
            showMessages(this, arrayListOf(message))
            RestAPIUtils.enqueueFileUpload(this)
        } catch (e: Exception) {
            AppAnalyticsEvents.logException(e)
        }
    }

    private fun openDocumentPicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "application/pdf"))
        startActivityForResult(intent, REQUEST_DOCUMENT)
    }

    /** The reason the open schedule sheet was started for, kept so "edit" on the confirmation can reopen it. */
    private var scheduleArguments: Bundle? = null

    private fun dismissSheet(tag: String) {
        (supportFragmentManager.findFragmentByTag(tag) as? androidx.fragment.app.DialogFragment)?.dismissAllowingStateLoss()
    }

    /**
     * An outcome of the after-call sheet (CallPromptSheet) that moves the consultation: a new
     * date and time for that reason on the schedule sheet.
     */
    override fun onMedicineChanged(consultationId: String?, patientId: String?, reason: String?) {
        val arguments = Bundle()
        arguments.putString("consultId", consultationId)
        arguments.putString("patientId", patientId)
        arguments.putString("type", reason ?: "")
        scheduleArguments = arguments
        val sheet = app.calldialog.ScheduleFragment()
        sheet.arguments = Bundle(arguments)
        sheet.show(supportFragmentManager, SCHEDULE_SHEET)
    }

    /** The same outcomes for a topic on the three-day list: the skip sheet moves it three days on. */
    override fun onPatientDetailsChanged(consultationId: String?, patientId: String?, reason: String?) {
        val arguments = Bundle()
        arguments.putString("consultationId", consultationId)
        arguments.putString("patientId", patientId)
        arguments.putString("IssueType", reason)
        val sheet = app.calldialog.ScheduleCallSheet()
        sheet.arguments = arguments
        sheet.show(supportFragmentManager, SKIP_SHEET)
    }

    /** The after-call sheet's "call again": the call lines of this consultation once more. */
    override fun onAddClicked() {
        callFragment(this)
    }

    /** The after-call sheet's "chat": this chat is already open under the sheet, which closes. */
    override fun onEditClicked() {
    }

    /** The after-call sheet's "Send summary" completes the consultation: its get-paid flow, whose first step sums up. */
    override fun onHistoryClicked() {
        handleActionClick(pendingAction)
    }

    override fun onCancelClicked() {
        for (sheet in supportFragmentManager.fragments) {
            if (sheet is app.calldialog.CallPromptSheet) sheet.dismissAllowingStateLoss()
        }
    }

    /** The schedule sheet's date, time and reason, to be confirmed before they are sent. */
    override fun onPatientDataSubmitted(patientId: String?, reason: String?, comment: String?, dateUtc: String?, date: String?, time: String?) {
        dismissSheet(SCHEDULE_SHEET)
        val arguments = Bundle()
        arguments.putString("consultationId", scheduleArguments?.getString("consultId") ?: consultId)
        arguments.putString("patientId", patientId)
        arguments.putString("type", reason)
        arguments.putString("comment", comment)
        arguments.putString("dateUtc", dateUtc)
        arguments.putString("date", date)
        arguments.putString("time", time)
        val sheet = app.calldialog.ConfirmScheduleFragment()
        sheet.arguments = arguments
        sheet.show(supportFragmentManager, CONFIRM_SHEET)
    }

    /** Cancel on the schedule sheet. */
    override fun onSaveClicked() {
        dismissSheet(SCHEDULE_SHEET)
    }

    /** Edit on the confirmation: back to the schedule sheet. */
    override fun onRetry() {
        dismissSheet(CONFIRM_SHEET)
        val sheet = app.calldialog.ScheduleFragment()
        sheet.arguments = Bundle(scheduleArguments ?: Bundle())
        sheet.show(supportFragmentManager, SCHEDULE_SHEET)
    }

    /** The consultation was rescheduled. */
    override fun onRefresh() {
        dismissSheet(CONFIRM_SHEET)
        refreshChatView()
    }

    /** The consultation was moved three days on. */
    override fun onTap() {
        dismissSheet(SKIP_SHEET)
        refreshChatView()
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val SCHEDULE_SHEET = "ScheduleFragment"
        private const val CONFIRM_SHEET = "ConfirmScheduleFragment"
        private const val SKIP_SHEET = "ScheduleCallSheet"
        private const val REQUEST_DOCUMENT = 1001
        private const val REQUEST_GET_PAID = 1002
        private const val REQUEST_EPHARMA = 1003
        private const val GET_PAID = "Get Paid"

        @JvmField
        var progressDialog: LoadingDialog? = null

        // The dialog open over the chat (call, copy, summary); a call screen closes it.
        @JvmField
        var activeDialog: Dialog? = null

        @JvmStatic
        fun showMessages(activity: ChatMessagesActivity, list: ArrayList<Message>) {
            activity.sendLock.acquireUninterruptibly()
            activity.addMessagesToUi(list, false, true)
        }

        /**
         * The call lines of this consultation (video and voice first, the phone bridge behind
         * them); the one picked comes back in onOptionSelected.
         */
        @JvmStatic
        fun callFragment(activity: ChatMessagesActivity) {
            val sheet = app.calldialog.CallLineOptionsSheet()
            sheet.arguments = Bundle().apply {
                putString("patientId", activity.patientId)
                putString("consultationId", activity.consultId)
            }
            sheet.show(activity.supportFragmentManager, "CallLineOptionsSheet")
        }

        /**
         * The download link of a file row arrived: an image opens in the preview (the gallery when
         * the chat holds more images), any other file in the viewer.
         */
        @JvmStatic
        fun callSuccess(activity: ChatMessagesActivity, message: Message, fileData: FileData?, url: String?) {
            progressDialog?.dismiss()
            if (fileData == null || !"IMAGE".equals(fileData.fileType, true)) {
                ChatIntentLauncher(activity, Intent(activity, ImageWebView::class.java)).onUrlReceived(url)
                return
            }
            // Other images of the chat that carry a link make a gallery, with the tapped one last
            // (the gallery shows the last first).
            val urls = ArrayList<String>()
            for (other in activity.messages) {
                if (other !== message && (other.type == Message.Type.IMAGE || other.type == Message.Type.FILE)) {
                    try {
                        val data = Gson().fromJson(other.contentMeta, FileData::class.java)
                        if (data != null && "IMAGE".equals(data.fileType, true) && !data.downloadURL.isNullOrEmpty()) {
                            urls.add(data.downloadURL)
                        }
                    } catch (e: Exception) {
                        AppAnalyticsEvents.logException(e)
                    }
                }
            }
            if (!url.isNullOrEmpty() && urls.isNotEmpty()) {
                urls.add(url)
                val intent = Intent(activity, MultiImagePreviewActivity::class.java)
                intent.putStringArrayListExtra("ImageUrlList", urls)
                activity.startActivity(intent)
                return
            }
            ChatIntentLauncher(activity, Intent(activity, SingleImagePreviewActivity::class.java)).onUrlReceived(url)
        }

        /**
         * The download link of an ECG/report row arrived; it opens as a web image.
         */
        @JvmStatic
        fun isVideoConsult(activity: ChatMessagesActivity, message: Message, url: String?) {
            progressDialog?.dismiss()
            ChatIntentLauncher(activity, Intent(activity, ImageWebView::class.java)).onUrlReceived(url)
        }

        /**
         * Attach: with the storage permission the picker opens, otherwise the doctor is asked
         * first.
         */
        @JvmStatic
        fun onDocsButtonClicked(activity: ChatMessagesActivity) {
            val permissions = arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            if (ContextCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                activity.openDocumentPicker()
            } else {
                val dialog = AlertDialog.Builder(activity)
                        .setMessage("Allow access to your files to share documents with the patient.")
                        .setPositiveButton("Allow", PermissionDialogListener(activity, permissions))
                        .setNegativeButton("Cancel", DismissDialogListener())
                        .create()
                activeDialog = dialog
                dialog.show()
            }
        }
    }

}
