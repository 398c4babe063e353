/*
 * Adds authorization, language, platform, version and device headers to every request.
 * content-language uses header(), so it replaces an existing value, while the others use addHeader
 * and can repeat.
 */
package app.feed

import com.talvatro.tianju.ProjectApplication
import android.os.Build
import app.cover.AppUtils
import okhttp3.Interceptor
import okhttp3.Response

internal class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        builder.addHeader("Authorization", "Bearer ${AppUtils.getString("Token")}")
        builder.header("content-language", AppUtils.getLanguage(ProjectApplication.instance))
        builder.addHeader("X-Platform", "android")
        builder.addHeader("appcode", "demoapp")
        val v = Build.VERSION.RELEASE?.trim()?.takeIf { it.isNotEmpty() }
        // When the release string is null or blank, the SDK level is sent instead, for example
        // "Android 34".
        builder.addHeader("os-version", v?.let { "Android $it" } ?: "Android ${Build.VERSION.SDK_INT}")
        builder.addHeader("App-Version", "110")
        builder.addHeader("Device-Model", Build.MODEL)
        return chain.proceed(builder.build())
    }

}
