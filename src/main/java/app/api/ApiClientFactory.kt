/*
 * Builds a fresh Retrofit `APIInterface` on every call, so no client or dispatcher is shared
 * between results. It first checks the active network when an app context is available. If none of
 * Wi-Fi, cellular or Ethernet transport is present, it posts `NoInternetToastRunnable` to the main
 * thread but still goes on to build the API. It then sets up an OkHttp client with a request
 * dispatcher and connect/write timeouts. That client passes through `BaseUrls.client` before
 * Retrofit gets it, and Retrofit is given an RxJava2 call adapter and a Gson converter.
 */
package app.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import com.quatevio.doctors.common.ApplicationValues
import com.quatevio.doctors.csat.retrofit.APIInterface
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ApiClientFactory {
    fun createApi(): APIInterface {
        val appContext = ApplicationValues.appContext
        // With no stored context the network check is skipped entirely and creation proceeds
        // silently.
        if (appContext != null) {
            val connectivityManager =
                appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
            // Only the transport type is checked, not whether the network has internet capability;
            // a null active network or null capabilities counts as no internet.
            val hasInternet = capabilities != null && (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                )

            if (!hasInternet) {
                // Posting to the main looper lets the runnable touch UI from any calling thread;
                // creation itself is not blocked or aborted.
                Handler(Looper.getMainLooper()).post(NoInternetToastRunnable())
            }
        }

        // Despite its name this is an OkHttp `Dispatcher`: at most 64 calls run at once and 5 per
        // host, and any extra asynchronous calls wait in its queue.
        val interceptor = Dispatcher().apply {
            this.maxRequests = 64
            this.maxRequestsPerHost = 5
        }

        val clientBuilder = OkHttpClient.Builder().apply {
            // Only connect and write timeouts are set here; the read timeout keeps the builder's
            // value.
            connectTimeout(59, TimeUnit.SECONDS)
            writeTimeout(59, TimeUnit.SECONDS)
            dispatcher(interceptor)
        }

        val retrofit = Retrofit.Builder()
            .baseUrl("https://backend.example/")
            .client(com.quatevio.doctors.network.BaseUrls.client(clientBuilder.build()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        // Returns a Retrofit-generated implementation of the interface backed by the client built
        // above.
        return retrofit.create(APIInterface::class.java)
    }
}
