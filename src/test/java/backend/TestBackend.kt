package backend

import android.os.Looper
import app.api.ApiClient
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * One stand-in server for every test in a run, started on a free port of 127.0.0.1 before the
 * app's ApiClient builds its service (which keeps the base URL it first sees).
 */
object TestBackend {
    val server: StandInServer by lazy {
        StandInServer().start(0).also { ApiClient.baseUrl = it.baseUrl }
    }
}

/**
 * Runs the main looper until [condition] holds or [millis] pass, then runs what is due on it;
 * answers whether the condition holds.
 */
fun waitUntil(millis: Long = 10_000, condition: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < deadline && !condition()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
    return condition()
}
