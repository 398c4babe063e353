/*
 * Holds factory lambdas: one builds a new OkHttpClient per call with 15 s connect and 20 s read
 * and write timeouts, one always yields true, and one maps a stored environment flag to a suffix.
 */
@file:JvmName("ConfigSupplier")

package app.cover

import com.talvatro.tianju.ProjectApplication
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

val httpClientFactory = {
    (
        OkHttpClient.Builder().apply {
            connectTimeout(15L, TimeUnit.SECONDS)
            readTimeout(20L, TimeUnit.SECONDS)
            writeTimeout(20L, TimeUnit.SECONDS)
            retryOnConnectionFailure(true)
        }
    ).build()
}

val trueFactory = { true }

@JvmField
val testSuffixFactory = {
    ProjectApplication.instance.getSharedPreferences(
        "server_environment",
        0
    )
        .getBoolean("test_environment", false).let { testSuffix ->
            if (testSuffix) "_test" else ""
        }
}
