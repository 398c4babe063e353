package app.cover

import com.bumptech.glide.d_2
import httpclient.HttpClient
import httpclient.HttpClientBuilder
import httputil.TimeoutUtils
import java.util.concurrent.TimeUnit

/**
 * Each call builds a new client with a 15 s connect timeout and 20 s read and write timeouts.
 */
val httpClientFactory = {
    HttpClient(
        HttpClientBuilder().apply {
            connectTimeout(15L, TimeUnit.SECONDS)
            readTimeout(20L, TimeUnit.SECONDS)
            writeTimeout = TimeoutUtils.durationMillis(20L, TimeUnit.SECONDS)
            retryOnConnectionFailure = true
        }
    )
}

val trueFactory = { true }

/**
 * Returns "_test" only when the stored flag is true. A missing flag counts as false.
 */
val testSuffixFactory = {
    d_2.B().getSharedPreferences(
        "server_environment",
        0
    )
        .getBoolean("test_environment", false).let { testSuffix ->
            if (testSuffix) "_test" else ""
        }
}
