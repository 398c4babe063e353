/*
 * Adds the same client headers to every outgoing request: a bearer token read from preferences,
 * the app language, platform, app code, OS version, app version and device model.
 */
package app.api

import com.talvatro.tianju.ProjectApplication
import android.os.Build
import app.cover.AppUtils
import okhttp3.Interceptor
import okhttp3.Response

class AuthHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request()
            .newBuilder()
            .addHeader("Authorization", "Bearer " + AppUtils.getStringPref("Token"))
            .header("content-language", AppUtils.getLanguage(ProjectApplication.instance))
            .addHeader("X-Platform", "android")
            .addHeader("appcode", "demoapp")
            .addHeader("os-version", Build.VERSION.RELEASE?.trim().orEmpty().let { if (it.isNotEmpty()) "Android $it" else "Android ${Build.VERSION.SDK_INT}" })
            .addHeader("App-Version", "109")
            .addHeader("Device-Model", Build.MODEL)
            .build()
    )
}
