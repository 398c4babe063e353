package app.api

import app.feed.ApiService
import com.talvatro.tianju.network.bean.BaseResponse

/**
 * The app's one backend client: the Retrofit [ApiService] that ServiceProvider sets up (OkHttp with
 * its cache, interceptors, retry and timeouts, a Gson converter, and [baseUrl]), taken on first
 * use. Every request carries the session token and device headers AuthHeaderInterceptor adds. The
 * names below are the ones the callers use for the same instance.
 */
object ApiClient {

    /** The backend the app calls when nothing points it elsewhere. */
    const val DEFAULT_BASE_URL = "https://api.streaming.example/"

    /** System property that, when set (e.g. to http://127.0.0.1:8080/), replaces the base URL. */
    const val BASE_URL_PROPERTY = "tianju.api.baseUrl"

    /**
     * Base URL of every request: the system property [BASE_URL_PROPERTY] when set, else
     * [DEFAULT_BASE_URL]. A run may also assign it, before the first request, to reach a local
     * server on 127.0.0.1.
     */
    @JvmStatic
    var baseUrl: String = System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: DEFAULT_BASE_URL

    /** ServiceProvider's Retrofit service (its kind 1), built on first use. */
    val instance: ApiService by lazy { (ServiceProvider.SHARED_SECOND as ServiceProvider)() as ApiService }

    @get:JvmName("serviceProperty")
    val service: ApiService
        get() = instance

    fun service(): ApiService = instance

    fun getService(): ApiService = instance

    fun api(): ApiService = instance

    fun getApi(): ApiService = instance

    fun getApiService(): ApiService = instance

    fun tianjuApi(): ApiService = instance

    /**
     * Returns the payload of a successful reply (code 200 or 0) and throws with the server message
     * otherwise, or when a successful reply has no payload.
     */
    fun <T> requireBusiness(response: BaseResponse<T>): T {
        if (response.code != 200 && response.code != 0) {
            throw IllegalStateException(response.msg)
        }
        return response.data ?: throw IllegalStateException(response.msg)
    }
}
