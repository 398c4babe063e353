/*
 * Builds one of three objects chosen by kind: 0 gives a SerializationManager, 1 gives a Retrofit
 * ApiService over an OkHttp client, and any other value gives a plain Gson. Each invoke() call
 * builds a new instance, and the companion holds providers, not built objects.
 */
package app.api

import com.talvatro.tianju.ProjectApplication
import app.feed.ApiService
import app.logging.LoggingInterceptor as HttpLogInterceptor
import app.network.ApiInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ServiceProvider(private val kind: Int) : () -> Any {

    override operator fun invoke(): Any = when (kind) {
        0 -> SerializationManager()
        1 -> {
            // A trailing "/" is appended when it is missing, because Retrofit rejects base URLs
            // without one.
            val retrofitBuilder = Retrofit.Builder().baseUrl(ApiClient.baseUrl.let { if (it.endsWith("/")) it else "$it/" })
            // HTTP responses are cached in a 10 MiB "cache" directory under the app cache
            // directory.
            val cacheDir = ProjectApplication.instance.cacheDir
            // Interceptors run in the order added, so the auth headers are on the request before
            // the logging interceptor and ApiInterceptor see it.
            val clientBuilder = OkHttpClient.Builder()
                .cache(okhttp3.Cache(File(cacheDir, "cache"), 10L * 1024 * 1024))
                .addInterceptor(AuthHeaderInterceptor())
                .addInterceptor(HttpLogInterceptor())
                .addInterceptor(ApiInterceptor())
                .retryOnConnectionFailure(true)
                .connectTimeout(120L, TimeUnit.SECONDS)
                .readTimeout(120L, TimeUnit.SECONDS)
                .writeTimeout(120L, TimeUnit.SECONDS)
            // Gson converts request and response bodies for the ApiService interface.
            retrofitBuilder
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                .build()
                .create(ApiService::class.java)
        }
        else -> Gson()
    }

    companion object {
        /**
         * The provider is typed as Any, so callers must cast it to a function type before invoking
         * it.
         */
        val SHARED_FIRST: Any = ServiceProvider(0)
        val SHARED_SECOND: Any = ServiceProvider(1)
        val SHARED_THIRD: Any = ServiceProvider(2)
    }
}
