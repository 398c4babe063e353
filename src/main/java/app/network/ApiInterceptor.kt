package app.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The last application interceptor of ServiceProvider's client: it sees each request after the
 * auth headers are on it and after the logging interceptor, and hands it on. The answers' codes
 * (401 and the others) are read by RequestWithCallbacksLambda, not here.
 */
class ApiInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
