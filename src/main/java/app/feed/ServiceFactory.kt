/*
 * Builds a shared object on each invoke, chosen by a kind code. 0 yields a new AppServiceHolder, 1
 * a Retrofit ApiService, and any other value a plain Gson. The companion holds one factory per
 * kind.
 */
package app.feed

import com.talvatro.tianju.ProjectApplication
import app.network.AppInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class ServiceFactory(private val kind: Int) : Function0<Any> {
    override fun invoke(): Any = when (kind) {
                0 -> AppServiceHolder()
                1 -> {
                    AppServiceHolder.instance
                    // The client uses an on-disk HTTP cache, retries on connection failure and
                    // applies 120-second connect, read and write timeouts.
                    Retrofit.Builder()
                        .baseUrl("https://api.demoapp.example/")
                        .client(OkHttpClient.Builder().apply {
                            cache(b6.f_2(File(ProjectApplication.instance.cacheDir, "cache")))
                            // Application interceptors run in the order they are added, so the
                            // headers are already set when the later two see the request.
                            addInterceptor(HeaderInterceptor())
                            addInterceptor(g6.a_2())
                            addInterceptor(AppInterceptor())
                            retryOnConnectionFailure(true)
                            connectTimeout(120L, TimeUnit.SECONDS)
                            readTimeout(120L, TimeUnit.SECONDS)
                            writeTimeout(120L, TimeUnit.SECONDS)
                        }.build())
                        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                        .build()
                        .create(ApiService::class.java)
                }
                else -> Gson()
            }

    companion object {
        val repositoryFactory = ServiceFactory(0)
        val retrofitServiceFactory = ServiceFactory(1)
        val gsonFactory = ServiceFactory(2)
    }
}
