/*
 * Runs as a foreground sync service that pushes locally stored sync events to the server. Each
 * intent promotes the service to the foreground again, sends a broadcast limited by a permission
 * string, checks connectivity, builds and injects a request service into the shared syncApi field,
 * and then blocks its worker thread on SyncEventRunnable running on the RxJava io scheduler. The
 * delivered, read and notificationShown paths load pending rows from SyncEventDatabaseManager,
 * raise their attempt counts and post them; delivered rows go out as one deduplicated bulk
 * request. The companion's sendSyncEvent maps a single event's type to an endpoint, and posts
 * "event" types itself through a lazily built OkHttp client.
 */
package com.quatevio.doctors.network

import android.app.IntentService
import android.app.Notification
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.quatevio.doctors.R
import com.quatevio.doctors.app.objects.SyncEvent
import com.quatevio.doctors.app.ormlight.SyncEventDatabaseManager
import com.quatevio.doctors.common.ApplicationValues
import com.quatevio.doctors.common.AppAnalyticsEvents
import com.quatevio.doctors.common.DoctorAppUtils
import com.quatevio.doctors.common.StringUtils
import com.quatevio.doctors.network.retrofitUtils.CookieInterceptor
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService
import com.quatevio.doctors.network.retrofitUtils.HeadersInterceptor
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.mocklets.pluto.PlutoInterceptor
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation
import app.di.AppComponentImpl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import java.util.Objects
import java.util.concurrent.TimeUnit

/**
 * IntentService handles queued intents one at a time on a single worker thread, so onHandleIntent
 * may block without stalling the main thread.
 */
@Instrumented
open class SyncEventService : IntentService("SyncEventService") { // name for worker thread

    /**
     * Builds the ongoing notification that keeps the service in the foreground. On API 26 and
     * above a notification needs a channel, so createDefaultNotificationChannel runs before the
     * "background" id is set again on the builder.
     */
    private fun buildForegroundNotification(): Notification {
        val builder = NotificationCompat
            .Builder(this, "background")
            .setColor(ContextCompat.getColor(ApplicationValues.appContext, R.color.quatevio_green))
            .setOngoing(true)
            .setSmallIcon(R.drawable.doctor_dummy)
            .setTicker("HealthApp is updating consultations ...")
            .setContentTitle("Updating consultations ... ")
            .setPriority(Notification.PRIORITY_HIGH)
            .setCategory("service")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DoctorAppUtils.createDefaultNotificationChannel()
            builder.setChannelId("background")
        }
        return builder
            .build()
    }

    /**
     * Enters the foreground with notification id 1001 as soon as the service is created. From API
     * 34 a foreground service type must be given, so the data-sync type is passed through
     * ServiceCompat; older versions use the plain two-argument call.
     */
    final override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= 34) {
            ServiceCompat.startForeground(
                this,
                1001,
                buildForegroundNotification(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            startForeground(1001, buildForegroundNotification())
        }
    }

    /**
     * Repeats the foreground call for every intent with the same id 1001, so the one notification
     * is refreshed rather than duplicated.
     */
    final override fun onHandleIntent(intent: Intent?) {
        if (Build.VERSION.SDK_INT >= 34) {
            ServiceCompat.startForeground(
                this,
                1001,
                buildForegroundNotification(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            startForeground(1001, buildForegroundNotification())
        }
        // Only receivers holding the permission named by R.string.app_permissions get this
        // broadcast. It is sent before the network check, so it goes out even when nothing is
        // synced.
        sendBroadcast(
            Intent("com.quatevio.doctors.syncEvents"),
            getString(R.string.app_permissions)
        )

        // Offline, the intent ends here after an analytics log and stored events stay untouched
        // for a later run.
        if (!DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext)) {
            AppAnalyticsEvents.logEventWithInfo(
                "SyncEventServiceFailure",
                "No Internet"
            )
            return
        }
        // syncApi lives in the companion, so it is shared by every instance and replaced on each
        // intent. The three sync methods dereference it with !!, so they depend on this assignment
        // having run first.
        syncApi = DoctorRequestService()
        ((ApplicationValues.appContext as ApplicationValues).networkComponent as AppComponentImpl).injectRetrofitCallback(
            syncApi
        )
        // blockingAwait holds onHandleIntent until SyncEventRunnable finishes on an io thread and
        // rethrows any error it raises. IntentService stops itself once onHandleIntent returns for
        // the last queued intent, so returning early could let it stop while the work is still
        // running.
        io.reactivex.Completable.fromAction(SyncEventRunnable(this@SyncEventService))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .blockingAwait()
    }

    @Synchronized
    private fun syncDeliveredEvents() {
        val bulkSyncedContents = JSONArray()
        val uniqueContentIdMap = ArrayList<String>()
        // A count of zero yields null, and the whole method then does nothing.
        val validEvents =
            if (SyncEventDatabaseManager.getInstance().deliveredEventsExist() > 0) SyncEventDatabaseManager.getInstance().validDeliveredEvents else null
        if (validEvents != null) {
            // Rows sharing a contentIds value are sent once. For example, rows with "a", "b", "a"
            // produce a two-entry array, yet each of the three rows has its attempt count raised
            // and later takes part in the save or delete.
            for (syncEvent in validEvents) {
                try {
                    // The row's data string must be a JSON object. If it fails to parse, the catch
                    // below skips the row before its attempt count is raised.
                    val syncEventJSON = JSONObject(syncEvent.data)
                    val deliveredAt = syncEventJSON.optString("localDeliveredAt")
                    val newContentId = syncEventJSON.optString("contentIds")
                    val deliverySource = syncEventJSON.optString("deliverySource")
                    if (!uniqueContentIdMap.contains(newContentId)) {
                        val jsonObject = JSONObject()
                        jsonObject.accumulate("contentId", newContentId)
                        jsonObject.accumulate("localDeliveredAt", deliveredAt)
                        jsonObject.accumulate("deliverySource", deliverySource)
                        bulkSyncedContents.put(jsonObject)
                        uniqueContentIdMap.add(newContentId)
                    }
                } catch (e: Exception) {
                    continue
                }
                syncEvent.attemptNumber = syncEvent.attemptNumber + 1
            }

            //SEND ALL IN ONE REQUEST
            if (bulkSyncedContents.length() > 0) {
                // The raised attempt counts are handed to addBulkSyncEvent before the request is
                // made, so the increments are recorded whatever the outcome.
                SyncEventDatabaseManager.getInstance().addBulkSyncEvent(validEvents)
                val params = HashMap<String, String>()
                params["user"] = ApplicationValues.currentDoctor.id
                params["domain"] = "Doctor"
                // The whole deduplicated array is sent as one JSON string inside a single form
                // parameter.
                params["contents"] = JSONArrayInstrumentation.toString(bulkSyncedContents)
                // The device clock in epoch milliseconds, sent alongside the contents.
                params["contentLocalTime"] = System.currentTimeMillis().toString()
                params["appversion"] = "v2.5.79"
                params["platform"] = "Android"
                bulkSyncedContents.toString()
                // createPostCall only builds the call; nothing is sent until execute runs below.
                val request: Call<String> =
                    syncApi!!.createPostCall(bulkDeliveredUrl, params)
                try {

                    // Executing the request synchronous
                    val response: Response<String> = request.execute()
                    if (response.isSuccessful) {
                        val responseData = response.body()
                        try {
                            // On an accepted response every row in validEvents is deleted,
                            // including the duplicates that were left out of the payload.
                            if (DoctorAppUtils.isApiResponseSuccessful(responseData)) {
                                validEvents.toString()
                                SyncEventDatabaseManager.getInstance()
                                    .deleteSyncEventBulk(validEvents)
                                Objects.toString(
                                    SyncEventDatabaseManager.getInstance()
                                        .validDeliveredEvents
                                )
                            } else if (!StringUtils.isEmpty(responseData)) {
                                // A non-JSON error body throws here and is caught by the
                                // JSONException handler, which skips the failure report.
                                val errorJSONObject = JSONObject(responseData)
                                if (DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext) && errorJSONObject.optString(
                                        "errorCode"
                                    ) == null
                                ) {
                                    val tempEvents =
                                        ArrayList<SyncEvent>()
                                    for (syncEvent in validEvents) {
                                        syncEvent.attemptNumber = syncEvent.attemptNumber + 1
                                        tempEvents.add(syncEvent)
                                    }
                                    SyncEventDatabaseManager.getInstance()
                                        .addBulkSyncEvent(tempEvents)
                                }
                                try {
                                    // Reporting runs for every non-empty failure body and has its
                                    // own catch, so a reporting error cannot escape the method.
                                    AppAnalyticsEvents.reportHttpResponseFailure(
                                        errorJSONObject,
                                        "BulkDelivered",
                                        bulkDeliveredUrl
                                    )
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }
                    }
                } catch (exception: Exception) {
                    // Transport errors are only printed. The rows stay stored with their raised
                    // attempt counts and are picked up again on the next pass.
                    exception.printStackTrace()
                }
            } else {
                //No events sent, delete DB
                SyncEventDatabaseManager.getInstance().deleteSyncEventBulk(validEvents)
            }
        }
    }

    /**
     * Sends each pending notificationShown event on its own through syncApi. The attempt count is
     * raised and saved before each send, so it is recorded even if sending fails.
     */
    @Synchronized
    private fun syncNotifyEvents() {
        if (SyncEventDatabaseManager.getInstance().notifyEventsExist() > 0) {
            val validEvents = SyncEventDatabaseManager.getInstance().validnotifyEvents
            if (validEvents != null) {
                for (e in validEvents) {

                    // set number of attempt
                    e.attemptNumber = e.attemptNumber + 1
                    SyncEventDatabaseManager.getInstance().addSyncEvent(e)
                    val data = e.data
                    syncApi!!.sendSyncEvent(notifiedUrl, e)
                }
            }
        }
    }

    /**
     * Same flow as syncNotifyEvents, posting each pending read event individually to readUrl.
     */
    @Synchronized
    private fun syncReadEvents() {
        if (SyncEventDatabaseManager.getInstance().readEventsExist() > 0) {
            val validEvents = SyncEventDatabaseManager.getInstance().validReadEvents
            if (validEvents != null) {
                for (e in validEvents) {

                    // set number of attempt
                    e.attemptNumber = e.attemptNumber + 1
                    SyncEventDatabaseManager.getInstance().addSyncEvent(e)
                    val data = e.data
                    syncApi!!.sendSyncEvent(readUrl, e)
                    e.data
                }
            }
        }
    }

    /**
     * Dispatches on the event type, ignoring case. A null, empty or unknown type does nothing. Any
     * exception, including a null syncApi hit by !!, is caught and printed rather than thrown to
     * the caller.
     */
    fun syncByType(evenType: String?) {
        try {
            // When offline it returns before touching the database, leaving all stored events for
            // a later run.
            if (!DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext)) return
            if (!TextUtils.isEmpty(evenType) && evenType.equals(
                    "delivered",
                    ignoreCase = true
                )
            ) {
                syncDeliveredEvents()
            } else if (!TextUtils.isEmpty(evenType) && evenType.equals("read", ignoreCase = true)) {
                syncReadEvents()
            } else if (!TextUtils.isEmpty(evenType) && evenType.equals(
                    "notificationShown",
                    ignoreCase = true
                )
            ) {
                syncNotifyEvents()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Companion state is process-wide, shared across service instances and by callers of
     * sendSyncEvent.
     */
    companion object {
        /**
         * Created at most once, under the class lock in sendSyncEvent, and reused for every later
         * event-log post.
         */
        private var eventHttpClient: OkHttpClient? = null;
        private var syncApi: DoctorRequestService? = null;
        private val bulkDeliveredDosageArray = DoctorAppUtils.dosageLabels;
        const val ZERO = 0;
        private const val bulkDeliveredUrl = "https://api.example/doctor/bulkDelivered"
        private const val readUrl = "https://api.example/doctor/read"
        private const val deliveredUrl = "https://api.example/doctor/delivered"
        private const val sendPaymentUrl = "https://api.example/consult/sendPayment"
        private const val dropConsultUrl = "https://api.example/consult/dropConsult"
        private const val notifiedUrl = "https://api.example/doctor/notified"
        private const val createSuggestionUrl =
            "https://api.example/autoSuggestion/createSuggestion"
        private const val fetchSuggestionsUrl =
            "https://api.example/autoSuggestion/fetchSuggestionsByLastSyncTime"
        private const val usageMapUrl = "https://api.example/autoSuggestion/getUsageMap"
        private const val callPatientUrl = "https://api.example/doctor/callPatient"
        private const val autoSuggestionOnOffUrl = "https://api.example/autoSuggestion/onOff"
        private const val addInviteUrl = "https://api.example/docsMate/addInvite"
        private const val doctorUpdateUrl = "https://api.example/doctor/update"
        private const val ackGcmUrl = "https://api.example/forward/ackgcm"
        private const val eventLogUrl = "https://events.example/event"

        /**
         * Maps an event's type to its endpoint, comparing case-insensitively, so "SendPay"
         * resolves to sendPaymentUrl. The type must be non-null: the !! throws here, outside any
         * catch.
         */
        @JvmStatic
        fun sendSyncEvent(event: SyncEvent) {
            val type: String = event.type!!

            val url: String? =
                if (type.equals("read", ignoreCase = true)) {
                    readUrl
                } else if (type.equals("event", ignoreCase = true)) {
                    // event logs are posted directly with a dedicated client
                    synchronized(SyncEventService::class.java) {
                        try {
                            event.toString()
                            // Offline, nothing is sent and the event is not written by this
                            // branch.
                            if (DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext)) {
                                if (eventHttpClient == null) {
                                    val clientBuilder = OkHttpClient.Builder()
                                    val unit = TimeUnit.SECONDS
                                    // Both connect and read timeouts are 180 seconds, so one slow
                                    // post can hold the class lock for minutes.
                                    clientBuilder.connectTimeout(180L, unit)
                                    clientBuilder.readTimeout(180L, unit)
                                    clientBuilder.addInterceptor(PlutoInterceptor())
                                    clientBuilder.addInterceptor(CookieInterceptor(ApplicationValues.appContext))
                                    clientBuilder.addInterceptor(HeadersInterceptor(ApplicationValues.appContext))
                                    // The built client is passed through BaseUrls.client, and that
                                    // result is what gets cached.
                                    eventHttpClient = BaseUrls.client(clientBuilder.build())
                                }
                                // The event's data string is sent unchanged as the JSON request
                                // body.
                                val body = RequestBody.create(
                                    "application/json".toMediaTypeOrNull(),
                                    event.data
                                )
                                val requestBuilder = Request.Builder()
                                requestBuilder.url(eventLogUrl)
                                requestBuilder.method("POST", body)
                                requestBuilder.addHeader("content-type", "application/json")
                                val request = OkHttp3Instrumentation.build(requestBuilder)
                                // The raised attempt count is saved before the network call, so a
                                // failed or aborted post still counts as an attempt.
                                event.attemptNumber = event.attemptNumber + 1
                                SyncEventDatabaseManager.getInstance().addSyncEvent(event)
                                val client = eventHttpClient
                                // Runs synchronously on the caller's thread while it still holds
                                // the class lock.
                                val response = FirebasePerfOkHttpClient.execute(
                                    OkHttp3Instrumentation.newCall(client, request)
                                )
                                val responseData = response.body!!.string()
                                try {
                                    // The row is deleted only when the status is 2xx, the body is
                                    // non-empty and its success field is 1. optInt gives 0 for a
                                    // missing field, so a body without it counts as a failure and
                                    // is reported.
                                    if (response.isSuccessful && !TextUtils.isEmpty(responseData)) {
                                        if (JSONObject(responseData).optInt("success") == 1) {
                                            event.toString()
                                            SyncEventDatabaseManager.getInstance().deleteSyncEvent(event)
                                        } else {
                                            event.id
                                            try {
                                                val errorJSONObject = JSONObject()
                                                // errorCode and responseCode both carry the HTTP
                                                // status code; errorMessage carries the status
                                                // message.
                                                errorJSONObject.put("errorCode", response.code)
                                                errorJSONObject.put("errorMessage", response.message)
                                                errorJSONObject.put("responseCode", response.code)
                                                AppAnalyticsEvents.reportHttpResponseFailure(
                                                    errorJSONObject,
                                                    "SyncEventService",
                                                    eventLogUrl
                                                )
                                            } catch (ex: Exception) {
                                                ex.printStackTrace()
                                            }
                                        }
                                    }
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                    event.id
                                }
                                // The body was already consumed by string() above; this close
                                // releases it once handling is finished.
                                response.body!!.close()
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            event.id
                        }
                    }
                    // Returns from sendSyncEvent itself, so event logs never reach the Retrofit
                    // path below.
                    return
                } else if (type.equals("dropped", ignoreCase = true)) {
                    dropConsultUrl
                } else if (type.equals("sendpay", ignoreCase = true)) {
                    sendPaymentUrl
                } else if (type.equals("delivered", ignoreCase = true)) {
                    deliveredUrl
                } else if (type.equals("notificationShown", ignoreCase = true)) {
                    notifiedUrl
                } else if (type.equals("createSuggestion", ignoreCase = true)) {
                    createSuggestionUrl
                } else if (type.equals("fetchSuggestion", ignoreCase = true)) {
                    fetchSuggestionsUrl
                } else if (type.equals("fetchSuggestionUsage", ignoreCase = true)) {
                    usageMapUrl
                } else if (type.equals("doctorCallingPatient", ignoreCase = true)) {
                    callPatientUrl
                } else if (type.equals("autoSuggestionOnOff", ignoreCase = true)) {
                    autoSuggestionOnOffUrl
                } else if (type.equals("inviteContacts", ignoreCase = true)) {
                    addInviteUrl
                } else if (type.equals("doctorUpdate", ignoreCase = true)) {
                    doctorUpdateUrl
                } else if (type.equals("gcmack", ignoreCase = true)) {
                    ackGcmUrl
                } else {
                    // Unrecognised types map to null and are silently not sent.
                    null
                }

            if (url != null) {
                // A fresh request service is built and injected on every call instead of using the
                // shared syncApi, so this path does not depend on onHandleIntent having run.
                val requestService = DoctorRequestService()
                ((ApplicationValues.appContext as ApplicationValues).networkComponent as AppComponentImpl).injectRetrofitCallback(
                    requestService
                )
                requestService.sendSyncEvent(url, event)
            }
        }
    }
}
