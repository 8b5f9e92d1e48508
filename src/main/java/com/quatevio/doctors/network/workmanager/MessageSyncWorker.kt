/*
 * Retries posting the messages that the database reports as unsynced, one at a time, and stops at
 * the first one the server does not accept. doWork wraps syncUnsyncedMessages, logs any exception
 * from it and always returns success.
 */
package com.quatevio.doctors.network.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager
import com.quatevio.doctors.common.AppAnalyticsEvents
import com.quatevio.doctors.common.ApplicationValues
import com.quatevio.doctors.common.DoctorAppUtils
import com.quatevio.doctors.network.RestAPIUtils
import com.quatevio.doctors.network.retrofitUtils.CookieInterceptor
import com.quatevio.doctors.network.retrofitUtils.HeadersInterceptor
import com.mocklets.pluto.PlutoInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MessageSyncWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        try {
            syncUnsyncedMessages()
        } catch (e:Exception){
            AppAnalyticsEvents.logException(e)
        }
        return Result.success()
    }

    private fun syncUnsyncedMessages() {
        val messageDatabaseManager = MessageDatabaseManager.getInstance()
        if (messageDatabaseManager != null) {
            val unSyncedMessages = messageDatabaseManager.getAllUnsyncedMessages()
            if(unSyncedMessages!=null){
                // A rejected post breaks out of the loop and leaves the remaining messages for a
                // later run, while an exception is only logged and the loop moves on to the next
                // message.
                for (message in unSyncedMessages) {
                    try {
                        // The counter is incremented before the request, so attempts that throw
                        // are counted too.
                        message.incrementUploadAttemptNumber()
                        // A new OkHttp client and Retrofit instance are built for every message,
                        // with 20-second connect and read timeouts and the Pluto, header and
                        // cookie interceptors.
                        val okHttpClientBuilder = OkHttpClient.Builder()
                            .connectTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .addInterceptor(PlutoInterceptor())
                            .addInterceptor(HeadersInterceptor(ApplicationValues.appContext))
                            .addInterceptor(CookieInterceptor(ApplicationValues.appContext))

                        val dosageLabels = DoctorAppUtils.dosageLabels
                        val retrofit: Retrofit =
                            Retrofit.Builder().baseUrl("https://mobileapi.example/")
                                .addConverterFactory(GsonConverterFactory.create())
                                .client(com.quatevio.doctors.network.BaseUrls.client(okHttpClientBuilder.build())).build()

                        val quateVioApis: RestAPIUtils.QuateVioApis =
                            retrofit.create(RestAPIUtils.QuateVioApis::class.java)

                        // The call is synchronous, so each post finishes before the next message
                        // starts.
                        val response = quateVioApis.postMessage(message).execute()

                        // A 2xx response with no body is treated as a failure and reported with
                        // its status code; for example, a 204 passes "204" to
                        // handleMessagePostFailure and ends the loop.
                        if (response.isSuccessful) {
                            val receivedMessage = response.body()
                            if (receivedMessage != null) {
                                RestAPIUtils.handleMessagePostSuccess(receivedMessage, message)
                            }
                            else{
                                RestAPIUtils.handleMessagePostFailure(message, response.code().toString())
                                break
                            }
                        } else {
                            RestAPIUtils.handleMessagePostFailure(message, response.code().toString())
                            break
                        }
                    }catch (e:Exception){
                        AppAnalyticsEvents.logException(e)
                    }
                }
            }
        }
    }
}
