/*
 * Uploads the files attached to pending chat messages to a link fetched from the server, then
 * posts each message. doWork builds one Retrofit client and S3Apis, kept in the companion object,
 * then reads the pending messages from MessageDatabaseManager. For each message it builds an
 * S3DataInput from the JSON contentMeta, gets a link from fetchS3Url and passes it to uploadFile2.
 * uploadFile2 PUTs the local file to that link and then either stores the message as NOT_SENT and
 * sends it through RestAPIUtils, or marks it FAIL. Every status change is saved and broadcast so
 * chat lists refresh, and doWork returns success whatever the outcome.
 */
package com.quatevio.doctors.network.workmanager

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quatevio.doctors.R
import com.quatevio.doctors.app.objects.Message
import com.quatevio.doctors.app.objects.S3DataInput
import com.quatevio.doctors.app.objects.S3DataOutput
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager
import com.quatevio.doctors.common.AppAnalyticsEvents
import com.quatevio.doctors.common.ApplicationValues
import com.quatevio.doctors.common.DoctorAppUtils
import com.quatevio.doctors.file.objects.FileData
import com.quatevio.doctors.network.RestAPIUtils
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import app.filetransfer.FileUtilsKt as FileUtils
import java.io.File
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

@Instrumented
class FileUploadWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    interface S3Apis {
        @POST("s3util/getUploadLink/")
        fun getS3Url(@Body s3DataInput: S3DataInput): Call<S3DataOutput>

        @PUT
        fun uploadFile(
            @Url url: String,
            @Header("Content-Type") contentType: String,
            @Body file: RequestBody
        ): Call<ResponseBody>
    }

    override fun doWork(): Result {
        // retrofit and s3Apis live in the companion object, so they are built on the first run and
        // reused by later runs in the same process.
        if (retrofit == null) {
            val dosageLabels = DoctorAppUtils.dosageLabels
            retrofit =
                Retrofit.Builder().baseUrl("https://mobileapi.example/").addConverterFactory(
                    GsonConverterFactory.create()
                ).client(com.quatevio.doctors.network.BaseUrls.client(okhttp3.OkHttpClient())).build()
        }
        if (s3Apis == null && retrofit != null)
            s3Apis = retrofit!!.create(S3Apis::class.java)
        val messageDatabaseManager = MessageDatabaseManager.getInstance()
        if (messageDatabaseManager != null) {
            var fileDataS3: S3DataInput?
            var message: Message
            // The try wraps the whole loop, so an exception on one message (for example, malformed
            // contentMeta) skips every message after it in this run.
            try {
                val messages = messageDatabaseManager.pendingFileUploadMessages
                if (messages != null && messages.isNotEmpty()) {
                    for (i in messages.indices) {
                        message = messages[i]
                        // The in-progress value 3 is saved and broadcast before any network call;
                        // uploadFile2 later overwrites it with 2 on success or 0 on failure.
                        message.downloadStatus = 3
                        MessageDatabaseManager.getInstance().addMessage(message)
                        sendRefreshBroadcast(message)
                        var patientId = message.patientId
                        val dosageLabels = DoctorAppUtils.dosageLabels
                        val file =
                            GsonInstrumentation.fromJson(
                                Gson(),
                                message.contentMeta,
                                FileData::class.java
                            )
                        fileDataS3 = S3DataInput()
                        fileDataS3.type = "upload"
                        fileDataS3.name = file.fileName
                        // id takes patientId before the null check, so id can stay null while
                        // uploadType receives "0".
                        fileDataS3.id = patientId
                        fileDataS3.contentType = file.mimeType
                        if (patientId == null)
                            patientId = "0"
                        fileDataS3.uploadType = patientId
                        fileDataS3.domain = "Doctor"
                        fileDataS3.user = ApplicationValues.currentDoctor.id
                        fileDataS3.appversion = "v2.5.79"

                        // fetchS3Url returns "" on any failure, and uploadFile2 treats an empty
                        // link as a failed upload.
                        val s3Url = fetchS3Url(fileDataS3)
                        uploadFile2(message, file, s3Url)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return Result.success()
    }

    companion object {
        private val TAG = FileUploadWorker::class.java.simpleName
        fun getTag(): String {
            return TAG
        }

        private var s3Apis: S3Apis? = null

        private var retrofit: Retrofit? = null

        /**
         * The broadcast is limited to this app's package, and only receivers holding the
         * permission named by R.string.app_permissions get it. Exceptions are logged instead of
         * thrown, so a failed broadcast never interrupts an upload.
         */
        private fun sendRefreshBroadcast(message: Message?) {
            try {
                val intent = Intent("chat_list_refresh")
                intent.putExtra("response_success", true)
                intent.putExtra("extra_message_obj", message)
                intent.setPackage(ApplicationValues.appContext.packageName)
                val appContext = ApplicationValues.appContext
                appContext.sendBroadcast(
                    intent,
                    appContext.getString(R.string.app_permissions)
                )
            } catch (e: Exception) {
                AppAnalyticsEvents.logException(e)
            }
        }

        /**
         * Returns the link only when both clients exist, the network is reported as available, the
         * body is non-null and success equals "1". Every other path, including a caught exception,
         * ends in "".
         */
        private fun fetchS3Url(fileDataS3: S3DataInput): String {
            if (s3Apis != null && retrofit != null) {
                try {
                    if (DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext)) {
                        val responseData =
                            s3Apis!!.getS3Url(fileDataS3).execute().body()
                        if (responseData != null) {
                            val success = responseData.success
                            if (success == "1") {
                                return responseData.url
                            }
                        }
                    }
                } catch (ex: SocketException) {
                    ex.message
                } catch (ex: SocketTimeoutException) {
                    ex.message
                } catch (ex: UnknownHostException) {
                    ex.printStackTrace()
                }
                catch (ex: Exception){
                    AppAnalyticsEvents.logException(ex)
                }
            }
            return ""
        }

        private fun uploadFile2(message: Message, file: FileData, s3URL: String) {
            // The file is looked up under FileUtils.storageRoot by the name in the metadata. If it
            // is missing or the link is empty, the outer else marks the message FAIL without any
            // network call.
            val url = FileUtils.storageRoot + "/" + file.fileName
            val anUpload =
                File(url)
            if (anUpload.exists() && !TextUtils.isEmpty(s3URL)) {
                val mimeType = file.mimeType ?: "image/jpeg"
                val fileUploadBody: RequestBody =
                    anUpload.asRequestBody("image/*".toMediaType())
                val call = s3Apis?.uploadFile(s3URL, mimeType, fileUploadBody)
                var response: Response<ResponseBody>? = null
                try {
                    response = call?.execute()
                } catch (e: IOException) {
                    message.status = Message.Status.FAIL
                    message.downloadStatus = 0
                    MessageDatabaseManager.getInstance().addMessage(message)
                    sendRefreshBroadcast(message)
                    e.printStackTrace()
                    return
                }
                // On success the message is saved as NOT_SENT with status 2 before
                // RestAPIUtils.sendMessage posts it. Any exception from that call is logged here,
                // so it cannot reach doWork's catch and stop the loop.
                if (response != null && response.isSuccessful) {
                    message.status = Message.Status.NOT_SENT
                    message.downloadStatus = 2
                    MessageDatabaseManager.getInstance().addMessage(message)
                    sendRefreshBroadcast(message)
                    try {
                        RestAPIUtils.sendMessage(message)
                    } catch (e: Exception) {
                        AppAnalyticsEvents.logException(e)
                    }
                }
                else {
                    // When s3Apis is null, call and response are both null, so the failure is
                    // reported with the code "null".
                    val code = response?.code().toString()
                    AppAnalyticsEvents.reportFileUploadFailure(s3URL, code, response?.message())
                    message.status = Message.Status.FAIL
                    message.downloadStatus = 0
                    MessageDatabaseManager.getInstance().addMessage(message)
                    sendRefreshBroadcast(message)
                }
            } else {
                message.status = Message.Status.FAIL
                message.downloadStatus = 0
                MessageDatabaseManager.getInstance().addMessage(message)
                sendRefreshBroadcast(message)
            }
        }
    }
}
