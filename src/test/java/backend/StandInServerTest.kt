/*
 * Starts a StandInServer from the default seed on a free port and calls it through Retrofit's
 * ApiService, with an OkHttp interceptor that adds a bearer token to every request. Each call goes
 * through RequestHelper.launchRequest, so the test sees the same split between success data and
 * error message that the app's view models get. The login test checks three outcomes. No token
 * gets an error with an empty message, a wrong password gets an error message, and the token from
 * a correct login opens the account.
 */
package backend

import android.app.Application
import android.os.Looper
import app.callbacks2.BaseViewModel
import app.feed.ApiService
import com.talvatro.tianju.network.bean.LoginBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.network.param.LoginParam
import java.io.File
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import request.RequestHelper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// ProjectApplication and app.api.ApiClient are not in the build yet (build-tools/excluded-sources.txt):
// the service is built here the way ApiClient builds it, with the Authorization header its
// interceptor sends.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StandInServerTest {

    private val server = StandInServer(File(StandInServer.DEFAULT_SEED)).start(0)
    /**
     * The interceptor reads this on every request, so assigning it changes the header of all later
     * calls.
     */
    private var token = ""
    private val api = Retrofit.Builder()
        .baseUrl(server.baseUrl)
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().addHeader("Authorization", "Bearer $token").build())
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
    private val viewModel = BaseViewModel()

    @After
    fun stop() = server.stop()

    /** Runs the request through RequestHelper and waits for its success data or error message. */
    private fun request(block: suspend () -> Any?): Pair<Any?, String?> {
        // Null means no answer yet. Success pairs the data with a null message, and failure pairs
        // a null value with the message.
        var outcome: Pair<Any?, String?>? = null
        RequestHelper.launchRequest(viewModel, block, { outcome = it to null }, { outcome = null to it })
        val deadline = System.currentTimeMillis() + 10_000
        // The callbacks arrive on the main looper, which Robolectric runs only when idled, so the
        // loop idles it every 10 ms for up to 10 s.
        while (outcome == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Throws IllegalStateException if neither callback came before the deadline.
        return outcome ?: error("no answer")
    }

    @Test
    fun loginGivesTheTokenThatOpensTheAccountAndNothingElseDoes() {
        assertEquals(null to "", request { api.getUserInfo() })
        assertEquals(null to "Wrong account or password", request { api.login(LoginParam(username = "viewer@example.com", password = "nope")) })

        // The token has to be set before getUserInfo, because the interceptor reads it when that
        // request is built.
        token = (request { api.login(LoginParam(username = "viewer@example.com", password = "viewer123")) }.first as LoginBean).token
        val user = request { api.getUserInfo() }.first as UserInfoBean
        assertEquals("Lin Viewer", user.nickname)
        assertEquals("120.00", user.coinsBalance)
    }
}
