package app.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import com.quatevio.doctors.common.ApplicationValues
import com.quatevio.doctors.csat.retrofit.APIInterface
import okhttp3.o_2
import okhttp3.y_2
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ApiClientFactory {
    fun createApi(): APIInterface {
        val appContext = ApplicationValues.appContext
        // Without an application context the connectivity check is skipped.
        if (appContext != null) {
            val connectivityManager =
                appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
            // Only Wi-Fi, cellular and Ethernet transports count. Any other transport is treated
            // as offline, and validated internet access is not checked.
            val hasInternet = capabilities != null && (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                )

            // Being offline never stops creation. It only posts NoInternetToastRunnable to the
            // main thread, and the API is still built and returned.
            if (!hasInternet) {
                Handler(Looper.getMainLooper()).post(NoInternetToastRunnable())
            }
        }

        val interceptor = o_2().apply {
            this.i()
            this.j()
        }

        val clientBuilder = y_2.a_2().apply {
            c(59, TimeUnit.SECONDS)
            A(TimeUnit.SECONDS)
            d(interceptor)
        }

        val retrofit = Retrofit.Builder()
            .baseUrl("https://backend.example/")
            .client(com.quatevio.doctors.network.BaseUrls.client(clientBuilder.build()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit.create(APIInterface::class.java)
    }
}
