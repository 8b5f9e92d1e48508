package com.quatevio.doctors.network

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import androidx.core.app.JobIntentService
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.quatevio.doctors.R
import com.quatevio.doctors.app.objects.Consultation
import com.quatevio.doctors.app.objects.Event
import com.quatevio.doctors.app.objects.Message
import com.quatevio.doctors.app.objects.S3DataInput
import com.quatevio.doctors.app.objects.S3DataOutput
import com.quatevio.doctors.app.objects.SyncEvent
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager
import com.quatevio.doctors.app.ormlight.SyncEventDatabaseManager
import com.quatevio.doctors.chat.model.BaseResponse
import com.quatevio.doctors.common.AppAnalyticsEvents as AnalyticsLogger
import com.quatevio.doctors.common.ApplicationValues
import com.quatevio.doctors.common.DoctorAppUtils
import com.quatevio.doctors.common.StringUtils
import com.quatevio.doctors.common.TaskRunnable
import com.quatevio.doctors.network.retrofitUtils.APIVoipInterface
import com.quatevio.doctors.network.retrofitUtils.CallsRetrofit
import com.quatevio.doctors.network.retrofitUtils.CookieInterceptor
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService
import com.quatevio.doctors.network.retrofitUtils.HeadersInterceptor
import com.quatevio.doctors.network.retrofitUtils.ProgressListener
import com.quatevio.doctors.network.retrofitUtils.RetrofitAPI
import com.quatevio.doctors.network.retrofitUtils.SuccessListener
import com.quatevio.doctors.network.retrofitUtils.VideoVoipRetrofit
import com.quatevio.doctors.network.workmanager.FileUploadWorker
import com.quatevio.doctors.service.worker.DbCleanerWorker
import com.quatevio.doctors.videovoip.model.CommunicationTypeModel
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mocklets.pluto.PlutoInterceptor
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation
import app.device.info.DeviceInfo
import executors.AppExecutors
import feedback.FeedbackCallback
import feedback.FeedbackRequest
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import messagesync.SyncStarter
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.preferences.SecurePrefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import app.sync.SyncResponseHandler
import timber.log.Timber

@Instrumented
object RestAPIUtils {

    /**
     * Fixed endpoint addresses used by the methods below; several alias fields further down copy
     * them during object initialisation, so a change here also changes those aliases.
     */
    @JvmField
    val createDoctorUrl = "https://api.example/doctor/createDoctor"

    @JvmField
    val patientEventUrl = "https://api.example/patient/event"

    @JvmField
    val gcmUpdateUrl = "https://api.example/forward/gcmupdate"

    @JvmField
    val fetchConsultByIdsUrl = "https://api.example/consult/fetchDoctorConsultByIds"

    @JvmField
    val ackGcmUrl = "https://api.example/forward/ackgcm"

    @JvmField
    val sendPaymentUrl = "https://api.example/consult/sendPayment"

    @JvmField
    val dropConsultUrl = "https://api.example/consult/dropConsult"

    @JvmField
    val doctorNotifiedUrl = "https://api.example/doctor/notified"

    @JvmField
    val createSuggestionUrl = "https://api.example/autoSuggestion/createSuggestion"

    @JvmField
    val fetchSuggestionsUrl = "https://api.example/autoSuggestion/fetchSuggestionsByLastSyncTime"

    @JvmField
    val usageMapUrl = "https://api.example/autoSuggestion/getUsageMap"

    /**
     * Unlike the fixed URLs, this one and initiateCallReleaseUrl come from SecurePrefs with the
     * literal as the default. They are read once, when the object is first initialised, so a value
     * stored in the preference afterwards is not seen until the process starts again.
     */
    @JvmField
    val receiveCallReleaseUrl = SecurePrefs.getStringPref("url_receive_call_release", "https://api.example/doctor/callPatient")

    @JvmField
    val initiateCallReleaseUrl = SecurePrefs.getStringPref("url_initiate_call_release", "https://calls.example/exotel/insertMap")

    @JvmField
    val suggestionOnOffUrl = "https://api.example/autoSuggestion/onOff"

    @JvmField
    val addInviteUrl = "https://api.example/docsMate/addInvite"

    @JvmField
    val doctorUpdateUrl = "https://api.example/doctor/update"

    @JvmField
    val loginUrl = "https://api.example/doctor/v1/login"

    /**
     * Only sendEvent in this object posts here, and it does so with its own OkHttp client rather
     * than through Retrofit.
     */
    @JvmField
    val eventLogsUrl = "https://eventlogs.example/event"

    @JvmField
    val calendarUrl = "https://api.example/doctor/calendar"

    @JvmField
    val accountsUrl = "https://api.example/doctor/accounts"

    @JvmField
    val pusherAuthUrl = "https://api.example/pusherAuth/authorize"

    @JvmField
    val rescheduleUrl = "https://api.example/consult/reschedule"

    @JvmField
    val pickCaseUrl = "https://api.example/doctor/pickCase"

    /**
     * Retrofit service for posting messages, built lazily by sendMessage from retrofitClient and
     * kept for every later send.
     */
    private var quateVioApis: QuateVioApis? = null

    /**
     * Lazily built client shared by fetchS3Url and sendMessage. Whichever of them runs first
     * builds it, so its timeouts are 180 seconds when fetchS3Url came first and 60 seconds when
     * sendMessage did; the later caller's builder is discarded.
     */
    private var retrofitClient: Retrofit? = null

    /**
     * Retrofit API posting a Message, converted to JSON by the Gson converter, to content/question
     * relative to the client's base URL; the reply is parsed back into a Message.
     */
    interface QuateVioApis {
        @POST("content/question")
        fun postMessage(@Body message: Message): Call<Message>
    }

    /**
     * Runs ResendCheck as an RxJava Single on the IO scheduler and delivers its result to
     * SyncServiceStarter on the main thread; the call returns at once, before the check has run.
     */
    @JvmStatic
    fun runRxTask() {
        io.reactivex.Single.create(ResendCheck()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(SyncServiceStarter())
    }

    /**
     * Starts the sync run when unsynced messages exist, then always queues a message fetch and
     * calls runRxTask, even when nothing was unsynced.
     */
    @JvmStatic
    fun startSyncService(context: Context?) {
        var context: Context? = context
        if (context == null) {
            context = ApplicationValues.appContext
        }
        if (MessageDatabaseManager.getInstance().isUnsyncedMessagePresent()) {
            // Kept in a try so that a failure to start the sync is only logged and the fetch and
            // the runRxTask call below still happen.
            try {
                SyncStarter.start()
            } catch (e: Exception) {
                LogInstrumentation.e("RestAPIUtils", "startSyncService: ", e)
            }
        }
        enqueueMessageFetch()
        runRxTask()
    }

    /**
     * Sends the login request at most once an hour unless forceFetch is set. Example: with
     * lastLogin stored at 10:00, an unforced call at 10:30 does nothing, one at 11:01 posts, and a
     * forced call at 10:30 posts and moves lastLogin to 10:30.
     */
    @JvmStatic
    fun sendLoginRequest(context: Context, flowId: String, forceFetch: Boolean) {
        // One hour in milliseconds: 1000 × 60 × 60 = 3,600,000.
        val networkInterval = 1000 * 60 * 60
        // lastLogin defaults to 0, so on a device that has never logged in the sum lies far in the
        // past and the request always goes.
        if (SecurePrefs.getLongPref(0L, "lastLogin") + networkInterval < System.currentTimeMillis() || forceFetch) {
            val doctorRequestService = DoctorRequestService()
            // The application context is cast to ApplicationValues to reach its network component;
            // the cast throws ClassCastException if the context is of another type. The same three
            // steps precede every DoctorRequestService use in this object.
            val npApplication = ApplicationValues.appContext as ApplicationValues
            npApplication.networkComponent.injectRetrofitCallback(doctorRequestService)
            val params: HashMap<String, String> = DoctorAppUtils.buildLoginParams(context, flowId)
            doctorRequestService.enqueueRequest(null, loginUrl, params)
            // The timestamp is written as soon as the request is queued, not when it succeeds, so
            // a login that fails still holds off unforced requests for the next hour.
            SecurePrefs.putLongPref(System.currentTimeMillis(), "lastLogin")
        }
    }

    /**
     * Posts the signature to doctorUpdateUrl together with device and doctor fields.
     */
    @JvmStatic
    fun uploadContacts(jsonSignature: String?) {
        val contacts = ""
        var jsonSignature = jsonSignature
        if (jsonSignature == null) {
            jsonSignature = ""
        }
        // contacts is always empty here, so the method returns exactly when the signature is null
        // or empty, and no request is made.
        if (contacts.isEmpty() && jsonSignature.isEmpty()) {
            return
        }
        val doctorRequestService = DoctorRequestService()
        val npApplication = ApplicationValues.appContext as ApplicationValues
        npApplication.networkComponent.injectRetrofitCallback(doctorRequestService)
        val params = HashMap<String, String>()
        params["appversion"] = "v2.5.79"
        params["platform"] = "Android"
        params["app_imei"] = DeviceInfo.getImei(ApplicationValues.appContext)
        params["domain"] = "Doctor"
        // currentDoctor is unwrapped with !!, so calling this before a doctor is loaded throws
        // NullPointerException before anything is posted; the same holds in every method here that
        // reads currentDoctor!!.
        params["id"] = ApplicationValues.currentDoctor!!.id
        params["contactsUploaded"] = contacts
        params["signatureUploaded"] = jsonSignature
        doctorRequestService.postForm(doctorUpdateUrl, params)
    }

    /**
     * Posts a new auto-suggestion to createSuggestionUrl as a form. The domain argument is sent as
     * the tab field, while the domain field itself is always Doctor.
     */
    @JvmStatic
    fun createSuggestion(content: String, topic: String, typeofMsg: String, domain: String, filetype: String?) {
        val doctorRequestService = DoctorRequestService()
        val npApplication = ApplicationValues.appContext as ApplicationValues
        npApplication.networkComponent.injectRetrofitCallback(doctorRequestService)
        val params = HashMap<String, String?>()
        params["doctor"] = ApplicationValues.currentDoctor!!.id
        params["content"] = content
        params["type"] = typeofMsg
        params["createdBy"] = "Doctor"
        params["domain"] = "Doctor"
        params["tab"] = domain
        params["topic"] = topic
        // contentMeta carries filetype only for types other than text and diagnosis, compared
        // without regard to case: typeofMsg Image sends it, while TEXT or Diagnosis do not. The
        // map allows null values, so a null filetype is put as null.
        if (!typeofMsg.equals("text", ignoreCase = true) && !typeofMsg.equals(
                "diagnosis",
                ignoreCase = true
            )
        ) {
            params["contentMeta"] = filetype
        }
        doctorRequestService.postForm(createSuggestionUrl, params)
    }

    /**
     * Posts content as the value field to suggestionOnOffUrl, together with the device fields and
     * the doctor id.
     */
    @JvmStatic
    fun sendUsageMap(content: String) {
        val doctorRequestService = DoctorRequestService()
        val npApplication = ApplicationValues.appContext as ApplicationValues
        npApplication.networkComponent.injectRetrofitCallback(doctorRequestService)
        val params = HashMap<String, String>()
        params["appversion"] = "v2.5.79"
        params["platform"] = "Android"
        params["app_imei"] = DeviceInfo.getImei(ApplicationValues.appContext)
        params["id"] = ApplicationValues.currentDoctor!!.id
        params["value"] = content
        doctorRequestService.postForm(suggestionOnOffUrl, params)
    }

    /**
     * Turns a JSON array of server messages into Message objects in array order. Each element is
     * first read by Gson, and then several fields are overwritten from the raw JSON. Elements that
     * are not objects are skipped, and any element that throws is logged and left out, so the list
     * can be shorter than the array, but one bad element never stops the rest.
     */
    @JvmStatic
    fun parseMessages(array: JSONArray, deliverySource: String?): ArrayList<Message?> {
        val gson = Gson()
        val messages = ArrayList<Message?>()
        for (i in 0 until array.length()) {
            try {
                val `object` = array.optJSONObject(i)
                if (`object` != null) {
                    val message = gson.fromJson(`object`.toString(), Message::class.java)
                    val domain = message.domain
                    message.patientId = `object`.optString("patientId")
                    // optString gives an empty string when patientId is missing; only the exact
                    // value 0 forces consultationId to 0, and otherwise the value Gson read stays.
                    val patientId = `object`.optString("patientId", "")
                    val ZERO = "0"

                    if (patientId != null && patientId == ZERO) {
                        message.consultationId = "0"
                    }
                    message.contentCreationTime = `object`.optString("createdAt")
                    // domain comes from Gson and is unwrapped with !!; a message without a domain
                    // throws here, is caught below and is dropped from the result. A domain other
                    // than Patient, Doctor or Admin leaves messageFrom as Gson set it.
                    if (domain!!.equals("Patient", ignoreCase = true)) {
                        message.messageFrom = Message.MessageFrom.PATIENT
                    } else if (domain.equals("Doctor", ignoreCase = true)) {
                        message.messageFrom = Message.MessageFrom.DOCTOR
                    } else if (domain.equals("Admin", ignoreCase = true)) {
                        message.messageFrom = Message.MessageFrom.ADMIN
                    }
                    // The type string is matched, without regard to case, against each enum
                    // constant's toString; an unknown, empty or missing type becomes TEXT.
                    // Example: prescription gives PRESCRIPTION, and an absent type gives TEXT.
                    if (`object`.optString("type")
                            .equals(Message.Type.FORM.toString(), ignoreCase = true)
                    ) {
                        message.type = Message.Type.FORM
                    } else if (`object`.optString("type")
                            .equals(Message.Type.DYNAMICMESSAGE.toString(), ignoreCase = true)
                    ) {
                        message.type = Message.Type.DYNAMICMESSAGE
                    } else if (`object`.optString("type")
                            .equals(Message.Type.FILE.toString(), ignoreCase = true)
                    ) {
                        message.type = Message.Type.FILE
                    } else if (`object`.optString("type")
                            .equals(Message.Type.PRESCRIPTION.toString(), ignoreCase = true)
                    ) {
                        message.type = Message.Type.PRESCRIPTION
                    } else if (`object`.optString("type")
                            .equals(Message.Type.DIAGNOSIS.toString(), ignoreCase = true)
                    ) {
                        message.type = Message.Type.DIAGNOSIS
                    } else if (`object`.optString("type")
                            .equals(Message.Type.LABS.toString(), ignoreCase = true)
                    ) {
                        message.type = Message.Type.LABS
                    } else if (`object`.optString("type")
                            .equals(Message.Type.REPORTANALYSIS.toString(), ignoreCase = true)
                    ) {
                        message.type = Message.Type.REPORTANALYSIS
                    } else if (`object`.optString("type")
                            .equals(Message.Type.PRESCRIPTION_TEMPLATE.toString(), ignoreCase = true)
                    ) {
                        message.type = Message.Type.PRESCRIPTION_TEMPLATE
                    } else if (`object`.optString("type")
                            .equals(Message.Type.INVISIBLE.toString(), ignoreCase = true)
                    ) {
                        message.type = Message.Type.INVISIBLE
                    } else if (`object`.optString("type")
                            .equals(Message.Type.SUMMARY.toString(), ignoreCase = true)
                    ) {
                        message.type = Message.Type.SUMMARY
                    } else if (`object`.optString("type")
                            .equals(Message.Type.DOCTOR_SUMMARY_TEMPLATE.toString(), ignoreCase = true)
                    ) {
                        message.type = Message.Type.DOCTOR_SUMMARY_TEMPLATE
                    } else if (`object`.optString("type")
                            .equals(Message.Type.MEDSCART.toString(), ignoreCase = true)
                    ) {
                        message.type = Message.Type.MEDSCART
                    } else {
                        message.type = Message.Type.TEXT
                    }
                    // org.json returns a JSON null as the text null, which is stored as false; an
                    // absent key leaves an empty string.
                    message.read = `object`.optString("read")
                    if (message.read != null && message.read.equals(
                            "null",
                            ignoreCase = true
                        )
                    ) {
                        message.read = "false"
                    }

                    message.contentMeta = `object`.optString("contentMeta")
                    // notificationShown starts as true and becomes false only for a message that
                    // is not read true and not written by the doctor. Example: a patient message
                    // with read false gives false; the same message with read true, or any doctor
                    // message, stays true.
                    message.notificationShown = "true"
                    if (`object`.optString("read") != null && (message.read == null ||
                                !message.read.equals("true", ignoreCase = true)) && !message.isDoctor
                    ) {
                        message.notificationShown = "false"
                    }
                    message.allergies = `object`.optString("allergy")
                    message.prevDiagnosis = `object`.optString("diagnosis")
                    // Every parsed message is tagged with the caller's deliverySource.
                    message.deliverySource = deliverySource
                    messages.add(message)
                }
            } catch (e: Exception) {
                AnalyticsLogger.logException(e)
            }
        }
        return messages
    }

    /**
     * Posts obj as a JSON body to the call-cancel endpoint of the CallsRetrofit client. When
     * createCallsRetrofit returns null, nothing is sent. obj is unwrapped with !! only once a
     * client exists, so a null obj then throws to the caller before anything is queued.
     */
    @JvmStatic
    fun cancelCall(obj: JSONObject?, listener : SuccessListener<*>?) {
        val callsRetrofit = CallsRetrofit.createCallsRetrofit()
        if (callsRetrofit != null) {
            val apiService =
                callsRetrofit.create(APIVoipInterface::class.java)
            apiService.postCallCancelRequest(RequestBody.create("application/json".toMediaTypeOrNull(), obj!!.toString()))
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onFailure(call: Call<ResponseBody?>, e: Throwable) {}
                    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {

                    }
                })
        }
    }

    /**
     * Retrofit API that posts a prescription JSON body with an explicit JSON content type. The
     * path starts with a slash, so Retrofit resolves it against the host root and drops any path
     * in the base URL.
     */
    fun interface RxpertApi {
        @Headers("Content-Type: application/json; charset=utf-8")
        @POST("/rxpert/fixOOS")
        fun sendRxForValidation(@Body requestBody: RequestBody?): Call<ResponseBody?>
    }

    /**
     * Asks the server about a call between two numbers and passes the reply's status to listener.
     * A new OkHttp client with 60-second timeouts and a new Retrofit instance are built on every
     * call, and neither is kept in retrofitClient.
     */
    @JvmStatic
    fun checkCallStatus(fromNumber: String, toNumber: String, listener: ProgressListener?) {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(PlutoInterceptor())
            .addInterceptor(HeadersInterceptor(ApplicationValues.appContext))
            .addInterceptor(CookieInterceptor(ApplicationValues.appContext))

        val retrofit = Retrofit.Builder()
            .baseUrl("https://api.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(BaseUrls.client(builder.build()))
            .build()
        val retroService = retrofit.create(RetrofitAPI::class.java)

        // The request runs on a new thread and the result is observed on the main thread, so the
        // listener and the Toasts below run there. A null listener simply drops the status.
        retroService.checkCall("Doctor", fromNumber, toNumber)
            .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(baseResponse: Any) {
                    val response = baseResponse as BaseResponse
                    listener?.onProgress(response.status)
                }

                // Every error is logged. An UnknownHostException, which a failed host lookup
                // raises, shows the no-internet Toast; any other error shows the generic one.
                override fun onError(e: Throwable) {
                    AnalyticsLogger.logException(e)
                    if (e is UnknownHostException) {
                        Toast.makeText(
                            ApplicationValues.appContext,
                            ApplicationValues.appContext.getString(R.string.no_internet_message),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(
                            ApplicationValues.appContext,
                            ApplicationValues.appContext.getString(R.string.something_went_wrong),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                override fun onComplete() {}
            })
    }

    /**
     * Marks a consultation's unread messages read, locally at once and on the server later through
     * a read SyncEvent. A null or 0 id does nothing, and so does a consultation with no unread
     * messages. Any exception, including one from a lookup that finds no consultation, is printed
     * and swallowed, so the caller never sees a failure.
     */
    @JvmStatic
    fun markConsultationRead(serverConsultationId: String?) {
        val ZERO = "0"
        val json = JSONObject()
        try {
            if (serverConsultationId != null && !serverConsultationId.equals(ZERO, ignoreCase = true)
            ) {
                val consultation =
                    ConsultationDatabaseManager.getInstance()
                        .getConsultationFromServerConsultationId(serverConsultationId)
                json.put("appversion", "v2.5.79")
                json.put("domain", "Doctor")
                json.put("imei", DeviceInfo.getImei(ApplicationValues.appContext))
                json.put("app_imei", DeviceInfo.getImei(ApplicationValues.appContext))
                json.put("platform", "Android")
                json.put("user", ApplicationValues.currentDoctor!!.id)
                json.put("doctorId", ApplicationValues.currentDoctor!!.id)
                json.put("patientId", consultation.patient)
                // contentLocalTime uses the server-adjusted clock from DoctorAppUtils rather than
                // the device clock.
                json.put("contentLocalTime", DoctorAppUtils.getServerTimeMillis().toString() + "")
                val unreadMessages =
                    MessageDatabaseManager.getInstance().getUnreadMessagesForConsultationId(
                        consultation.consultationId
                    )
                // The local rows are marked read and the consultation's counter is reset only when
                // there are unread ids to report. The JSON with those ids is then stored as a read
                // SyncEvent with attempt 0 and status notSent, and runRxTask is called for it.
                if (!TextUtils.isEmpty(unreadMessages)) {
                    json.put("contentIds", unreadMessages)
                    MessageDatabaseManager.runMarkLocalConsultationMessagesRead(MessageDatabaseManager.getInstance(), consultation.consultationId)
                    // The unread counter is stored as a string; this yields 0.
                    consultation.unreadMessage = (0).toString() + ""
                    ConsultationDatabaseManager.getInstance().addConsultation(consultation)
                    val event = SyncEvent()
                    event.type = "read"
                    event.attemptNumber = 0
                    event.status = "notSent"
                    event.data = json.toString()
                    SyncEventDatabaseManager.getInstance().addSyncEvent(event)
                    runRxTask()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards a drop report to DoctorRequestService with the arguments in the order received; any
     * exception while building or calling the service is printed and swallowed.
     */
    @JvmStatic
    fun reportConsultationDrop(
        consultationId: String,
        patientId: String,
        topic: String,
        type: String,
        serverMessageId: String,
        dropReason: String
    ) {
        try {
            val doctorRequestService = DoctorRequestService()
            val npApplication = ApplicationValues.appContext as ApplicationValues
            npApplication.networkComponent.injectRetrofitCallback(doctorRequestService)
            doctorRequestService.reportConsultationDrop(
                consultationId,
                patientId,
                topic,
                type,
                serverMessageId,
                dropReason
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fetches the patient's communication type asynchronously. Any HTTP reply, even one with an
     * error status, reaches onSuccess, with a null body when the status is not successful; only a
     * transport failure calls onError. When createVideoVoipRetrofit returns null, the listener is
     * never called.
     */
    @JvmStatic
    fun fetchCommunicationType(patientId: String, listener: SuccessListener<Any?>?) {
        val videoVoip = VideoVoipRetrofit.createVideoVoipRetrofit()
        if (videoVoip != null) {
            val apiService = videoVoip.create(APIVoipInterface::class.java)
            apiService.getCommunicationType(patientId).enqueue(object : Callback<CommunicationTypeModel?> {
                override fun onResponse(
                    call: Call<CommunicationTypeModel?>,
                    response: Response<CommunicationTypeModel?>
                ) {
                    listener?.onSuccess(response.body())
                }

                override fun onFailure(call: Call<CommunicationTypeModel?>, t: Throwable) {
                    listener?.onError()
                }
            })
        }
    }

    /**
     * Fetches consultations for a server message id and saves them. fetchConsultsOnDemand returns
     * the reply directly, so the calling thread waits for it. fetchConsultationDetails moves this
     * work to a background executor, while updateConsultationForMessage calls it on its own
     * thread. A null id, or a null or empty reply, saves nothing.
     */
    @JvmStatic
    fun fetchConsultationOnDemand(serverMessageId: String?) {
        if (serverMessageId != null) {
            val doctorRequestService = DoctorRequestService()
            val npApplication = ApplicationValues.appContext as ApplicationValues
            npApplication.networkComponent.injectRetrofitCallback(doctorRequestService)

            val response = doctorRequestService.fetchConsultsOnDemand(serverMessageId)
            if (response != null && response.length > 0) {
                try {
                    val syncResponseHandler = SyncResponseHandler()
                    // Saving is tagged with the source fetchConsultationOnDemandAPI; a failure in
                    // it is logged, not thrown.
                    SyncResponseHandler.saveConsultationsAsync(response, "fetchConsultationOnDemandAPI")
                } catch (e: Exception) {
                    AnalyticsLogger.logException(e)
                }
            }
        }
    }

    /**
     * Queues work for MessageFetchNewService through JobIntentService with job id 1010, the same
     * id the overload with a source uses; JobIntentService expects one id per service class. This
     * intent carries no source extra. A failure to enqueue is logged and swallowed.
     */
    @JvmStatic
    fun enqueueMessageFetch() {
        try {
            val startIntent =
                Intent(ApplicationValues.appContext, MessageFetchNewService::class.java)
            JobIntentService.enqueueWork(
                ApplicationValues.appContext,
                MessageFetchNewService::class.java,
                1010,
                startIntent
            )
        } catch (e: Exception) {
            AnalyticsLogger.logException(e)
        }
    }

    /**
     * Posts the doctor id and the device fields to usageMapUrl as a form.
     */
    @JvmStatic
    fun fetchUsageMap() {
        val doctorRequestService = DoctorRequestService()
        val npApplication = ApplicationValues.appContext as ApplicationValues
        npApplication.networkComponent.injectRetrofitCallback(doctorRequestService)
        val params = HashMap<String, String>()
        params["appversion"] = "v2.5.79"
        params["platform"] = "Android"
        params["app_imei"] = DeviceInfo.getImei(ApplicationValues.appContext)
        params["doctor"] = ApplicationValues.currentDoctor!!.id
        doctorRequestService.postForm(usageMapUrl, params)
    }

    /**
     * Posts the stored templateLastSyncTime, or 0 when none is stored, to fetchSuggestionsUrl
     * along with the doctor and device fields.
     */
    @JvmStatic
    fun fetchLastSyncTimeMessages() {
        val doctorRequestService = DoctorRequestService()
        val npApplication = ApplicationValues.appContext as ApplicationValues
        npApplication.networkComponent.injectRetrofitCallback(doctorRequestService)
        val params = HashMap<String, String>()
        val lastSyncTime = SecurePrefs.getStringPref("templateLastSyncTime", "0")
        params["doctor"] = ApplicationValues.currentDoctor!!.id
        params["lastSyncTime"] = lastSyncTime
        params["appversion"] = "v2.5.79"
        params["platform"] = "Android"
        params["app_imei"] = DeviceInfo.getImei(ApplicationValues.appContext)
        params["domain"] = "Doctor"
        doctorRequestService.enqueueRequest(doctorRequestService, fetchSuggestionsUrl, params)
    }

    /**
     * Asks the server for an S3 URL for inputObj and returns it. The request runs with execute, so
     * it blocks the calling thread. The result is the reply's url only when success equals 1,
     * compared without regard to case; every other path, including no network and any caught
     * exception, returns an empty string, while a null url in a successful reply comes back as
     * null.
     */
    @JvmStatic
    fun fetchS3Url(inputObj: S3DataInput): String? {
        val s3URL = ""
        var response: S3DataOutput? = null
        // This builder, with 180-second timeouts, is used only when retrofitClient has not been
        // built yet.
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(180, TimeUnit.SECONDS).readTimeout(180, TimeUnit.SECONDS)
            .addInterceptor(PlutoInterceptor())
            .addInterceptor(HeadersInterceptor(ApplicationValues.appContext))
            .addInterceptor(CookieInterceptor(ApplicationValues.appContext))
        if (retrofitClient == null) {
            retrofitClient =
                Retrofit.Builder().baseUrl("https://api.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(BaseUrls.client(builder.build())).build()
        }
        val s3Apis = retrofitClient!!.create(FileUploadWorker.S3Apis::class.java)
        try {
            if (DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext)) {
                response = s3Apis.getS3Url(inputObj).execute().body()
                if (response != null && response.success != null && response.success!!.equals(
                        "1",
                        ignoreCase = true
                    )
                ) {
                    return response.url
                }
            }
        } catch (e: SocketException) {
            e.message
        } catch (e: SocketTimeoutException) {
            e.message
        } catch (e: UnknownHostException) {
            e.printStackTrace()
        } catch (e: Exception) {
            AnalyticsLogger.logException(e)
        }
        return s3URL
    }

    /**
     * Stores one incoming message and updates its consultation. Gson parsing and the domain !! sit
     * outside any try, so malformed JSON or a missing domain throws to the caller and nothing is
     * saved. Compared with parseMessages, this also treats an empty read as false, decides
     * notifications against the consultation saved as open, keeps download progress from a stored
     * copy and sets lastMessageTime.
     */
    @JvmStatic
    fun handleIncomingMessage(deliverySource: String?, content: JSONObject) {
        val gsonSafe = Gson()
        val message: Message = gsonSafe.fromJson(content.toString(), Message::class.java)
        val domain = message.domain
        message.patientId = content.optString("patientId")
        val patientId = content.optString("patientId", "")
        val ZERO = "0"

        if (patientId != null && patientId == ZERO) {
            message.consultationId = "0"
        }
        message.contentCreationTime = content.optString("createdAt")
        message.read = content.optString("read")
        if (domain!!.equals("Patient", ignoreCase = true)) {
            message.messageFrom = Message.MessageFrom.PATIENT
        } else if (domain.equals("Doctor", ignoreCase = true)) {
            message.messageFrom = Message.MessageFrom.DOCTOR
        } else if (domain.equals("Admin", ignoreCase = true)) {
            message.messageFrom = Message.MessageFrom.ADMIN
        }
        // Same type matching as parseMessages, but without a SUMMARY branch, so a summary type
        // ends up as TEXT here.
        if (content.optString("type")
                .equals(Message.Type.FORM.toString(), ignoreCase = true)
        ) {
            message.type = Message.Type.FORM
        } else if (content.optString("type")
                .equals(Message.Type.DYNAMICMESSAGE.toString(), ignoreCase = true)
        ) {
            message.type = Message.Type.DYNAMICMESSAGE
        } else if (content.optString("type")
                .equals(Message.Type.FILE.toString(), ignoreCase = true)
        ) {
            message.type = Message.Type.FILE
        } else if (content.optString("type")
                .equals(Message.Type.PRESCRIPTION.toString(), ignoreCase = true)
        ) {
            message.type = Message.Type.PRESCRIPTION
        } else if (content.optString("type")
                .equals(Message.Type.DIAGNOSIS.toString(), ignoreCase = true)
        ) {
            message.type = Message.Type.DIAGNOSIS
        } else if (content.optString("type")
                .equals(Message.Type.LABS.toString(), ignoreCase = true)
        ) {
            message.type = Message.Type.LABS
        } else if (content.optString("type")
                .equals(Message.Type.REPORTANALYSIS.toString(), ignoreCase = true)
        ) {
            message.type = Message.Type.REPORTANALYSIS
        } else if (content.optString("type")
                .equals(Message.Type.PRESCRIPTION_TEMPLATE.toString(), ignoreCase = true)
        ) {
            message.type = Message.Type.PRESCRIPTION_TEMPLATE
        } else if (content.optString("type")
                .equals(Message.Type.INVISIBLE.toString(), ignoreCase = true)
        ) {
            message.type = Message.Type.INVISIBLE
        } else if (content.optString("type")
                .equals(Message.Type.DOCTOR_SUMMARY_TEMPLATE.toString(), ignoreCase = true)
        ) {
            message.type = Message.Type.DOCTOR_SUMMARY_TEMPLATE
        } else if (content.optString("type")
                .equals(Message.Type.MEDSCART.toString(), ignoreCase = true)
        ) {
            message.type = Message.Type.MEDSCART
        } else {
            message.type = Message.Type.TEXT
        }
        message.read = content.optString("read")
        // Both the text null and an empty string count as unread, so read false is stored in
        // either case.
        if (message.read != null && (message.read.equals(
                "null",
                ignoreCase = true
            ) || message.read.equals("", ignoreCase = true))
        ) {
            message.read = "false"
        }
        message.contentMeta = content.optString("contentMeta")
        message.notificationShown = "true"
        try {
            // An unread message that is not from the doctor gets notificationShown false when it
            // belongs to a consultation other than the one saved under consultationId, or when no
            // activity is active. Example: a patient message for consultation A, while A is saved
            // and an activity is active, keeps true; the same message with no active activity gets
            // false.
            val consultationId =
                SecurePrefs.getStringPref(
                    "consultationId", ""
                )
            if (content.optString("read") != null && (!message.consultationId.equals(
                    consultationId,
                    ignoreCase = true
                ) || !ApplicationValues.hasActiveActivities()) && !message.read.equals(
                    "true",
                    ignoreCase = true
                ) && !message.isDoctor
            ) {
                message.notificationShown = "false"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // For an unread message already stored under the same serverMessageId, a non-empty
        // notificationShown and the download status, attempt and percentage are copied over, so a
        // second delivery keeps the earlier flag and download progress instead of resetting them.
        // Any read value other than false marks the message shown.
        if (message.read.equals("false", ignoreCase = true)) {
            val oldMessage =
                MessageDatabaseManager.getInstance().getMessageForServerId(message.serverMessageId)
            if (oldMessage != null) {
                if (oldMessage.notificationShown != null && oldMessage.notificationShown != "") {
                    message.notificationShown = oldMessage.notificationShown
                }
                message.downloadStatus = oldMessage.downloadStatus
                message.downloadAttemptNumber = oldMessage.downloadAttemptNumber
                message.downloadPercentage = oldMessage.downloadPercentage
            }
        } else {
            message.notificationShown = "true"
        }
        // Messages from the Doctor domain are always marked shown and, just below, delivered,
        // whatever the payload says.
        if (message.domain.equals("Doctor", ignoreCase = true)) {
            message.notificationShown = "true"
        }
        message.delivered = content.opt("delivered").toString()
        if (message.domain.equals("Doctor", ignoreCase = true)) {
            message.delivered = "true"
        }
        message.topicbyuser = content.optString("topicbyuser")
        message.allergies = content.optString("allergy")
        message.prevDiagnosis = content.optString("diagnosis")
        message.deliverySource = deliverySource
        // The stored message returned by addMessage, not the parsed one, is what updates the
        // consultation.
        val message2 = MessageDatabaseManager.getInstance().addMessage(message)
        updateConsultationForMessage(message2)
        // lastMessageTime records, by the device clock, when the latest message was stored.
        SecurePrefs.putLongPref(System.currentTimeMillis(), "lastMessageTime")
    }

    /**
     * Keeps the consultation row in step with a stored message. A null message or a null
     * consultationId does nothing. When the consultation exists, its last-message fields change
     * only for a message whose numeric id is at least the stored lastMessageId, while patient and
     * ids are rewritten for every message. When it does not exist, a local consultation is created
     * from the message and, for an id other than 0, the full record is fetched.
     */
    private fun updateConsultationForMessage(message: Message?) {
        if (message != null) {
            if (message.consultationId == null) {
                return
            }
            var consultation: Consultation? =
                ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(
                    message.consultationId
                )
            if (consultation != null) {
                // Messages with consultation id 0 are grouped by topic. If the row found has a
                // different non-null topic, a new local consultation with id 0 and the message's
                // topic is made, and the message is saved again with that row's
                // localConsultationId as it stands after addConsultation.
                if (message.consultationId != null && message.consultationId.equals(
                        "0",
                        ignoreCase = true
                    )
                ) {
                    if (consultation.topic != null && !consultation.topic.equals(
                            message.topic,
                            ignoreCase = true
                        )
                    ) {
                        consultation = Consultation()
                        consultation.consultationId = "0"
                        consultation.topic = message.topic
                        ConsultationDatabaseManager.getInstance().addConsultation(consultation)
                        message.localConsultationId = consultation.localConsultationId.toString()
                        MessageDatabaseManager.getInstance().addMessage(message)
                    }
                }
                // Ids are compared as integers, and a blank or non-digit id counts as 0. Example:
                // message 120 against a stored 118 updates the row; message abc counts as 0 and
                // updates only when the stored id is also 0 or not numeric. A digit string above
                // 2147483647 makes parseInt throw NumberFormatException, which nothing here
                // catches.
                val messageId = message.id
                var intMessageId = "0"
                if (!StringUtils.isBlankValue(messageId) && TextUtils.isDigitsOnly(messageId)) {
                    intMessageId = message.id
                }
                val consultationMessageId = consultation.lastMessageId
                var intConsultationMessageId = "0"
                if (!StringUtils.isBlankValue(consultationMessageId) && TextUtils.isDigitsOnly(
                        consultationMessageId
                    )
                ) {
                    intConsultationMessageId =
                        consultation.lastMessageId
                }
                if (Integer.parseInt(intMessageId) >= Integer.parseInt(intConsultationMessageId)) {
                    consultation.lastMessageId = message.id
                    if (!StringUtils.isBlankValue(message.distance)) {
                        consultation.distance = message.distance
                    }
                    // lastResponseBy takes the message's domain unless it is Admin, so Admin
                    // messages leave the previous responder in place.
                    try {
                        val domain = message.domain
                        if (domain != null && !domain.equals(
                                "Admin",
                                ignoreCase = true
                            )
                        ) {
                            consultation.lastResponseBy = domain
                        }
                    } catch (e: Exception) {
                        consultation.lastResponseBy = message.domain
                    }
                    // Only an unread message that is not from the doctor and not already marked
                    // read locally adds one to unreadMessage; any other newer message resets it to
                    // 0. A stored count that is not a number becomes 1. Example: a stored 2 and an
                    // unread patient message give 3, while a message from the doctor gives 0.
                    if (message.read != null && message.read.equals("false", ignoreCase = true)
                        && !message.isDoctor && !MessageDatabaseManager.getInstance().isLocalMessageStatusRead(
                            message.localMessageId
                        ))
                    {
                        if (consultation.unreadMessage == null) {
                            consultation.unreadMessage = 0.toString() + ""
                        }
                        try {
                            consultation.unreadMessage =
                                (consultation.unreadMessage.toInt() + 1).toString() + ""
                        } catch (e: Exception) {
                            consultation.unreadMessage = 1.toString() + ""
                        }
                    } else {
                        consultation.unreadMessage = 0.toString() + ""
                    }
                }
                // These run even when the message was older than lastMessageId, so a late message
                // still sets the row's patient, its consultationId and, if present, its
                // localConsultationId.
                consultation.patient = message.patientId
                consultation.consultationId = message.consultationId
                if (!StringUtils.isBlankValue(message.localConsultationId)) {
                    consultation.localConsultationId = Integer.parseInt(message.localConsultationId)
                }
                ConsultationDatabaseManager.getInstance().addConsultation(consultation)
            } else {
                // A message for an unknown consultation creates a local one marked locallyCreated,
                // with all close flags false. unreadMessage is 1 when read is non-null and not
                // true, for example false or empty, and 0 otherwise, including for a null read.
                val newconsultation = Consultation()
                newconsultation.lastMessageId = message.id
                newconsultation.topic = message.topic
                newconsultation.consultationId = message.consultationId
                AnalyticsLogger.createBaseBundle("ConsultObjectNotReceived:" + message.topic)
                AnalyticsLogger.createBaseBundle("ConsultObjectNotReceivedMessageId:" + message.serverMessageId)
                try {
                    val domain = message.domain
                    if (domain != null && !domain.equals("Admin", true)) {
                        newconsultation.lastResponseBy = domain
                    }
                } catch (e: java.lang.Exception) {
                    newconsultation.lastResponseBy = message.domain
                }
                newconsultation.localDoctorClose = "false"
                newconsultation.doctorClose = "false"
                newconsultation.dashboardClose = "false"
                newconsultation.unreadMessage = "0"
                newconsultation.locallyCreated = "true"
                if (!StringUtils.isBlankValue(message.distance)) {
                    newconsultation.distance = message.distance
                }
                newconsultation.patient = message.patientId
                if (message.read != null && !message.read.equals("true", ignoreCase = true)) {
                    newconsultation.unreadMessage = "1"
                } else {
                    newconsultation.unreadMessage = "0"
                }
                // A non-null but non-numeric localConsultationId makes parseInt throw here, after
                // the row's other fields are set but before it is saved.
                if (message.localConsultationId != null) {
                    newconsultation.localConsultationId = Integer.parseInt(message.localConsultationId)
                }
                ConsultationDatabaseManager.getInstance().addConsultation(newconsultation)
                // For any consultation id other than 0, the real record is fetched by the
                // message's server id, and the current thread waits for that reply.
                if (message.consultationId != null && !message.consultationId.equals(
                        "0"
                    )
                ) {
                    fetchConsultationOnDemand(message.serverMessageId)
                }
            }
        }
    }

    /**
     * Passes a consult payload to SyncResponseHandler.saveConsultationsAsync, with firstFetch as
     * its source tag.
     */
    @JvmStatic
    fun saveConsults(content: String, firstFetch: String) {
        val syncResponseHandler = SyncResponseHandler()
        SyncResponseHandler.saveConsultationsAsync(content, firstFetch)
    }

    /**
     * Writes a failed request to Timber at error level as one JSON line. Example: code 500 and
     * params {a=1} give {"code":500,"url":…,"params":"{a=1}"}; an empty url and a null params map
     * are left out. Errors while building the JSON are logged, not thrown.
     */
    @JvmStatic
    fun logRequest(url: String?, errCode: Int, params: HashMap<String, String?>?) {
        try {
            val json = JSONObject()
            json.put("code", errCode)
            if (!TextUtils.isEmpty(url)) json.put("url", url)
            if (params != null) json.put("params", params.toString())
            Timber.e(json.toString())
        } catch (e: Exception) {
            AnalyticsLogger.logException(e)
        }
    }

    /**
     * Records a failed send and decides between a retry and a final failure. The first failure is
     * always retried whatever the code: attempt 0 becomes 1, the message is stored as not sent and
     * the sync run starts. After that, uploadAttemptNumber grows only for counted codes, and at 2
     * the message is marked FAIL. message is unwrapped with !!, so a null throws.
     */
    @JvmStatic
    fun handleSendFailure(message: Message?, message_failure_code: String?) {
        message!!.status = Message.Status.NOT_SENT
        message.tryingWithRetrofit = "false"
        var attempt = message.uploadAttemptNumber
        when (attempt) {
            0 -> {
                message.uploadAttemptNumber = ++attempt
                val messageAdded =
                    MessageDatabaseManager.getInstance().addNotSentMessage(message)
                updateConsultationForMessage(messageAdded)
                startSyncService(ApplicationValues.appContext)
            }
            else -> {
                // Only failures other than network errors count towards the retry limit
                if (!TextUtils.isEmpty(message_failure_code)) {
                    val failedCode = message_failure_code!!.lowercase()
                    if (!failedCode.contains("unable to resolve") && !message_failure_code.equals(
                            "400",
                            ignoreCase = true
                        )
                        && !message_failure_code.equals("504", ignoreCase = true) && !message_failure_code.equals(
                            "503",
                            ignoreCase = true
                        )
                        && !failedCode.contains("failed to connect") && !message_failure_code.equals(
                            "502",
                            ignoreCase = true
                        )
                        && !message_failure_code.equals("500", ignoreCase = true) && !failedCode.contains(
                            "read error"
                        )
                    ) {
                        message.uploadAttemptNumber = ++attempt
                    }
                }
                // A final failure is stored with addMessage rather than addNotSentMessage,
                // broadcast to chat_list_refresh with the stored message, and logged to analytics
                // with the code.
                if (attempt >= 2) {
                    message.status = Message.Status.FAIL
                    val messageAdded =
                        MessageDatabaseManager.getInstance().addMessage(message)
                    val intent = Intent("chat_list_refresh")
                    intent.putExtra("extra_message_obj", messageAdded)
                    // setPackage keeps the broadcast inside this app, and the permission argument
                    // limits it to receivers holding app_permissions.
                    intent.setPackage(ApplicationValues.appContext.packageName)
                    ApplicationValues.appContext.sendBroadcast(
                        intent,
                        ApplicationValues.appContext.getString(R.string.app_permissions)
                    )
                    val bundle = AnalyticsLogger.createBaseBundle("Message Sending Failed")
                    bundle.putString(
                        "code",
                        message_failure_code
                    )
                    ApplicationValues.analytics
                        .logEvent(bundle, "Message_Sending_Failed")
                } else {
                    val messageAdded =
                        MessageDatabaseManager.getInstance().addNotSentMessage(message)
                    startSyncService(ApplicationValues.appContext)
                    updateConsultationForMessage(messageAdded)
                }
            }
        }
    }

    /**
     * Sends the doctor's state through DoctorRequestService with a null target.
     */
    @JvmStatic
    fun sendBackgroundState() {
        val doctorRequestService = DoctorRequestService()
        val npApplication = ApplicationValues.appContext as ApplicationValues
        npApplication.networkComponent.injectRetrofitCallback(doctorRequestService)
        doctorRequestService.sendBackgroundState(null)
    }

    /**
     * Sends an analytics event one of two ways. With shouldLogExperiment, the event goes through
     * DoctorRequestService. Otherwise its JSON gets doctor and device fields and is posted
     * straight to eventLogsUrl; when offline, on a transport error or on a non-2xx reply, it is
     * stored as an event SyncEvent instead. No resend is triggered here, so stored events wait for
     * a later runRxTask run. Any exception is printed and swallowed.
     */
    @JvmStatic
    fun sendEvent(event: Event, shouldLogExperiment: Boolean) {
        try {
            event.toString()
            if (shouldLogExperiment) {
                val doctorRequestService = DoctorRequestService()
                val npApplication = ApplicationValues.appContext as ApplicationValues
                npApplication.networkComponent.injectRetrofitCallback(doctorRequestService)
                doctorRequestService.sendEvent(event)
            } else {
                val eventObject = event.toJson()
                try {
                    eventObject.put("domain", "Doctor")
                    eventObject.put("imei", DeviceInfo.getImei(ApplicationValues.appContext))
                    eventObject.put("id", ApplicationValues.currentDoctor!!.id)
                    eventObject.put(
                        "contentLocalTime",
                        System.currentTimeMillis().toString()
                    )
                    eventObject.put("appversion", "v2.5.79")
                    eventObject.put("platform", "Android")
                    eventObject.put("app_imei", DeviceInfo.getImei(ApplicationValues.appContext))
                    eventObject.put("source", "APIGateway")
                    if (DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext)) {
                        val callTimeOutValue = 180
                        val builder = OkHttpClient.Builder()
                        builder.connectTimeout(callTimeOutValue.toLong(), TimeUnit.SECONDS)
                            .readTimeout(callTimeOutValue.toLong(), TimeUnit.SECONDS)
                            .addInterceptor(PlutoInterceptor())
                            .addInterceptor(HeadersInterceptor(ApplicationValues.appContext))
                            .addInterceptor(CookieInterceptor(ApplicationValues.appContext))
                        // A new 180-second client is built for each event and passed through
                        // BaseUrls.client before use.
                        val client = BaseUrls.client(builder.build())
                        val body = RequestBody.create(
                            "application/json".toMediaTypeOrNull(),
                            eventObject.toString()
                        )
                        val requestBuilder = Request.Builder()
                        requestBuilder.url(eventLogsUrl)
                        requestBuilder.method("POST", body)
                        requestBuilder.addHeader("content-type", "application/json")
                        // The call is created through the New Relic OkHttp helper and queued
                        // through the Firebase Performance helper, and its callbacks run on an
                        // OkHttp thread.
                        FirebasePerfOkHttpClient.enqueue(
                            OkHttp3Instrumentation.newCall(client, OkHttp3Instrumentation.build(requestBuilder)),  object : okhttp3.Callback {
                                override fun onResponse(
                                    call: okhttp3.Call,
                                    response: okhttp3.Response
                                ) {
                                    try {
                                        // A non-2xx reply is handed to onFailure with a fresh
                                        // IOException, so it is stored for resending just like a
                                        // transport failure.
                                        if (!response.isSuccessful) {
                                            this.onFailure(call, IOException())
                                        }
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    } finally {
                                        // The body is closed in finally whatever happened, which
                                        // OkHttp needs in order to release the connection.
                                        response.body!!.close()
                                    }
                                }

                                override fun onFailure(call: okhttp3.Call, e: IOException) {
                                    try {
                                        val syncEvent =
                                            SyncEvent()
                                        syncEvent.type = "event"
                                        syncEvent.attemptNumber = 0
                                        syncEvent.status = "notSent"
                                        syncEvent.data = eventObject.toString()
                                        SyncEventDatabaseManager.getInstance()
                                            .addSyncEvent(syncEvent)
                                    } catch (e1: java.lang.Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            })
                    } else {
                        val syncEvent = SyncEvent()
                        syncEvent.type = "event"
                        syncEvent.attemptNumber = 0
                        syncEvent.status = "notSent"
                        syncEvent.data = eventObject.toString()
                        SyncEventDatabaseManager.getInstance().addSyncEvent(syncEvent)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps the request under a feedback key and posts it; exceptions from building or sending are
     * printed and swallowed, so callback is not told about them.
     */
    @JvmStatic
    fun sendFeedback(feedbackRequest: FeedbackRequest, callback: FeedbackCallback?) {
        val feedbackRequestJson = JSONObject()
        try {
            feedbackRequestJson.put("feedback", feedbackRequest)
            postFeedback(feedbackRequestJson, callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Serialises feedbackRequestJSON with Gson and posts it as JSON to the call-quality endpoint,
     * with FeedbackResponseCallback handling the reply. When createVideoVoipRetrofit returns null,
     * nothing is sent and callback is never called.
     */
    @JvmStatic
    fun postFeedback(feedbackRequestJSON: JSONObject, callback: FeedbackCallback?) {
        val videoVoip = VideoVoipRetrofit.createVideoVoipRetrofit()
        val gsonSafe = GsonBuilder().disableHtmlEscaping().create()
        val toSend: String = gsonSafe.toJson(feedbackRequestJSON)
        if (videoVoip != null) {
            val apiService =
                videoVoip.create(APIVoipInterface::class.java)
            apiService.postCallQuality(RequestBody.create("application/json".toMediaTypeOrNull(), toSend.replace("'", "\\u0027"))).enqueue(
                FeedbackResponseCallback(callback)
            )
        }
    }

    /**
     * Sends the message to the backend using [Retrofit].
     */
    @JvmStatic
    fun sendMessage(message: Message) {
        // The 60-second builder matters only when retrofitClient is still null; if fetchS3Url
        // built the shared client first, sends use its 180-second timeouts. The post is queued
        // asynchronously, and MessageCallback receives the outcome for this message.
        val callTimeOutValue = 60
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(callTimeOutValue.toLong(), TimeUnit.SECONDS)
            .readTimeout(callTimeOutValue.toLong(), TimeUnit.SECONDS)
            .addInterceptor(PlutoInterceptor())
            .addInterceptor(HeadersInterceptor(ApplicationValues.appContext))
            .addInterceptor(CookieInterceptor(ApplicationValues.appContext))
        if (retrofitClient == null) {
            retrofitClient = Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(BaseUrls.client(builder.build())).build()
        }
        if (quateVioApis == null && retrofitClient != null) {
            quateVioApis = retrofitClient!!.create(
                QuateVioApis::class.java
            )
        }
        if (quateVioApis != null && retrofitClient != null) {
            quateVioApis!!.postMessage(message).enqueue(MessageCallback(message))
        }
    }

    /**
     * Applies the server's reply to a sent message. A null reply is handled as a failure with code
     * EMPTY_MESSAGE_RECEIVED. Otherwise the reply takes the request's local consultation id, local
     * message id and local time, is saved on the disk executor and is broadcast to
     * chat_list_refresh with a success flag. Any exception in that part is printed, and
     * MessageSendingSuccess is logged for every non-null reply that does not return early.
     */
    @JvmStatic
    fun handleSendResponse(responseMessage: Message?, requestMessage: Message) {
        if (responseMessage != null) {
            try {
                responseMessage.domain = "Doctor"
                responseMessage.imei = DeviceInfo.getImei(ApplicationValues.appContext)
                responseMessage.localConsultationId = requestMessage.localConsultationId
                responseMessage.localMessageId = requestMessage.localMessageId
                responseMessage.contentLocalTime = requestMessage.contentLocalTime
                var isSuccessMessageSend = true
                try {
                    // A reply with success 0 is still treated as sent, and its success is
                    // rewritten to 1. When its errorMsg is ConsultationReassigned, the
                    // consultation is first marked dashboardClose and chat_list_refresh is
                    // broadcast with consultationStatus reassigned.
                    if (responseMessage.success != null && responseMessage.success.equals(
                            "0",
                            ignoreCase = true
                        )
                    ) {
                        if (responseMessage.errorMsg != null && responseMessage.errorMsg.equals(
                                "ConsultationReassigned", ignoreCase = true
                            )
                        ) {
                            val consultation =
                                ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(
                                    responseMessage.consultationId
                                )
                            consultation.dashboardClose = "true"
                            ConsultationDatabaseManager.getInstance().addConsultation(consultation)
                            val intent = Intent("chat_list_refresh")
                            intent.putExtra("consultationStatus", "reassigned")
                            intent.setPackage(ApplicationValues.appContext.packageName)
                            ApplicationValues.appContext.sendBroadcast(
                                intent,
                                ApplicationValues.appContext.getString(R.string.app_permissions)
                            )
                        }
                        responseMessage.status = Message.Status.SENT
                        responseMessage.success = "1"
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                if (responseMessage.success != null && responseMessage.success.equals(
                        "1",
                        ignoreCase = true
                    )
                ) {
                    // With session fail, the request message, not the reply, is saved as not sent,
                    // a forced login with flow postReplyResponse is sent, and the method returns
                    // without the broadcast or the analytics event.
                    if (responseMessage.session != null && responseMessage.session.equals(
                            "fail",
                            ignoreCase = true
                        )
                    ) {
                        requestMessage.tryingWithRetrofit = "false"
                        requestMessage.status = Message.Status.NOT_SENT
                        MessageDatabaseManager.getInstance().addMessage(requestMessage)
                        sendLoginRequest(
                            ApplicationValues.appContext,
                            "postReplyResponse",
                            true
                        )
                        return
                    }
                    responseMessage.status = Message.Status.SENT
                    responseMessage.tryingWithRetrofit = "false"
                } else {
                    responseMessage.tryingWithRetrofit = "false"
                    isSuccessMessageSend = false
                }
                AppExecutors.getInstance().diskIO()
                    .execute(TaskRunnable(responseMessage, 1))
                val intent = Intent("chat_list_refresh")
                intent.putExtra("response_success", isSuccessMessageSend)
                intent.putExtra("extra_message_obj", responseMessage)
                intent.setPackage(ApplicationValues.appContext.packageName)
                ApplicationValues.appContext.sendBroadcast(
                    intent,
                    ApplicationValues.appContext.getString(R.string.app_permissions)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            AnalyticsLogger.logEvent("MessageSendingSuccess")
        } else {
            handleSendFailure(requestMessage, "EMPTY_MESSAGE_RECEIVED")
        }
    }

    /**
     * Asks DbCleanerWorker to queue a cleanup tagged with source; failures are printed and logged,
     * never thrown.
     */
    @JvmStatic
    fun enqueueDbCleanup(source : String) {
        try {
            DbCleanerWorker.enqueueCleanup(source)
        } catch (e: Exception) {
            e.printStackTrace()
            AnalyticsLogger.logException(e)
        }
    }

    /**
     * Queues FileUploadWorker as unique work under its tag with KEEP, so while one upload job is
     * pending or running, further calls add nothing. The work waits until a network is connected,
     * and a null context falls back to the application context.
     */
    @JvmStatic
    fun enqueueFileUpload(context: Context?) {
        var context = context
        if (context == null) {
            context = ApplicationValues.appContext
        }
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val workRequest = OneTimeWorkRequest.Builder(FileUploadWorker::class.java)
            .setConstraints(constraints)
            .build()
        WorkManager.getInstance(context)
            .enqueueUniqueWork(
                FileUploadWorker.getTag(),
                ExistingWorkPolicy.KEEP,
                workRequest
            )
    }

    // Other names the callers use for the URLs above.

    @JvmField
    val TAG = "RestAPIUtils"

    /**
     * The same base address that the Retrofit clients in this object are built with.
     */
    @JvmField
    val baseUrl = "https://api.example/"

    /**
     * Aliases read their source fields during object initialisation, and Kotlin initialises object
     * properties in source order; the sources are declared above, so they already hold their
     * values when the aliases are set.
     */
    @JvmField
    val API_PATH = baseUrl

    /**
     * Pre-registration asks the login endpoint whether this phone can log in; the presenter reads
     * the reply as a LoginResponse.
     */
    @JvmField
    val preRegistrationUrl = loginUrl

    /**
     * registerFcmUrl and updateGcmUrl are two names for the same address.
     */
    @JvmField
    val registerFcmUrl = gcmUpdateUrl

    @JvmField
    val updateGcmUrl = gcmUpdateUrl

    @JvmField
    val gcmAckUrl = ackGcmUrl

    @JvmField
    val fetchConsultsUrl = fetchConsultByIdsUrl

    @JvmField
    val dropConsultationUrl = dropConsultUrl

    @JvmField
    val inviteContactsUrl = addInviteUrl

    @JvmField
    val fetchSuggestionUrl = fetchSuggestionsUrl

    @JvmField
    val fetchSuggestionUsageUrl = usageMapUrl

    /**
     * Form posts of events; ApiResponseHandler queues a failed one as an "event" SyncEvent.
     */
    @JvmField
    val eventUrl = patientEventUrl

    /**
     * The doctor's state goes to pick-case, whose reply ConsultResponseHandler reads.
     */
    @JvmField
    val backgroundStateUrl = pickCaseUrl

    /**
     * Content ids the doctor has received.
     */
    @JvmField
    val contentAckUrl = "https://api.example/doctor/delivered"

    // Other names the callers use for the members above.

    @JvmStatic
    fun postEvent(event: Event, shouldLogExperiment: Boolean) {
        // postEvent and logEvent both forward unchanged to sendEvent.
        sendEvent(event, shouldLogExperiment)
    }

    @JvmStatic
    fun logEvent(event: Event, shouldLogExperiment: Boolean) {
        sendEvent(event, shouldLogExperiment)
    }

    /**
     * The feedback sheet hands over its request as is; it is wrapped the way sendFeedback does.
     */
    @JvmStatic
    fun postFeedback(feedbackRequest: FeedbackRequest, callback: FeedbackCallback?) {
        // sendFeedback wraps the request and then calls the JSONObject overload of postFeedback.
        sendFeedback(feedbackRequest, callback)
    }

    @JvmStatic
    fun logApiFailure(url: String?, errCode: Int, params: HashMap<String, String>?) {
        // The cast to a map with nullable values always succeeds, since generic types are erased
        // at run time; a null map stays null, and logRequest then leaves out params. The three
        // methods below forward in the same way.
        logRequest(url, errCode, params as HashMap<String, String?>?)
    }

    @JvmStatic
    fun reportApiFailure(url: String?, errCode: Int, params: HashMap<String, String>?) {
        logRequest(url, errCode, params as HashMap<String, String?>?)
    }

    @JvmStatic
    fun logApiError(url: String?, errCode: Int, params: HashMap<String, String>?) {
        logRequest(url, errCode, params as HashMap<String, String?>?)
    }

    @JvmStatic
    fun handleApiError(url: String?, errCode: Int, params: HashMap<String, String>?) {
        logRequest(url, errCode, params as HashMap<String, String?>?)
    }

    /**
     * Logs eventName as an analytics event when shouldLog is set; callers pass false for what
     * must not be logged (the login reply).
     */
    @JvmStatic
    fun trackEvent(context: Context?, eventName: String, shouldLog: Boolean) {
        if (shouldLog) {
            com.quatevio.doctors.common.AppAnalyticsEvents.logEvent(eventName)
        }
    }

    @JvmStatic
    fun reportInvalidResponse(context: Context?, eventName: String, shouldLog: Boolean) {
        trackEvent(context, eventName, shouldLog)
    }

    @JvmStatic
    fun logApiResult(context: Context?, eventName: String, shouldLog: Boolean) {
        trackEvent(context, eventName, shouldLog)
    }

    @JvmStatic
    fun login(context: Context, flowId: String, forceFetch: Boolean) {
        // Forwards to sendLoginRequest, so the one-hour limit applies unless forceFetch is set.
        sendLoginRequest(context, flowId, forceFetch)
    }

    /**
     * A "loginFromMessage" control message asks for a fresh login, which replaces the session.
     */
    @JvmStatic
    fun logout(context: Context, flowId: String, forceFetch: Boolean) {
        // This is the same request as login, and forceFetch still decides whether the hourly limit
        // applies.
        sendLoginRequest(context, flowId, forceFetch)
    }

    /**
     * The login reply carries the profile, which ApiResponseHandler saves; at most once an hour.
     */
    @JvmStatic
    fun refreshUserProfile() {
        sendLoginRequest(ApplicationValues.appContext, "HomeScreen", false)
    }

    /**
     * Queues the FCM token upload while the server has not confirmed the token.
     */
    @JvmStatic
    fun registerDevice(context: Context?) {
        // Any stored value other than false, compared without regard to case, skips the upload;
        // with nothing stored, the default false queues it.
        if (SecurePrefs.getStringPref("fcm_id_sent_to_server", "false").equals("false", ignoreCase = true)) {
            com.quatevio.doctors.gcmservice.SendJalvoDex.enqueue()
        }
    }

    /**
     * Tells the server whether the app is in the foreground.
     */
    @JvmStatic
    fun refreshStatus() {
        sendBackgroundState()
    }

    @JvmStatic
    fun refreshDoctorState(target: app.consult.ui.PresenterTarget?) {
        // Passes target where sendBackgroundState passes null.
        val doctorRequestService = DoctorRequestService()
        val npApplication = ApplicationValues.appContext as ApplicationValues
        npApplication.networkComponent.injectRetrofitCallback(doctorRequestService)
        doctorRequestService.sendBackgroundState(target)
    }

    @JvmStatic
    fun fetchTemplates() {
        // fetchTemplates and fetchMedicineTemplates send the same request.
        fetchLastSyncTimeMessages()
    }

    @JvmStatic
    fun fetchMedicineTemplates() {
        fetchLastSyncTimeMessages()
    }

    @JvmStatic
    fun fetchTemplateUsage() {
        fetchUsageMap()
    }

    /**
     * Saves a template the doctor picked as his own suggestion; tab is the template category.
     */
    @JvmStatic
    fun sendTemplateMessage(content: String, topic: String, typeofMsg: String, tab: String, contentMeta: String?) {
        // tab becomes createSuggestion's domain argument, which is then sent as the tab field.
        createSuggestion(content, topic, typeofMsg, tab, contentMeta)
    }

    @JvmStatic
    fun processMessage(deliverySource: String?, content: JSONObject) {
        // Forwards to handleIncomingMessage, so exceptions from malformed content still reach the
        // caller.
        handleIncomingMessage(deliverySource, content)
    }

    /**
     * A sync payload (consult, questions, read, delivered, controlMessages) from the sync call, a
     * push channel or a fetch by ids.
     */
    @JvmStatic
    fun handleSyncResponse(response: String?, source: String) {
        SyncResponseHandler.saveConsultationsAsync(response, source)
    }

    @JvmStatic
    fun handleSyncData(response: String?, source: String) {
        // This and the two forwarders below pass a null or empty response on unchanged, unlike
        // executeRequest.
        handleSyncResponse(response, source)
    }

    @JvmStatic
    fun handleSocketMessage(response: String?, source: String) {
        handleSyncResponse(response, source)
    }

    @JvmStatic
    fun handleConsultationResponse(response: String?, source: String) {
        handleSyncResponse(response, source)
    }

    /**
     * Saves consultations fetched by id; a null or empty reply is ignored.
     */
    @JvmStatic
    fun executeRequest(response: String?, source: String) {
        if (response != null && response.isNotEmpty()) {
            handleSyncResponse(response, source)
        }
    }

    @JvmStatic
    fun fetchConsultations(consultationIds: String?) {
        // Runs fetchConsultationOnDemand on the caller's thread, which waits for the reply; the
        // argument is used as a server message id.
        fetchConsultationOnDemand(consultationIds)
    }

    /**
     * Called while a consult list page is read, so the blocking fetch runs in the background.
     */
    @JvmStatic
    fun fetchConsultationDetails(consultationId: String?) {
        AppExecutors.getInstance().backgroundExecutor().execute { fetchConsultationOnDemand(consultationId) }
    }

    @JvmStatic
    fun syncConsultations() {
        // Queues a fetch without a source extra.
        enqueueMessageFetch()
    }

    /**
     * A push asked for new data: the fetch runs whatever the channel flags say.
     */
    @JvmStatic
    fun fetchUpdates() {
        enqueueMessageFetch("MyGCMListenerPost")
    }

    /**
     * The pick-case request timed out: the consultations are fetched instead.
     */
    @JvmStatic
    fun handleTimeout() {
        enqueueMessageFetch("PickCaseFail")
    }

    /**
     * Same enqueue as enqueueMessageFetch() but with a source extra; it reuses job id 1010, as
     * JobIntentService needs one id for one service.
     */
    private fun enqueueMessageFetch(source: String) {
        try {
            val startIntent =
                Intent(ApplicationValues.appContext, MessageFetchNewService::class.java)
            startIntent.putExtra("source", source)
            JobIntentService.enqueueWork(
                ApplicationValues.appContext,
                MessageFetchNewService::class.java,
                1010,
                startIntent
            )
        } catch (e: Exception) {
            com.quatevio.doctors.common.AppAnalyticsEvents.logException(e)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun syncMessages(context: Context? = null) {
        // @JvmOverloads also gives Java a no-argument version; a null context falls back to the
        // application context inside startSyncService.
        startSyncService(context)
    }

    @JvmStatic
    fun startSync() {
        // startSync, syncData and triggerSync all start the sync with a null context, so the
        // application context is used.
        startSyncService(null)
    }

    @JvmStatic
    fun syncData() {
        startSyncService(null)
    }

    @JvmStatic
    fun triggerSync() {
        startSyncService(null)
    }

    /**
     * The doctor acted on the screen: what it queued is sent.
     */
    @JvmStatic
    fun trackUserInteraction() {
        startSyncService(null)
    }

    @JvmStatic
    fun prepareResend(context: Context?) {
        startSyncService(context)
    }

    /**
     * Starts the service that resends the queued SyncEvents.
     */
    @JvmStatic
    fun sendSyncEvents() {
        runRxTask()
    }

    @JvmStatic
    fun syncEvents() {
        // syncEvents and syncPendingRequests forward to runRxTask, just as sendSyncEvents does.
        runRxTask()
    }

    @JvmStatic
    fun syncPendingRequests() {
        runRxTask()
    }

    @JvmStatic
    fun cleanData(cleanType: String) {
        // cleanData and clearData both forward cleanType as the cleanup source.
        enqueueDbCleanup(cleanType)
    }

    @JvmStatic
    fun clearData(cleanType: String) {
        enqueueDbCleanup(cleanType)
    }

    @JvmStatic
    fun onMessageSent(responseMessage: Message?, requestMessage: Message) {
        // onMessageSent and handleMessagePostSuccess forward to handleSendResponse;
        // onMessageSendFailed and handleMessagePostFailure below forward to handleSendFailure.
        handleSendResponse(responseMessage, requestMessage)
    }

    @JvmStatic
    fun handleMessagePostSuccess(responseMessage: Message?, requestMessage: Message) {
        handleSendResponse(responseMessage, requestMessage)
    }

    @JvmStatic
    fun onMessageSendFailed(message: Message?, failureCode: String?) {
        handleSendFailure(message, failureCode)
    }

    @JvmStatic
    fun handleMessagePostFailure(message: Message?, failureCode: String?) {
        handleSendFailure(message, failureCode)
    }

    /**
     * Reports a consultation the doctor drops. The content id (the last message) may be null and
     * is then left out of the request.
     */
    @JvmStatic
    fun reportDroppedConsultation(
        patientId: String?,
        contentId: String?,
        topic: String?,
        consultationId: String?,
        dropReason: String?,
        dropComments: String?
    ) {
        // The arguments go on in the order received, and any exception while creating or calling
        // the service is printed and swallowed.
        try {
            val doctorRequestService = DoctorRequestService()
            val npApplication = ApplicationValues.appContext as ApplicationValues
            npApplication.networkComponent.injectRetrofitCallback(doctorRequestService)
            doctorRequestService.reportConsultationDrop(
                patientId,
                contentId,
                topic,
                consultationId,
                dropReason,
                dropComments
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun dropConsultation(
        patientId: String?,
        contentId: String?,
        topic: String?,
        consultationId: String?,
        dropReason: String?,
        dropComments: String?
    ) {
        reportDroppedConsultation(patientId, contentId, topic, consultationId, dropReason, dropComments)
    }

    /**
     * Asks whether the doctor has called the patient of this consultation; the listener gets the
     * reply's status, 1 meaning yes.
     */
    @JvmStatic
    fun askPatientInformed(consultationId: String, doctorId: String, listener: ProgressListener?) {
        // consultationId is passed as checkCallStatus's fromNumber, and doctorId as its toNumber.
        checkCallStatus(consultationId, doctorId, listener)
    }

    /**
     * Sends a call message, such as callCancelledByDoctor, on to the patient.
     */
    @JvmStatic
    fun sendPushMessage(obj: JSONObject?, listener: SuccessListener<*>?) {
        // sendPushMessage and sendCallEvent both post obj through cancelCall, so a null obj throws
        // there whenever a calls client exists.
        cancelCall(obj, listener)
    }

    @JvmStatic
    fun sendCallEvent(obj: JSONObject?, listener: SuccessListener<*>?) {
        cancelCall(obj, listener)
    }

    /**
     * A message arrived for a rescheduled consultation: its row is brought up to date without a
     * notification, and the lists are told.
     */
    @JvmStatic
    fun updateRescheduledConsultation(consultationId: String?) {
        ConsultationDatabaseManager.getInstance().updateServerConsultationData(consultationId)
        notifyConsultationsChanged()
    }

    /**
     * Broadcasts consult_list_refresh, a different action from chat_list_refresh, limited to this
     * package and to receivers holding app_permissions.
     */
    @JvmStatic
    fun notifyConsultationsChanged() {
        val intent = Intent("consult_list_refresh")
        intent.setPackage(ApplicationValues.appContext.packageName)
        ApplicationValues.appContext.sendBroadcast(
            intent,
            ApplicationValues.appContext.getString(R.string.app_permissions)
        )
    }
}
