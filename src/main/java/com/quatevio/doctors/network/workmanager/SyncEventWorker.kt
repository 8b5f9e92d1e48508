/*
 * Uploads sync events stored through SyncEventDatabaseManager to the backend as a WorkManager job.
 * doWork sends a broadcast, builds a fresh DoctorRequestService into the shared companion field
 * syncApi, then runs processPendingEvents on the RxJava io scheduler and blocks until it finishes.
 * processPendingEvents first flushes the batched delivered, read and notification-shown events. It
 * then keeps fetching stored events and routing each one by type, either back to those batch
 * senders or to sendEvent. Before each send, an event's attempt number is raised and written back,
 * so attempts are counted even when the call later fails.
 */
package com.quatevio.doctors.network.workmanager

import android.content.Context
import android.content.Intent
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quatevio.doctors.R
import com.quatevio.doctors.app.objects.SyncEvent
import com.quatevio.doctors.app.ormlight.SyncEventDatabaseManager
import com.quatevio.doctors.common.AppAnalyticsEvents
import com.quatevio.doctors.common.ApplicationValues
import com.quatevio.doctors.common.DoctorAppUtils
import com.quatevio.doctors.common.StringUtils
import com.quatevio.doctors.network.retrofitUtils.CookieInterceptor
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService
import com.quatevio.doctors.network.retrofitUtils.HeadersInterceptor
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.mocklets.pluto.PlutoInterceptor
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation
import io.reactivex.Completable
import io.reactivex.internal.observers.BlockingMultiObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * A Worker's doWork is run by WorkManager on a background thread, so the blocking network and
 * database calls below do not run on the main thread.
 */
@Instrumented
class SyncEventWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    companion object {
        /**
         * Set at the start of each doWork run and read by both companion and instance senders;
         * while it is null, every send that goes through it is skipped.
         */
        private var syncApi: DoctorRequestService? = null
        /**
         * Endpoints chosen by event type in sendEvent, apart from bulkDeliveredUrl, which only
         * sendBulkDelivered posts to.
         */
        private const val bulkDeliveredUrl =
            "https://mobileapi.example/doctor/bulkDelivered"
        private const val readUrl = "https://mobileapi.example/doctor/read"
        private const val deliveredUrl = "https://mobileapi.example/doctor/delivered"
        private const val sendPaymentUrl = "https://mobileapi.example/consult/sendPayment"
        private const val dropConsultUrl = "https://mobileapi.example/consult/dropConsult"
        private const val notifiedUrl = "https://mobileapi.example/doctor/notified"
        private const val createSuggestionUrl =
            "https://mobileapi.example/autoSuggestion/createSuggestion"
        private const val fetchSuggestionsUrl =
            "https://mobileapi.example/autoSuggestion/fetchSuggestionsByLastSyncTime"
        private const val getUsageMapUrl =
            "https://mobileapi.example/autoSuggestion/getUsageMap"
        private const val callPatientUrl = "https://mobileapi.example/doctor/callPatient"
        private const val autoSuggestionOnOffUrl =
            "https://mobileapi.example/autoSuggestion/onOff"
        private const val addInviteUrl = "https://mobileapi.example/docsMate/addInvite"
        private const val doctorUpdateUrl = "https://mobileapi.example/doctor/update"
        private const val ackGcmUrl = "https://mobileapi.example/forward/ackgcm"
        /**
         * Only the "event" type uses this host, and it is posted directly with OkHttp rather than
         * through syncApi.
         */
        private const val postEventUrl = "https://events.example/event"

        /**
         * Takes the worker because the batch senders are instance methods; the three batches are
         * flushed once before the per-event loop starts.
         */
        fun processPendingEvents(worker: SyncEventWorker) {

            worker.dispatchEventType("delivered")
            worker.dispatchEventType("read")
            worker.dispatchEventType("notificationShown")


            // Send remaining events
            val syncEventDm = SyncEventDatabaseManager.getInstance()
            // Any exception ends this run's processing and is only printed, so doWork still
            // reports success.
            try {
                // Re-read after every pass, so the loop runs until no valid events remain or the
                // network is lost.
                var eventsCount = SyncEventDatabaseManager.getInstance().validEventsCount
                while (eventsCount > 0 && DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext)) {
                    val allSyncEvents = syncEventDm.top100Events
                    val size = allSyncEvents.size
                    if (size > 0) {
                        for (affectedEvent in allSyncEvents) {
                            // Connectivity is checked before each event; the break leaves only the
                            // for loop, and the while condition's own network check then ends the
                            // outer loop.
                            if (DoctorAppUtils.isNetworkAvailable(worker.applicationContext)
                            ) {
                                // Types are lowercased so "NotificationShown" matches
                                // "notificationshown"; these three types re-run the whole batch
                                // sender instead of sending the single event, so one stored read
                                // event triggers sending of every valid read event.
                                when (affectedEvent.type.lowercase()) {
                                    "read" -> worker.dispatchEventType("read")
                                    "delivered" -> worker.dispatchEventType(
                                        "delivered"
                                    )
                                    "notificationshown" -> worker.dispatchEventType(
                                        "notificationShown"
                                    )
                                    else -> {
                                        // Every other type, known or not, is passed to sendEvent,
                                        // which decides the endpoint.
                                        sendEvent(affectedEvent)
                                    }
                                }
                            } else {
                                break
                            }
                        }
                    }
                    eventsCount = SyncEventDatabaseManager.getInstance().validEventsCount
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }


        }

        /**
         * Maps an event type to its endpoint and sends through syncApi; an unrecognised type
         * leaves eventUrl null, so nothing is sent and the event is not touched here.
         */
        private fun sendEvent(affectedEvent: SyncEvent) {

            var eventUrl: String? = null
            // Locale.ROOT keeps the matching independent of the device locale; for example
            // "GcmAck" becomes "gcmack" and selects ackGcmUrl.
            when (affectedEvent.type.lowercase(Locale.ROOT)) {
                "createsuggestion" -> eventUrl =
                    createSuggestionUrl
                "fetchsuggestion" -> eventUrl =
                    fetchSuggestionsUrl
                "autosuggestiononoff" -> eventUrl =
                    autoSuggestionOnOffUrl
                "invitecontacts" -> eventUrl =
                    addInviteUrl
                "fetchsuggestionusage" -> eventUrl =
                    getUsageMapUrl
                "dropped" -> eventUrl =
                    dropConsultUrl
                "doctorcallingpatient" -> eventUrl =
                    callPatientUrl
                "doctorupdate" -> eventUrl =
                    doctorUpdateUrl
                "gcmack" -> eventUrl = ackGcmUrl
                "delivered" -> eventUrl =
                    deliveredUrl
                "read" -> eventUrl = readUrl
                "notificationshown" -> eventUrl =
                    notifiedUrl
                "sendpay" -> eventUrl =
                    sendPaymentUrl
                "event" -> {
                    // The "event" type is posted inline with its own client, and this method
                    // returns afterwards.
                    try {
                        if (DoctorAppUtils.isNetworkAvailable(
                                ApplicationValues.appContext
                            )
                        ) {
                            // A client is built per event with 180-second connect and read
                            // timeouts and the Pluto, header and cookie interceptors; the call
                            // uses whatever client BaseUrls.client returns for it.
                            val builder = OkHttpClient.Builder()
                            builder
                                .connectTimeout(180, TimeUnit.SECONDS)
                                .readTimeout(180, TimeUnit.SECONDS)
                                .addInterceptor(PlutoInterceptor())
                                .addInterceptor(HeadersInterceptor(ApplicationValues.appContext))
                                .addInterceptor(CookieInterceptor(ApplicationValues.appContext))
                            val okHttpClient: OkHttpClient = com.quatevio.doctors.network.BaseUrls.client(builder.build())
                            // The stored data string is sent unchanged as the JSON request body.
                            val requestBody = affectedEvent.data.toRequestBody(
                                "application/json".toMediaTypeOrNull()
                            )
                            // Building the request through OkHttp3Instrumentation lets New Relic
                            // record it; the content-type header is also set explicitly.
                            val request: Request = OkHttp3Instrumentation.build(
                                Request.Builder()
                                    .url(postEventUrl)
                                    .method("POST", requestBody)
                                    .addHeader(
                                        "content-type",
                                        "application/json"
                                    )
                            )
                            // The attempt is counted and saved before the call, so an exception or
                            // timeout during the request still leaves the raised count stored.
                            affectedEvent.setAttemptNumber(affectedEvent.attemptNumber + 1)
                            SyncEventDatabaseManager.getInstance().addSyncEvent(affectedEvent)
                            // Runs synchronously on the current io thread, wrapped so Firebase
                            // Performance can time the call.
                            val response: Response = FirebasePerfOkHttpClient.execute(
                                OkHttp3Instrumentation.newCall(okHttpClient, request)
                            )
                            // The body is read once into a string; a null body gives null and
                            // skips the success check below.
                            val eventData: String? = response.body?.string()
                            try {
                                // Only a 2xx response with a non-empty body is examined; any other
                                // outcome leaves the event stored for a later pass.
                                if (response.isSuccessful && !eventData.isNullOrEmpty()) {
                                    val success =
                                        JSONObject(eventData).optInt("success")
                                    // optInt gives 0 when "success" is missing, so {"success":1}
                                    // deletes the event while {} or {"success":0} keeps it and
                                    // reports the HTTP code (as both errorCode and responseCode)
                                    // and message to analytics.
                                    if (success == 1) {
                                        SyncEventDatabaseManager.getInstance()
                                            .deleteSyncEvent(affectedEvent)
                                    } else {
                                        try {
                                            val errorData = JSONObject()
                                            errorData.put("errorCode", response.code)
                                            errorData.put(
                                                "errorMessage",
                                                response.message
                                            )
                                            errorData.put("responseCode", response.code)
                                            AppAnalyticsEvents.reportHttpResponseFailure(
                                                errorData,
                                                "SyncEventService",
                                                postEventUrl
                                            )
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            val body = response.body
                            if (body != null) {
                                body.close()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    // Returning here keeps "event" from also reaching the syncApi send at the end
                    // of this method.
                    return
                }
            }
            // post through the request service
            if (eventUrl != null && syncApi != null)
                // Only reached for mapped types; what happens to the stored event afterwards is up
                // to DoctorRequestService.sendSyncEvent.
                syncApi!!.sendSyncEvent(eventUrl, affectedEvent)
        }

    }


    /**
     * Does nothing without network; names are lowercased, so "notificationShown" reaches
     * sendNotified, and unknown names are ignored. Exceptions are swallowed so a failing batch
     * does not stop processPendingEvents.
     */
    private fun dispatchEventType(eventType: String) {
        try {
            if (DoctorAppUtils.isNetworkAvailable(
                    ApplicationValues.appContext
                )
            ) {
                when (eventType.lowercase(Locale.ROOT)) {
                    "delivered" -> sendBulkDelivered()
                    "read" -> sendReadEvents()
                    "notificationshown" -> sendNotified()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Synchronized on the worker instance. It collects all valid delivered events into one JSON
     * array of contentId, localDeliveredAt and deliverySource entries, posts them in a single form
     * request, and deletes the whole list when the API reports success.
     */
    @Synchronized
    private fun sendBulkDelivered() {
        var deliveredEvents: MutableList<SyncEvent>?
        val contents = JSONArray()
        // Deduplicates by contentId: three events whose contentIds are "a", "a" and "b" give two
        // array entries, yet all three events are deleted together on success.
        val uniqueIds = ArrayList<String>()
        var jo: JSONObject
        var contentId: String
        var localDeliveredAt: String
        var source: String
        // deliveredEventsExist returns a count, so the batch is loaded only when it is above zero.
        if (SyncEventDatabaseManager.getInstance().deliveredEventsExist() > 0
        ) {
            deliveredEvents = SyncEventDatabaseManager.getInstance().validDeliveredEvents
            if (deliveredEvents != null) {
                for (event in deliveredEvents) {
                    try {
                        // If an event's data is not valid JSON, that event gets no entry and its
                        // attempt number is not raised, but it stays in deliveredEvents and is
                        // saved or deleted along with the rest.
                        jo = JSONObject(event.data)
                        val localDeliveredAtStr =
                            jo.optString("localDeliveredAt")
                        // optString returns an empty string for a missing key, so such events are
                        // still added with empty fields; contentIds is used as a single contentId
                        // string.
                        val contentIdsStr = jo.optString("contentIds")
                        localDeliveredAt = localDeliveredAtStr
                        contentId = contentIdsStr
                        source = jo.optString("deliverySource")
                        if (!uniqueIds.contains(contentId)) {
                            val obj = JSONObject()
                            obj.accumulate("contentId", contentId)
                            obj.accumulate("localDeliveredAt", localDeliveredAt)
                            obj.accumulate("deliverySource", source)
                            contents.put(obj)
                            uniqueIds.add(contentId)
                        }
                    } catch (e: Exception) {
                        continue
                    }

                    // setup attempt number
                    event.setAttemptNumber(event.attemptNumber + 1)
                }
                // When no entry was built, for example because every event failed to parse, the
                // events are deleted at the else branch without any request.
                if (contents.length() > 0) {
                    // Saves the raised attempt numbers for the batch before the request is made.
                    SyncEventDatabaseManager.getInstance()
                        .addBulkSyncEvent(deliveredEvents)
                    val map = HashMap<String, String>()
                    map["user"] = ApplicationValues.currentDoctor.id
                    map["domain"] = "Doctor"
                    // The array is sent as its serialized JSON string in one form field, with the
                    // doctor id as user and the current time in milliseconds as contentLocalTime.
                    map["contents"] = contents.toString()
                    map["contentLocalTime"] =
                        System.currentTimeMillis().toString()
                    map["appversion"] = "v2.5.79"
                    map["platform"] = "Android"
                    // With syncApi null there is no call, so nothing is sent and the events keep
                    // their raised attempt counts.
                    val call = syncApi?.createPostCall(bulkDeliveredUrl, map)
                    try {
                        // Retrofit's execute is synchronous and blocks this thread until the
                        // response arrives.
                        val response = call?.execute()
                        if (response != null) {
                            if (response.isSuccessful) {
                                val responseDataString = response.body()
                                try {
                                    // On success every fetched delivered event is deleted,
                                    // including those whose contentId was a duplicate.
                                    if (DoctorAppUtils.isApiResponseSuccessful(responseDataString)) {
                                        SyncEventDatabaseManager.getInstance()
                                            .deleteSyncEventBulk(deliveredEvents)
                                    } else if (!StringUtils.isNullOrEmpty(responseDataString)
                                    ) {
                                        // A non-empty failure body is parsed as JSON; if it is not
                                        // valid JSON, the JSONException is caught below and
                                        // nothing is reported.
                                        val responseObject = JSONObject(responseDataString)
                                        if (DoctorAppUtils.isNetworkAvailable(
                                                ApplicationValues.appContext
                                            ) && responseObject.optString(
                                                "errorCode"
                                            ) == null
                                        ) {
                                            val updateEventsList = java.util.ArrayList<SyncEvent>()
                                            for (affectedEvent in deliveredEvents) {
                                                // setup attempt number
                                                affectedEvent.setAttemptNumber(affectedEvent.attemptNumber + 1)
                                                updateEventsList.add(affectedEvent)
                                            }
                                            SyncEventDatabaseManager.getInstance()
                                                .addBulkSyncEvent(updateEventsList)
                                        }
                                        try {
                                            // The parsed failure body is sent to analytics under
                                            // the "BulkDelivered" tag.
                                            AppAnalyticsEvents.reportHttpResponseFailure(
                                                responseObject, "BulkDelivered",
                                                bulkDeliveredUrl
                                            )
                                        } catch (e2: Exception) {
                                            e2.printStackTrace()
                                        }
                                    }
                                } catch (e1: JSONException) {
                                    e1.printStackTrace()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    SyncEventDatabaseManager.getInstance()
                        .deleteSyncEventBulk(deliveredEvents)
                }
            }
        }
    }

    /**
     * Each valid notification-shown event has its attempt number raised and saved, then is sent on
     * its own to notifiedUrl; this method deletes nothing, so removal depends on sendSyncEvent.
     */
    @Synchronized
    private fun sendNotified() {
        var notifyEvents: MutableList<SyncEvent>?
        if (SyncEventDatabaseManager.getInstance().notifyEventsExist() > 0
        ) {
            notifyEvents = SyncEventDatabaseManager.getInstance().validnotifyEvents
            if (notifyEvents != null) {
                for (affectedEvent in notifyEvents) {
                    //setup attempt number
                    affectedEvent.setAttemptNumber(affectedEvent.attemptNumber + 1)
                    SyncEventDatabaseManager.getInstance().addSyncEvent(affectedEvent)
                    if (syncApi != null) {
                        syncApi!!.sendSyncEvent(
                            notifiedUrl,
                            affectedEvent
                        )
                    }
                }
            }
        }
    }

    /**
     * Same pattern as sendNotified for read events, sent one at a time to readUrl; deletion is
     * left to sendSyncEvent.
     */
    @Synchronized
    private fun sendReadEvents() {
        var readEvents: MutableList<SyncEvent>?
        if (SyncEventDatabaseManager.getInstance().readEventsExist() > 0) {
            readEvents = SyncEventDatabaseManager.getInstance().validReadEvents
            if (readEvents != null) {
                for (affectedEvent in readEvents) {
                    //setup attempt number
                    affectedEvent.setAttemptNumber(affectedEvent.attemptNumber + 1)
                    SyncEventDatabaseManager.getInstance().addSyncEvent(affectedEvent)
                    if (syncApi != null) {
                        syncApi!!.sendSyncEvent(
                            readUrl,
                            affectedEvent
                        )
                    }
                }
            }
        }
    }


    /**
     * The broadcast is limited to this app's package and only reaches receivers holding the
     * permission named by R.string.app_permissions. The application context must be an
     * ApplicationValues, because the cast happens before the try block.
     */
    override fun doWork(): ListenableWorker.Result {
        ApplicationValues.appContext.sendBroadcast(Intent("com.quatevio.doctors.syncEvents")
            .setPackage(ApplicationValues.appContext.packageName),
            ApplicationValues.appContext.getString(R.string.app_permissions))

        // A new service is created and injected on every run, replacing the one shared by the
        // companion methods.
        syncApi = DoctorRequestService()
        (ApplicationValues.appContext as ApplicationValues).networkComponent
            .injectRetrofitCallback(syncApi)
        return try {
            // BlockingMultiObserver makes this worker thread wait for the io-scheduler work;
            // blockingGet rethrows an error signalled by the Completable, which maps to failure.
            // Otherwise the run reports success even if events are still stored.
            val completable = Completable.fromAction { processPendingEvents(this) }
                .subscribeOn(Schedulers.io())
            val observer = BlockingMultiObserver<Any>()
            completable.subscribe(observer)
            // wait until all pending events have been processed
            observer.blockingGet()
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            ListenableWorker.Result.failure()
        }
    }


}
