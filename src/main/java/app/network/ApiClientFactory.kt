/*
 * Builds a Retrofit APIInterface on a new OkHttp client each time it is called. Before building,
 * it checks the active network for Wi-Fi, cellular or Ethernet transport. If none is found, it
 * posts NoInternetToast to the main thread, and the build goes on either way. The client gets a
 * request dispatcher, connect and write timeouts, AppInfoInterceptor and an on-disk cache, then
 * passes through BaseUrls.client before Retrofit adds RxJava2 call adaptation and Gson conversion.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import com.quatevio.doctors.common.ApplicationValues
import com.quatevio.doctors.csat.retrofit.APIInterface
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Dispatcher
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

class ApiClientFactory {

    fun createApiService(): APIInterface {
        // Check network connectivity
         val context = ApplicationValues.appContext
        if (context != null) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
            
            // A network whose capabilities list none of the three transports counts as no
            // connection.
            if (network == null || capabilities == null || 
                (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && 
                 !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && 
                 !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                
                // No usable network: notify on the main thread
                Handler(Looper.getMainLooper()).post ( 
                    NoInternetToast()
                )
            }
        }

        // Configure OkHttp client
        val dispatcher = Dispatcher()
        // Up to 64 calls run at once in total, with at most 5 of them against one host; further
        // calls wait in the dispatcher's queue.
        dispatcher.maxRequests = 64
        dispatcher.maxRequestsPerHost = 5
        
        val builder = OkHttpClient.Builder()
        val unit = TimeUnit.SECONDS
        // No read timeout is set here, so OkHttp's default read timeout applies.
        builder.connectTimeout(59L, unit)
        builder.writeTimeout(59L, unit)
        builder.dispatcher(dispatcher)
        builder.addInterceptor(AppInfoInterceptor())
        val file = File(ApplicationValues.appContext!!.cacheDir, "http-cache")
        builder.cache(Cache(
                file,
                10L * 1024 * 1024 // 10 MiB
            ))

        val okHttpClient = builder.build()
        
        // Create and return the API service
        return Retrofit.Builder()
            .baseUrl("https://meds-service.example/")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(com.quatevio.doctors.network.BaseUrls.client(okHttpClient))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(APIInterface::class.java)
    }
}
